package com.mideto.views.table;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class TextFigure2 extends Figure {

	private static String TAG = "TextFigure";
	private String mText;
	private RectF displacement = new RectF();
	private Paint mPaint;
	private List<Integer> mTextBreakPoints;

	public TextFigure2(Paint pP) {
		mPaint = pP;
	}

	@Override
	public void draw(Canvas canvas) {
		// Text size and line breaks are recomputed on every draw, because the displacement may
		// change between draws.
		if (mText != null){
			setSuitableTextSize();
			float x = displacement.left;
			float y = displacement.top;
			int prev = 0;
			for (int textBreakPoint : mTextBreakPoints) {
				y += mPaint.getTextSize();
				canvas.drawText(mText, prev, textBreakPoint, x, y, mPaint);
				prev = textBreakPoint;
			}
		}
	}

	public void setDisplacement(RectF pRect) {
		displacement = pRect;
	}

	public void setColor(int pInt) {
		mPaint.setColor(pInt);
	}

	public void setText(String pStr) {
		mText = pStr;
	}

	/**
	 * Counts down from the area-based estimate to the first size whose lines fit the height. Each
	 * check also rebuilds mTextBreakPoints for that size; they start empty, so an empty
	 * rectangle, whose estimate is zero, draws nothing.
	 */
	private void setSuitableTextSize() {
		int estimateTextSize = getEstimateTextSize();
		mTextBreakPoints = new ArrayList<Integer>();
		
		while (estimateTextSize > 0) {
			if (isTextSizeSuitable(estimateTextSize))
				break;
			estimateTextSize--;
		}
	}

	/**
	 * @param pTextSize suggested text size of the text
	 * @return true if text with pTextSize fits displacement space
	 */
	private boolean isTextSizeSuitable(int pTextSize) {
		int index = 0;
		int length = mText.length();

		// Each entry is the exclusive end index of one line, and the last entry equals the text
		// length.
		mTextBreakPoints = new ArrayList<Integer>();
		
		mPaint.setTextSize(pTextSize);
		
		// split the text into lines that fit the displacement width
		while (index < length) {
			int count = mPaint.breakText(mText, index, length, true, displacement.right - displacement.left, null);
			// A character wider than the width fits on no line at this size.
			if (count == 0) return false;
			index += count;
			mTextBreakPoints.add(index);
		}
		int totalBreaks = mTextBreakPoints.size();
		float totalHeight = displacement.bottom - displacement.top;
		// The height rule is strict: the line count times the size must be below the rectangle
		// height. For example, 3 lines at size 33 need a height over 99.
		return (totalBreaks * pTextSize) < totalHeight;
	}

	/**
	 * Treats each letter as roughly a square of the area per character. For example, 200 by 100
	 * with 40 characters gives 500 per letter, and sqrt(1000) truncates to 31.
	 */
	private int getEstimateTextSize() {
		float areaSize = (displacement.right - displacement.left) * (displacement.bottom - displacement.top);
		float estimateLetterSize = areaSize / mText.length();
		return (int) Math.sqrt(2.0f * estimateLetterSize);
	}

}
