/*
 * Holds an order's category name, date and time as strings with getters only; absent keys read as
 * null.
 */
package com.belnotec.hotel.bean;

/**
 * One order of a calendar day.
 */
public class OrderItemCalendar {
    private String category_name;
    private String date;
    private String time;

    public String getCategory_name() {
        return category_name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
