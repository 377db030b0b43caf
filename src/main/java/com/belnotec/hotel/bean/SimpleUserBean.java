package com.belnotec.hotel.bean;

/**
 * The short profile used by the "complete your information" screen.
 */
public class SimpleUserBean {
    private String name;
    private String age;
    private String sex;
    private String address;
    private String avatar;

    public String getName() {
        return name;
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

    public String getAvatar() {
        return avatar;
    }
}
