/*
 * Handles a failed network call for a view. It hides the shared loading dialog, ends the
 * pull-to-refresh animation when the view is a BaseFragment or BaseActivity holding a refresh
 * frame, and then passes the throwable to ExceptionToastUtil.checkHttpException.
 */
package com.belnotec.hotel.base;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.hotel.ExceptionToastUtil;

/**
 * @desc 网络错误后的统一处理
 */

public class BaseToastNetError<View> extends CacheAble<View, Throwable> {

    @Override
    public void call(View view, Throwable throwable) {
        //隐藏加载动图
        DialogManager.getInstance().dismissNetLoadingView();
        // Views of any other type, and a null view, fail both instanceof tests and go straight to
        // the exception check.
        if (view instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) view;

            // The refresh frame is optional on these screens, so it is only completed when it
            // exists.
            if (baseFragment.mPtrFrame != null) {
                baseFragment.mPtrFrame.refreshComplete();
            }

        } else if (view instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) view;

            if (baseActivity.mPtrFrame != null) {
                baseActivity.mPtrFrame.refreshComplete();
            }
        }
        //异常处理
        ExceptionToastUtil.checkHttpException(throwable);
    }
}
