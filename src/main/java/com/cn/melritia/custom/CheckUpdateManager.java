/*
 * Checks the server for a newer app build, reports the outcome through dialogs and toasts, and on
 * confirmation downloads and installs the new package. The constructor prepares the download
 * directory and the progress dialog. checkUpdate then calls the version service and reads the JSON
 * reply twice, once for status and once for app info, before choosing one of several outcomes. On
 * confirmation an Rx chain streams the file to disk and launches the system installer. The
 * context, loading view and progress dialog are shared by all callbacks, and release clears them
 * so guarded callbacks that arrive later return early.
 */
package com.cn.melritia.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.dialog.DialogUpdate;
import com.cn.melritia.entity.Appinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.http.Api;
import com.cn.melritia.http.FileDownloadObserver;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.VersionUtil;
import com.cn.bravatix.util.YValidateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class CheckUpdateManager {

    /**
     * Used for resources, dialogs, toasts and starting activities, and showToast casts it to
     * Activity. release sets it to null, and most methods check for null before using it.
     */
    private Context context;
    /**
     * Created once in the constructor and reused for every download. release dismisses and nulls
     * it, so showLoading and onProgress check for null first.
     */
    private ProgressDialog progressDialog;
    /**
     * Path of the app's internal files directory, where downloaded packages are saved.
     */
    private String cacheDir;
    /**
     * Optional indicator faded in while the version request runs. When it is null,
     * setLoadingVisible does nothing.
     */
    private View loadingView;

    /**
     * Both setup calls dereference context, so a null context makes the constructor throw.
     */
    public CheckUpdateManager(Context context, View loadingView) {
        this.context = context;
        this.loadingView = loadingView;
        initCacheDir();
        initProgressDialog();
    }

    /**
     * Horizontal, non-cancelable dialog. setMax is never called here, so values from onProgress
     * are shown against the dialog's default maximum.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(context);
        //提示
        progressDialog.setMessage(context.getString(R.string.setting_download_prompt));
        // 设置ProgressDialog 进度条进度显示样式
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 是否可以按退回键取消
        progressDialog.setCancelable(false);
    }

    private void initCacheDir() {
        cacheDir = context.getFilesDir().getPath();
        File file = new File(cacheDir);
        // mkdirs only runs if the files directory is missing, and its result is ignored.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void showToast(int msgId) {
        try {
            if (context == null) {
                return;
            }
            // The cast requires an Activity context. Any other Context type throws
            // ClassCastException, which is caught and printed, so no toast appears.
            ToastUtil.showToast((Activity) context, context.getString(msgId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示下载进度
     *
     * @param isShow
     */
    private void showLoading(boolean isShow) {
        // Failures from show or dismiss are caught and only printed, so a dialog problem never
        // interrupts the download callbacks.
        try {
            if (progressDialog == null) {
                return;
            }
            if (isShow) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingVisible(final boolean visible) {
        try {
            if (loadingView == null) {
                return;
            }
            if (context.getResources() == null) {
                return;
            }
            int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Visibility is set before animating so the view can be seen while it fades in. The
            // end listener applies it again once the alpha animation finishes.
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            loadingView.animate().setDuration(shortAnimTime).alpha(visible ? 1 : 0).setListener(new
                    AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the references so the manager no longer holds the Activity. Later callbacks hit the
     * null checks and return early.
     */
    public void release() {
        context = null;
        loadingView = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 获取本地文件MIMEType类型
     *
     * @param file 本地文件
     * @return MIMEType类型
     */
    private String getMimeType(File file) {
        String fileName = file.getName();
        // 获取文件后缀名
        String resultType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(resultType);
    }

    /**
     * 安装apk
     *
     * @param file apk文件
     */
    private void installApk(File file) {
        // Any failure while building or starting the intent ends in the error toast and a log
        // entry.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 获取文件类型
            String type = getMimeType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //判断版本大于等于7.0
                String authority = MelritiaApplication.getInstance().getPackageName() + ".FileProvider";
                // The read-grant flag added below lets the installer open the content URI for this
                // one intent.
                Uri contentUri = FileProvider.getUriForFile(context, authority, file);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //设置类型，我这里是apk类型
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                try {
                    // Below 7.0 the installer reads the file directly, so the file in private
                    // storage is made readable by everyone. If that is refused, the error is
                    // printed and the install is still attempted.
                    file.setReadable(true, false);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // The NEW_TASK flag set earlier lets this start work even when context is not an
            // Activity.
            context.startActivity(intent);
        } catch (Exception e) {
            showToast(R.string.toast_msg_openApk_error);
            NSLogUtils.INSTANCE.eTag("NSLogDownload", "apk更新--打开安装包出错", e.getMessage());
        }
    }

    /**
     * 检测更新
     *
     * @param showPrompt
     */
    public void checkUpdate(final boolean showPrompt) {
        // After release the context is null and no request is sent.
        if (context == null) {
            return;
        }
        // showPrompt marks a check the user asked for. It shows the loading view and enables the
        // "already latest", failure and server-message feedback. The error dialog and the upgrade
        // dialog appear either way.
        setLoadingVisible(showPrompt);
        // Sends the running version name, the package name and the value from
        // Utils.scanLocalSignature. The listener receives the raw JSON string in value[0].
        MelriTiaManager.getInstance().checkAppVersion(context, MelritiaApplication.getInstance().getVersionName(), VersionUtil
                .getPackageName(context), Utils.scanLocalSignature(context), new OnGetDataListener() {

            @Override
            public void onSuccess(Object... value) {
                setLoadingVisible(false);
                // The same JSON is parsed twice: Result carries status and decr, and Appinfo
                // carries the update fields. A null Result means the reply could not be read.
                Result result = JsonUtil.parseJSonObject(Result.class, (String) value[0]);
                Appinfo appInfo = JsonUtil.parseJSonObject(Appinfo.class, (String) value[0]);
                if (result == null) {
                    if (showPrompt) showToast(R.string.toast_checkUpdate_fail);
                } else {
                    // Only status 0 with app info goes on to the state check. Any other status
                    // shows the server's decr text when prompting.
                    if (result.status == 0 && appInfo != null) {
                        int state = appInfo.getState();
                        // State 1 may offer an update, state 0 needs none, and any other value is
                        // reported as a server error.
                        if (state == 1) {
                            //可以升级
                            final String serviceAppVersionTemp;
                            // A blank server version becomes "1.0.0". Against a running "1.2.0",
                            // compareVersion returns -1, so no update is offered.
                            if (YValidateUtil.isEmpty(appInfo.getVersion())) {
                                serviceAppVersionTemp = "1.0.0";
                            } else {
                                serviceAppVersionTemp = appInfo.getVersion().trim();
                            }
                            final String serviceAppVersion = serviceAppVersionTemp;
                            final String thisAppVersion = MelritiaApplication.getInstance().getVersionName().trim();
                            //提示信息
                            StringBuilder message = new StringBuilder();
                            // The server text uses <br> as a line break, so "Fixes<br>Speed"
                            // becomes "Fixes\nSpeed\n" for the dialog body.
                            String[] split = appInfo.getMessage().split("<br>");
                            for (String info : split) {
                                message.append(info).append("\n");
                            }
                            int serviceAppVersionInt = 0;
                            int thisAppVersionInt = 0;
                            try {
                                // Removing the dots gives numbers that are only logged, for
                                // example "1.2.10" becomes 1210. The parse also acts as a gate. A
                                // version such as "1.2.0-beta" throws here, skips the errorMsg and
                                // compareVersion checks below, and falls through to the plain
                                // string comparison.
                                serviceAppVersionInt = Integer.parseInt(serviceAppVersion.replace(".", "").trim());
                                thisAppVersionInt = Integer.parseInt(thisAppVersion.replace(".", "").trim());
                                NSLogUtils.INSTANCE.iTag("NSLogDownload", "apk更新--serviceAppVersionInt", serviceAppVersionInt,
                                        "thisAppVersionInt",
                                        thisAppVersionInt, "errorMsg", appInfo.getErrorMsg());
                                // A non-empty errorMsg takes priority: the user sees an error
                                // dialog whose confirm opens the download page, and no download is
                                // offered.
                                if (!YValidateUtil.isEmpty(appInfo.getErrorMsg())) {
                                    // 有错误信息时提示错误并引导到下载页面
                                    if (context != null) {
                                        try {
                                            DialogUpdate dialogUpdate = new DialogUpdate(context, R.style.Theme_dialog, true,
                                                    context
                                                            .getString(R.string.update_error), appInfo.getErrorMsg(), new
                                                    DialogUpdate.OnUpdateSelectListener() {
                                                        @Override
                                                        public void onUpdateConfirmed() {
                                                            openWebPage(RequestDomainConfig.getInstance().www2Url + "/publicPage/download_page.jsp");
                                                        }
                                                    });
                                            dialogUpdate.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return;
                                }
                                // If the server version is equal to or older than the running one,
                                // the user is told the app is current (only when prompting), and
                                // the check ends.
                                if (compareVersion(serviceAppVersion, thisAppVersion) <= 0) {
                                    //如果版本是最新的，则提示更新
                                    if (showPrompt) {
                                        if (context != null) {
                                            try {
                                                DialogUpdate dialogUpdate = new DialogUpdate(context, R.style.Theme_dialog, false,
                                                        "", context
                                                        .getString(R.string.update_prompt), null);
                                                dialogUpdate.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached only when the numeric checks threw or the server version is
                            // newer. Exact string equality then decides between the "already
                            // latest" dialog and the upgrade dialog, so "1.2.0-beta" against
                            // itself offers nothing.
                            if (serviceAppVersion.equals(thisAppVersion)) {
                                NSLogUtils.INSTANCE.iTag("NSLogDownload", "apk更新--" + "serviceAppVersion", serviceAppVersion,
                                        "thisAppVersion",
                                        thisAppVersion);
                                //如果版本是最新的，则提示更新
                                if (showPrompt) {
                                    if (context != null) {
                                        try {
                                            DialogUpdate dialogUpdate = new DialogUpdate(context, R.style.Theme_dialog, false, "",
                                                    context
                                                            .getString(R.string.update_prompt), null);
                                            dialogUpdate.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                if (context != null) {
                                    try {
                                        // The title is formatted with the server's raw version
                                        // text, not the trimmed or defaulted value.
                                        String format = String.format(context.getString(R.string.toast_checkUpdate_prompt), appInfo
                                                .getVersion());
                                        DialogUpdate dialogUpdate = new DialogUpdate(context, R.style.Theme_dialog, true, format,
                                                message
                                                        .toString(), new DialogUpdate.OnUpdateSelectListener() {
                                            @Override
                                            public void onUpdateConfirmed() {
                                                // 共有下载路径
                                                String url = appInfo.getUrl();
                                                NSLogUtils.INSTANCE.iTag("NSLogDownload", "apk更新--" + "下载app的URL", url);
                                                // A URL without "/" is not treated as a server path
                                                // and only produces a toast.
                                                if (url.contains("/")) {//是否是真实的服务国路径
                                                    // The progress dialog is shown before the request
                                                    // starts and hidden again in both the success and
                                                    // failure callbacks.
                                                    showLoading(true);
                                                    FileDownloadObserver<File> observer = new FileDownloadObserver<File>() {

                                                        public void onDownLoadSuccess(File file) {
                                                            showLoading(false);
                                                            // The file returned by saveFile may still be missing
                                                            // on disk, so its existence is checked before
                                                            // installing.
                                                            if (file.exists()) {
                                                                showToast(R.string.toast_msg_download_succeed);
                                                                //进行安装程序
                                                                installApk(file);
                                                            } else {
                                                                showToast(R.string.toast_msg_download_fail);
                                                            }
                                                        }

                                                        @Override
                                                        public void onProgress(int progress, long total) {
                                                            if (progressDialog != null) {
                                                                progressDialog.setProgress(progress);
                                                            }
                                                        }

                                                        @Override
                                                        public void onDownLoadFail(@NotNull Throwable throwable) {
                                                            // A failed download only hides the progress dialog
                                                            // and logs. The user gets no toast.
                                                            showLoading(false);
                                                            NSLogUtils.INSTANCE.e("download error!!!" + throwable.getMessage());
                                                            // 下载失败
                                                        }

                                                    };
                                                    // The request is subscribed on the io scheduler. The
                                                    // later observeOn(computation) overrides the io one,
                                                    // so saveFile in map runs on a computation thread.
                                                    // The observer's callbacks run on the main thread,
                                                    // which lets them update the dialog.
                                                    Api.Companion.getDownloadService().downloadFile(url).
                                                            subscribeOn(Schedulers.io()).
                                                            observeOn(Schedulers.io()).observeOn(Schedulers.computation
                                                            ()).
                                                            map(new Function<ResponseBody, File>() {
                                                                @Override
                                                                public File apply(@NonNull ResponseBody responseBody) throws
                                                                        Exception {
                                                                    // The name passed is the URL from its last "/"
                                                                    // inclusive: ".../files/app.apk" gives "/app.apk".
                                                                    // It is handed to saveFile together with cacheDir.
                                                                    return observer.saveFile(responseBody, cacheDir,
                                                                            appInfo.getUrl().substring(appInfo.getUrl()
                                                                                    .lastIndexOf("/")));
                                                                }
                                                            }).observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(observer);
                                                } else {
                                                    showToast(R.string.toast_downloade_url_fail);
                                                }
                                            }
                                        });
                                        dialogUpdate.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (state == 0) {
                            //如果版本是最新的，则提示更新
                            NSLogUtils.INSTANCE.iTag("NSLogDownload", "apk更新--" + "更新状态为0，不用更新");
                            // State 0 means no update exists. The user hears about it only when
                            // they asked for the check.
                            if (showPrompt) {
                                if (context != null) {
                                    try {
                                        DialogUpdate dialogUpdate = new DialogUpdate(context, R.style.Theme_dialog, false, "",
                                                context
                                                        .getString(R.string.update_prompt), null);
                                        dialogUpdate.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Any other state is reported as a server problem, and only when
                            // prompting.
                            if (showPrompt) {
                                showToast(R.string.toast_server_Exception);
                            }
                        }
                    } else {
                        try {
                            if (showPrompt) {
                                // decr is the server's text for a non-zero status. A failing
                                // Activity cast is caught here too.
                                ToastUtil.showToast((Activity) context, result.decr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                // A failed request only hides the loading view. No message is shown, even when
                // prompting.
                setLoadingVisible(false);
            }
        });
    }

    /**
     * Compares dot-separated numeric parts from left to right, padding the shorter version with
     * zeros. ("1.2.10", "1.2.9") returns 1, ("1.2", "1.2.0") returns 0, and ("1.1", "1.3") returns
     * -1. A non-numeric part throws NumberFormatException to the caller.
     */
    private int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Opens WebviewActivity with the page address in the "url" extra. It needs a context that has
     * not been released.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebviewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
