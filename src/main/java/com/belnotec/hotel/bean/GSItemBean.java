package com.belnotec.hotel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One company of the home company list.
 */
public class GSItemBean {
    private String id;
    private String logo;
    private String name;
    private String address;
    private String size;
    private List<Categories> categories;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getSize() {
        return size;
    }

    /**
     * Never null: a missing key gives an empty list, because the adapter iterates it directly.
     */
    public List<Categories> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }
}
