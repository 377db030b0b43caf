package com.belnotec.hotel.bean;

/**
 * The cost of one worker: units worked and the money for them.
 */
public class CostChildItemBean {
    private String avatar;
    private String name;
    private String unit_text;
    private String total_money;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public String getTotal_money() {
        return total_money;
    }
}
