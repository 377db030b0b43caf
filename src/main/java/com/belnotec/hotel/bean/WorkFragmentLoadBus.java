/*
 * Event object carrying one message string, which is fixed in the constructor.
 */
package com.belnotec.hotel.bean;

public class WorkFragmentLoadBus {
    public final String message;

    public WorkFragmentLoadBus(String message) {
        this.message = message;
    }
}
