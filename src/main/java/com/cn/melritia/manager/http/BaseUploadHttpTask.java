/*
 * Uploads a map of files as a multipart POST and reports the outcome to an OnGetDataListener.
 * uploadFiles stores the user id, session id and files in fields and calls postData. postData
 * cancels any earlier task and creates a BaseSuperUploadHttpTask whose prepareRequest builds the
 * multipart body from those fields. Text success and failure go to the caller's listener, while
 * the status callbacks show a toast only while showToast is true.
 */
package com.cn.melritia.manager.http;

import android.content.Context;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.manager.listener.OnHttpResponseListener;
import com.cn.bravatix.util.YValidateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mimecustom.MultipartEntity;
import org.apache.http.entity.mimecustom.MultipartEntityBuilder;
import org.apache.http.util.CharsetUtils;

public class BaseUploadHttpTask {

    /**
     * Read each time a status callback fires, so changing it also affects requests already in
     * flight.
     */
    public boolean showToast = true;
    /**
     * Only the latest task is kept; postData cancels the previous one before replacing it.
     */
    public BaseSuperUploadHttpTask uploadTask;
    private String userId;
    private String sessionId;
    /**
     * Read by buildMultipartEntity when the request is prepared, so these must stay set until
     * then; a later uploadFiles call overwrites them for any task not yet prepared.
     */
    private Map<String, File> files;

    public void postData(final Context context, final String url, final String params,
                         final boolean zip, final OnGetDataListener listener) {
        // A null URL or empty params returns quietly, without starting a task or calling the
        // listener.
        if (null == url) {
            YLogUtil.logE("url == null   无法完成访问");
            return;
        }
        if (YValidateUtil.isEmpty(params)) {
            YLogUtil.logE("提交的数据为空");
            return;
        }
        YLogUtil.logD(url);
        YLogUtil.logD(params);
        // Cancellation of the previous task is requested before the new one replaces it.
        cancelUpload();
        uploadTask = new BaseSuperUploadHttpTask(zip) {
            @Override
            public boolean prepareRequest(HttpPost httpPost) {
                // Body building is delegated back to this object, so a failed build makes the task
                // return null without sending.
                return buildMultipartEntity(httpPost);
            }
        };
        uploadTask.a(true);
        uploadTask.a("POST", context, url, params, new OnHttpResponseListener() {

            @Override
            public void onSuccess(String jsonString) {
                // Only text success and onFail reach the caller's listener; byte responses and
                // onFinish do nothing.
                listener.onSuccess(jsonString);
            }

            @Override
            public void onSuccess(byte[] byteString) {

            }

            @Override
            public void onFail() {
                listener.onFail();
            }

            @Override
            public void onBadRequest() {
                // Each HTTP or network error maps to one string resource, shown through
                // showToastIfEnabled.
                showToastIfEnabled(context, R.string.toast_badRequest, showToast);
            }

            @Override
            public void onGatewayTimeout() {
                showToastIfEnabled(context, R.string.toast_gatewayTimeout,
                        showToast);
            }

            @Override
            public void onHttpVersionNotSupported() {
                showToastIfEnabled(context, R.string.toast_httpVersionNotSupported, showToast);
            }

            @Override
            public void onInternalServerError() {
                showToastIfEnabled(context, R.string.toast_internaServerError, showToast);
            }

            @Override
            public void onNotFound() {
                showToastIfEnabled(context, R.string.toast_notFound, showToast);
            }

            @Override
            public void onNoContent() {
                showToastIfEnabled(context, R.string.toast_noContent, showToast);
            }

            @Override
            public void onRequestTimeout() {
                showToastIfEnabled(context, R.string.toast_requestTimeout, showToast);
            }

            @Override
            public void onServiceUnavailable() {
                showToastIfEnabled(context, R.string.toast_serviceUnavailable, showToast);
            }

            @Override
            public void onNoNetwork() {
                showToastIfEnabled(context, R.string.toast_noNetwork, showToast);
            }

            @Override
            public void onClientFail() {
                showToastIfEnabled(context, R.string.toast_clinetFail, showToast);
            }

            @Override
            public void onParserFail() {
                showToastIfEnabled(context, R.string.toast_parserFail, showToast);
            }

            @Override
            public void onIOException() {
                showToastIfEnabled(context, R.string.toast_IOException, showToast);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Any exception from getString or the toast is caught and printed, so a status callback never
     * throws.
     */
    private void showToastIfEnabled(Context context, int resId, boolean isShow) {
        if (isShow) {
            try {
                ToastUtil.showToast(context, context.getString(resId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void cancelUpload() {
        // Does nothing if no task has been started yet.
        if (null != uploadTask) {
            uploadTask.cancel(true);
        }
    }

    public void uploadFiles(final Context context, String url, String userId,
                            String sessionId, Map<String, File> files, final boolean zip,
                            final OnGetDataListener listener) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.files = files;
        // The literal "upload" only needs to be non-empty to pass the params check in postData;
        // the body comes from the stored fields.
        postData(context, url, "upload", zip, listener);
    }

    public boolean buildMultipartEntity(HttpPost httpPost) {
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // A null map still yields an entity with no parts, which is sent with the id headers.
            if (null != this.files) {
                for (Map.Entry<String, File> entry : this.files.entrySet()) {
                    YLogUtil.logD("上传文件名", entry.getKey());
                    // Each entry becomes a binary part whose field name and file name are both the
                    // map key, typed multipart/form-data in UTF-8.
                    builder.addBinaryBody(entry.getKey(),
                            new FileInputStream(entry.getValue()),
                            ContentType.create(ContentType.MULTIPART_FORM_DATA.getMimeType(),
                                    CharsetUtils.lookup("utf-8")),
                            entry.getKey());
                }
            }
            MultipartEntity reqEntity = builder.build();
            httpPost.setHeader("userid", this.userId);
            httpPost.setHeader("sessionid", this.sessionId);
            httpPost.setEntity(reqEntity);
            YLogUtil.logD("上传文件");
            return true;
        } catch (Exception e) {
            YLogUtil.logE("e-->", e.getMessage());
            e.printStackTrace();
            return false;
        }

    }
}
