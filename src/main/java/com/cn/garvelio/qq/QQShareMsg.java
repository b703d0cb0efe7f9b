/*
 * Adds QQ sharing to QQChannelMsg. shareToQQ packs the share fields into a Bundle and doShare
 * posts the SDK call to the QQThreadManager handler. Results reach shareListener only when the
 * Activity forwards onActivityResult. Success shows a toast and calls the onShareSuccess hook, and
 * errors show a formatted failure toast.
 */
package com.cn.garvelio.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 分享消息
 */
public class QQShareMsg extends QQChannelMsg {

    public QQShareMsg(Context context) {
        super(context);

    }

    public void onShareSuccess() {

    }

    public void shareToQQ(@NonNull String title, @NonNull String summary, @NonNull String linkUrl, @NonNull String imageUrl, @NonNull String appName, boolean shareQzone) {


        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", linkUrl);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        //分享类型，1 为默认图文分享
        params.putInt("req_type", 1);
        //1 同时打开QQ空间分享；2 只分享给QQ好友
        params.putInt("cflag", shareQzone ? 1 : 2);
        // All string fields are put into the Bundle without checks, so empty values go to the SDK
        // as they are.
        doShare(params);

    }


    IUiListener shareListener = new BaseUIListener(context) {
        @Override
        protected void doComplete(JSONObject object) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", "AuthorSwitch_SDK:", object);
            showShareToast(R.string.social_sdk_toast_share_success);
            onShareSuccess();

        }

        @Override
        public void onCancel() {
            // A cancelled share is only logged, with no toast or hook call.
            super.onCancel();
        }

        @Override
        public void onError(UiError e) {
            super.onError(e);
            try {
                // The failure text is a format string filled with the SDK error code; a formatting
                // or resource failure is printed and no toast appears.
                ToastUtil.showToast(context,String.format(context.getResources().getString(R.string.social_sdk_toast_share_failed), e.errorCode));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    public void doShare(@NonNull final Bundle params) {
        QQThreadManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // After logout has cleared tencent, a posted share silently does nothing.
                if (tencent != null) {
                    tencent.shareToQQ((Activity) context, params, shareListener);
                }
            }
        });

    }


    private void showShareToast(int msg_id) {
        try {
            ToastUtil.showToast(context,context.getResources().getString(msg_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This replaces the login handling in QQChannelMsg: only these two codes are forwarded,
        // and the login codes are no longer passed to the SDK by this class.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

}
