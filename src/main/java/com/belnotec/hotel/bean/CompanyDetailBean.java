package com.belnotec.hotel.bean;

import com.belnotec.bblibrary.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page of a company.
 */
public class CompanyDetailBean {
    private String main_picture;
    private String company_logo;
    private String address;
    private String company_name;
    private String summary;
    private List<ImageInfo> company_pictures;
    private List<ImageInfo> company_award_pictures;
    private List<Categories> categories;

    public String getMain_picture() {
        return main_picture;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<ImageInfo> getCompany_pictures() {
        if (company_pictures == null) {
            company_pictures = new ArrayList<>();
        }
        return company_pictures;
    }

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<ImageInfo> getCompany_award_pictures() {
        if (company_award_pictures == null) {
            company_award_pictures = new ArrayList<>();
        }
        return company_award_pictures;
    }

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<Categories> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }
}
