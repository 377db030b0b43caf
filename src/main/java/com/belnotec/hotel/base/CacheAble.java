package com.belnotec.hotel.base;

import com.belnotec.hotel.bean.RootResponse;

import rx.functions.Action2;

/**
 * @desc 缓存接口
 *
 * 有这个action代表支持缓存  Action2 根据其缓存状态是否处理网络错误
 */

public abstract class CacheAble<T1, T2> implements Action2<T1, T2> {
    /**
     * Cache mode for a request. The default is None, so cacheType, cacheKey and onCache keep their
     * defaults until setTypeAndKey is called.
     */
    public enum CacheType {
//        不做缓存处理
        None,
//        先请求本地 后请求服务器 执行
        Before,
//        先请求服务器器 后请求本地 执行
        After
    }
//        默认不做缓存处理
    CacheType cacheType = CacheType.None;
//    缓存序列号默认生成
    String cacheKey = "cacheDefault";
    public Action2<T1, RootResponse> onCache;
    //    设置类型
    public void setTypeAndKey(CacheType type, String key, Action2 onCache) {
        // onCache arrives as a raw Action2, so its argument types are not checked at compile time.
        this.cacheType = type;
        this.cacheKey = key;
        this.onCache = onCache;
    }
    public CacheType getCacheType() {
        return cacheType;
    }
}
