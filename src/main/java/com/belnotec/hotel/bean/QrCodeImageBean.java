/*
 * Holds five strings: an image URL, a logo, a user name, a role name and a company name. Each is
 * set and read through its own setter and getter with no validation, and the Javadoc sample lists
 * the same keys with empty values.
 */
package com.belnotec.hotel.bean;

public class QrCodeImageBean {
    /**
     * url :
     * logo :
     * username :
     * role_name :
     * company_name :
     */

    private String url;
    private String logo;
    private String username;
    private String role_name;
    private String company_name;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_name() {
        return company_name;
    }
}
