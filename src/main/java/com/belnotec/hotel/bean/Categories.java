package com.belnotec.hotel.bean;

/**
 * A service category tag of a company or a worker.
 */
public class Categories {
    private String name;

    public String getName() {
        return name;
    }
}
