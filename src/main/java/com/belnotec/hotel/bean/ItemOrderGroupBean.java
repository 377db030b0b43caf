package com.belnotec.hotel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The workers one company enrolled for an order.
 */
public class ItemOrderGroupBean {
    /**
     * A string, because it travels as a String extra to CompanyDetailsActivity.
     */
    private String company_id;
    private String company_logo;
    private String company_name;
    private String user_count;
    private List<ItemOrderBeanUserBean> user_list;

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getUser_count() {
        return user_count;
    }

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<ItemOrderBeanUserBean> getUser_list() {
        if (user_list == null) {
            user_list = new ArrayList<>();
        }
        return user_list;
    }
}
