package com.belnotec.hotel.bean;

/**
 * One enrolled worker of an order.
 * status: 0 waiting, 1 approved, -1 rejected, -3 cancelled. sex: 1 male, otherwise female.
 * "sign" is the worker's sign record {job_in, job_out, ...}.
 */
public class ItemOrderBeanUserBean {
    private String id;
    private String user_id;
    private String name;
    private String age;
    private int status;
    private int sex;
    private String avatar;
    private SignChildItemBean sign;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public int getStatus() {
        return status;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Never null: a worker without a record gets an empty one (not signed in or out).
     */
    public SignChildItemBean getSign() {
        if (sign == null) {
            sign = new SignChildItemBean();
        }
        return sign;
    }
}
