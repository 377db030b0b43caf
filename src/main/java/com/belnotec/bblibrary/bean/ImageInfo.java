package com.belnotec.bblibrary.bean;

/**
 * One picture of a list from the server: {"picture":"&lt;url&gt;"}.
 */
public class ImageInfo {
    private String picture;

    public String getPicture() {
        return picture;
    }
}
