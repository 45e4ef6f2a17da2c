/*
 * Converts one fixed date-time text layout to epoch milliseconds.
 */
package com.meltevia.modulebase.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyStringUtils {
    /**
     * "yyyy-MM-dd HH:mm:ss" in the device's time zone to epoch milliseconds.
     */
    public static long String2Long(String time) {
        try {
            // A new formatter is built for each call, so concurrent calls share no parser state.
            // Locale.US fixes how the digits are parsed.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            // Unparseable text becomes an unchecked exception that carries the input. Text after a
            // valid prefix is ignored rather than rejected.
            throw new IllegalArgumentException(time, e);
        }
    }
}
