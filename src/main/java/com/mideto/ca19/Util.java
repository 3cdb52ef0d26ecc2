package com.mideto.ca19;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

    /**
     * Formats a UTC instant as date and time in the given time zone id, or in the device's time
     * zone when it is null.
     */
    public static String utcDateToLocal(Date date, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("es"));
        format.setTimeZone(timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone));
        return format.format(date);
    }
}
