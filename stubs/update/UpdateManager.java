/*
 * Stand-in for an app-update library's update.UpdateManager. This is NOT the real library:
 * it does no update check of its own. check() shows a prompt for the UpdateInfo the app passes
 * in; "立即更新" downloads the APK with OkHttp into the app's external Download folder and opens
 * the system installer on it through the app's FileProvider (authority = package name).
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows the update prompt and installs the new version.
 */
public class UpdateManager {
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private UpdateManager() {
    }

    /**
     * Starts a builder; pass an Activity so the prompt can be shown.
     */
    public static Builder create(Context context) {
        return new Builder(context);
    }

    /**
     * Collects the settings and runs the update flow.
     */
    public static class Builder {
        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean manual;
        private int notifyId;
        private UpdateInfo info;
        private ProgressDialog progressDialog;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * True when the user asked for the check: failures are then shown.
         */
        public Builder setManual(boolean manual) {
            this.manual = manual;
            return this;
        }

        /**
         * Id for the download notification (this stand-in shows a progress dialog instead).
         */
        public Builder setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public Builder setUpdateInfo(UpdateInfo info) {
            this.info = info;
            return this;
        }

        /**
         * Shows the prompt for the given UpdateInfo. Call on the main thread.
         */
        public void check() {
            if (info == null || !info.hasUpdate) {
                if (manual) {
                    toast("已是最新版本");
                }
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            showPrompt();
        }

        private void showPrompt() {
            String title = "发现新版本" + (TextUtils.isEmpty(info.versionName) ? "" : " " + info.versionName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(info.updateContent == null ? "" : info.updateContent)
                    .setCancelable(!info.isForce)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            download();
                        }
                    });
            if (!info.isForce) {
                builder.setNegativeButton("以后再说", null);
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(!info.isForce);
            dialog.show();
        }

        private void download() {
            if (TextUtils.isEmpty(info.url)) {
                fail("下载地址无效");
                return;
            }
            final File apk = apkFile();
            final Request request;
            try {
                request = new Request.Builder().url(info.url).build();
            } catch (IllegalArgumentException e) {
                fail("下载地址无效");
                return;
            }
            showProgress();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postFail("下载失败，请检查网络");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        response.close();
                        postFail("下载失败(" + response.code() + ")");
                        return;
                    }
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(apk);
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                final int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    postProgress(percent);
                                }
                            }
                        }
                        out.flush();
                    } catch (IOException e) {
                        apk.delete();
                        postFail("下载失败");
                        return;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                            }
                        }
                        response.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            install(apk);
                        }
                    });
                }
            });
        }

        /**
         * The target file in the app's external Download folder, which the FileProvider shares
         * (internal files if there is none).
         */
        private File apkFile() {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String version = TextUtils.isEmpty(info.versionName) ? "latest"
                    : info.versionName.replaceAll("[^A-Za-z0-9._-]", "_");
            return new File(dir, "update_" + version + ".apk");
        }

        private void install(File apk) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    uri = FileProvider.getUriForFile(context, context.getPackageName(), apk);
                } catch (IllegalArgumentException e) {
                    fail("无法安装更新");
                    return;
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, APK_MIME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                fail("无法安装更新");
            }
        }

        private void showProgress() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("正在下载");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        private void postProgress(final int percent) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setProgress(percent);
                    }
                }
            });
        }

        private void dismissProgress() {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window is already gone with its activity
                }
                progressDialog = null;
            }
        }

        private void postFail(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    fail(message);
                }
            });
        }

        /**
         * Shows the failure when the check was manual; a forced update asks again.
         */
        private void fail(String message) {
            if (manual) {
                toast(message);
            }
            if (info.isForce && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                showPrompt();
            }
        }

        private void toast(String message) {
            Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    message, Toast.LENGTH_SHORT).show();
        }
    }
}
