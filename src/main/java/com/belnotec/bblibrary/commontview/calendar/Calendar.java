/*
 * Holds a year, month and day without validating them, so out-of-range values are stored as given.
 * Two instances are equal when all three fields match, and hashCode agrees with equals.
 */
package com.belnotec.bblibrary.commontview.calendar;

import java.io.Serializable;

/**
 * One day of the {@link CalendarView}. The month is 1-based (1 = January).
 */
public class Calendar implements Serializable {

    private int year;
    private int month;
    private int day;

    public Calendar() {
    }

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * @return the month, 1..12
     */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar c = (Calendar) o;
        return year == c.year && month == c.month && day == c.day;
    }

    @Override
    public int hashCode() {
        // Packs the fields as decimal digits: year 7, month 3, day 5 gives (700 + 3) * 100 + 5 =
        // 70305. Equal fields always give equal codes.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // Fields are not zero-padded, so year 7, month 3, day 5 prints as 7-3-5.
        return year + "-" + month + "-" + day;
    }
}
