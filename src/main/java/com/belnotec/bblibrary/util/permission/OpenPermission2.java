package com.belnotec.bblibrary.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.belnotec.bblibrary.util.DialogManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Runtime permission requests on top of AndPermission. Permissions already granted are not
 * requested again; every callback runs on the main thread.
 */
public class OpenPermission2 {
    /** Permissions asked for at start-up (phone state and storage). */
    public static final String[] INIT_PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final Context mContext;

    public OpenPermission2(Context context) {
        mContext = context;
    }

    /**
     * Requests {@code permissions}; {@code listener} runs once all are granted. A denial shows the
     * permission dialog only when {@code showDialog} is true.
     */
    public void requestPermission(OnPermissionListener listener, boolean showDialog, String... permissions) {
        requestPermission(listener, null, null, showDialog, permissions);
    }

    /**
     * Like {@link #requestPermission(OnPermissionListener, boolean, String...)}; on a denial with
     * {@code showDialog} the dialog's cancel calls {@code cancelListener} and "去设置" opens the
     * app's settings page and calls {@code settingListener} (the dialog stays up).
     */
    public void requestPermission(final OnPermissionListener listener, final OnPermissionCancleListener cancelListener,
                                  final OnSettingListener settingListener, final boolean showDialog,
                                  final String... permissions) {
        if (allGranted(permissions)) {
            granted(listener);
            return;
        }
        try {
            AndPermission.with(mContext)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            granted(listener);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            denied(cancelListener, settingListener, showDialog);
                        }
                    })
                    .start();
        } catch (RuntimeException e) {
            // e.g. a permission missing from the manifest: it can never be granted
            denied(cancelListener, settingListener, showDialog);
        }
    }

    private boolean allGranted(String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void granted(final OnPermissionListener listener) {
        if (listener != null) {
            DialogManager.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPermissionSuccess();
                }
            });
        }
    }

    private void denied(final OnPermissionCancleListener cancelListener, final OnSettingListener settingListener,
                        boolean showDialog) {
        if (!showDialog) {
            return;
        }
        DialogManager.getInstance().showPermissionDialog(mContext, new Runnable() {
            @Override
            public void run() {
                if (cancelListener != null) {
                    cancelListener.onCancle();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                openAppSettings();
                if (settingListener != null) {
                    settingListener.toSetting();
                } else {
                    DialogManager.getInstance().dismissPermissionDialog();
                }
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mContext.getPackageName(), null));
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings app
        }
    }

    /** Called when every requested permission is granted. */
    public interface OnPermissionListener {
        void onPermissionSuccess();
    }

    /** Called when the user cancels the permission dialog. */
    public interface OnPermissionCancleListener {
        void onCancle();
    }

    /** Called when the user goes from the permission dialog to the settings page. */
    public interface OnSettingListener {
        void toSetting();
    }
}
