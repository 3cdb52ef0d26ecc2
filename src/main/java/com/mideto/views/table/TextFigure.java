/*
 * Draws one line of text inside a rectangle, centred vertically and either centred horizontally or
 * placed at the left edge plus an optional margin. The paint, text, rectangle, gravity and margin
 * are all set from outside, and draw does nothing while the text is null.
 */
package com.mideto.views.table;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;

public class TextFigure extends Figure {
	
	private static String TAG = "TextFigure";
	public static final int GRAVITY_LEFT = 0;
	public static final int GRAVITY_CENTER = 1;
	/**
	 * Starts at 0, which is GRAVITY_LEFT; any value other than GRAVITY_CENTER takes the
	 * left-aligned branch in draw.
	 */
	private int gravity;
	private RectF displacement;
	private Paint mPaint;
	private String mText;
	float[] margin;
	
	public TextFigure(Paint pP){
		mPaint = pP;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mText != null) {
			FontMetrics fm = mPaint.getFontMetrics();
			int textWidth = (int) mPaint.measureText(mText);
			// Ascent is negative, so leading minus ascent is the height above the baseline; adding
			// half of it to the vertical centre centres the text, e.g. top 0, bottom 40, ascent
			// -20, leading 0 gives y = 20 + 10 = 30.
			float topAdjust = fm.leading - fm.ascent;
			float x = displacement.left;
			float y = ((displacement.top+displacement.bottom)/2) + topAdjust/2;
			if(gravity==GRAVITY_CENTER){
				// Uses integer halving of the measured width, e.g. left 0, right 100, width 41
				// gives x = 50 - 20 = 30.
				x = ((displacement.left+displacement.right)/2) -(textWidth/2);
			} else {
				// Only margin[0] is read, as a left offset, and only for left gravity.
				if(margin != null){
					x = displacement.left + margin[0];
				}
			}
			canvas.drawText(mText, x , y, mPaint);
		}

	}
	/**
	 * Kept by reference and required by draw whenever the text is non-null.
	 */
	public void setDisplacement(RectF pRect) {
		displacement = pRect;
	}
	
	public void setColor(int pInt){
		mPaint.setColor(pInt);
	}
	
	public void setText(String pStr){
		mText = pStr;
	}
	
	public void setGravity(int pInt){
		gravity = pInt;
	}
	
	public void setMargin(float[] pArray){
		margin = pArray;
	}

	public void setPaint(Paint  pPaint){
		mPaint = pPaint;
	}
}
