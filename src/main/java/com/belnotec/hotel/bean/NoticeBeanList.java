package com.belnotec.hotel.bean;

/**
 * 描述：通知列表实体类
 */
public class NoticeBeanList extends OpenListBean<NoticeBean> {
}
