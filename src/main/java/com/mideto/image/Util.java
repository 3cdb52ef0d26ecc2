package com.mideto.image;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers for callers of the image loader.
 */
public class Util {

    /**
     * Returns the URL that the string names, or null when the string is not a URL.
     */
    public static URL getUrlFromString(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
