/*
 * Reformats a stored yyyy-MM-dd date into the pattern kept in the default shared preferences under
 * list_preference5, or into dd/MM/yyyy when that preference is not set. Empty text and the
 * placeholder "-- -- --" become an empty string, and text that does not parse is returned
 * unchanged.
 */
package com.seldavio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePreference {
    public static String changeDateString(Context context, String parseDate) {

        if (parseDate.isEmpty() || parseDate.equals("-- -- --")){
            return "";
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String pref_date = prefs.getString("list_preference5", "dd/MM/yyyy");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat destFormat = new SimpleDateFormat(pref_date);

        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(parseDate);
        } catch (Exception e) {
            return parseDate;
        }

        return destFormat.format(convertedDate);

    }
}
