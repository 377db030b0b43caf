/*
 * Binds OpenListBean's type parameter to LWItemBean and adds no members of its own.
 */
package com.belnotec.hotel.bean;

public class ManagerPersionBeanList extends OpenListBean<LWItemBean> {
}
