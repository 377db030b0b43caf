/*
 * Wraps one list of OrderItemCalendar entries. The field is package-private, so code in the same
 * package can reach it without the accessors.
 */
package com.belnotec.hotel.bean;

import java.util.List;

public class OrderCalendarBean {
    List<OrderItemCalendar> list;

    public List<OrderItemCalendar> getList() {
        return list;
    }

    public void setList(List<OrderItemCalendar> list) {
        this.list = list;
    }
}
