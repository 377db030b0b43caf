/*
 * Holds a person's details alongside one piece of work, each reachable only through its own getter
 * and setter. The personal fields are id, company, id card, name, sex, age, health licence and
 * avatar. The work fields are id, category id and name, date, time, user count and standard room
 * number. Nothing here links the two groups or validates any value, and the Javadoc sample lists
 * only the personal keys. The int fields read 0 and the String fields read null until set.
 */
package com.belnotec.hotel.bean;

public class QRUserBean {
    /**
     * id : 11
     * company : 1111
     * idcard :
     * name : 11
     * sex : y
     * age : 11
     * health_licence :
     */

    private int id;
    private String company;
    private String idcard;
    private String name;
    /**
     * Sex is free text with no fixed set of values enforced here, and the sample shows a single
     * letter.
     */
    private String sex;
    private int age;
    private String health_licence;

    /**
     * The work fields start here, and none of them are covered by the Javadoc sample above.
     */
    private int work_id;
    private int work_category_id;
    private String work_category_name;
    /**
     * Date and time are separate strings and are never parsed or checked for format here.
     */
    private String work_date;
    private String work_time;
    /**
     * The user count is a String, unlike the int room number below, so it has to be parsed before
     * any arithmetic.
     */
    private String work_user_count;
    private int standard_room_number;
    private String avatar;

    public void setId(int id) {
        this.id = id;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHealth_licence(String health_licence) {
        this.health_licence = health_licence;
    }

    public int getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getHealth_licence() {
        return health_licence;
    }

    public void setWork_id(int work_id) {
        this.work_id = work_id;
    }

    public int getWork_id() {
        return work_id;
    }

    public void setWork_category_id(int work_category_id) {
        this.work_category_id = work_category_id;
    }

    public int getWork_category_id() {
        return work_category_id;
    }

    public void setWork_category_name(String work_category_name) {
        this.work_category_name = work_category_name;

    }

    public String getWork_category_name() {
        return work_category_name;
    }

    public void setWork_date(String work_date) {
        this.work_date = work_date;
    }

    public String getWork_date() {
        return work_date;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_user_count(String work_user_count) {
        this.work_user_count = work_user_count;
    }

    public String getWork_user_count() {
        return work_user_count;
    }

    public void setStandard_room_number(int standard_room_number) {
        this.standard_room_number = standard_room_number;
    }

    public int getStandard_room_number() {
        return standard_room_number;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
