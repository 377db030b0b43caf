/*
 * Carries two totals held as strings and a list of CostRootItemBean rows, each exposed through an
 * unguarded getter and setter.
 */
package com.belnotec.hotel.bean;

import java.util.List;

public class CostDetailBean {
    private String unit_total;
    private String money_total ;
    /**
     * Stays null until setList is called, and getList returns this same reference rather than a
     * copy.
     */
    private List<CostRootItemBean> list;

    public String getUnit_total() {
        return unit_total;
    }

    public void setUnit_total(String unit_total) {
        this.unit_total = unit_total;
    }

    public String getMoney_total() {
        return money_total;
    }

    public void setMoney_total(String money_total) {
        this.money_total = money_total;
    }

    public List<CostRootItemBean> getList() {
        return list;
    }

    public void setList(List<CostRootItemBean> list) {
        this.list = list;
    }
}
