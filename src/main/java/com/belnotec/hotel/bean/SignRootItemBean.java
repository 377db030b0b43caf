package com.belnotec.hotel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign records of one day.
 */
public class SignRootItemBean {
    private String date;
    private List<SignChildItemBean> list;

    public String getDate() {
        return date;
    }

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<SignChildItemBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
