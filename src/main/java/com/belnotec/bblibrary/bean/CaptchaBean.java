package com.belnotec.bblibrary.bean;

/**
 * Image captcha from api/v1/common/captcha: {"key":"...","img":"..."} where img is the picture
 * (a data URI / base64 or a URL) and key identifies it when verifying.
 */
public class CaptchaBean {
    private String key;
    private String img;

    public String getKey() {
        return key;
    }

    public String getImg() {
        return img;
    }
}
