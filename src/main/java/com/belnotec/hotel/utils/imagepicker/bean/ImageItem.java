package com.belnotec.hotel.utils.imagepicker.bean;

import java.io.Serializable;

/**
 * One picture known to the picker: a file path plus the time it was added (seconds).
 * Two items are the same picture when their paths are equal.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 图片的路径（绝对路径）
     */
    public String path;
    /**
     * 图片的创建时间，单位秒
     */
    public long addTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        ImageItem other = (ImageItem) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
