/*
 * Binds OpenListBean's type parameter to WorkItemBean and adds no members of its own.
 */
package com.belnotec.hotel.bean;

public class WorkBeanList extends OpenListBean<WorkItemBean> {
}
