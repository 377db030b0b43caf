/*
 * Binds OpenListBean's type parameter to TaskDetailSignItemBean and adds no members of its own.
 */
package com.belnotec.hotel.bean;

public class SignList extends OpenListBean<TaskDetailSignItemBean> {
}
