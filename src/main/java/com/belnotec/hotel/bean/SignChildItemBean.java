/*
 * Records one sign entry: an int id; the company and user ids, which are kept as strings; a
 * company logo, name and avatar; and job-in time, job-out time and sign date, all as plain
 * strings. Implementing Serializable lets instances go through Java serialization.
 */
package com.belnotec.hotel.bean;

import java.io.Serializable;

public class SignChildItemBean implements Serializable {
    /**
     * id : 1,
     * company_id : 1100,
     * company_logo : ,
     * user_id : 12,
     * name : ,
     * avatar : ,
     * job_in : 2017-01-24 22:07:00,
     * job_out : 2017-02-24 19:07:00
     * signdate : 2017年10月12日(周二)
     */

    private int id;
    /**
     * The company and user ids are strings here, while TaskDetailSignItemBean keeps the same keys
     * as ints.
     */
    private String company_id;
    private String company_logo;
    private String user_id;
    private String name;
    private String avatar;
    /**
     * The job times are stored as text and are never parsed here, so nothing checks that job_out
     * comes after job_in.
     */
    private String job_in;
    private String job_out;
    /**
     * Kept as display text rather than a date type, so it cannot be compared or sorted as a date
     * without parsing.
     */
    private String signdate;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setJob_in(String job_in) {
        this.job_in = job_in;
    }

    public String getJob_in() {
        return job_in;
    }

    public void setJob_out(String job_out) {
        this.job_out = job_out;
    }

    public String getJob_out() {
        return job_out;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }

    public String getSigndate() {
        return signdate;
    }
}
