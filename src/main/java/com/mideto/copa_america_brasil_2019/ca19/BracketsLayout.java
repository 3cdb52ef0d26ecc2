/*
 * Lays out the prediction bracket using geometry from a FieldView that must be child 0. The field
 * is placed at the origin with its own size. Children 1 to 18 are placed into the field's box
 * rectangles, and child 19, when present, is placed as an indicator over part of the first box.
 * Each box child from 1 to 18 is expected to exist.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layout que arma las llaves para pronosticar
 */
public class BracketsLayout extends FrameLayout {

    /**
     * Number of box children, and of rows read from the field's vertex array.
     */
    public static final int NUMBER_OF_BOXES = 18;
    private int NUMBER_OF_INDICATORS = 1;

    /**
     * Vertices o boxes de las llaves
     */
    private float mBoxesVertices[][];

    public BracketsLayout(Context context) {
        super(context);
    }

    public BracketsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int total = getChildCount();

        FieldView field = (FieldView) getChildAt(0);
        if (field != null) {
            // Each row holds left, top, right and bottom for one box.
            mBoxesVertices = field.getmVerticesEspaciosEditables();

            // Mueve la cancha
            field.layout(0, 0, field.getmWidth(), field.getmHeight());

            for (int i = 0; i < NUMBER_OF_BOXES; i++) {
                View child = getChildAt(i + 1);

                if (child.getVisibility() != GONE) {
                    // Determine where this child should be placed.
                    child.layout((int) mBoxesVertices[i][0],
                            (int) mBoxesVertices[i][1],
                            (int) mBoxesVertices[i][2],
                            (int) mBoxesVertices[i][3]);
                }

                // On API 21 and later, the fifth box is raised above its siblings.
                if( i==4){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        child.setZ(1);
                    }
                }
            }

            /*
            Ubicamos el indicador sobre la primera llave
             */
            View ind = getChildAt(NUMBER_OF_BOXES + NUMBER_OF_INDICATORS);

            if (ind != null) {
                // The indicator keeps the first box's top and bottom, and its horizontal span is a
                // fraction of that box's right edge. For example, with right = 300 it spans x 120
                // to 200.
                int l_ind = (int) (mBoxesVertices[0][2] / 2.5);
                int t_ind = (int) mBoxesVertices[0][1];
                int r_ind = (int) (mBoxesVertices[0][2] / 1.5);
                int b_ind = (int) mBoxesVertices[0][3];
                ind.layout(l_ind, t_ind, r_ind, b_ind);
            }
        }
    }
}
