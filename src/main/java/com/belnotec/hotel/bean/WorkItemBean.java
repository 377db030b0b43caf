package com.belnotec.hotel.bean;

/**
 * One work order waiting for review (verify list); the same keys as {@link OrderItemBean}.
 */
public class WorkItemBean extends OrderItemBean {
}
