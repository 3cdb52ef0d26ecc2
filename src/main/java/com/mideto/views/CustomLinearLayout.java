/*
 * A LinearLayout that meets TableView.TableViewListener with an empty onModeClick, so it can be
 * registered as a table's listener without reacting to mode clicks.
 */
package com.mideto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mideto.views.table.TableView;

public class CustomLinearLayout extends LinearLayout implements TableView.TableViewListener {
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onModeClick(View v) {
    }
}
