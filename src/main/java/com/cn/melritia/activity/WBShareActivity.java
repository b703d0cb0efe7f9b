/*
 * Shares a link to Weibo. onCreate creates the SDK share wrapper, passes the launch intent and
 * saved state to its Weibo response handling, then starts a share on channel 5 built from the
 * intent's title, summary, avatar and targetUrl extras. Results come back through onActivityResult
 * and onNewIntent into handleWeiboIntent with this activity as the WbShareCallback. Cancel, fail
 * and success each show a toast and close the activity. initShare must run first, since everything
 * else uses sdkShare.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogWXInstallTip;
import com.cn.melritia.socialmsg.ExtShare;
import com.cn.garvelio.SDKShare;
import com.cn.garvelio.entity.ShareInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBShareActivity extends YActivity implements WbShareCallback {


    private SDKShare sdkShare;


    private void fillShareInfo() {
        ShareInfo shareInfo = new ShareInfo();

        shareInfo.extraInfo = getString(R.string.app_name);
        // The thumbnail always comes from the bundled share icon; the other fields are read from
        // intent extras and may be null.
        shareInfo.thumbnail = BitmapFactory.decodeResource(WBShareActivity.this.getResources(), R.drawable.share_icon);
        shareInfo.imageUrl = getIntent().getStringExtra("avatar");
        shareInfo.description = getIntent().getStringExtra("summary");
        shareInfo.title = getIntent().getStringExtra("title");
        shareInfo.targetUrl = getIntent().getStringExtra("targetUrl");

        sdkShare.shareByChannel(5, shareInfo);

    }

    private void initShare() {
        sdkShare = new ExtShare(this, new SDKShare.OnSDKShareListener() {
            @Override
            public void onShareSuccess() {
                new DialogWXInstallTip(WBShareActivity.this, R.style.Theme_dialog).show();
            }

            @Override
            public void onShareComplete() {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "分享成功");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wb_share);
        registerActivity();
        initShare();
        // Hands the launch intent to the SDK before fillShareInfo starts the new share.
        sdkShare.handleWeiboResponse(savedInstanceState, getIntent(),this);
        fillShareInfo();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Skips result handling if sdkShare has not been created yet.
        if (sdkShare == null)
            return;

        sdkShare.handleWeiboIntent(data,this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "onNewIntent");
        sdkShare.handleWeiboIntent(intent,this);
    }

    @Override
    public void onWbShareCancel() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "取消分享了");
        ToastUtil.showToast(this, getString(R.string.social_sdk_toast_share_canceled));
        exitActivity();
    }

    @Override
    public void onWbShareFail() {
        NSLogUtils.INSTANCE.eTag("NSLogUser", "分享失败了");
        // A failure while showing the toast is only printed, so the activity still exits.
        try {
            ToastUtil.showToast(this,"分享失败" );
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitActivity();

    }

    @Override
    public void onWbShareSuccess() {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "分享成功");
        ToastUtil.showToast(this, getString(R.string.social_sdk_toast_share_success));
        // Releases the Weibo share object only on success; cancel and failure just exit.
        if (sdkShare != null && sdkShare.weiboShare != null) {
            sdkShare.weiboShare.release();
        }
        exitActivity();
    }
}
