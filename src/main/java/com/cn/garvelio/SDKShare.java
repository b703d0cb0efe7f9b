/*
 * Shares content to WeChat, QQ or Weibo through one entry point, shareByChannel, which picks a
 * channel by an integer code. The constructor builds all three channel objects and calls the
 * subclass's onPrepareShare after the QQ and WeChat channels exist but before the Weibo channel
 * does. Listener calls are tied to channel methods: onShareSuccess follows each WeChat
 * sendRequest, and onShareComplete follows QQ initTencent and Weibo release. QQ results need the
 * host's onActivityResult forwarded here, and Weibo results arrive through handleWeiboResponse or
 * handleWeiboIntent.
 */
package com.cn.garvelio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cn.garvelio.entity.ShareInfo;
import com.cn.garvelio.qq.QQShareMsg;
import com.cn.garvelio.wb.WeiboShareMsg;
import com.cn.garvelio.wx.WXShareManager;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * 社会化分享sdk封装
 */

public abstract class SDKShare {


    public  Context context;
    /**
     * This stays null until initShareChannels reaches its last step.
     */
    public WeiboShareMsg weiboShare;
    private WXShareManager wxShare;
    private QQShareMsg qqShare;
    private OnSDKShareListener listener;
    public SDKShare(Context context,OnSDKShareListener listener) {
        this.context = context;
        this.listener=listener;
        initShareChannels();
    }





    private void initShareChannels() {
        qqShare = new QQShareMsg(context) {
            @Override
            public void initTencent() {
                super.initTencent();
                if (null!=listener){
                    listener.onShareComplete();
                }

            }
        };
        wxShare = new WXShareManager(context) {
            @Override
            public void sendRequest() {
                super.sendRequest();
                if (null!=listener){
                    listener.onShareSuccess();
                }

            }
        };
        // This runs inside the superclass constructor, so during onPrepareShare the subclass's own
        // field initializers have not run yet and weiboShare is still null.
        onPrepareShare();
        weiboShare = new WeiboShareMsg(context) {
            @Override
            public void release() {
                super.release();
                if (null!=listener){
                    listener.onShareComplete();
                }

            }
        };
    }




    /**
     * 这个方法一定要实现
     */
    public abstract void onPrepareShare();

    public void stopQQShare() {
        if (null != qqShare) {
            qqShare.logout();
        }
    }


    /**
     * 根据对应的渠道分享内容进行操作
     *
     * @param channelType 分享的渠道
     * @param shareInfo   需要分享的类容都在shareInfo中
     */
    public void shareByChannel(@NonNull int channelType, @NonNull ShareInfo shareInfo) {
        // Codes 1 and 2 go to WeChat, and 3 and 4 go to QQ; each pair differs only in the boolean
        // last argument. Code 5 goes to Weibo, and any other code does nothing.
        switch (channelType) {
            case 1:
                // When thumbData is set it takes priority over the thumbnail field.
                if (null != shareInfo.thumbData) {
                    wxShare.share(shareInfo.description, shareInfo.title, shareInfo.imageUrl, shareInfo.thumbData, false);
                } else {
                    wxShare.share(shareInfo.description, shareInfo.title, shareInfo.imageUrl, shareInfo.thumbnail, false);
                }
                break;
            case 2:
                if (null != shareInfo.thumbData) {
                    wxShare.share(shareInfo.description, shareInfo.title, shareInfo.imageUrl, shareInfo.thumbData, true);
                } else {
                    wxShare.share(shareInfo.description, shareInfo.title, shareInfo.imageUrl, shareInfo.thumbnail, true);
                }
                break;
            case 3:
                qqShare.shareToQQ(shareInfo.title, shareInfo.description, shareInfo.targetUrl, shareInfo.imageUrl, shareInfo.extraInfo, false);
                break;
            case 4:
                qqShare.shareToQQ(shareInfo.title, shareInfo.description, shareInfo.targetUrl, shareInfo.imageUrl, shareInfo.extraInfo, true);
                break;
            case 5:
                //微博
                weiboShare.setImageEnabled(false);
                // Image sharing is turned off first, then imageUrl is passed in three slots and
                // thumbnail in two.
                weiboShare.share(shareInfo.imageUrl, shareInfo.thumbnail,
                        shareInfo.title, shareInfo.imageUrl,
                        shareInfo.imageUrl, shareInfo.description, shareInfo.thumbnail);
                break;

        }
    }

    /**
     * The saved state and new intent go to the Weibo channel, which delivers the share result to
     * callback; handleWeiboIntent below does the same for an intent alone.
     */
    public void handleWeiboResponse(Bundle savedInstanceState, Intent newIntent, WbShareCallback callback) {
        if (null != weiboShare) {
            weiboShare.onResult(savedInstanceState, newIntent, callback);
        }
    }

    public void handleWeiboIntent(Intent intent, WbShareCallback callback) {
        if (null != weiboShare) {
            weiboShare.handleResult(intent, callback);
        }
    }


    /**
     * Only the QQ channel takes activity results here; any exception is printed and swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (null != qqShare) {
                qqShare.onActivityResult(requestCode, resultCode, data);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnSDKShareListener {

        void onShareSuccess();

        void onShareComplete();

    }


}
