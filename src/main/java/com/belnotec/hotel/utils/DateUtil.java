package com.belnotec.hotel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the publish screen.
 */
public class DateUtil {
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String HH_MM = "HH:mm";
    private static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    /**
     * e.g. "2019-05-20".
     */
    public static String getYyyyMmDd(Date date) {
        return new SimpleDateFormat(YYYY_MM_DD, Locale.CHINA).format(date);
    }

    /**
     * e.g. "09:30".
     */
    public static String getHHMM(Date date) {
        return new SimpleDateFormat(HH_MM, Locale.CHINA).format(date);
    }

    /**
     * e.g. "2019-05-20 09:30".
     */
    public static String getYyyyMmDdHm(Date date) {
        return new SimpleDateFormat(YYYY_MM_DD_HH_MM, Locale.CHINA).format(date);
    }

    /**
     * Compares two "yyyy-MM-dd HH:mm" texts: 1 when the first is later, 0 when equal, -1 when
     * earlier. Text that does not parse is compared as text.
     */
    public static int compareDate2(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD_HH_MM, Locale.CHINA);
        int result;
        try {
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            result = d1.compareTo(d2);
        } catch (ParseException | NullPointerException e) {
            result = String.valueOf(date1).compareTo(String.valueOf(date2));
        }
        return result > 0 ? 1 : (result < 0 ? -1 : 0);
    }
}
