/*
 * Holds a worker's profile as read-only strings plus a category list; the string getters return
 * null for absent keys, while the list getter creates an empty list once and keeps returning it.
 */
package com.belnotec.hotel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page of a worker.
 */
public class PersionDetailBean {
    private String phone;
    private String avatar;
    private String name;
    private String company_name;
    private String address;
    /**
     * Age, height and job years stay strings, so callers get the text unparsed and no number check
     * is made.
     */
    private String age;
    private String height;
    private String work_number;
    private String job_year;
    private String summary;
    private List<Categories> categories;

    public String getPhone() {
        return phone;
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

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWork_number() {
        return work_number;
    }

    public String getJob_year() {
        return job_year;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<Categories> getCategories() {
        // The new list is stored in the field, so later calls and any additions made by callers
        // share it.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }
}
