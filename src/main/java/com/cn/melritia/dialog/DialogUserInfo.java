/*
 * Shows a profile card for one user in a room. On show it puts any cached profile into anchorInfo
 * and redraws. It then requests fresh data from the server, caches the parsed result in the
 * application-wide map and redraws again. The card shows levels, the mute label, avatar, gender,
 * city and the user's current car. The car picture comes, by car id, from a built-in two-frame
 * loop, a bundled bitmap, frames stored in app files, or an image URL. Static click-listener
 * classes hold a back-reference to the dialog and turn taps into OnDialogUserInfoListener calls,
 * many of them after a login check. Results from the room-operation sub-dialog come back through
 * the OnOperateRoomListener methods and go to the same listener.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.ShopMarketActivity;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ZipInfo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.DecodeUtils;
import com.cn.melritia.util.FileUtils;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2BigCarUtils;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogUserInfo extends DialogBase implements DialogOperateRoom.OnOperateRoomListener {
    /**
     * Receives every user action. Several handlers null-check it, but the login-required branches,
     * onOperate, onOffer and onTakeDown call it directly, so it must be set before those paths
     * run.
     */
    OnDialogUserInfoListener listener;
    /**
     * Profile being shown. It is replaced by the cached copy in show() and by the parsed response
     * in requestUserInfo(), and it is read by the click listeners, so it can be null until one of
     * those succeeds.
     */
    Anchorinfo anchorInfo;
    /**
     * Car from the application car list whose id equals the profile's current car id, recomputed
     * on each redraw. Null when no car matches, which the car tab shows as an empty hint.
     */
    CarVo currentCar;
    /**
     * Id of the user the card is for. It is the key for the cached profile lookup, it is sent with
     * the info request, and it is the first argument of most listener calls.
     */
    String userId;
    private String sourceType;
    String roomId;
    String nickName;
    /**
     * carImageView is looked up on each redraw and cleared in dismiss(); iconView must be non-null
     * before updateUserInfoViews draws anything.
     */
    private ImageView carImageView, iconView;
    /**
     * Its text switches between the mute and unmute labels, following the profile's forbid-speak
     * flag.
     */
    private TextView gagView;

    /**
     * Not public, so it can only be called from this package or from subclasses.
     */
    protected DialogUserInfo() {
        super(null,0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The dialog closes first, then the car view's drawable is replaced with null, so a
        // looping frame animation and its bitmaps are no longer held by the view.
        if (carImageView != null) {
            carImageView.clearAnimation();
            carImageView.setImageBitmap(null);
        }
    }

    @Override
    public void show() {
        super.show();
        // A profile cached by an earlier request is drawn straight away, so the card is not blank
        // while the request below is in flight; the callback later overwrites it with fresh data.
        if (MelritiaApplication.getInstance().getAnchorInfoMap().containsKey(userId)) {
            anchorInfo = MelritiaApplication.getInstance().getAnchorInfoMap().get(userId);
            updateUserInfoViews();
        }
        requestUserInfo();
    }

    /**
     * Linear scan of the application car list that returns the first car with an equal id, or null
     * when none matches (including an empty list).
     */
    private CarVo findCarById(int carId) {
        for (CarVo car :MelritiaApplication.getInstance().carList) {
            if (carId == car.getCarId()) {
                return car;
            }
        }
        return null;
    }
    /**
     * 播放极品座驾 ic_car_big_35 的动画
     */
    private void playCarAnimationBig35(){
        Context context = getContext();
        AnimationDrawable anim = new AnimationDrawable();
        Drawable drawableA = new BitmapDrawable(context.getResources(), loadBitmap(R.drawable.ic_car_big_35));
        Drawable drawableB = new BitmapDrawable(context.getResources(), loadBitmap(R.drawable.ic_car_big_35_expand));
        // Two frames of 200 ms each, looped because one-shot is off, so the image alternates
        // between the normal and expanded car every 200 ms, a 400 ms cycle.
        anim.addFrame(drawableA, 200);
        anim.addFrame(drawableB, 200);
        carImageView.setImageDrawable(anim);
        anim.setOneShot(false);
        anim.start();
    }

    /**
     * 播放极品座驾 ic_car_big_1 的动画
     */
    private void playCarAnimationBig1(){
        Context context = getContext();
        AnimationDrawable anim = new AnimationDrawable();
        Drawable drawableA = new BitmapDrawable(context.getResources(), loadBitmap(R.drawable.ic_car_big_1));
        Drawable drawableB = new BitmapDrawable(context.getResources(), loadBitmap(R.drawable.ic_car_big_1_expand));
        // Same 200 ms two-frame loop as the car 35 version but with the big_1 images; loadCarImage
        // plays it for car id 4.
        anim.addFrame(drawableA, 200);
        anim.addFrame(drawableB, 200);
        carImageView.setImageDrawable(anim);
        anim.setOneShot(false);
        anim.start();
    }

    /**
     * Fills the card from anchorInfo. It returns without touching any view while iconView or
     * anchorInfo is null, so it can be called from show() and from the request callback in either
     * order.
     */
    private void updateUserInfoViews() {
        if (iconView == null) {
            return;
        }

        if(anchorInfo == null){
            return;
        }

        ImageView sex= (ImageView) findViewById(R.id.personal_info_sex);
        TextView mUserLevelView = (TextView) findViewById(R.id.live_viewer_lv_item_userLevel);
        TextView mAnchorLevelView = (TextView) findViewById(R.id.live_viewer_lv_item_anchorLevel);

        // Ids containing "pesudo" always show the fixed level key "yk0" instead of the level from
        // the profile.
        if (anchorInfo.getUserId().contains("pesudo")) {
            mUserLevelView.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), "yk0"));
        } else {
            mUserLevelView.setText(Reflect2LevelUserUtils.getSmiledText(getContext(), anchorInfo.getUserLevel()));
        }



        // Anchor level text is set only when isAnchor is 1; otherwise the view keeps whatever text
        // it already had.
        if (anchorInfo.getIsAnchor() == 1) {
            mAnchorLevelView.setText(Reflect2LevelAnchorUtils.getSmiledText(getContext(), anchorInfo.getAnchorLevel()));
        }
        // A value of "y" means the user is already muted, so the button offers to unmute.
        // MuteToggleClickListener reads the same flag to choose its callback.
        if ("y".equals(anchorInfo.getIsForbidSpeak())) {
            gagView.setText(getContext().getString(R.string.viewer_cancelGag));
        } else {
            gagView.setText(getContext().getString(R.string.viewer_gag));
        }
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(iconView, anchorInfo.getIcon());
        // Only the value 2 picks the female icon; every other value, including 0 or any unexpected
        // number, shows the male icon.
        if (2 == anchorInfo.getSexInt()) {
            sex.setImageResource(R.drawable.ic_female);
        } else {
            sex.setImageResource(R.drawable.ic_male);
        }
        TextView location= (TextView) findViewById(R.id.personal_info_location);
        // An empty city is replaced by the default city string, so the field is never left blank.
        if(YValidateUtil.isEmpty(anchorInfo.getCity())){
            location.setText(getContext().getString(R.string.live_default_city));
        }else {
            location.setText(anchorInfo.getCity());
        }
        // Recomputed on each redraw, so a profile whose car id changed between the cached and the
        // fresh copy switches car here.
        currentCar = findCarById(anchorInfo.getNowCarId());
        TextView carName= (TextView) findViewById(R.id.personal_info_carName);
        TextView carMsg= (TextView) findViewById(R.id.personal_info_carMsg);
        TextView carPlate = (TextView) findViewById(R.id.personal_info_carPlate);
        carImageView= (ImageView) findViewById(R.id.personal_info_carImage);
        // The pay listener is attached before the no-car return, so the button is wired in both
        // cases. A tap does nothing while currentCar is null; otherwise it closes the card and
        // opens the shop with shopType 1.
        findViewById(R.id.personal_info_carPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentCar != null) {
                    dismiss();
                    Intent intent = new Intent(getContext(), ShopMarketActivity.class);
                    intent.putExtra("shopType", 1);
                    getContext().startActivity(intent);
                }
            }
        });
        // Without a matching car, the name, message, plate and image views keep their previous
        // contents.
        if (currentCar == null) {
            return;
        }
        carName.setText(currentCar.getCarName());
        carMsg.setText(currentCar.getCarComment());
        // INVISIBLE rather than GONE keeps the plate's space in the layout, so the other car texts
        // do not shift.
        if(YValidateUtil.isEmpty(anchorInfo.getPlateNumber())){
            carPlate.setVisibility(View.INVISIBLE);
        }else {
            carPlate.setVisibility(View.VISIBLE);
            // The plate number is inserted into the localized format string.
            carPlate.setText(String.format(getContext().getString(R.string.personal_info_carPlate),anchorInfo.getPlateNumber()));
        }
        loadCarImage(currentCar);
    }

    @Override
    public void onOffer(String offerCount) {
        listener.onReportError(offerCount);
    }

    /**
     * Picks the car picture in a fixed order. Car 35 and car 4 get the built-in loops. For any
     * other id, e.g. 12, it looks up key "[[12]]" in the bundled big-car map, then key "12" in the
     * application zip-info map (frames on disk), and finally loads the car's image URL. Any
     * exception stops the load and leaves the previous image.
     */
    private void loadCarImage(CarVo car){
        try{
            int carId =car.getCarId();
            // The bundled-car map is keyed by the id wrapped in double square brackets, e.g. 12
            // becomes "[[12]]".
            String carKey = "[["+carId+"]]";
            if (35 == carId) {
                playCarAnimationBig35();
            }else if(4 == carId){
                playCarAnimationBig1();
            }else if (Reflect2BigCarUtils.bigCarMap.containsKey(carKey)) {
                carImageView.setImageBitmap(loadBitmap(Reflect2BigCarUtils.bigCarMap.get(carKey)));
            } else {
                ZipInfo z = MelritiaApplication.getInstance().zipInfoMap.get(String.valueOf(carId));
                if (z != null) {
                    loadZipCarAnimation(z,carId);
                } else {
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(carImageView, car.getImageUrl());
                }
            }
        }catch (Exception e){

        }
    }


    /**
     * Shows progress, then asks the manager for this user's profile with sourceType. Both
     * callbacks hide progress. A failure leaves the currently drawn profile as it is.
     */
    public void requestUserInfo() {
        showProgress(true);
        MelriTiaManager.getInstance().requestAnchorInfo(getContext(), userId, sourceType, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                try {
                    showProgress(false);
                    // The first callback parameter is treated as the raw JSON string; any other
                    // type throws and is caught below, leaving the view unchanged.
                    String json = (String) params[0];
                    // The same JSON is parsed twice: first as the Result envelope to read status,
                    // then as Anchorinfo for the profile fields.
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result != null) {
                        // Status 0 is success. Any other status shows the server's decr text as a
                        // toast, and a null Result does nothing.
                        if (result.status == 0) {
                            anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, json);
                            if (anchorInfo != null) {
                                // Cached under the id returned by the server, so the next show()
                                // for that user finds it.
                                MelritiaApplication.getInstance().getAnchorInfoMap().put(anchorInfo.getUserId(), anchorInfo);
                                updateUserInfoViews();
                            }
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }


    /**
     * Builds a looping animation from frame files under the app files directory in
     * "/car/car_<id>/". It decodes every listed file, then adds frames in the order given by the
     * ZipInfo sequence, each lasting solaDuration ms. Example: sequence "1,2,3,2" with duration
     * 100 gives four 100 ms frames, a 400 ms cycle.
     */
    private void loadZipCarAnimation(ZipInfo z,int carId) {
        AnimationDrawable anim = new AnimationDrawable();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, roughly halving memory
        // per frame; inSampleSize 1 keeps full resolution.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = 1;
        opt.inJustDecodeBounds = false;
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.setOneShot(true);
        String path="/car/car_"+carId+"/";
        List<String> list= FileUtils.listMtFiles(getContext().getFilesDir()+path);
        List<Bitmap> bitmaps=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            try {
                // Only bitmaps that decode are added, so the list can be shorter than the file
                // list and later positions move down by one for each failure.
                Bitmap bitmap=DecodeUtils.decodeFile(list.get(i),opt);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }catch (OutOfMemoryError err){
                err.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 帧序列中的序号从1开始
        String squence=z.getSequence();
        // Sequence is a comma-separated list of frame positions; the same position may repeat to
        // hold or revisit a frame.
        String imageArray[]=squence.split(",");
        int solaDuration=z.getSolaDuration();
        for(String s:imageArray){
            // Empty entries, such as the middle one in "1,,2", are skipped.
            if(!YValidateUtil.isEmpty(s)){
                // Positions count only decoded bitmaps. A value past the end, or one that is not a
                // number, throws out of this method; loadCarImage catches it, and no new image is
                // set.
                Bitmap bitmap=bitmaps.get(Integer.parseInt(s)-1);
                if(bitmap!=null){
                    BitmapDrawable bitmapDrawable=new BitmapDrawable(getContext().getResources(),bitmap);
                    anim.addFrame(bitmapDrawable,solaDuration);
                }
            }
        }

        // The loop runs until the drawable is replaced, for example by dismiss() setting a null
        // bitmap.
        carImageView.setImageDrawable(anim);
        anim.setOneShot(false);
        anim.start();
    }

    @Override
    public void onOperate(String nickName,int type) {
        switch (type){
            case 0://禁言
                listener.onMuteUser(nickName,"");
                break;

            case 1:
                listener.onFollowUser(nickName,"");
                break;
            case 2://解禁
                listener.onUnmuteUser(nickName,"");
                break;
            default:
                break;
        }
    }

    @Override
    public void onTakeDown(String nickname) {
        listener.onRoomMessage(nickname);
    }

    /**
     * Callbacks the card raises for each action; the card itself only dismisses, checks login and
     * passes along the user id, nickname or profile.
     */
    public interface OnDialogUserInfoListener {
        void onReportUser(String userId, String roomId);

        void onUnmuteUser(String userId, String roomId);

        void onMuteUser(String userId, String roomId);

        void onChatWithUser(String userId);

        void onSendGift(String userId, String nickName,String icon);

        void onViewAnchorInfo(String userId, Anchorinfo anchorInfo);

        void onFollowUser(String userId, String nickname);

        void onLoginRequired();

        void onSetManager(String s,String nickname);

        void onReportError(String offerCount);

        void onRoomMessage(String nickname);

        void onUserCardClick(String userId);
    }

    /**
     * Switches to the info tab: it selects the all tab, deselects the info tab, shows the info
     * panel and hides the car panel and empty hint. All fields must be assigned before the first
     * click.
     */
    static class InfoTabClickListener implements View.OnClickListener {
        TextView tabAll;
        TextView tabInfo;
        LinearLayout infoLayout;
        LinearLayout carLayout;
        TextView emptyHint;

        InfoTabClickListener() {
        }

        public void onClick(View view) {
            this.tabAll.setSelected(true);
            this.tabInfo.setSelected(false);
            this.infoLayout.setVisibility(View.VISIBLE);
            this.carLayout.setVisibility(View.GONE);
            this.emptyHint.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the car tab and hides the info panel. With a current car it shows the car panel.
     * Otherwise it shows the hint: "no enabled car" when the profile lists at least one car, else
     * "no car". Example: a car list of size 2 whose current id matches no known car gives the
     * no-enabled-car hint.
     */
    static class CarTabClickListener implements View.OnClickListener {
        TextView tabAll;
        DialogUserInfo userInfoDialog;
        TextView tabCar;
        LinearLayout infoLayout;
        LinearLayout carLayout;
        TextView emptyHint;

        CarTabClickListener() {
        }

        public void onClick(View view) {
            this.tabAll.setSelected(false);
            this.tabCar.setSelected(true);
            this.infoLayout.setVisibility(View.GONE);
            CarVo car =this.userInfoDialog.currentCar;
            if(car != null) {
                this.carLayout.setVisibility(View.VISIBLE);
            } else {
                this.emptyHint.setVisibility(View.VISIBLE);
                if(this.userInfoDialog.anchorInfo != null && this.userInfoDialog.anchorInfo.getCarList() != null && this.userInfoDialog.anchorInfo.getCarList().size() >= 1) {
                    this.emptyHint.setText(this.userInfoDialog.getContext().getString(R.string.car_noEnabledCarHint));
                } else {
                    this.emptyHint.setText(this.userInfoDialog.getContext().getString(R.string.car_noCarHint));
                }
            }

        }
    }

    /**
     * Only closes the card; userInfoDialog must be assigned before a click.
     */
    static class CloseClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        CloseClickListener() {
        }

        public void onClick(View view) {
            this.userInfoDialog.dismiss();
        }
    }

    /**
     * Closes the card, then asks for login if needed. When logged in and a listener is set, it
     * unmutes if the profile's flag is "y" and mutes otherwise, passing userId and nickName. A
     * null profile throws inside the try, and the exception is printed.
     */
    static class MuteToggleClickListener implements android.view.View.OnClickListener {
        DialogUserInfo userInfoDialog;

        MuteToggleClickListener() {
        }

        public void onClick(View view) {
            try {
                this.userInfoDialog.dismiss();
                if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
                    this.userInfoDialog.listener.onLoginRequired();
                    return;
                }

                if(this.userInfoDialog.listener != null) {
                    if("y".equals(this.userInfoDialog.anchorInfo.getIsForbidSpeak())) {
                        this.userInfoDialog.listener.onUnmuteUser(this.userInfoDialog.userId, this.userInfoDialog.nickName);
                        return;
                    }

                    this.userInfoDialog.listener.onMuteUser(this.userInfoDialog.userId, this.userInfoDialog.nickName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Closes the card, asks for login if needed, and otherwise passes userId and nickName to
     * onFollowUser.
     */
    static class FollowClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        FollowClickListener() {
        }

        public void onClick(View view) {
            this.userInfoDialog.dismiss();
            if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
                this.userInfoDialog.listener.onLoginRequired();
                return;
            }

            if(this.userInfoDialog.listener != null) {
                this.userInfoDialog.listener.onFollowUser(this.userInfoDialog.userId, this.userInfoDialog.nickName);
            }

        }
    }

    /**
     * Keeps the card open and, once logged in with a profile loaded, opens the operation
     * sub-dialog in mode 3. The card is passed as its OnOperateRoomListener, so its results come
     * back through onOperate, onOffer or onTakeDown.
     */
    static class OfferManageClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        OfferManageClickListener() {
        }

        public void onClick(View view) {
            if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
                userInfoDialog.listener.onLoginRequired();
                return;
            }

            if(this.userInfoDialog.anchorInfo == null) {
                return;
            }
            new DialogOperateRoom(userInfoDialog.getContext(), R.style.Theme_dialog, this.userInfoDialog.userId, this.userInfoDialog.anchorInfo.getNickName(), 3,userInfoDialog).show();
        }
    }

    /**
     * Same flow as the offer listener, but opens the operation sub-dialog in mode 4.
     */
    static class TakeDownManageClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        TakeDownManageClickListener() {
        }

        public void onClick(View view) {
            if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
                userInfoDialog.listener.onLoginRequired();
                return;
            }

            if(this.userInfoDialog.anchorInfo == null) {
                return;
            }

            new DialogOperateRoom(userInfoDialog.getContext(), R.style.Theme_dialog, this.userInfoDialog.userId, this.userInfoDialog.anchorInfo.getNickName(), 4,userInfoDialog).show();
        }
    }

    /**
     * Closes the card and hands over the user id and current profile without a login check; the
     * profile is null if none has loaded yet.
     */
    static class ViewAnchorInfoClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        ViewAnchorInfoClickListener() {
        }

        public void onClick(View view) {
            this.userInfoDialog.dismiss();
            if(this.userInfoDialog.listener != null) {
                this.userInfoDialog.listener.onViewAnchorInfo(this.userInfoDialog.userId, this.userInfoDialog.anchorInfo);
            }

        }
    }

    /**
     * Closes the card and, once logged in, passes the user's id, nickname and avatar URL, or an
     * empty icon when no profile has loaded.
     */
    static class SendGiftClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        SendGiftClickListener() {
        }

        public void onClick(View view) {
            this.userInfoDialog.dismiss();
            if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
                this.userInfoDialog.listener.onLoginRequired();
                return;
            }

            if(this.userInfoDialog.listener != null) {
                this.userInfoDialog.listener.onSendGift(this.userInfoDialog.userId, this.userInfoDialog.nickName, this.userInfoDialog.anchorInfo==null?"":this.userInfoDialog.anchorInfo.getIcon());
            }

        }
    }

    /**
     * Closes the card and, once logged in, reports the user together with the room id.
     */
    static class ReportClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        ReportClickListener() {
        }

        public void onClick(View view) {
            this.userInfoDialog.dismiss();
            if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
                this.userInfoDialog.listener.onLoginRequired();
                return;
            }

            if(this.userInfoDialog.listener != null) {
                this.userInfoDialog.listener.onReportUser(this.userInfoDialog.userId, this.userInfoDialog.roomId);
            }

        }
    }

    /**
     * Closes the card and, once logged in, passes userId and nickName to onSetManager.
     */
    static class SetManagerClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        SetManagerClickListener() {
        }

        public void onClick(View view) {
            this.userInfoDialog.dismiss();
            if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
                this.userInfoDialog.listener.onLoginRequired();
                return;
            }

            if(this.userInfoDialog.listener != null) {
                this.userInfoDialog.listener.onSetManager(this.userInfoDialog.userId, this.userInfoDialog.nickName);
            }

        }
    }

    /**
     * Closes the card and passes the user id without a login check.
     */
    static class UserCardClickListener implements View.OnClickListener {
        DialogUserInfo userInfoDialog;

        UserCardClickListener() {
        }

        public void onClick(View view) {
            this.userInfoDialog.dismiss();
            if(this.userInfoDialog.listener != null) {
                this.userInfoDialog.listener.onUserCardClick(this.userInfoDialog.userId);
            }

        }
    }

    /**
     * Unlike most listeners here, it closes the card only when login is required; a logged-in user
     * starts the chat while the card stays open.
     */
    static class ChatClickListener implements View.OnClickListener{
        DialogUserInfo userInfoDialog;

        ChatClickListener() {
        }

        @Override
        public void onClick(View view) {
            if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()){
                userInfoDialog.dismiss();
                userInfoDialog.listener.onLoginRequired();
            }else {
                userInfoDialog.listener.onChatWithUser(userInfoDialog.userId);
            }
        }
    }
}
