package com.belnotec.hotel.bean;

/**
 * One work order waiting for review (verify list).
 * The key "status" is an object {"text":"...","color":"#RRGGBB"}.
 */
public class WorkItemBean {
    private String id;
    private int category_id;
    private String category_name;
    private StatusBean status;
    private String date;
    private String time;
    private String user_count;

    public String getId() {
        return id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    /**
     * Never null, so the list can always read a text and a colour.
     */
    public StatusBean getStatus() {
        if (status == null) {
            status = new StatusBean();
        }
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getUser_count() {
        return user_count;
    }

    /**
     * The status label and its colour.
     */
    public static class StatusBean {
        private String text;
        private String color;

        public String getText() {
            return text;
        }

        /**
         * A colour for Color.parseColor; a grey default when the server sends none.
         */
        public String getColor() {
            return color == null || color.isEmpty() ? "#999999" : color;
        }
    }
}
