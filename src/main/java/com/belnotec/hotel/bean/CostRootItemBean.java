package com.belnotec.hotel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cost lines of one company in an order's price detail.
 */
public class CostRootItemBean {
    private String company_name;
    private List<CostChildItemBean> list;

    public String getCompany_name() {
        return company_name;
    }

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<CostChildItemBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
