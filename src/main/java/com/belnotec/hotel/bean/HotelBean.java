package com.belnotec.hotel.bean;

import java.io.Serializable;

/**
 * A hotel (company) chosen when joining; passed between screens as a Serializable extra.
 */
public class HotelBean implements Serializable {
    private String id;
    private String name;

    public HotelBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
