/*
 * A column header that draws bold text in the rectangle the table gives it. Its alignment is set
 * with setTextGravity, and its size and text size are read from the TableView attributes.
 */
package com.mideto.views.table;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.mideto.views.R;

class ColHeaderFigure extends Figure {
    private static String TAG = "ColHeaderFigure";
    private TextFigure mTextFigure;

    float[] margin = new float[4];
    float[] padding = new float[4];

    RectF displacement = new RectF();

    float width;
    float height;
    float textSize;
    private Paint mPaint;
    /**
     * Stays 0 until setTextGravity is called, and draw passes it to the text figure on every call.
     */
    private int tfGravity;


    public ColHeaderFigure(TypedArray a) {
        width = a.getDimensionPixelSize(R.styleable.TableView_chf_width, 0);
        height = a.getDimensionPixelSize(R.styleable.TableView_chf_height, 0);
        textSize = a.getDimensionPixelSize(R.styleable.TableView_chf_textSize, 0);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        // Bold is applied once here to the paint this header keeps for its text.
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mTextFigure = new TextFigure(mPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Black is set on every draw, whatever colour the paint held before.
        mTextFigure.setColor(Color.BLACK);
        mTextFigure.setDisplacement(displacement);
        mTextFigure.setGravity(tfGravity);
        mTextFigure.draw(canvas);
    }

    public void setText(String text){
        // Unlike CellFigure, a null text is passed on as it is.
        mTextFigure.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setTextGravity(int tfGravity) {
        this.tfGravity = tfGravity;
    }
}
