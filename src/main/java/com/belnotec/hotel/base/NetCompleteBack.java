/*
 * Handles server envelopes whose payload the caller does not unpack. Code 0 passes the whole
 * envelope to onComplete and then caches it under the MD5 of cacheKey unless caching is off. On
 * 401 the message is toasted before the session ends and login opens. Other codes replay a cached
 * envelope through onCache when the mode is After, then toast and call callBackServerError.
 */
package com.belnotec.hotel.base;

import android.widget.Toast;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.utils.ACache;
import com.belnotec.hotel.utils.LogUtil;

import org.json.JSONObject;

public abstract class NetCompleteBack<View>
        extends CacheAble<View, RootResponse> {
    @Override
    public void call(View view, RootResponse res) {
        DialogManager.getInstance().dismissNetLoadingView();
        LogUtil.e(res.toString());
        switch (res.getErrCode()) {
            case 0:
                onComplete(view, res);
                // Caching happens after onComplete returns, so a throwing onComplete leaves the
                // previous entry in place.
                if (getCacheType() != CacheType.None) {
                    ACache.get(DApplication.getInstance()).put(StrUtils.string2md5(cacheKey), DApplication.gson.toJson(res));
                }
                break;
            case 401:
                ToastUtils.showShort(res.getMessage());
                DApplication.getInstance().exit();
                DApplication.getInstance().startLogin();
                break;
            default:
                if (getCacheType() == CacheType.After) {
                    JSONObject asJSONObject = ACache.get(DApplication.getInstance()).getAsJSONObject(StrUtils.string2md5(cacheKey));
                    if (asJSONObject != null) {
                        RootResponse response = DApplication.gson.fromJson(asJSONObject.toString(), RootResponse.class);
                        onCache.call(view, response);
                    }
                }
                Toast.makeText(DApplication.getInstance(), res.getMessage(), Toast.LENGTH_SHORT).show();
                callBackServerError(view, res);
        }
    }

    /**
     * 返回服务器错误.这里不处理
     * @param view
     * @param res
     */
    public void callBackServerError(View view, RootResponse res) {
    }

    /**
     * Gets the raw envelope on code 0, before it is written to the cache.
     */
    public abstract void onComplete(View view, RootResponse res);
}
