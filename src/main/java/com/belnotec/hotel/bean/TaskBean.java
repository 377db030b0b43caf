package com.belnotec.hotel.bean;

/**
 * One task of a worker's task list.
 */
public class TaskBean {
    private String id;
    private int category;
    private String category_name;
    private String start_date;
    private String end_date;
    private String start_time;
    private String end_time;
    private String user_count;

    public String getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUser_count() {
        return user_count;
    }
}
