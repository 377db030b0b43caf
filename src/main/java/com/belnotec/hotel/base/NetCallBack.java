/*
 * Routes a decoded server envelope by its error code. On code 0, callBackResponse gets the whole
 * envelope, then callBack gets its payload, then the envelope is cached under the MD5 of cacheKey
 * unless caching is off. On 401 the session is ended, the login screen is opened and the message
 * is toasted. Any other code replays the last cached envelope through onCache when the mode is
 * After, then toasts the message and calls callBackServerError.
 */
package com.belnotec.hotel.base;

import android.widget.Toast;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.utils.ACache;
import com.belnotec.hotel.utils.LogUtil;

import org.json.JSONObject;

/**
 * 提供封装回调和缓存,错误处理.
 */
public abstract class NetCallBack<View, T>
        extends CacheAble<View, RootResponse<T>> {

    @Override
    public void call(View view, RootResponse<T> res) {
        DialogManager.getInstance().dismissNetLoadingView();
        LogUtil.e(res.toString());
        switch (res.getErrCode()) {
            case 0:
                callBackResponse(view, res);
                callBack(view, res.getData());
                if (getCacheType() != CacheType.None) {
                    // The cache is written only after both callbacks return, so an exception from
                    // a callback keeps the older cached copy. The key must be hashed the same way
                    // as the read on the error path.
                    ACache.get(DApplication.getInstance()).put(StrUtils.string2md5(cacheKey), DApplication.gson.toJson(res));
                }
                break;
            case 401:
                DApplication.getInstance().exit();
                DApplication.getInstance().startLogin();
                Toast.makeText(DApplication.getInstance(), res.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any mode other than None writes on success, but only After reads the cache back
                // when the server reports an error.
                if (getCacheType() == CacheType.After) {
                    JSONObject asJSONObject = ACache.get(DApplication.getInstance()).getAsJSONObject(StrUtils.string2md5(cacheKey));
                    // Null when nothing has been stored under this key yet; then nothing is
                    // replayed, but the toast and callBackServerError still run.
                    if (asJSONObject != null) {
                        RootResponse<T> response = DApplication.gson.fromJson(asJSONObject.toString(), RootResponse.class);
                        onCache.call(view, response);
                    }
                }
                Toast.makeText(DApplication.getInstance(), res.getMessage(), Toast.LENGTH_SHORT).show();
                callBackServerError(view, res);
        }
    }

    /**
     * 返回原始数据.
     * @param view
     * @param res
     */
    public void callBackResponse(View view, RootResponse<T> res) {

    }

    /**
     * 返回服务器错误.这里不处理
     * @param view
     * @param res
     */
    public void callBackServerError(View view, RootResponse res) {
    }

    /**
     * Receives only the payload of a code-0 response, after callBackResponse has seen the
     * envelope.
     */
    public abstract void callBack(View view, T res);
}
