/*
 * Combines one OrderItemBean describing the work with the list of TaskDetailSignItemBean sign
 * entries for that work. The Javadoc sample shows an object under work and an array under
 * sign_list. Both fields stay null until set, and both are returned by reference.
 */
package com.belnotec.hotel.bean;

import java.util.List;

public class TaskDetailBean {
    /**
     * work : {"id":"11","one_category_name":"有一个大种类","two_category_name":"有一个小种类","avatar":"","work_date_time":"2017-10-10 12:42","work_daytime":"2018-04-28 10:10","count":3}
     * sign_list : [{"company_id":"1234","company_logo":"","company_name":"1001","user_id":"1010","username":"","avatar":"","guard_in":"2017-10-15 13:00","guard_out":"2017-10-15 18:00"}]
     */
    private OrderItemBean work;
    private List<TaskDetailSignItemBean> sign_list;

    public OrderItemBean getWork() {
        return work;
    }

    public void setWork(OrderItemBean work) {
        this.work = work;
    }

    public List<TaskDetailSignItemBean> getSign_list() {
        return sign_list;
    }

    public void setSign_list(List<TaskDetailSignItemBean> sign_list) {
        this.sign_list = sign_list;
    }
}
