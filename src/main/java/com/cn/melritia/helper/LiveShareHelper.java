/*
 * Shows a channel picker for sharing a live room or an activity, then fetches the anchor's share
 * data off the main thread and hands the built ShareInfo either to WBShareActivity or to the share
 * SDK object. init must run first, because the share and receiver paths read context, anchorInfo
 * and listener. registerReceiver and destroy bracket the broadcast receiver's lifetime, and
 * onActivityResult and release forward to the SDK object once it exists. The channel and share
 * type of the last share are kept in fields, so both the SDK callback and the receiver can report
 * them to the listener. Logged-out users get listener.onShareSelected(13) instead of the picker.
 */
package com.cn.melritia.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ToastUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.activity.WBShareActivity;
import com.cn.melritia.dialog.DialogWXInstallTip;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.LiveHomeShareVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.socialmsg.ExtShare;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.util.YBitmapUtil;
import com.cn.garvelio.SDKShare;
import com.cn.garvelio.dialog.SDKShareDialog;
import com.cn.garvelio.entity.SDKShareChannel;
import com.cn.garvelio.entity.ShareInfo;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class LiveShareHelper {

    private Context context;
    private Anchorinfo anchorInfo;
    private SDKShare sdkShare;
    private List<SDKShareChannel> channels;
    /**
     * Channel id stored by the last fetchAndShare call; starts at 1 and is read when completion is
     * reported and when choosing how to send.
     */
    private int channelId = 1;
    /**
     * Share type stored by the last fetchAndShare call: 2 for a live room, 3 for an activity, and
     * 0 before any share.
     */
    private int shareType = 0;
    private OnLiveShareListener listener;
    /**
     * Subscription of the latest fetch, kept so destroy can stop its result from being delivered
     * after teardown.
     */
    private Disposable shareDisposable;
    /**
     * Reports the stored channel and share type to the listener when a broadcast with action
     * com.cn.share.wx.succeed arrives; it only listens between registerReceiver and destroy.
     */
    private BroadcastReceiver wxShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.cn.share.wx.succeed".equals(intent.getAction())) {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "分享成功");
                listener.onShareCompleted(channelId, shareType);
            }
        }
    };

    /**
     * Builds the five picker entries. The first argument of each entry is the channel id that
     * fetchAndShare later stores, and id 5 is the one routed to WBShareActivity.
     */
    private void initChannels() {
        channels = new ArrayList<>();
        channels.add(new SDKShareChannel(1, R.drawable.logo_wechat, context.getResources().getString(R.string.live_more_share_2wechat)));
        channels.add(new SDKShareChannel(2, R.drawable.logo_wechatmoments, context.getResources().getString(R.string.live_more_share_2wechatmoments)));
        channels.add(new SDKShareChannel(3, R.drawable.logo_qq, context.getResources().getString(R.string.live_more_share_2qq)));
        channels.add(new SDKShareChannel(4, R.drawable.logo_qzone, context.getResources().getString(R.string.live_more_share_2qzone)));
        channels.add(new SDKShareChannel(5, R.drawable.logo_weibo, context.getResources().getString(R.string.live_more_share_2weibo)));
    }

    /**
     * Creates the SDK wrapper lazily on the first fetch, so release and onActivityResult do
     * nothing until a share has been attempted. onShareComplete reports the stored channelId and
     * shareType to the listener, and onShareSuccess shows the tip dialog.
     */
    private void initShareSdk() {
        if (sdkShare == null) {
            sdkShare = new ExtShare(context, new SDKShare.OnSDKShareListener() {
                @Override
                public void onShareSuccess() {
                    DialogWXInstallTip tipDialog = new DialogWXInstallTip(context, R.style.Theme_dialog_zoom);
                    tipDialog.show();
                }

                @Override
                public void onShareComplete() {
                    NSLogUtils.INSTANCE.iTag("NSLogUser", "分享成功");
                    listener.onShareCompleted(channelId, shareType);
                }
            });
        }
    }

    /**
     * Calls stopQQShare only if the SDK object was created; before the first share attempt it does
     * nothing.
     */
    public void release() {
        if (sdkShare != null) {
            sdkShare.stopQQShare();
        }
    }

    /**
     * Share type 2 logs the live_share_click event and is later written into the share link.
     */
    public void shareLive() {
        showShareDialog(2);
    }

    /**
     * Share type 3 logs act_share_click instead.
     */
    public void shareAct() {
        showShareDialog(3);
    }

    /**
     * If unregisterReceiver throws, for example when registerReceiver was never called, the
     * exception is logged and the dispose step after it does not run.
     */
    public void destroy() {
        try {
            context.unregisterReceiver(wxShareReceiver);
            if (shareDisposable != null && !shareDisposable.isDisposed()) {
                shareDisposable.dispose();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }
    }

    /**
     * Call this before anything else: context, anchor info and listener are read on the share and
     * receiver paths.
     */
    public void init(Context context, Anchorinfo anchorInfo, OnLiveShareListener listener) {
        this.context = context;
        this.anchorInfo = anchorInfo;
        this.listener = listener;
    }

    /**
     * Replaces the anchor for later fetches. A running fetch reads anchorInfo when its mapper
     * executes on the io thread.
     */
    public void setAnchorInfo(Anchorinfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    /**
     * Creates the channel list once, then logs the analytics event; any type other than 2 counts
     * as an activity share. The picker is shown only to logged-in users, and a chosen channel goes
     * straight to fetchAndShare.
     */
    private void showShareDialog(final int shareType) {
        if (channels == null) {
            initChannels();
        }
        if (shareType == 2) {
            MobclickAgent.onEvent(context, "live_share_click");
        } else {
            MobclickAgent.onEvent(context, "act_share_click");
        }
        if (SharedPreferencesUtils.getInstance(context).isIfUserLogin()) {
            new SDKShareDialog(context, R.style.Theme_dialog, channels, new SDKShareDialog.OnSDKShareListener() {
                @Override
                public void onChannelSelected(SDKShareChannel channel) {
                    fetchAndShare(channel.getType(), shareType);
                }
            }).show();
        } else {
            listener.onShareSelected(13);
        }
    }

    /**
     * Stores the chosen channel and type, then on an io thread requests the anchor's share data,
     * parses it as LiveHomeShareVo, loads the icon bitmap and fills a ShareInfo. The result is
     * handled on the main thread.
     */
    private void fetchAndShare(final int channelId, final int shareType) {
        initShareSdk();
        this.channelId = channelId;
        this.shareType = shareType;
        this.shareDisposable = Observable.just(new ShareInfo()).subscribeOn(Schedulers.io()).map(new Function<ShareInfo, ShareInfo>() {
            @Override
            public ShareInfo apply(@NotNull ShareInfo shareInfo) throws Exception {
                shareInfo.extraInfo = context.getResources().getString(R.string.app_name);
                String uid = MelritiaApplication.getInstance().getUid();
                String token = MelritiaApplication.getInstance().getToken();
                // This request runs synchronously, which is why the chain subscribes on
                // Schedulers.io().
                final ResponseBody responseBody = MelriTiaManager.getInstance().fetchAnchorResponse(MelritiaApplication.getInstance(), uid, anchorInfo.getUserId(), token, "LiveShareHelper").body();
                // Each early return in this mapper abandons the share and leads to the same toast
                // as a network failure.
                if (responseBody == null) {
                    return null;
                }
                String response = responseBody.string();
                if (response == null) {
                    return null;
                }
                LiveHomeShareVo shareVo = new Gson().fromJson(response, LiveHomeShareVo.class);
                if (shareVo.getContent() == null || shareVo.getIcon() == null) {
                    return null;
                }
                Bitmap bitmap = ImageLoaderUtilsKt.loadBitmapSync(shareVo.getIcon());
                if (bitmap == null) {
                    return null;
                }
                shareInfo.thumbData = YBitmapUtil.compressToBytes(bitmap, 32, true);
                shareInfo.targetUrl = shareVo.getIcon();
                shareInfo.imageUrl = shareVo.getContent();
                // The link is h5Url + "/v/" + roomId, followed by the live_act_list_share_url
                // format filled with uid, room id, channel id, share type, a literal 0, anchor id,
                // the nickname URL-encoded as UTF-8, user level, icon, the download page URL and
                // anchor level. For example, channel 3 with type 2 puts "3" and "2" into the third
                // and fourth slots.
                shareInfo.description = RequestDomainConfig.getInstance().h5Url
                                    + "/v/"
                                    + anchorInfo.getRoomId()
                                    + String.format(context.getResources().getString(R.string.live_act_list_share_url), uid,
                                        anchorInfo.getRoomId(), String.valueOf(LiveShareHelper.this.channelId),
                                        String.valueOf(LiveShareHelper.this.shareType), String.valueOf(0), anchorInfo.getUserId(), URLEncoder.encode(anchorInfo.getNickName(), "UTF-8"),
                                        anchorInfo.getUserLevel(), anchorInfo.getIcon(),
                                        RequestDomainConfig.getInstance().www2Url+"/publicPage/download_page.jsp", anchorInfo.getAnchorLevel());
                shareInfo.title = context.getResources().getString(R.string.app_name);
                return shareInfo;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareInfo>() {
            @Override
            public void accept(ShareInfo shareInfo) throws Exception {
                if (shareInfo == null) {
                    ToastUtil.showToast(context, "网络不稳定，请稍后尝试~！");
                } else {
                    // Channel 5 opens WBShareActivity with the ShareInfo fields passed under these
                    // extra keys. All other ids go to sdkShare, which initShareSdk created at the
                    // start of fetchAndShare.
                    if (LiveShareHelper.this.channelId == 5) {
                        Intent intent = new Intent(context, WBShareActivity.class);
                        intent.putExtra("summary", shareInfo.imageUrl);
                        intent.putExtra("title", shareInfo.title);
                        intent.putExtra("targetUrl", shareInfo.description);
                        intent.putExtra("avatar", shareInfo.targetUrl);
                        context.startActivity(intent);
                    } else {
                        sdkShare.shareByChannel(LiveShareHelper.this.channelId, shareInfo);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // a null result from the mapper ends up here as an error
                ToastUtil.showToast(context, "网络不稳定，请稍后尝试~！");
            }
        });
    }

    /**
     * Has no effect until fetchAndShare has created the SDK object.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdkShare != null) {
            sdkShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts listening for com.cn.share.wx.succeed; destroy unregisters the receiver.
     */
    public void registerReceiver() {
        context.registerReceiver(wxShareReceiver, new IntentFilter("com.cn.share.wx.succeed"));
    }
}
