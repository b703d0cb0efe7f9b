/*
 * Backs the live-room user-info popup. The caller passes the target user and room to setData
 * before show(). show() first binds any cached Anchorinfo for that user, then requestUserInfo
 * fetches fresh data, caches it in the application's anchor-info map and rebinds it. bindUserInfo
 * fills the profile page and the car page, and showingCar together with updateLayoutState switches
 * between the two pages. Clicks on the action buttons dismiss the dialog and then either ask the
 * callback to log in or hand the loaded anchorInfo to the callback. dismiss() clears the views and
 * cancels network calls tagged with this dialog, so one instance can be reused for another user.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.PersonalCenterNewActivity;
import com.cn.melritia.activity.ShopMarketActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LiveUserInfoImageFrameVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.UrlHelper;
import com.cn.melritia.listener.DialogUserInfoCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2BigCarUtils;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URL;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class DialogNewLiveUserInfo extends DialogBase {

    private final int displayMode; // 为1时隐藏更多、私信、送礼按钮；为2时显示更多按钮
    private Anchorinfo anchorInfo;
    private String userId;
    private String roomId;
    /**
     * Selects the page updateLayoutState shows: false for the profile and bottom menu, true for
     * the car page. show() resets it to false, so every opening starts on the profile.
     */
    private boolean showingCar = false;

    //用户
    private ImageView avatarImage;     // 用户头像
    private SVGAImageView avatarFrame; // 用户头像框
    ImageView honorBg;     // 光环背景
    private TextView nameText;         // 用户昵称
    private TextView idText;           // 用户ID号
    private TextView richLevelText;    // 财富等级
    private TextView richLevelIcon;    // 财富等级icon
    private TextView popularityLevelText; // 人气等级
    private TextView popularityLevelIcon; // 人气等级icon
    private TextView attentionText;    // 关注文字
    private ImageView attentionIcon;   // 关注图标
    private ImageView moreIcon;        // 更多/返回
    private ImageView backIcon;        // 返回
    private TextView sexAddressText;   // 性别、地址、身高文字

    //车辆
    private TextView carName;          // 车辆名称
    private ImageView carImage;        // 车辆图片
    private TextView carPlate;         // 车辆牌照
    private TextView carEmptyHint;     // 车辆为空提示文字
    private TextView carBuyButton;     // 购车按钮

    //布局
    private LinearLayout carEmptyLayout; //买车提示
    private LinearLayout carLayout;      //车辆信息
    private LinearLayout bottomLayout;   //底部操作菜单
    private RelativeLayout baseInfoLayout;   //用户基本信息
    private RelativeLayout carInfoLayout;    //车辆信息

    /**
     * Car whose id matches anchorInfo's current car id, looked up in the application's car list;
     * null when none matches.
     */
    private CarVo currentCar;
    /**
     * Created on first use and reused afterwards, so it keeps the roomId that was current when it
     * was built.
     */
    private DialogLivePowerOperation powerDialog;

    /**
     * Map supplied by the caller through setData. requestUserInfo adds users to it, and it is
     * passed on to the power dialog.
     */
    private Map<String, String> enterRoomUsers;
    private final DialogUserInfoCallBack callBack;

    public DialogNewLiveUserInfo(Context context, int themeResId, int displayMode, DialogUserInfoCallBack callBack) {
        super(context, themeResId);
        this.callBack = callBack;
        this.displayMode = displayMode;
        // The layout resource is handed over here, before initViews and initCarViews look up its
        // views.
        setWidthFromScreen(getContext(), R.layout.dialog_new_live_user_info, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        initViews();
        initCarViews();
    }

    /**
     * 关注
     */
    private void onAttentionClick() {
        // Skipped until user info has loaded. Otherwise it passes 1 when the user is not yet
        // followed and 0 when already followed, so each tap toggles the follow state.
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            callBack.toLogin();
        } else {
            callBack.onAttention(userId, !isAttended() ? 1 : 0);
        }
    }


    /**
     * 私信
     */
    private void onPrivateChatClick() {
        // Like the other action handlers, it does nothing without loaded info, closes the dialog,
        // and sends a logged-out viewer to the login callback instead.
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            callBack.toLogin();
        } else {
            callBack.onPrivateChat(anchorInfo);
        }
    }

    /**
     * 成长
     */
    private void onGrowUpClick() {
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            callBack.toLogin();
        } else {
            // Records a MobclickAgent analytics event, then opens the growth page in a web view
            // with a URL built from the shown userId.
            MobclickAgent.onEvent(getContext(), "live_growUp");
            Intent intent = new Intent(getContext(), WebviewActivity.class);
            intent.putExtra("title", getContext().getString(R.string.me_grow));
            intent.putExtra("url", UrlHelper.INSTANCE.buildGrowTreeUrl(userId));
            getContext().startActivity(intent);
        }
    }

    /**
     * 送礼
     */
    private void onSendGiftClick() {
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            callBack.toLogin();
        } else {
            callBack.onSendGift(anchorInfo);
        }
    }

    /**
     * 详细信息
     */
    private void onDetailInfoClick() {
        // Needs only userId, so unlike the other actions it neither waits for anchorInfo nor
        // checks login.
        dismiss();
        PersonalCenterNewActivity.Companion.startWithChatOption(this.getContext(), this.userId,false);
    }


    private void initCarViews() {
        carImage = (ImageView) findViewById(R.id.personal_info_carImage);
        carPlate = (TextView) findViewById(R.id.personal_info_carPlate);
        carName = (TextView) findViewById(R.id.personal_info_carName);
        carMsgText = (TextView) findViewById(R.id.personal_info_carMsg);

        carEmptyLayout = (LinearLayout) findViewById(R.id.car_empty_layout);
        // Starts in the no-car state; bindUserInfo swaps to the car layout when a current car is
        // found.
        carEmptyLayout.setVisibility(View.VISIBLE);

        carEmptyHint = (TextView) findViewById(R.id.tv_car_empty_hint);

        carLayout = (LinearLayout) findViewById(R.id.personal_info_carLayout);
        carLayout.setVisibility(View.GONE);

        carBuyButton = (TextView) findViewById(R.id.tv_car_info_buy);
        carBuyButton.setOnClickListener(this);
    }


    private void initViews() {
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        avatarFrame = (SVGAImageView) findViewById(R.id.iv_avatar_frame);
        honorBg = (ImageView) findViewById(R.id.bg_honor);

        nameText = (TextView) findViewById(R.id.tv_name);
        idText = (TextView) findViewById(R.id.tv_id);

        richLevelText = (TextView) findViewById(R.id.tv_rich_level);
        richLevelIcon = (TextView) findViewById(R.id.icon_rich_level);

        popularityLevelText = (TextView) findViewById(R.id.tv_popularity_level);
        popularityLevelIcon = (TextView) findViewById(R.id.icon_popularity_level);

        sexAddressText = (TextView) findViewById(R.id.tv_sex_address_height_content);

        baseInfoLayout = (RelativeLayout) findViewById(R.id.base_info_layout);
        carInfoLayout = (RelativeLayout) findViewById(R.id.car_info_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        findViewById(R.id.iv_car_info).setOnClickListener(this);
        findViewById(R.id.iv_growing).setOnClickListener(this);

        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        findViewById(R.id.tv_detail_user_info).setOnClickListener(this);

        TextView btnPrivateChat = (TextView) findViewById(R.id.tv_private_chat);
        btnPrivateChat.setOnClickListener(this);

        TextView btnSendGift = (TextView) findViewById(R.id.tv_send_gift);
        btnSendGift.setOnClickListener(this);

        attentionText = (TextView) findViewById(R.id.tv_attention);
        attentionIcon = (ImageView) findViewById(R.id.iv_attention);
        findViewById(R.id.attention_button).setOnClickListener(this);

        moreIcon = (ImageView) findViewById(R.id.iv_more);
        moreIcon.setOnClickListener(this);

        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        // Mode 1 removes the more, private-chat and send-gift controls once here.
        if (1 == displayMode) {
            moreIcon.setVisibility(View.GONE);
            btnPrivateChat.setVisibility(View.GONE);
            btnSendGift.setVisibility(View.GONE);
        }
        // Called last because it needs the layouts, moreIcon and backIcon found above.
        updateLayoutState();
    }

    /**
     * 当前用户是否已经关注
     */
    private boolean isAttended() {
        // The user counts as followed when the application's stringCache holds their userId as a
        // key.
        return MelritiaApplication.getInstance().stringCache.containsKey(userId);
    }

    /**
     * 显示车辆图片
     */
    private void showCarImage() {
        try {
            // The bundled big-car map is keyed by the car id wrapped in double brackets, e.g. car
            // 12 gives "[[12]]". Cars missing from that map load their image from the car's URL
            // instead.
            String key = "[[" + currentCar.getCarId() + "]]";
            if (Reflect2BigCarUtils.bigCarMap.containsKey(key)) {
                carImage.setImageBitmap(loadBitmap(Reflect2BigCarUtils.bigCarMap.get(key)));
            } else {
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(carImage, currentCar.getImageUrl());
            }
        } catch (Exception e) {
            // Any exception, including one from a null currentCar, is only logged, leaving the
            // image unchanged.
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Clears the previous user's data on dismiss so that a reused dialog does not show it while
     * new data loads.
     */
    private void resetViews() {
        nameText.setText("");
        idText.setText("ID:");
        sexAddressText.setText("");

        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarImage, "");
        ImageLoaderUtilsKt.setImageUrl(honorBg, "");
        avatarFrame.setImageResource(R.drawable.transparent_bg);

        richLevelIcon.setText("");
        richLevelText.setText("");

        popularityLevelText.setText("");
        popularityLevelIcon.setText("");

        // Fills the sex, address and height line with the same placeholder texts bindUserInfo uses
        // when that data is missing.
        sexAddressText.setText(String.format(getContext().getString(R.string.live_user_info_sex_content), "未知", "火星", "秘密！"));
    }

    /**
     * 显示用户头像框和光环
     */
    private void loadImageFrames() {
        // A null list returns early and leaves the frame and halo as resetViews left them. In a
        // list, later entries of the same style type override earlier static images.
        List<LiveUserInfoImageFrameVo> imageFrameInfoVoList =anchorInfo.getImageFrameInfoVoList();
        if(imageFrameInfoVoList == null){
            return;
        }
        // 1-头像框, 2-光环
        for(int i =0 ;i < imageFrameInfoVoList.size(); i++){
            LiveUserInfoImageFrameVo liveUserInfoImageFrameVo = imageFrameInfoVoList.get(i);
            if(1 ==liveUserInfoImageFrameVo.getStyleType()){
                if(!YValidateUtil.isEmpty(liveUserInfoImageFrameVo.getSvgaUrl())){
                    // Clears the frame before the asynchronous SVGA decode, so the old image does
                    // not stay visible while the download runs.
                    avatarFrame.setImageResource(R.drawable.transparent_bg);

                    loadFrameSvga(liveUserInfoImageFrameVo.getSvgaUrl());
                }else{
                    // A static frame replaces any running SVGA animation, which is stopped first.
                    avatarFrame.stopAnimation();
                    avatarFrame.clearAnimation();
                    ImageLoaderUtilsKt.setImageUrl(avatarFrame, liveUserInfoImageFrameVo.getImgUrl());
                }

            }else if(2==liveUserInfoImageFrameVo.getStyleType()){
                // A halo entry without an image URL leaves the halo background unchanged.
                if(!YValidateUtil.isEmpty(liveUserInfoImageFrameVo.getImgUrl())){
                    ImageLoaderUtilsKt.setImageUrl(honorBg,liveUserInfoImageFrameVo.getImgUrl());
                }

            }
        }

    }

    private void showPowerDialog() {
        if (anchorInfo == null) {
            return;
        }

        // Not reopened while it is already showing; each showFor receives the current anchorInfo
        // and the enterRoomUsers map.
        if (powerDialog == null) {
            powerDialog = new DialogLivePowerOperation(getContext(), R.style.Theme_dialog, roomId, callBack);
        }
        if (!powerDialog.isShowing()) {
            powerDialog.showFor(anchorInfo, enterRoomUsers);
        }
    }

    private void bindCarInfo() {
        carName.setText(currentCar.getCarName());
        carMsgText.setText(currentCar.getCarComment());

        // The plate comes from anchorInfo, not from the car. INVISIBLE keeps the view's space, so
        // the layout does not shift when there is no plate.
        if (YValidateUtil.isEmpty(anchorInfo.getPlateNumber())) {
            carPlate.setVisibility(View.INVISIBLE);
        } else {
            carPlate.setVisibility(View.VISIBLE);
            carPlate.setText(String.format(getContext().getString(R.string.personal_info_carPlate), anchorInfo.getPlateNumber()));
        }

        showCarImage();
    }


    private void bindUserInfo() {
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarImage, anchorInfo.getIcon());
        loadImageFrames();

        nameText.setText(anchorInfo.getNickName());
        // Removes every "robot" substring from the id before display, e.g. "robot123" becomes
        // "123".
        idText.setText(String.format(getContext().getString(R.string.personal_info_liveId2), userId.replace("robot", "")));

        String city = "";
        if (!YValidateUtil.isEmpty(anchorInfo.getCity())) {
            // When the city equals the province, the city is shown alone; otherwise the province
            // is prefixed, e.g. province A and city B give "AB". A missing city falls back to a
            // placeholder.
            city = anchorInfo.getCity().equals(anchorInfo.getProvince()) ? anchorInfo.getCity() : anchorInfo.getProvince() + anchorInfo.getCity();
        } else {
            city = "火星";
        }
        String weight = "";
        // A height of 0 means unset and shows a placeholder. Otherwise, e.g. height 170 and weight
        // 60 give "170cm/60kg".
        if (anchorInfo.getHeight() == 0) {
            weight = "秘密！";
        } else {
            weight = anchorInfo.getHeight() + "cm" + "/" + anchorInfo.getWeight() + "kg";
        }

        sexAddressText.setText(String.format(getContext().getString(R.string.live_user_info_sex_content), anchorInfo.getSex(), city, weight));

        String text = "";
        // Anchors show their anchor level in the main slot and their wealth level in the second
        // slot. Other users show their wealth level first and their popularity level second. A
        // level like "S5" becomes "Lv.5".
        if (1 == anchorInfo.getIsAnchor()) {
            text = "明星等级" + "\n" + anchorInfo.getAnchorLevel().replace("S", "Lv.");

            richLevelIcon.setText(Reflect2LevelAnchorUtils.getSmiledText(getContext(), anchorInfo.getAnchorLevel()));

            popularityLevelText.setText("财富等级");
            popularityLevelIcon.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), anchorInfo.getUserLevel()));
        } else {
            text = "财富等级" + "\n" + anchorInfo.getUserLevel().replace("V", "Lv.");
            // User ids containing "pesudo" always get the "yk0" level icon instead of their own
            // level.
            if(anchorInfo.getUserId().contains("pesudo")){
                richLevelIcon.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), "yk0"));
            }
            else {
                richLevelIcon.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), anchorInfo.getUserLevel()));
            }

            popularityLevelText.setText("人气等级");
            // An empty popularity level falls back to "R0".
            popularityLevelIcon.setText(Reflect2LevelPopularityUtils.getSmiledText(getContext(), YValidateUtil.isEmpty(anchorInfo.getRenqLevel()) ? "R0" : anchorInfo.getRenqLevel()));
        }

        // Both labels are four characters long, so the styled range from index 4 to the end covers
        // the newline and the "Lv." part, e.g. the "\nLv.5" after the label.
        richLevelText.setText(SpannableUtils.colorSizeInRangeOptionalBold(text, "#535353", 15, 4, text.length(), true));

        if (isAttended()) {
            attentionIcon.setImageBitmap(loadBitmap(R.drawable.icon_live_user_info_attention_ok));
            attentionText.setText(getContext().getString(R.string.detail_user_info_already_attention));
        } else {
            attentionIcon.setImageBitmap(loadBitmap(R.drawable.icon_live_user_info_attention));
            attentionText.setText(getContext().getString(R.string.detail_user_info_attention));
        }

        // With no matching car, the hint tells apart users who own cars but have none in use
        // (non-empty car list) from users with no cars at all.
        currentCar = findCarById(anchorInfo.getNowCarId());
        if (currentCar != null) {
            carLayout.setVisibility(View.VISIBLE);
            carEmptyLayout.setVisibility(View.GONE);
            carBuyButton.setText(getContext().getString(R.string.car_item_buy));
            bindCarInfo();
        } else {
            carLayout.setVisibility(View.GONE);
            carEmptyLayout.setVisibility(View.VISIBLE);
            carBuyButton.setText(getContext().getString(R.string.live_user_info_buy_car_hint));
            if (anchorInfo != null && anchorInfo.getCarList() != null && anchorInfo.getCarList().size() >= 1) {
                carEmptyHint.setText(getContext().getString(R.string.car_noEnabledCarHint));
            } else {
                carEmptyHint.setText(getContext().getString(R.string.car_noCarHint));
            }
        }

    }


    @Override
    public void dismiss() {
        // Releases the car bitmap and the SVGA animation, then resets the views. Cancelling by
        // this tag drops the in-flight request started in requestUserInfo, which passes this
        // dialog as its tag.
        super.dismiss();
        if(carImage!=null) {
            carImage.clearAnimation();
            carImage.setImageBitmap(null);
        }
        avatarFrame.stopAnimation();
        avatarFrame.clearAnimation();
        resetViews();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The car icon and back icon only flip showingCar, while the other
        // buttons delegate to the handlers above.
        super.onClick(v);

        if (com.jj.shows.R.id.close == v.getId()) {
            dismiss();
        } else if (R.id.iv_more == v.getId()) {
            showPowerDialog();
        } else if (R.id.iv_back == v.getId()) {
            showingCar = false;
            updateLayoutState();
        } else if (R.id.tv_detail_user_info == v.getId()) {
            onDetailInfoClick();
        } else if (R.id.tv_private_chat == v.getId()) {
            onPrivateChatClick();
        } else if (R.id.tv_send_gift == v.getId()) {
            onSendGiftClick();
        } else if (R.id.iv_car_info == v.getId()) {
            showingCar = true;
            updateLayoutState();
        } else if (R.id.iv_growing == v.getId()) {
            onGrowUpClick();
        } else if (R.id.attention_button == v.getId()) {
            onAttentionClick();
        } else if (R.id.tv_car_info_buy == v.getId()) {
            // The dialog closes in both branches. Logged-in users go to the shop with shopType 1,
            // and others go to the login callback.
            if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
                dismiss();
                callBack.toLogin();
            } else {
                dismiss();
                Intent intent = new Intent(getContext(), ShopMarketActivity.class);
                intent.putExtra("shopType", 1);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void show() {
        // Needs setData to have been called first, because both the cache lookup and the request
        // use userId.
        super.show();
        showingCar = false;
        // Cached info is bound immediately so the popup is filled before the network reply, which
        // rebinds it later.
        if (MelritiaApplication.getInstance().getAnchorInfoMap().containsKey(userId)) {
            anchorInfo = MelritiaApplication.getInstance().getAnchorInfoMap().get(userId);
            bindUserInfo();
        }
        requestUserInfo();
        updateLayoutState();
    }


    /**
     * Linear search of the application's car list by id; returns null when nothing matches.
     */
    private CarVo findCarById(int id) {
        for (CarVo vo : MelritiaApplication.getInstance().carList) {
            if (id == vo.getCarId()) {
                return vo;
            }
        }
        return null;
    }

    /**
     * 更新界面布局状态
     */
    private void updateLayoutState() {
        // The first four calls set the same visibilities as the branches below. The branch then
        // also switches the more and back icons.
        baseInfoLayout.setVisibility(showingCar ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(showingCar ? View.GONE : View.VISIBLE);
        carInfoLayout.setVisibility(showingCar ? View.VISIBLE : View.GONE);
        moreIcon.setImageBitmap(loadBitmap(showingCar ?
                R.drawable.icon_live_user_info_back :
                R.drawable.icon_gray_more));

        if (showingCar) {
            baseInfoLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            carInfoLayout.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
        } else {
            baseInfoLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            carInfoLayout.setVisibility(View.GONE);
            // moreIcon is made visible again only in mode 2.
            if (displayMode == 2) {
                moreIcon.setVisibility(View.VISIBLE);
            }
            backIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before show(), because show() and requestUserInfo read these fields. The map
     * is kept by reference, so additions made later are visible to the caller.
     */
    public void setData(String userId, String roomId, Map<String, String> map) {
        this.userId = userId;
        this.roomId = roomId;
        this.enterRoomUsers = map;
    }

    /**
     * Car comment text, looked up in initCarViews and filled in bindCarInfo.
     */
    private TextView carMsgText;



    /**
     * 加载头像框svga
     */
    private void loadFrameSvga(String url) {
        try {
            // new URL throws on a malformed address, which lands in the catch below. Decoding runs
            // asynchronously, and a decode error is only logged.
            SVGAParser.shareParser().decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoEntity) {
                    NSLogUtils.INSTANCE.i("加载头像框svga成功");
                    SVGADrawable drawable = new SVGADrawable(videoEntity);
                    avatarFrame.setImageDrawable(drawable);
                    // The decoded drawable replaces the transparent placeholder set in
                    // loadImageFrames, and then playback starts.
                    avatarFrame.startAnimation();
                }

                @Override
                public void onError() {
                    NSLogUtils.INSTANCE.e("加载头像框svga失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestUserInfo() {
        // Network errors are ignored, so the cached data bound in show(), if any, stays on screen.
        MelriTiaManager.getInstance().requestLiveUserInfo(getContext(), userId, roomId, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The reply is parsed twice: first as Result to read status, then as
                    // Anchorinfo when the status is 0.
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result != null) {
                        if (result.status == 0) {
                            anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, response);
                            if (anchorInfo != null) {
                                // The fresh info is always cached under its own user id, even when
                                // the dialog has since switched to another user.
                                MelritiaApplication.getInstance().getAnchorInfoMap().put(anchorInfo.getUserId(), anchorInfo);
                                // Users whose enter-room type is 3 are added to the shared
                                // enterRoomUsers map.
                                if (3 == anchorInfo.getEnterRoomUserType()) {
                                    enterRoomUsers.put(anchorInfo.getUserId(), anchorInfo.getUserId());
                                }

                                // Binds only when the reply is for the user currently set, so a
                                // late reply for an earlier user does not overwrite the view.
                                if (userId.equals(anchorInfo.getUserId())) {
                                    bindUserInfo();
                                }
                            }
                        } else {
                            // A non-zero status shows the server's decr message as a toast.
                            showToast(result.decr);
                        }
                    }

                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }
}
