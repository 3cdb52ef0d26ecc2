package com.mideto.views.table;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Base for shapes drawn by the table view.
 */
public abstract class Figure {

    /**
     * Draws the figure given a graphics context.
     */
    public abstract void draw(Canvas canvas);


    /**
     * Reacts to touch events.
     */
    public boolean onTouchEvent(MotionEvent event){
        // Figures handle touches by default; subclasses return false to opt out.
        return true;
    }

}
