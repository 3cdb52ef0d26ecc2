/*
 * Holds only a log tag; the class has no behavior.
 */
package com.mideto.copa_america_brasil_2019.session;

public class SessionHelper {

   public static final String LOG_TAG = "SessionHelper";
}
