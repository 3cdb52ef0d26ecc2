/*
 * Draws a bitmap over a yellow filled rectangle, placed inside the displacement rectangle after
 * offsetting it by margin and padding. The caller sets the width, height, margins, padding and
 * image before calling draw.
 */
package com.mideto.views.table;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class FlagFigure extends Figure{
    private static String TAG = "FlagFigure";

    private float[] margin = new float[4];
    private float[] padding = new float[4];
    private Paint mPaint;

    RectF displacement = new RectF();
    private float width;
    private float height;
    private Bitmap image;

    public FlagFigure(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.YELLOW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: left 0, margin[0] 4, padding[0] 2, width 30 and padding[2] 2 give left 6 and
        // right 36.
        float left = displacement.left + margin[0] + padding[0];
        float top = displacement.top + margin[1] + padding[1];
        float right = displacement.left + width + margin[0] + padding[2];
        float bottom = displacement.top + height + margin[1] + padding[3];
        // draw writes the inset box back into displacement, so the caller must reset left and top
        // before each draw, or the figure moves by the margin and padding every time.
        displacement.left = left;
        displacement.top = top;
        displacement.right = right;
        displacement.bottom = bottom;
        canvas.drawRect(displacement, mPaint);
        // A null src rectangle scales the whole bitmap to fill the box.
        canvas.drawBitmap(image, null, displacement, mPaint);

    }

    public void init(){

    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Stores the caller's array itself, so later changes to it change the drawing; the same holds
     * for setPadding.
     */
    public void setMargin(float[] margin) {
        this.margin = margin;
    }

    public void setPadding(float[] padding) {
        this.padding = padding;
    }
    /**
     * Uses margin[2] and padding[2], so this can differ from the right edge that draw computes.
     */
    public float getRight(){
        return displacement.left + width + margin[2] + padding[2];
    }

    /**
     * The image must be set before draw.
     */
    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }
}
