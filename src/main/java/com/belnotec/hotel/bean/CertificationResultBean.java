package com.belnotec.hotel.bean;

/**
 * Real-name certification: the face-check token from "apply", and the final status from
 * "getResult" (status_code 1 = certified).
 */
public class CertificationResultBean {
    private String token;
    private int status_code;

    public String getToken() {
        return token;
    }

    public int getStatus_code() {
        return status_code;
    }
}
