/*
 * Shows a profile card dialog for one user in a live room, with an info tab, a car tab and a list
 * of actions. show() first binds any cached Anchorinfo for userId, then loadAnchorInfo fetches a
 * fresh profile, caches it and binds it again. bindUserInfo fills the views, rebuilds the
 * operations list according to userType and the room, and picks the car display. A tapped row's
 * position is looked up in that same list, and the action opens a DialogOperateRoom or
 * DialogShieldHate, sends a request through MelriTiaManager, or passes the user to
 * OnDialogUserInfoListener. Manager and shield state live in managedUsers and in application-wide
 * caches, and they set the row labels the next time the card is bound.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.PersonalCenterNewActivity;
import com.cn.melritia.activity.ShopMarketActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.UserOperationVo;
import com.cn.melritia.entity.ZipInfo;
import com.cn.melritia.helper.SVGAZipAnim;
import com.cn.melritia.helper.UrlHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.AnimEffectsUtils;
import com.cn.melritia.util.DecodeUtils;
import com.cn.melritia.util.FileUtils;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2BigCarUtils;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DialogLiveUserInfo extends DialogBase implements DialogOperateRoom.OnOperateRoomListener {
    /**
     * Latest profile of the viewed user, taken from the application cache in show() or from the
     * server in loadAnchorInfo; null until one of them supplies it.
     */
    Anchorinfo anchorInfo;

    /**
     * Id of the user this card shows, used as the target of every request and action.
     */
    String userId;

    /**
     * Current live room; sent with room requests and compared with the profile's room id to decide
     * whether room-management rows appear.
     */
    private String roomId;

    TextView tabInfoView;
    TextView tabCarView;
    /**
     * A single themed background that is moved between the two tabs; whichever tab is selected
     * gets it, and the other gets the gray resource.
     */
    GradientDrawable colorDrawable;
    LinearLayout infoPanel;
    LinearLayout carPanel;
    TextView emptyHintView;

    /**
     * Car whose id matches the profile's current car id, or null; the car tab and the car shop
     * button both branch on it.
     */
    CarVo currentCar;
    private TextView actionButton;
    private ImageView avatarView;
    private ImageView sexIcon;
    private TextView nicknameView;
    private TextView userLevelView;
    private TextView anchorLevelView;
    private TextView popularityLevelView;
    private TextView cityView;
    private ImageView carImageView;
    private TextView carNameView;
    private TextView carCommentView;
    private TextView carPlateView;
    private ImageView honorBgView;

    /**
     * Only 2 adds room and chat actions to the operations list, and 1 hides actionButton; other
     * values get the base rows only.
     */
    private int userType;
    /**
     * User ids of room managers, stored as key and value alike; a hit switches the manage row to
     * its take-down label and the manage dialog to code 4.
     */
    private Map<String, String> managedUsers;
    private RecyclerViewAdapter<UserOperationVo> operationAdapter;
    /**
     * Backing list of operationAdapter; list index equals adapter position, so it must be rebuilt
     * and passed to dataChange together.
     */
    private List<UserOperationVo> operations;

    String themeColor;
    private SVGAImageView svgaView;
    private SVGAZipAnim svgaAnim;

    protected DialogLiveUserInfo() {
        super(null, 0);
    }


    /**
     * True when the application's stringCache holds userId or when userId is the logged-in user;
     * bindUserInfo uses it to hide actionButton.
     */
    private boolean isShielded() {
        return MelritiaApplication.getInstance().stringCache.containsKey(userId) || MelritiaApplication.getInstance().getUid().equals(userId);
    }

    /**
     * Sends Utils' shield-user broadcast, tagged with this class name, after a shield or unshield
     * request succeeds.
     */
    private void trackPageView() {
        Utils.sendShieldUserBroadcast(getContext(), "DialogLiveUserInfo");
    }


    /**
     * Fills every view from anchorInfo and rebuilds the action rows. It returns early when the
     * views are not ready (avatarView null) or no profile is loaded, so calling it before either
     * is harmless.
     */
    private void bindUserInfo() {
        if (avatarView == null) {
            return;
        }
        Anchorinfo anchor = anchorInfo;
        if (anchor == null) {
            return;
        }
        if(!YValidateUtil.isEmpty(anchor.getHonorUserInfoBg())){
            ImageLoaderUtilsKt.setImageUrl(honorBgView,anchor.getHonorUserInfoBg());
        }

        // An unparsable or null color makes parseColor throw; the catch leaves colorDrawable with
        // its previous color.
        themeColor = anchor.getAceCoquettishColor();
        if (colorDrawable != null) {
            try {
                colorDrawable.setColor(Color.parseColor(themeColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tabInfoView.setBackground(colorDrawable);
        tabCarView.setBackgroundResource(R.drawable.gray_r2);

        nicknameView.setText(anchor.getNickName());

        // User ids containing "pesudo" show the fixed level text for "yk0" instead of the
        // profile's user level.
        if (anchor.getUserId().contains("pesudo")) {
            userLevelView.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), "yk0"));
        } else {
            userLevelView.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), anchor.getUserLevel()));
        }

        // Anchors show their anchor level; everyone else shows the popularity level, so only one
        // of the two level views is written per bind.
        if (anchor.getIsAnchor() == 1) {
            anchorLevelView.setText(Reflect2LevelAnchorUtils.getSmiledText(getContext(), anchor.getAnchorLevel()));
        } else {
            popularityLevelView.setText(Reflect2LevelPopularityUtils.getSmiledText(getContext(), anchor.getRenqLevel()));
        }

        // Operation ids map to actions in onOperationSelected: 0 gag, 1 kick, 2 private chat, 3
        // manage, 4 shield, 5 personal page, 6 growth page, 7 gift.
        operations.clear();
        if (2 == userType) {
            // Gag, kick and manage rows are added only when the profile's room differs from
            // roomId. For example, userType 2 with a different room gives 8 rows (ids
            // 0,1,3,2,7,4,5,6 before sorting); any other userType gives just ids 4, 5 and 6.
            if (!roomId.equals(anchor.getRoomId())) {
                operations.add(new UserOperationVo(0, getContext().getString(R.string.viewer_gag)));
                operations.add(new UserOperationVo(1, getContext().getString(R.string.viewer_kick)));
                operations.add(new UserOperationVo(3, getContext().getString(R.string.viewer_offer_manage)));
            }
            operations.add(new UserOperationVo(2, getContext().getString(R.string.viewer_pChat)));
            operations.add(new UserOperationVo(7, getContext().getString(R.string.viewer_giveGift)));
        }

        operations.add(new UserOperationVo(4, getContext().getString(R.string.shield_hate)));
        operations.add(new UserOperationVo(5, getContext().getString(R.string.personal_info_prompt)));
        operations.add(new UserOperationVo(6, getContext().getString(R.string.me_grow)));
        // Row order follows UserOperationVo's own comparison, not insertion order, which is why
        // positions are resolved through this list later.
        Collections.sort(operations);

        // Second pass puts state-dependent labels on the toggle rows: cancel-gag when the profile
        // is forbidden to speak ("y"), take-down when the user is in managedUsers, and
        // already-shielded when Utils.isKeyCached(userId) is true.
        for (int i = 0; i < operations.size(); i++) {
            int id = operations.get(i).getOperationId();
            switch (id) {
                case 0:
                    operations.get(i).setOperationName("y".equals(anchorInfo.getIsForbidSpeak()) ? getContext().getString(R.string.viewer_cancelGag) : getContext().getString(R.string.viewer_gag));
                    break;
                case 3:
                    operations.get(i).setOperationName(managedUsers.containsKey(anchorInfo.getUserId()) ? getContext().getString(R.string.viewer_takeDown_manage) : getContext().getString(R.string.viewer_offer_manage));
                    break;
                case 4:
                    operations.get(i).setOperationName(Utils.isKeyCached(userId) ? getContext().getString(R.string.shield_hate_already) : getContext().getString(R.string.shield_hate));
                    break;
            }
        }
        operationAdapter.dataChange(operations);
        loadAvatarIcon(anchorInfo);
        if(anchor.getSexInt() == 2){
            sexIcon.setImageResource(R.drawable.ic_female);
        }else{
            sexIcon.setImageResource(R.drawable.ic_male);
        }
        if (YValidateUtil.isEmpty(anchorInfo.getCity())) {
            cityView.setText(getContext().getString(R.string.live_default_city));
        } else {
            cityView.setText(anchorInfo.getCity());
        }

        /**座驾*/
        currentCar = findCarById(anchorInfo.getNowCarId());
        // The car image view is looked up again on each bind before the car display below writes
        // to it.
        carImageView = (ImageView) findViewById(R.id.personal_info_carImage);
        // The button is hidden for shielded or self profiles, and always hidden when userType is
        // 1.
        actionButton.setVisibility(isShielded()?View.GONE:View.VISIBLE);
        if(1 ==userType){
            actionButton.setVisibility(View.GONE);
        }
        // Without a matching car the method stops here, so the car name, comment, plate and image
        // keep whatever they last showed.
        if (currentCar == null) {
            return;
        }

        carNameView.setText(currentCar.getCarName());
        carCommentView.setText(currentCar.getCarComment());
        // An empty plate number hides the plate view with INVISIBLE, which keeps its layout space.
        if (YValidateUtil.isEmpty(anchorInfo.getPlateNumber())) {
            carPlateView.setVisibility(View.INVISIBLE);
        } else {
            carPlateView.setVisibility(View.VISIBLE);
            carPlateView.setText(String.format(getContext().getString(R.string.personal_info_carPlate), anchorInfo.getPlateNumber()));
        }

        showCarImage(currentCar);
    }

    @Override
    public void dismiss() {
        // Clears the car frame animation and bitmap and stops the SVGA player with clearing, so
        // closing the card does not leave animations running.
        super.dismiss();
        if (carImageView != null) {
            carImageView.clearAnimation();
            carImageView.setImageBitmap(null);
        }
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
    }

    @Override
    public void show() {
        super.show();
        // Binding from the application cache first fills the card at once; the request below then
        // refreshes it and binds again.
        if(MelritiaApplication.getInstance().getAnchorInfoMap().containsKey(userId)){
            anchorInfo = MelritiaApplication.getInstance().getAnchorInfoMap().get(userId);
            bindUserInfo();
        }

        loadAnchorInfo();
    }

    /**
     * Not logged in: close the card and ask the listener to log in; own profile: only a hint
     * toast. Otherwise DialogShieldHate opens with the current cached shield state, and on confirm
     * that state picks unshielding (true) or shielding (false) before this card closes.
     */
    private void showShieldDialog() {
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            dismiss();
            listener.onLoginRequired();
        } else if (MelritiaApplication.getInstance().getUid().equals(userId)) {
            showToast(getContext().getString(R.string.shield_hate_self_hint));
        } else {
            new DialogShieldHate(getContext(), R.style.Theme_dialog, Utils.isKeyCached(userId), new DialogShieldHate.OnShieldHateListener() {
                @Override
                public void onConfirm(boolean isCache) {
                    if (isCache) {
                        requestUnhate(userId);
                    } else {
                        requestHateShield(userId);
                    }
                    dismiss();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    /**
     * Opens DialogOperateRoom with code 4 for a user already in managedUsers and 3 otherwise,
     * passing this dialog as its OnOperateRoomListener; the card closes before the login check.
     */
    private void showManageDialog() {
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            listener.onLoginRequired();
        } else {
            if (managedUsers.containsKey(anchorInfo.getUserId())) {
                new DialogOperateRoom(getContext(), R.style.Theme_dialog, userId, anchorInfo.getNickName(), 4, this).show();
            } else {
                new DialogOperateRoom(getContext(), R.style.Theme_dialog, userId, anchorInfo.getNickName(), 3, this).show();
            }
        }
    }

    /** open the user's personal center page */
    private void openPersonalCenter(){
        dismiss();
        PersonalCenterNewActivity.Companion companion = PersonalCenterNewActivity.Companion;
        Context context = getContext();
        companion.startWithChatOption(context, userId, false);
    }

    /**
     * Static bridge used by OperationItemClickListener to reach the private row handler.
     */
    static void dispatchOperation(DialogLiveUserInfo dialog, int position) {
        dialog.onOperationSelected(position);
    }


    /**
     * Code 1 is passed when the profile is already forbidden to speak and 0 otherwise; the kick
     * dialog uses code 2. Any exception while opening is only printed.
     */
    private void showGagDialog() {
        try {
            if (anchorInfo == null) {
                return;
            }
            dismiss();
            if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                listener.onLoginRequired();
            } else {
                if ("y".equals(anchorInfo.getIsForbidSpeak())) {
                    new DialogOperateRoom(getContext(), R.style.Theme_dialog, userId, anchorInfo.getNickName(), 1, this).show();
                } else {
                    new DialogOperateRoom(getContext(), R.style.Theme_dialog, userId, anchorInfo.getNickName(), 0, this).show();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Closes the card, then hands the whole profile to the listener for private chat, or asks for
     * login when the user is not logged in.
     */
    private void openPrivateChat() {
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            listener.onLoginRequired();
        } else {
            listener.onPrivateChat(anchorInfo);
        }
    }

    /**
     * Logs the "live_growUp" analytics event and opens WebviewActivity with the growth page title
     * and a URL built from the profile's user id.
     */
    private void openGrowPage() {
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            listener.onLoginRequired();
        } else {

            MobclickAgent.onEvent(getContext(), "live_growUp");
            Intent intent = new Intent(getContext(), WebviewActivity.class);
            intent.putExtra("title", getContext().getString(R.string.me_grow));
            intent.putExtra("url", UrlHelper.INSTANCE.buildGrowTreeUrl(anchorInfo.getUserId()));
            getContext().startActivity(intent);
        }
    }

    private void showKickDialog() {
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            listener.onLoginRequired();
        } else {
            new DialogOperateRoom(getContext(), R.style.Theme_dialog, userId, anchorInfo.getNickName(), 2, this).show();
        }
    }

    /**
     * Same guard and dismiss order as private chat, but the listener receives the profile for gift
     * giving.
     */
    private void openGiveGift() {
        if (anchorInfo == null) {
            return;
        }
        dismiss();
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            listener.onLoginRequired();
        } else {
            listener.onGiveGift(anchorInfo);
        }
    }

    /**
     * manageKey 3 offers manager rights and 4 takes them away. Status 0 shows a success toast and
     * updates managedUsers under anchorInfo's id, so the next bind flips the row label. A null
     * result shows the failure toast; any other status shows the server's decr text. The progress
     * indicator is hidden in both callbacks.
     */
    private void sendManageRequest(String userId, int manageKey) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        showProgress(true);
        MelriTiaManager.getInstance().banRoomOperation(getContext(), uid, token, userId, roomId, manageKey, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                try {
                    String type = 3 == manageKey ? getContext().getString(R.string.viewer_offer_manage) : getContext().getString(R.string.viewer_takeDown_manage);
                    if (result == null) {
                        showToast(String.format(getContext().getString(R.string.operateRoom_dialog_fail_toast), type));
                    } else if (result.status == 0) {
                        showToast(String.format(getContext().getString(R.string.operateRoom_dialog_succeed_toast), type));
                        if (3 == manageKey) {
                            managedUsers.put(anchorInfo.getUserId(), anchorInfo.getUserId());
                        } else {
                            managedUsers.remove(anchorInfo.getUserId());
                        }
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * OnOperateRoomListener callbacks: offer and take-down go to sendManageRequest with keys 3 and
     * 4, and the other operation types go to requestGagOrKick unchanged.
     */
    @Override
    public void onOffer(String userId) {
        sendManageRequest(userId, 3);
    }

    @Override
    public void onTakeDown(String userId) {
        sendManageRequest(userId, 4);
    }

    @Override
    public void onOperate(String userId, int type) {
        requestGagOrKick(userId, type);
    }


    /**
     * Receiver for login, chat, private chat and gift requests; every caller dereferences it
     * without a null check, so it must be set before any action runs.
     */
    OnDialogUserInfoListener listener;

    public interface OnDialogUserInfoListener {
        void onLoginRequired();

        void onPrivateChat(Anchorinfo anchorInfo);

        void onChatWithUser(String userId);

        void onGiveGift(Anchorinfo anchorInfo);
    }

    /**
     * Linear scan of the application car list that returns the first car with a matching id, or
     * null when none matches.
     */
    private CarVo findCarById(int carId) {
        for (CarVo car : MelritiaApplication.getInstance().carList) {
            if (carId == car.getCarId()) {
                return car;
            }
        }
        return null;
    }

    /**
     * Maps an adapter position to an action through the operation id stored at that index, so
     * positions depend on the sorted list bound last.
     */
    private void onOperationSelected(int position) {
        int id = operations.get(position).getOperationId();
        switch (id) {
            case 0:
                showGagDialog();
                break;
            case 1:
                showKickDialog();
                break;
            case 2:
                openPrivateChat();
                break;
            case 3:
                showManageDialog();
                break;
            case 4:
                showShieldDialog();
                break;
            case 5: // personal profile page
                openPersonalCenter();
                break;
            case 6:
                openGrowPage();
                break;
            case 7:
                openGiveGift();
                break;
        }
    }


    /**
     * The avatar ring uses the profile's color, or 0xFFE384FF when that is empty, with a ring
     * width of 4.0f. A color that fails to parse throws, and the catch leaves the avatar unloaded.
     */
    private void loadAvatarIcon(Anchorinfo anchorinfo) {
        try {
            if (YValidateUtil.isEmpty(anchorinfo.getAceCoquettishColor())) {
                ImageLoaderUtilsKt.setImageCircleColorUrl(avatarView, anchorInfo.getIcon(), 0xFFE384FF, 4.0f);
            } else {
                ImageLoaderUtilsKt.setImageCircleColorUrl(avatarView, anchorInfo.getIcon(), Color.parseColor(anchorinfo.getAceCoquettishColor()), 4.0f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The type decides only the toast label: 0 gag, 1 kick, and any other value cancel-gag.
     * Results are handled like sendManageRequest, except that no local state changes.
     */
    public void requestGagOrKick(String userId, int type) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String mac = MelritiaApplication.getInstance().getAppDeviceId();
        showProgress(true);
        MelriTiaManager.getInstance().requestGagRoom(getContext(), uid, token, mac, userId, roomId, type, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                try {
                    String mode;
                    if (type == 0) {
                        mode = getContext().getString(R.string.viewer_gag);
                    } else if (1 == type) {
                        mode = getContext().getString(R.string.viewer_kick);
                    } else {
                        mode = getContext().getString(R.string.viewer_cancelGag);
                    }
                    if (result == null) {
                        showToast(String.format(getContext().getString(R.string.operateRoom_dialog_fail_toast), mode));
                    } else if (result.status == 0) {
                        showToast(String.format(getContext().getString(R.string.operateRoom_dialog_succeed_toast), mode));
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Built-in two-frame loop for car 35: each frame lasts 200 ms, so one cycle takes 400 ms and
     * repeats because one-shot is false.
     */
    private void playCarFrameAnimation() {
        AnimationDrawable anim = new AnimationDrawable();
        Bitmap[] bitmaps = new Bitmap[2];
        bitmaps[0] = loadBitmap(R.drawable.ic_car_big_35);
        bitmaps[1] = loadBitmap(R.drawable.ic_car_big_35_expand);

        anim.addFrame(new BitmapDrawable(getContext().getResources(), bitmaps[0]), 200);
        anim.addFrame(new BitmapDrawable(getContext().getResources(), bitmaps[1]), 200);
        carImageView.setImageDrawable(anim);
        anim.setOneShot(false);
        anim.start();
    }

    /**
     * Picks one car display in this order: car 35 gets the built-in loop; a key such as "[[12]]"
     * for car 12 that is found in bigCarMap gets a static bitmap; a ZipInfo entry gets SVGA
     * playback or frame playback depending on its resource type; otherwise the car's image URL is
     * loaded. Only the SVGA path hides carImageView in favour of svgaView, and exceptions are
     * swallowed.
     */
    private void showCarImage(CarVo currentCar) {
        try {
            carImageView.setVisibility(View.VISIBLE);
            svgaView.setVisibility(View.GONE);
            int carId = currentCar.getCarId();
            String str = "[[" + carId + "]]";
            if (35 == carId) {
                playCarFrameAnimation();
            } else if (Reflect2BigCarUtils.bigCarMap.containsKey(str)) {
                carImageView.setImageBitmap(loadBitmap(Reflect2BigCarUtils.bigCarMap.get(str)));
            } else {
                ZipInfo carInfo = MelritiaApplication.getInstance().zipInfoMap.get(String.valueOf(carId));
                if (carInfo != null) {
                    if(AnimEffectsUtils.isResTypeOne(carInfo)){
                        carImageView.setVisibility(View.GONE);
                        svgaView.setVisibility(View.VISIBLE);
                        svgaAnim.playSvgaByKind(carId);
                    }else{
                        loadCarZipFrames(carInfo, carId);
                    }
                } else {
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(carImageView, currentCar.getImageUrl());
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Shield request sent through requestGagRoom with type 5; an empty roomId is replaced by the
     * fixed room id "100000". No progress indicator is shown, so onFail has nothing to undo.
     */
    private void requestHateShield(String userId) {
        String uId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String mac = MelritiaApplication.getInstance().getAppDeviceId();
        MelriTiaManager.getInstance().requestGagRoom(getContext(), uId, token, mac, userId, YValidateUtil.isEmpty(roomId) ? "100000" : roomId, 5, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (result == null) {
                        showToastRes(R.string.request_fail);
                    } else if (result.status == 0) {
                        showToastRes(R.string.shield_hate_succeed);
                        trackPageView();
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The same response text is parsed twice, once as Result for the status and once as Anchorinfo
     * for the profile. A good profile is cached application-wide by its user id, added to
     * managedUsers when its enter-room user type is 3, and then bound; a non-zero status only
     * shows the server's decr text.
     */
    public void loadAnchorInfo(){
        showProgress(true);
        MelriTiaManager.getInstance().requestAnchorInfo(getContext(), userId, roomId, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, (String) params[0]);
                            if (anchorInfo != null) {
                                MelritiaApplication.getInstance().getAnchorInfoMap().put(anchorInfo.getUserId(),anchorInfo);
                                if (3 == anchorInfo.getEnterRoomUserType()) {
                                    managedUsers.put(anchorInfo.getUserId(), anchorInfo.getUserId());
                                }
                                bindUserInfo();
                            }
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Unshield request; on status 0 it shows the cancel toast and sends the same broadcast as
     * shielding.
     */
    private void requestUnhate(String userId) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().sendUserShieldRequest(getContext(), uid, token, userId, new OnGetDataListener() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (result == null) {
                        showToastRes(R.string.request_fail);
                    } else if (result.status == 0) {
                        showToastRes(R.string.shield_cancel_succeed);
                        trackPageView();
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }


    /**
     * Builds a looping frame animation from the car's unpacked files under the app files directory
     * at /car/car_<id>/, decoding each file as RGB_565 at full size. Frames that fail to decode,
     * including on OutOfMemoryError, are skipped.
     */
    private void loadCarZipFrames(ZipInfo zipInfo, int carId) {
        AnimationDrawable anim = new AnimationDrawable();
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        AnimationDrawable gun = new AnimationDrawable();
        gun.setOneShot(true);
        String resPath = "/car/car_"+carId+"/";
        List<String> filePaths = FileUtils.listMtFiles(getContext().getFilesDir() + resPath);
        List<Bitmap> bitmapList = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            try {
                bitmap = DecodeUtils.decodeFile(filePaths.get(i), opts);
                if (bitmap != null) {
                    bitmapList.add(bitmap);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The sequence holds 1-based frame numbers with one shared duration. For example,
        // "1,2,2,3" plays list entries 0, 1, 1 and 2, each for solaDuration; empty items from
        // stray commas are ignored.
        String[] frameAry = zipInfo.getSequence().split(",");
        int duration = zipInfo.getSolaDuration();
        for (String str : frameAry) {
            if (!YValidateUtil.isEmpty(str)) {
                int key = Integer.parseInt(str) - 1;
                bitmap = bitmapList.get(key);
                if (bitmap != null) {
                    anim.addFrame(new BitmapDrawable(getContext().getResources(), bitmap), duration);
                }
            }
        }

        carImageView.setImageDrawable(anim);
        anim.setOneShot(false);
        anim.start();
    }

    /**
     * Selects the info tab: the themed background goes to it, or the purple resource when no theme
     * color is set, and only the info panel stays visible.
     */
    static class InfoTabClickListener implements View.OnClickListener {
        DialogLiveUserInfo outer;


        @Override
        public void onClick(View v) {
            outer.tabInfoView.setSelected(true);
            outer.tabCarView.setSelected(false);
            if (YValidateUtil.isEmpty(outer.themeColor)) {
                outer.tabInfoView.setBackgroundResource(R.drawable.purple_r2);
            } else {
                outer.tabInfoView.setBackground(outer.colorDrawable);
            }
            outer.tabCarView.setBackgroundResource(R.drawable.gray_r2);
            outer.infoPanel.setVisibility(View.VISIBLE);
            outer.carPanel.setVisibility(View.GONE);
            outer.emptyHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the car tab. With a current car the car panel shows; otherwise a hint shows, reading
     * "no car" when the profile has no car list or an empty one, and "no enabled car" when cars
     * exist but none matches the current car id.
     */
    static class CarTabClickListener implements View.OnClickListener {
        DialogLiveUserInfo outer;

        @Override
        public void onClick(View v) {
            outer.tabInfoView.setSelected(false);
            outer.tabCarView.setSelected(true);
            if (YValidateUtil.isEmpty(outer.themeColor)) {
                outer.tabCarView.setBackgroundResource(R.drawable.purple_r2);
            } else {
                outer.tabCarView.setBackground(outer.colorDrawable);
            }
            outer.tabInfoView.setBackgroundResource(R.drawable.gray_r2);
            outer.infoPanel.setVisibility(View.GONE);
            if (outer.currentCar != null) {
                outer.carPanel.setVisibility(View.VISIBLE);
            } else {
                outer.emptyHintView.setVisibility(View.VISIBLE);
                if (outer.anchorInfo == null || outer.anchorInfo.getCarList() == null || outer.anchorInfo.getCarList().size() < 1) {
                    outer.emptyHintView.setText(outer.getContext().getString(R.string.car_noCarHint));
                } else {
                    outer.emptyHintView.setText(outer.getContext().getString(R.string.car_noEnabledCarHint));
                }
            }
        }
    }

    static class CloseClickListener implements View.OnClickListener {
        DialogLiveUserInfo outer;

        @Override
        public void onClick(View v) {
            outer.dismiss();
        }
    }

    /**
     * Renders each row's operation name, or an empty string for a null item.
     */
    static class OperationAdapter extends RecyclerViewAdapter<UserOperationVo> {
        @Override
        public void convert(RecyclerViewHolder holder, UserOperationVo vo) {
            if (vo == null) {
                holder.setText(R.id.textView, "");
            } else {
                holder.setText(R.id.textView, vo.getOperationName());
            }
        }

        protected OperationAdapter() {
            super(null, 0, null);
        }
    }

    /**
     * Forwards the tapped position to the row handler; it relies on the adapter showing the
     * operations list as last bound.
     */
    static class OperationItemClickListener implements RecyclerViewAdapter.OnItemClickListener {
        DialogLiveUserInfo outer;

        @Override
        public void onItemClick(View childView, int selectedPosition) {
            DialogLiveUserInfo.dispatchOperation(outer, selectedPosition);
        }
    }

    /**
     * Same steps as openPersonalCenter: close the card, then open the personal center for userId
     * without the chat option.
     */
    static class PersonalCenterClickListener implements View.OnClickListener {
        DialogLiveUserInfo outer;

        @Override
        public void onClick(View v) {
            outer.dismiss();
            PersonalCenterNewActivity.Companion companion = PersonalCenterNewActivity.Companion;
            Context context = outer.getContext();
            companion.startWithChatOption(context, outer.userId, false);
        }
    }

    /**
     * Always closes the card first, then either asks for login or asks the listener to open a chat
     * with userId.
     */
    static class ChatClickListener implements View.OnClickListener {
        DialogLiveUserInfo outer;


        @Override
        public void onClick(View v) {
            outer.dismiss();
            if (!SharedPreferencesUtils.getInstance(outer.getContext()).isIfUserLogin()) {
                outer.listener.onLoginRequired();
            } else {
                outer.listener.onChatWithUser(outer.userId);
            }
        }
    }

    /**
     * Not logged in: close and request login. Logged in: open ShopMarketActivity with shopType 1
     * only when a current car exists; otherwise the tap does nothing.
     */
    static class CarShopClickListener implements View.OnClickListener {
        DialogLiveUserInfo outer;


        @Override
        public void onClick(View v) {
            if (!SharedPreferencesUtils.getInstance(outer.getContext()).isIfUserLogin()) {
                outer.dismiss();
                outer.listener.onLoginRequired();
            } else {
                if (outer.currentCar != null) {
                    outer.dismiss();
                    Intent intent = new Intent(outer.getContext(), ShopMarketActivity.class);
                    intent.putExtra("shopType", 1);
                    outer.getContext().startActivity(intent);
                }
            }
        }
    }

}
