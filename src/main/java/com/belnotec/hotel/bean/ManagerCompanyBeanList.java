/*
 * Binds OpenListBean's type parameter to GSItemBean and adds no members of its own.
 */
package com.belnotec.hotel.bean;

public class ManagerCompanyBeanList extends OpenListBean<GSItemBean> {
}
