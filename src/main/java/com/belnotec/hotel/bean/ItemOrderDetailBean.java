package com.belnotec.hotel.bean;

import com.belnotec.bblibrary.bean.ImageInfo;
import com.belnotec.bblibrary.commontview.recyclerview.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of an order's detail header. The key "type" chooses the row:
 * {@link #TYPE_TEXT} is a title/content pair, {@link #TYPE_PICTURE} a picture grid.
 */
public class ItemOrderDetailBean implements MultiItemEntity {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 134;

    private int type;
    private String title;
    private String content;
    private List<ImageInfo> pictures;

    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<ImageInfo> getPictures() {
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        return pictures;
    }
}
