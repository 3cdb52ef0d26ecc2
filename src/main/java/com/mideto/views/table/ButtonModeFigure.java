/*
 * Draws a mode button for the table. The label text is centred through a TextFigure, and a
 * vertical border line is drawn at the button's right edge. setLabel makes the width match the
 * label text in bold at the configured size. draw grows the rectangle by the left and right
 * padding. Callers set the rectangle's left and top through getDisplacement, and the height
 * through setHeight.
 */
package com.mideto.views.table;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;

import com.mideto.views.R;

public class ButtonModeFigure extends Figure{
    private static String TAG = "ButtonModeFigure";
    private TextFigure mTextFigure;
    private float[] mPadding = new float[4];
    private Paint mPaint;
    private RectF mDisplacement = new RectF();
    private int mColor;
    private String mLabel;
    private float mWidth;
    private float mHeight;
    private float mTextSize;
    private float mStrokeWidth;
    private int mBorderColor;


    public ButtonModeFigure(TypedArray a) {
        // Sizes are read from the TableView attributes in pixels; each one defaults to 10 px
        // except the stroke width, which defaults to 1 px.
        mWidth = a.getDimensionPixelSize(R.styleable.TableView_btnmf_width, 10);
        mHeight = a.getDimensionPixelSize(R.styleable.TableView_btnmf_height, 10);
        mPadding[0] = a.getDimensionPixelSize(R.styleable.TableView_btnmf_padding_left, 10);
        mPadding[1] = a.getDimensionPixelSize(R.styleable.TableView_btnmf_padding_top, 10);
        mPadding[2] = a.getDimensionPixelSize(R.styleable.TableView_btnmf_padding_right, 10);
        mPadding[3] = a.getDimensionPixelSize(R.styleable.TableView_btnmf_padding_bottom, 10);
        mTextSize = a.getDimensionPixelSize(R.styleable.TableView_btnmf_textsize, 10);
        mColor = a.getColor(R.styleable.TableView_btnmf_color, Color.BLACK);
        mBorderColor = a.getColor(R.styleable.TableView_btnmf_border_color, Color.BLACK);
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.TableView_btnmf_stroke_width, 1);


        // mPaint is still null here; setPaint must be called before setLabel or draw, and it also
        // passes the paint on to the text figure.
        mTextFigure = new TextFigure(mPaint);
    }


    @Override
    public void draw(Canvas canvas) {

        // Example: left 0, text width 40 and padding 10 left and 10 right give right 60.
        mDisplacement.right = mDisplacement.left + mWidth + mPadding[0] + mPadding[2];
        mDisplacement.bottom = mDisplacement.top + mHeight;
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        // The separator is inset by the top and bottom padding; for top 0, height 50 and padding
        // 10, it runs from y 10 to y 40.
        canvas.drawLine(mDisplacement.right, mDisplacement.top + mPadding[1], mDisplacement.right, mDisplacement.bottom - mPadding[3], mPaint);
        // Resets style and colour after the line so the label is drawn filled in mColor.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);

        mTextFigure.setDisplacement(mDisplacement);
        mTextFigure.setText(mLabel);
        mTextFigure.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextFigure.draw(canvas);
    }

    RectF getDisplacement(){
        return mDisplacement;
    }

    public void setLabel(String label) {
        mLabel = label;
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Replaces any width from the attributes with the measured width of the label text.
        mWidth = mPaint.measureText(label);
    }

    public void setPaint(Paint mPaint) {
        this.mPaint = mPaint;
        mTextFigure.setPaint(mPaint);
    }

    public void setHeight(float height) {
        this.mHeight = height;
    }
}
