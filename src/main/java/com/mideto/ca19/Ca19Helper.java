package com.mideto.ca19;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mideto.copa_america_brasil_2019.R;

import java.util.HashMap;

/**
 * Shared state and helpers of the tournament's screens: the table mode shown (forecast or
 * official) and the flags of the teams.
 */
public class Ca19Helper {

    /**
     * Mode of the group tables, TopBarFigure.FORECAST_MODE or TopBarFigure.OFFICIAL_MODE.
     */
    public static int sMode;

    /* flag keys, as the database (teams.resFlag) and the brackets name them */
    private static final String[] FLAG_KEYS = {"argentina", "bolivia", "brasil", "chile", "colombia", "ecuador",
            "paraguay", "peru", "uruguay", "venezuela", "qatar", "japon"};
    private static final int[] FLAG_IDS = {R.drawable.argentina, R.drawable.bolivia, R.drawable.brasil,
            R.drawable.chile, R.drawable.colombia, R.drawable.ecuador, R.drawable.paraguay, R.drawable.peru,
            R.drawable.uruguay, R.drawable.venezuela, R.drawable.qatar, R.drawable.japon};

    /**
     * Returns the flag bitmap of every team, keyed by its flag key.
     */
    public static HashMap<String, Bitmap> loadBanderas(Context context) {
        Resources resources = context.getResources();
        HashMap<String, Bitmap> banderas = new HashMap<>(FLAG_KEYS.length);
        for (int i = 0; i < FLAG_KEYS.length; i++) {
            banderas.put(FLAG_KEYS[i], BitmapFactory.decodeResource(resources, FLAG_IDS[i]));
        }
        return banderas;
    }
}
