/*
 * Two public static strings: a comment prefix and the "pronosticar" value.
 */
package com.mideto.copa_america_brasil_2019.ca19;

public class Constants {

    public static String COMMENT_PREFIX = "ca19-userForecast-";

    public static String CA19_PRONOSTICAR = "pronosticar";
}
