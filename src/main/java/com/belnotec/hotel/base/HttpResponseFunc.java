/*
 * Maps a server RootResponse to its data payload in an Rx chain. Error code 0 passes the data on.
 * Code 401 ends the session, opens login and shows the server message. Any other code only shows
 * the message. Every non-zero code emits null downstream instead of raising an error.
 */
package com.belnotec.hotel.base;

import android.widget.Toast;

import com.belnotec.hotel.bean.RootResponse;

import rx.functions.Func1;

/**
 * @desc 处理http请求结果的Func1<RootResponse,T>
 * 它会将服务器请求根（RootResponse）的内容（如果有）取出（data），并继续转换至data给原来的subscriber
 */

public class HttpResponseFunc<T> implements Func1<RootResponse<T>, T> {
    @Override
    public T call(RootResponse<T> response) {

        switch (response.getErrCode()) {
            case 0:
                return response.getData();
            case 401:
                // exit clears the stored session before startLogin clears the task, so the login
                // screen opens with no leftover token.
                DApplication.getInstance().exit();
                DApplication.getInstance().startLogin();
                Toast.makeText(DApplication.getInstance(), response.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(DApplication.getInstance(), response.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Reached only for non-zero codes, so subscribers must handle a null value.
        return null;
    }
}
