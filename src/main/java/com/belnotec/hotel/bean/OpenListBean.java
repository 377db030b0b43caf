package com.belnotec.hotel.bean;

import java.util.List;

/**
 * A page of a list: {"list":[...]}. Concrete subclasses fix T so Gson can resolve the elements.
 */
public class OpenListBean<T> {
    public List<T> list;

    /**
     * The elements of this page; the same list as the public field.
     */
    public List<T> getContent() {
        return list;
    }
}
