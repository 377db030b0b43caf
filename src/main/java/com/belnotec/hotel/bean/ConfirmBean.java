/*
 * Holds two required head counts and a company logo string. Each is read and written through a
 * plain getter and setter with no checks, and both counts stay 0 until set.
 */
package com.belnotec.hotel.bean;

/**
 * 雇主确认人数
 */
public class ConfirmBean {

    /**
     * enroll_number_need : 5
     * final_number_need : 5
     * company_logo :
     */
    private int enroll_number_need;
    private int final_number_need;
    private String company_logo;

    public int getEnroll_number_need() {
        return enroll_number_need;
    }

    public void setEnroll_number_need(int enroll_number_need) {
        this.enroll_number_need = enroll_number_need;
    }

    public int getFinal_number_need() {
        return final_number_need;
    }

    public void setFinal_number_need(int final_number_need) {
        this.final_number_need = final_number_need;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }
}
