/*
 * Binds OpenListBean's type parameter to TaskBean and adds no members of its own.
 */
package com.belnotec.hotel.bean;

public class TaskBeanList extends OpenListBean<TaskBean> {
}
