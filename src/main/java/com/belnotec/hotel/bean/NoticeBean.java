/*
 * Holds one message's date and content as read-only strings, null when absent.
 */
package com.belnotec.hotel.bean;

/**
 * One system message.
 */
public class NoticeBean {
    private String date;
    private String content;

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
