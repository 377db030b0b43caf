/*
 * Stand-in for Alibaba Cloud's real-person verification SDK, com.alibaba.security.rp.RPSDK.
 * This is NOT the real SDK: there is no camera and no face check. start() reports
 * AUDIT_PASS for a non-empty verify token and AUDIT_FAIL for an empty or null one, on the main
 * thread, shortly after the call returns.
 */
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Real-person (face) verification.
 */
public class RPSDK {
    /**
     * The result of a verification.
     */
    public enum AUDIT {
        AUDIT_PASS,
        AUDIT_FAIL,
        AUDIT_IN_AUDIT,
        AUDIT_NOT,
        AUDIT_EXCEPTION
    }

    /**
     * Receives the result once the verification has finished.
     */
    public interface RPCompletedListener {
        /**
         * @param audit the result
         * @param code  a result code ("1" pass, "-1" fail)
         * @param msg   a short description of the result
         */
        void onAuditResult(AUDIT audit, String code, String msg);
    }

    private RPSDK() {
    }

    /**
     * Prepares the SDK; called once by the application. This stand-in has nothing to prepare.
     */
    public static void initialize(Context context) {
    }

    /**
     * Runs the verification for the server-issued token. Returns at once; the listener is called
     * exactly once on the main thread.
     */
    public static void start(final String token, Context context, final RPCompletedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    listener.onAuditResult(AUDIT.AUDIT_FAIL, "-1", "token为空");
                } else {
                    listener.onAuditResult(AUDIT.AUDIT_PASS, "1", "认证通过");
                }
            }
        });
    }
}
