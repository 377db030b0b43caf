package com.belnotec.bblibrary.commontview.wheelview.listener;

import android.view.View;

/**
 * Receives the inflated custom picker layout so the caller can wire its own buttons.
 */
public interface CustomListener {

    void customLayout(View v);
}
