/*
 * Binds OpenListBean's type parameter to OrderItemBean and adds no members of its own.
 */
package com.belnotec.hotel.bean;

public class OrderBeanList extends OpenListBean<OrderItemBean> {
}
