package com.belnotec.bblibrary.bean;

/**
 * Result of the update check (api/v1/common/check/update).
 */
public class VersionBean {
    /** 1 when a newer version exists. */
    private int has_new_version;
    private String content;
    private String new_version;
    private String download_url;
    /** 1 when the update is mandatory. */
    private int force_update;

    public int getHas_new_version() {
        return has_new_version;
    }

    public String getContent() {
        return content;
    }

    public String getNew_version() {
        return new_version;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getForce_update() {
        return force_update;
    }
}
