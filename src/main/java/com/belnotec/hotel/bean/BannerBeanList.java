/*
 * Binds OpenListBean's type parameter to BannerItemBean and adds no members of its own.
 */
package com.belnotec.hotel.bean;

public class BannerBeanList extends OpenListBean<BannerItemBean> {
}
