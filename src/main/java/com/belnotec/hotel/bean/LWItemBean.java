package com.belnotec.hotel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One worker of the home worker list.
 */
public class LWItemBean {
    private String id;
    private String works_number;
    private String avatar;
    private String name;
    private String company_name;
    private List<Categories> categories;

    public String getId() {
        return id;
    }

    public String getWorks_number() {
        return works_number;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getCompany_name() {
        return company_name;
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
