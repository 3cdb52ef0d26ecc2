/*
 * Draws the table's grid lines in one colour. Each row of the points array holds the x1, y1, x2,
 * y2 of one segment, and the table supplies the rows through setPoints.
 */
package com.mideto.views.table;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mideto.views.R;

public class GridFigure extends Figure {

    private static String TAG = "GridFigure";
    private Paint mPaint;
    private float strke;
    private float[][] mPoints = new float[5][4];
    private int mColor;

    public GridFigure(TypedArray a) {
        // Defaults to transparent, so no lines show unless the attribute or setColor gives a
        // colour.
        mColor = a.getColor(R.styleable.TableView_grf_border_color, Color.TRANSPARENT);
        init();
    }

    public void init(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
    }
    @Override
    public void draw(Canvas canvas) {

        mPaint.setColor(mColor);
        for(int i = 0; i < 9; i++){
            canvas.drawLine(mPoints[i][0], mPoints[i][1], mPoints[i][2], mPoints[i][3], mPaint);
        }


    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setPoints(float[][] points) {
        mPoints = points;
    }
}
