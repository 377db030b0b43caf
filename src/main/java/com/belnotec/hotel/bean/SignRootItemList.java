/*
 * Binds OpenListBean's type parameter to SignRootItemBean and adds no members of its own.
 */
package com.belnotec.hotel.bean;

public class SignRootItemList extends OpenListBean<SignRootItemBean> {
}
