/*
 * One table cell that draws its text centred horizontally in the rectangle the table gives it. It
 * uses its own anti-aliased paint, sized from the TableView attributes, and its typeface can be
 * changed with setTypeFace.
 */
package com.mideto.views.table;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;

import com.mideto.views.R;

class CellFigure extends Figure {
    private static String TAG = "CellFigure";
    private TextFigure mTextFigure;
    int rows;

    float[] margin = new float[4];
    float[] padding = new float[4];

    RectF displacement = new RectF();

    float width;
    float height;
    float textSize;
    private Paint mPaint;


    public CellFigure(TypedArray a) {
        // The width comes from the same attribute as ColHeaderFigure's width; height and text size
        // come from the cell attributes, all in pixels and 0 when absent.
        width = a.getDimensionPixelSize(R.styleable.TableView_chf_width, 0);
        height = a.getDimensionPixelSize(R.styleable.TableView_cef_height, 0);
        textSize = a.getDimensionPixelSize(R.styleable.TableView_cef_textSize, 0);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.BLUE);
        mTextFigure = new TextFigure(mPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Colour and gravity are set again on each draw, so every cell is drawn black and centred
        // horizontally.
        mTextFigure.setColor(Color.BLACK);
        mTextFigure.setDisplacement(displacement);
        mTextFigure.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextFigure.draw(canvas);
    }

    public void setText(String text){
        // A null value is shown as "0".
        String textToShow = text == null ? "0": text;
        mTextFigure.setText(textToShow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, unlike Figure's default of true, so cells do not consume touches.
        return false;
    }

    public void setTypeFace(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }
}
