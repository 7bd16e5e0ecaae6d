package com.seldavio.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Chart labels for the periods that ConsumoModel's getSampleDays, getSampleWeeks, getSampleMonths
 * (and getMonth) and getSampleYears sum over. Each array has one label per sample, oldest first,
 * so label k belongs to value k. The periods are counted from SQLite's date('now'), which is UTC,
 * so the labels are too.
 */
public class SamplesDateHelper {

    /**
     * Slot k is the day (samples - k) days back; today is not included. Labels are "dd/MM".
     */
    public static String[] getDays(int samples) {
        String[] labels = new String[samples];
        SimpleDateFormat format = utcFormat("dd/MM");
        for (int i = 0; i < samples; i++) {
            Calendar c = today();
            c.add(Calendar.DATE, -(i + 1));
            labels[samples - i - 1] = format.format(c.getTime());
        }
        return labels;
    }

    /**
     * Slot k is the Monday-to-Sunday week (samples - k) weeks before the coming Monday (today when
     * today is Monday). Each label is that week's Monday, "dd/MM".
     */
    public static String[] getWeeks(int samples) {
        String[] labels = new String[samples];
        SimpleDateFormat format = utcFormat("dd/MM");
        Calendar monday = today();
        int daysToMonday = (Calendar.MONDAY - monday.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        monday.add(Calendar.DATE, daysToMonday);
        for (int i = 0; i < samples; i++) {
            Calendar c = (Calendar) monday.clone();
            c.add(Calendar.DATE, -((i + 1) * 7));
            labels[samples - i - 1] = format.format(c.getTime());
        }
        return labels;
    }

    /**
     * Slot k is the month (samples - 1 - k) months back; the last slot is the current month.
     * Labels are "MM/yy".
     */
    public static String[] getMonths(int samples) {
        String[] labels = new String[samples];
        SimpleDateFormat format = utcFormat("MM/yy");
        for (int i = 0; i < samples; i++) {
            Calendar c = today();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -i);
            labels[samples - i - 1] = format.format(c.getTime());
        }
        return labels;
    }

    /**
     * Slot k is the year (samples - 1 - k) years back; the last slot is the current year. Labels
     * are "yyyy".
     */
    public static String[] getYears(int samples) {
        String[] labels = new String[samples];
        SimpleDateFormat format = utcFormat("yyyy");
        for (int i = 0; i < samples; i++) {
            Calendar c = today();
            c.set(Calendar.DAY_OF_YEAR, 1);
            c.add(Calendar.YEAR, -i);
            labels[samples - i - 1] = format.format(c.getTime());
        }
        return labels;
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
