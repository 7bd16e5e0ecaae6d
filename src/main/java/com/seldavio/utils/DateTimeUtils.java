/*
 * Holds two helpers that parse a date string with a caller-supplied SimpleDateFormat pattern in
 * the US locale. One reprints the date with a second pattern; the other turns it into a relative
 * span against the current time through DateUtils, such as "3 days ago". On a ParseException both
 * print the stack trace and return an empty string, so callers cannot tell a bad input from an
 * empty one.
 */
package com.seldavio.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Change date/time from one format to another, to print it on the view
     */
    public static String parseDateTime(String parseDateTime, String formatParseDateTime, String formatPrintDateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatParseDateTime, Locale.US);
        Date convertedDate;
        try {
            convertedDate = sdf.parse(parseDateTime);
            SimpleDateFormat destFormat = new SimpleDateFormat(formatPrintDateTime, new Locale("US"));
            return destFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getRelativeTimeSpan(String parseDateTime, String formatParseDateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatParseDateTime, Locale.US);
        Date convertedDate;
        try {
            convertedDate = sdf.parse(parseDateTime);
            return DateUtils.getRelativeTimeSpanString(convertedDate.getTime()).toString();
        } catch (ParseException e) {
            // if error
            e.printStackTrace();
            return "";
        }
    }
}
