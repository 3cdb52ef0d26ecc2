/*
 * Draws an X as two crossing lines inside the displacement rectangle, inset by padding, using the
 * stroke colour and width from styled attributes. Its configured width and height are exposed so a
 * container can size that rectangle, and the rectangle is stored and returned by reference, so a
 * hit test on getDisplacement sees the same area that was drawn.
 */
package com.mideto.views.table;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.mideto.views.R;

public class XFigure extends Figure {

	private static String TAG = "XFigure";
	RectF displacement = new RectF();
	private Paint mPaint = new Paint();
	private float[] margin = new float[4];
	private float[] padding = new float[4];
	private int mBackgroundColor;
	private float mWidth;
	private float mHeight;
	private int mStrokeColor;
	private Bitmap image;

	public XFigure(TypedArray pAttrs) {
		mPaint.setStyle(Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(10);
		mBackgroundColor = pAttrs
				.getColor(R.styleable.TableView_xf_background_color, Color.BLACK);
		mWidth = pAttrs.getDimensionPixelSize(R.styleable.TableView_xf_width, 0);
		mHeight = pAttrs.getDimensionPixelSize(R.styleable.TableView_xf_height, 0);
		// Replaces the width of 10 set above; without the attribute the stroke is 3 pixels.
		mPaint.setStrokeWidth(pAttrs.getDimensionPixelSize(R.styleable.TableView_xf_stroke_width, 3));
		mStrokeColor = pAttrs.getColor(R.styleable.TableView_xf_stroke_color, Color.BLACK);
		// All four sides read the same attribute, defaulting to 5 pixels each.
		padding[0] = pAttrs.getDimensionPixelSize(R.styleable.TableView_xf_padding, 5);
		padding[1] = pAttrs.getDimensionPixelSize(R.styleable.TableView_xf_padding, 5);
		padding[2] = pAttrs.getDimensionPixelSize(R.styleable.TableView_xf_padding, 5);
		padding[3] = pAttrs.getDimensionPixelSize(R.styleable.TableView_xf_padding, 5);
		mPaint.setColor(mStrokeColor);
	}

	@Override
	public void draw(Canvas canvas) {
		// Top-left to bottom-right, e.g. a 40 by 40 rectangle at the origin with padding 5 gives
		// (5,5) to (35,35).
		canvas.drawLine(displacement.left + padding[0], 
				displacement.top + padding[1], 
				displacement.right - padding[2], 
				displacement.bottom - padding[3], 
				mPaint);	
		// Top-right to bottom-left; with equal padding on every side the same example gives (35,5)
		// to (5,35).
		canvas.drawLine(displacement.right - padding[0], 
				displacement.top + padding[1], 
				displacement.left + padding[2], 
				displacement.bottom - padding[3], 
				mPaint);	
	}
	
	public void setDisplacement(RectF pRect){
		displacement = pRect;
	}
	
	
	
	public RectF getDisplacement(){
		return displacement;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
	
}
