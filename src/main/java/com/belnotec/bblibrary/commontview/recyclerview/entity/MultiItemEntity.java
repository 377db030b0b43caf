package com.belnotec.bblibrary.commontview.recyclerview.entity;

/**
 * A row of a {@link com.belnotec.bblibrary.commontview.recyclerview.BaseMultiItemQuickAdapter};
 * its type selects the layout registered with addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
