package com.seldavio.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateCharts {
    /**
     * Input must be in yyyy-MM-dd form, and the output is day/month. Text that cannot be parsed
     * is returned unchanged.
     */
    public static String changeDateStringChart(Context context, String parseDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat destFormat = new SimpleDateFormat("dd/MM");

        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(parseDate);
        } catch (Exception e) {
            return parseDate;
        }

        return destFormat.format(convertedDate);

    }
}
