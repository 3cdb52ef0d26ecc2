/*
 * A ProgressBar that acts as a TableView listener: on a mode click it shows itself while the table
 * switches modes, then hides itself after one second.
 */
package com.mideto.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.mideto.views.table.TableView;

public class CustomProgressBar extends ProgressBar implements TableView.TableViewListener{
    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onModeClick(final View v) {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread with
        // a looper, normally the UI thread.
        Handler handler = new Handler();

        if(v instanceof TableView){
            if(((TableView) v).getVisibility() == View.VISIBLE){
                setVisibility(View.VISIBLE);
            }


            ((TableView) v).onModeClick();
        }

        // Runs 1000 ms later whatever the type of v: it hides the bar, resets v's alpha to 1 and,
        // for a TableView, turns its mode and close clicks back on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                v.setAlpha(1.0f);
                if(v instanceof TableView){
                    ((TableView) v).modeClickEnabled(true);
                    ((TableView) v).closeClickEnabled(true);
                }
            }
        }, 1000);
    }
}
