/*
 * Holds the user's profile as plain fields with getters only; with no setters or constructor,
 * values arrive only by reflection, and any key the data lacks leaves null, or 0 for company_id.
 */
package com.belnotec.hotel.bean;

/**
 * The full profile shown on the "me" screen. company_id 0 means the user belongs to no company;
 * role is the role's display name.
 */
public class MeDetailBean {
    /**
     * A missing key also reads as 0, so it cannot be told apart from belonging to no company.
     */
    private int company_id;
    private String leave_status_text;
    private String company_verify;
    private String service_phone;
    private String avatar;
    private String username;
    private String role;
    private String company_name;
    private String company_logo;
    private String age;
    /**
     * Kept as a string, unlike the int sex code of order workers, and never parsed here.
     */
    private String sex;
    private String address;

    public int getCompany_id() {
        return company_id;
    }

    public String getLeave_status_text() {
        return leave_status_text;
    }

    public String getCompany_verify() {
        return company_verify;
    }

    public String getService_phone() {
        return service_phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getRole() {
        return role;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }
}
