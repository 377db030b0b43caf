package com.belnotec.bblibrary.commontview.wheelview.interfaces;

/**
 * An item that tells the picker wheels what text to show for it. Items that do not implement it
 * are shown with toString().
 */
public interface IPickerViewData {

    String getPickerViewText();
}
