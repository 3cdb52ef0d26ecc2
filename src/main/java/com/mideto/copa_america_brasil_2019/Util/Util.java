package com.mideto.copa_america_brasil_2019.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's helpers: getUrlFromString comes from the image loader's Util.
 */
public class Util extends com.mideto.image.Util {

    /**
     * Tells whether the device has a network connection up.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
