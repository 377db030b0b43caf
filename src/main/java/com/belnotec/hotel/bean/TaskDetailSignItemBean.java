/*
 * Describes one signer on a task: a company logo and name, numeric company and user ids, a user
 * name, an avatar, and guard-in and guard-out times held as strings. Each field has a plain getter
 * and setter with no validation.
 */
package com.belnotec.hotel.bean;

public class TaskDetailSignItemBean {
    /**
     * company_id : 1234
     * company_logo :
     * company_name : 1001
     * user_id : 1010
     * username :
     * avatar :
     * guard_in : 2017-10-15 13:00
     * guard_out : 2017-10-15 18:00
     */
    private String company_logo;
    private String company_name;
    /**
     * The ids are ints even though the sample shows them as quoted numbers, so an id that is not
     * numeric cannot be held here. Both ids read 0 until set.
     */
    private int company_id;
    private int user_id;
    private String username;
    private String avatar;
    /**
     * The guard times are plain text and are never parsed, so nothing here checks that guard_out
     * follows guard_in.
     */
    private String guard_in;
    private String guard_out;

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setGuard_in(String guard_in) {
        this.guard_in = guard_in;
    }

    public String getGuard_in() {
        return guard_in;
    }

    public void setGuard_out(String guard_out) {
        this.guard_out = guard_out;
    }

    public String getGuard_out() {
        return guard_out;
    }
}
