package com.belnotec.hotel.bean;

/**
 * One banner of the home carousel: the image url and the page opened on a tap.
 */
public class BannerItemBean {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
