/*
 * Keeps one loading dialog and one permission dialog in a process-wide singleton, building the
 * loading view in code and the permission dialog with AlertDialog. The instance methods go through
 * runOnMain, so the dialog fields are read and written on the main thread, and a call from a
 * worker thread takes effect on a later loop pass. Each show resolves the Context to an Activity
 * and checks that it is neither finishing nor destroyed before building anything. The loading
 * dialog's Activity is held through a WeakReference and compared by identity to skip a repeat
 * show.
 */
package com.belnotec.bblibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Owns the app's single modal loading dialog and the permission dialog (both built in code).
 * Every method may be called from any thread; work off the main thread is posted to it.
 * Nothing is shown for a finishing or destroyed Activity, or for a non-Activity Context.
 */
public class DialogManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final DialogManager INSTANCE = new DialogManager();

    /**
     * Bound to the main Looper; runOnMain posts work here from other threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Dialog mLoadingDialog;
    private WeakReference<Activity> mLoadingOwner;
    private Dialog mPermissionDialog;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the loading dialog over the Activity of {@code context}; a no-op if it is already
     * showing there.
     */
    public void showNetLoadingView(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = findActivity(context);
                if (!isAlive(activity)) {
                    return;
                }
                // A repeat call for the same Activity keeps the dialog already showing; a call for
                // another Activity replaces it.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()
                        && mLoadingOwner != null && mLoadingOwner.get() == activity) {
                    return;
                }
                // The previous dialog, possibly over another Activity, is dismissed before the new
                // one is built, so only one is tracked.
                dismissQuietly(mLoadingDialog);
                Dialog dialog = buildLoadingDialog(activity);
                try {
                    dialog.show();
                    mLoadingDialog = dialog;
                    mLoadingOwner = new WeakReference<>(activity);
                } catch (RuntimeException e) {
                    mLoadingDialog = null;
                    mLoadingOwner = null;
                }
            }
        });
    }

    /**
     * Hides the loading dialog if one is showing.
     */
    public void dismissNetLoadingView() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Posted through the same main-thread queue as showNetLoadingView, so a show and a
                // dismiss issued from one worker thread apply in call order.
                dismissQuietly(mLoadingDialog);
                mLoadingDialog = null;
                mLoadingOwner = null;
            }
        });
    }

    /**
     * Shows the "missing permission" dialog. Cancel dismisses it and runs {@code onCancel}; "去设置"
     * runs {@code onSetting} and leaves the dialog up (the caller dismisses it), or dismisses it
     * when {@code onSetting} is null.
     */
    public void showPermissionDialog(final Context context, final Runnable onCancel, final Runnable onSetting) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = findActivity(context);
                if (!isAlive(activity)) {
                    return;
                }
                // A second request while the dialog shows is dropped, and its callbacks never run.
                if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
                    return;
                }
                // The buttons get null listeners here and real ones after show, because a listener
                // given to the builder dismisses the dialog on click, while one set on the button
                // view does not.
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("权限申请")
                        .setMessage("应用缺少必要的权限，请点击\"去设置\"打开所需权限。")
                        .setCancelable(false)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去设置", null)
                        .create();
                try {
                    dialog.show();
                } catch (RuntimeException e) {
                    return;
                }
                mPermissionDialog = dialog;
                // getButton returns the button views only once the dialog is shown, which is why
                // the listeners are attached here.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Already on the main thread inside a click, so runOnMain dismisses at
                        // once, before onCancel runs.
                        dismissPermissionDialog();
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSetting != null) {
                            onSetting.run();
                        } else {
                            dismissPermissionDialog();
                        }
                    }
                });
            }
        });
    }

    public void dismissPermissionDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissQuietly(mPermissionDialog);
                mPermissionDialog = null;
            }
        });
    }

    /**
     * A plain two-button dialog. The positive listener gets the dialog; the negative button only
     * dismisses. Returns null when nothing could be shown.
     */
    public static Dialog showNormalDialog(Context context, String title, String message, String positiveText,
                                          String negativeText, DialogInterface.OnClickListener onPositive) {
        // Unlike the instance methods this does not go through runOnMain and returns the dialog
        // synchronously, so it is meant to be called on the main thread.
        Activity activity = findActivity(context);
        if (!isAlive(activity)) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
        try {
            dialog.show();
            return dialog;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Dialog buildLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dip2px(activity, 18);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(ScreenUtils.dip2px(activity, 110));
        GradientDrawable bg = new GradientDrawable();
        // Translucent black rounded box; the window background is made transparent below so only
        // this box shows.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(ScreenUtils.dip2px(activity, 8));
        box.setBackground(bg);
        box.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setPadding(0, ScreenUtils.dip2px(activity, 10), 0, 0);
        box.addView(text);
        dialog.setContentView(box);
        // Back cancels the dialog but outside touches do not; a cancel leaves mLoadingDialog set
        // but not showing, so the next show replaces it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Runs r now on the main thread, or posts it there from any other thread.
     */
    public void runOnMain(Runnable r) {
        // On the main thread the work runs synchronously, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    private static void dismissQuietly(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
            // window already gone with its Activity
        }
    }

    /**
     * The activity that context is or wraps, or null.
     */
    public static Activity findActivity(Context context) {
        // Unwraps ContextWrapper chains, such as a themed wrapper around an Activity, until an
        // Activity is found; an Application context ends at a non-wrapper base and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean isAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older releases rely on the isFinishing check
        // alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
