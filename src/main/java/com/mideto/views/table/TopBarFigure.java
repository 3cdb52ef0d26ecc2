/*
 * Lays out a bar of fixed height: setDisplacement fixes its rectangle, and draw fills it, pins the
 * mode button to its top-left with the label for the shared mode Ca19Helper.sMode, and sizes the X
 * from its own width at the right end. The mode value is an index into the string array loaded at
 * construction, so that array needs an entry for each mode. onTouchEvent keeps press state for
 * both targets across down, move and up events and calls the listener only when a press ends
 * inside its target, so the listener must be set before such an up event.
 */
package com.mideto.views.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.mideto.ca19.Ca19Helper;
import com.mideto.views.R;

/**
 * Draws the bar background, the mode toggle at the top-left and the close X at the right end.
 * Touches on the toggle perform the mode click and touches on the X the close click.
 */
public class TopBarFigure extends Figure {

	/**
	 * The two mode values are indexes into mBtnfModes.
	 */
	public static int FORECAST_MODE = 0;
	public static int OFFICIAL_MODE = 1;

	private static String TAG = "TopBarFigure";
	private RectF displacement = new RectF();
	private Paint mPaint;
	private ButtonModeFigure mButtonModeFigure;
	private RectF mBmfDisplacement;
	private int currentMode;
	private XFigure mXFigure;
	private RectF mXDisplacement = new RectF();
	private int mBackgroundColor;
	private float mWidth;
	private float mHeight;
	private String[] mBtnfModes;
	private boolean mModeClickEnabled;
	private boolean mCloseClickEnabled;
	private boolean mCloseClick;
	private boolean mModeClick;
	private TopBarListener topBarListener;

	interface TopBarListener {

		void performModeClick();

		void performCloseClick();

	}

	public TopBarFigure(TypedArray pA, Context pC, ButtonModeFigure pBmF, XFigure pXf) {
		mButtonModeFigure = pBmF;
		mModeClickEnabled = true;
		currentMode = Ca19Helper.sMode;
		mXFigure = pXf;
		mCloseClickEnabled = true;
		mBackgroundColor = pA.getColor(R.styleable.TableView_tbaf_background_color, Color.BLACK);
		mWidth = pA.getDimensionPixelSize(R.styleable.TableView_tbaf_width, 0);
		mHeight = pA.getDimensionPixelSize(R.styleable.TableView_tbaf_height, 0);
		
		int modesR = pA.getResourceId(R.styleable.TableView_btnmf_modes, 0);
		// A zero resource id, the default when the attribute is absent, is passed straight to
		// getStringArray.
		mBtnfModes = pC.getResources().getStringArray(modesR);
		mPaint = new Paint();
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(mBackgroundColor);
	}

	@Override
	public void draw(Canvas canvas) {
		mPaint.setColor(mBackgroundColor);
		mPaint.setStyle(Style.FILL);
		
		// Background
		canvas.drawRect(displacement, mPaint);
		
		// Toggle button
		mButtonModeFigure.setPaint(mPaint);
		mButtonModeFigure.setLabel(mBtnfModes[Ca19Helper.sMode]);
		
		// Re-reads the shared mode each frame, so a value passed to setMode lasts only until the
		// next draw.
		currentMode = Ca19Helper.sMode;
		mBmfDisplacement = mButtonModeFigure.getDisplacement();
		// Only left and top are written; right and bottom keep whatever that rectangle already
		// holds.
		mBmfDisplacement.left = displacement.left;
		mBmfDisplacement.top = displacement.top;
		mButtonModeFigure.draw(canvas);
		
		// X
		mXDisplacement.set(displacement);
		// The X takes the full bar height and the last getWidth pixels, e.g. a bar from 0 to 400
		// with width 48 puts the X from 352 to 400.
		mXDisplacement.left = displacement.right - mXFigure.getWidth();
		// The same rectangle object is reused every frame; XFigure keeps the reference, so the hit
		// test in onTouchEvent checks exactly where the X was drawn.
		mXFigure.setDisplacement(mXDisplacement);
		mXFigure.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch coordinates are truncated to whole pixels before the hit tests.
		int x = (int) event.getX();
	    int y = (int) event.getY();

	    // A close click needs a down, then an up, both inside the X without leaving it. Moving
	    // out cancels the pending click.
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	// A mode press starts only when mode clicks are enabled and the down lands on the
	    	// button.
	    	mModeClick = mModeClickEnabled && mButtonModeFigure.getDisplacement().contains(x, y);
	    	if(mCloseClickEnabled){
		        if(mXFigure.getDisplacement().contains(x, y)){
		        	mCloseClick = true;
		        }
	    	}
	        break;
	    case MotionEvent.ACTION_MOVE:
	    	// Once the pointer leaves the button the press stays cleared, even if it comes back.
	    	mModeClick = mModeClick && mButtonModeFigure.getDisplacement().contains(x, y);
	    	if(mCloseClickEnabled){
			    if ((!mXFigure.getDisplacement().contains(x, y)) && mCloseClick) {
			    	mCloseClick = false;
			    }
	    	}
		    break;
	    case MotionEvent.ACTION_CANCEL:
		    // A cancelled gesture drops both pending clicks so no listener call follows.
		    mCloseClick = false;
		    mModeClick = false;
		    break;
	    case MotionEvent.ACTION_UP:
	    	// The enabled flag is checked again, so disabling mode clicks during a press
	    	// suppresses the click.
	    	if (mModeClickEnabled && mModeClick && mButtonModeFigure.getDisplacement().contains(x, y)) {
	    		mModeClick = false;
	    		topBarListener.performModeClick();
	    	}
	    	if(mCloseClickEnabled){
			    if ((mXFigure.getDisplacement().contains(x, y)) && mCloseClick) {
			    	mCloseClick = false;
			    	topBarListener.performCloseClick();
			    }
	    	}
	        break;
	    }
	    // Every event is consumed, including ones outside both targets.
	    return true;
	}

	void setTopBarListener(TopBarListener pTbl){
		topBarListener = pTbl;
	}
	
	/**
	 * set displacement from the given rect's left, top and right;
	 * the bottom is top plus the bar height
	 */
	public void setDisplacement(RectF pRect) {
		displacement.left = pRect.left;
		displacement.top = pRect.top;
		displacement.right = pRect.right;
		displacement.bottom = pRect.top + mHeight;
	}

	/**
	 * get displacement property 
	 * 
	 * @return RectF
	 */
	RectF getDisplacement() {
		return displacement;
	}

	/**
	 * enabled CloseClick
	 * 
	 *  */
	void setCloseClickEnabled(boolean pBool){
		mCloseClickEnabled = pBool;
	}
	
	/**
	 * enabled ModeClick
	 * 
	 *  */
	void setModeClickEnabled(boolean pBool){
		mModeClickEnabled = pBool;
	}
	
	public void setMode(int pInt){
		currentMode = pInt; 
		// A mode outside the array's range throws here, before anything is drawn.
		mButtonModeFigure.setLabel(mBtnfModes[currentMode]);
	}	
	
	public int getCurrentMode(){
		return currentMode;
	}
	
	public String getStringCurrentMode(){
		return mBtnfModes[currentMode];
	}
	
}
