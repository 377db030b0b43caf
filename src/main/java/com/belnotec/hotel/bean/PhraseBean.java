package com.belnotec.hotel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The ready-made phrases offered when writing a work note.
 */
public class PhraseBean {
    private List<String> phrase;

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<String> getPhrase() {
        if (phrase == null) {
            phrase = new ArrayList<>();
        }
        return phrase;
    }
}
