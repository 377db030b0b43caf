/*
 * Describes one order: a category id and name, a status with its display text and colour string, a
 * refuse reason, a confirmed enrolment count, and two lists holding detail rows and group
 * enrolments. Every value is kept as given, and the status and colour strings are not parsed. The
 * lists are returned by reference, so a change made through a returned list shows up in this bean.
 */
package com.belnotec.hotel.bean;

import java.util.List;

public class OrderDetailBean {
    private int category_id;
    private String category_name;
    /**
     * The status is a String, not an int like category_id, so comparing it needs equals rather
     * than ==.
     */
    private String status;
    private String status_text;
    /**
     * Kept as raw text, and nothing here checks that it is a valid colour.
     */
    private String status_color;
    private List<ItemOrderDetailBean> detail_list;
    private List<ItemOrderGroupBean> group_enrolls;
    private String refuse_reason;
    /**
     * Stays 0 until set.
     */
    private int final_enroll_count;//finish 确定人数

    public int getFinal_enroll_count() {
        return final_enroll_count;
    }

    public void setFinal_enroll_count(int final_enroll_count) {
        this.final_enroll_count = final_enroll_count;
    }

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getStatus_color() {
        return status_color;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ItemOrderDetailBean> getDetail_list() {
        return detail_list;
    }

    public void setDetail_list(List<ItemOrderDetailBean> detail_list) {
        this.detail_list = detail_list;
    }

    public List<ItemOrderGroupBean> getGroup_enrolls() {
        return group_enrolls;
    }

    public void setGroup_enrolls(List<ItemOrderGroupBean> group_enrolls) {
        this.group_enrolls = group_enrolls;
    }
}
