/*
 * Runs a bottom-anchored gift dialog for a room. Five tab views switch a child container between
 * four gift lists, filtered by gift type, and one backpack list. onCreate reads the room id and
 * the stored gold and builds the child fragments. Each onResume resets the count and tab, rereads
 * the target and free-gift count, and hands the locally stored gifts to the tabs. A send goes
 * through checkAndSend, which routes a gift with an empty id to the free-gift request and any
 * other gift to the paid request. Replies update gold, free count and tabs, then call hook methods
 * whose bodies are empty in this class; the nested tab classes write the selection, count and
 * button state back into this panel through getParentFragment.
 */
package com.cn.melritia.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.db.GiftInfoDao;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.Give2UserInfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import android.text.TextUtils;
import okhttp3.Call;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftFragment extends GiftBaseFragment {
    // 礼物分类
    private int typeClassical = 0;
    /**
     * Type codes are compared with Gift.getGiftType() in setGifts and passed as each tab's "type"
     * argument. Classical (0) goes to tab 0, privilege (5) to tab 1, act (1) to tab 2 and lucky
     * (6) to tab 3, so the tab order differs from the code order.
     */
    private int typeAct = 1;// 限时
    private int typePrivilege = 5;// 特权
    private int typeLucky = 6;// 幸运
    /**
     * Tab asked for by the latest click or selectTab call; selectTab copies it into currentTab
     * after switching.
     */
    private int tabIndex;// 传递过来的tab的位置信息
    /**
     * Free gifts left, read from the "freeGiftUserSum" argument on each resume and replaced by the
     * server's "remainSum" after a free send. A value of exactly 99 sends 99 at once, and any
     * other value sends one.
     */
    private int freeGiftSum;
    /**
     * Count used by the give button; reset to 1 on resume and changed by the count popup or by a
     * tab's step callback.
     */
    private int giftCount = 1;// 记录选择的数量

    private RelativeLayout countLayout;
    private LinearLayout bottomLayout;
    private TextView countText;// 数量
    private TextView cVolumeText;// c点数量
    private Button giveButton;// 赠送
    /**
     * Balance shown in cVolumeText. It is loaded from the stored "newGold", replaced by
     * "remainGold" from a paid-send reply and raised by addGold.
     */
    private long gold;
    /**
     * Recipient id passed to both send requests; reread from the arguments on every resume.
     */
    private String targetId;// 接受礼物的ID
    /**
     * Starts as targetId on resume, is cleared by setUsers and then takes the id of the entry
     * shown by showSelectedUser.
     */
    private String selectedUserId;
    private String roomId;

    /**
     * setUsers fills the list only while this adapter is non-null.
     */
    private YCommonAdapter<Give2UserInfo> userAdapter;
    /**
     * Recipients other than the local user, rebuilt by setUsers.
     */
    private List<Give2UserInfo> userList = new ArrayList<>();
    private TextView giveToUserText;
    private PopupWindow userPopup;
    // 装载五个按钮的内容
    private TextView[] propTypeViews;
    // tab分类
    private Fragment[] contentFragments;

    /**
     * Reads roomId before createContentFragments because the backpack tab's arguments copy it. The
     * fragment must have arguments, since getArguments() is dereferenced directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog; the window size and gravity are set in onResume.
        setStyle(STYLE_NO_FRAME, R.style.colorPickerStyle);
        Bundle bundle = getArguments();
        roomId = bundle.getString("roomId");
        loadGold();
        createContentFragments();
    }

    /**
     * Runs each time the panel shows. It resets the count to 1 and the tab to classical, makes the
     * window full width at the bottom, rereads the target and free count, then refreshes the gift
     * tabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        giftCount = 1;
        // If currentTab is already 0, no transaction runs; only the tab highlight and the
        // give-button state are reset.
        selectTab(0);
        NSLogUtils.d("onResume");
        Window dialogWindow = getDialog().getWindow();
        // Full width, height from content, anchored to the bottom edge.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        Bundle bundle = getArguments();
        // Read before setGifts so that the tabs receive the current free count.
        freeGiftSum = bundle.getInt("freeGiftUserSum", 0);
        targetId = bundle.getString("targetId");
        selectedUserId = targetId;
        // setGifts reaches only tabs that are already added; a tab added later gets no list until
        // the next setGifts call.
        setGifts(GiftInfoDao.getInstance().loadGifts(true, 0));
        onResumeHook();
    }

    /**
     * Empty; called last in onResume.
     */
    void onResumeHook() {
    }

    /**
     * Binds views and listeners, adds tab 0 through showDefaultTab and writes the first gold text;
     * cVolumeText must be bound before updateGoldText runs.
     */
    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        countLayout = (RelativeLayout) contentView
                .findViewById(R.id.live_dialog_select_countLLayout);
        bottomLayout = (LinearLayout) contentView
                .findViewById(R.id.live_dialog_bottom_layout);
        cVolumeText = (TextView) contentView.findViewById(R.id.live_dialog_cVolume);
        TextView rechargeView = (TextView) contentView
                .findViewById(R.id.live_dialog_recharge);
        rechargeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下滑线
        rechargeView.getPaint().setAntiAlias(true);
        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the dialog closed and the onRechargeNeeded hook.
                // Otherwise RechargeActivity opens with the current gold, and the flags reuse an
                // existing instance of it.
                if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
                    dismiss();
                    onRechargeNeeded();
                } else {
                    Intent intent = new Intent(getContext(),
                            RechargeActivity.class);
                    intent.putExtra("gold", gold);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    getContext().startActivity(intent);
                }
            }
        });
        giveButton = (Button) contentView.findViewById(R.id.live_dialog_give);
        giveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends using the count held in giftCount.
                checkAndSend(giftCount);
            }
        });
        giveToUserText = (TextView) contentView.findViewById(R.id.carOrGift_give_to_user);
        giveToUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPopup();
            }
        });

        countText = (TextView) contentView
                .findViewById(R.id.live_dialog_select_countTV);
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountPopupAt(countText);
            }
        });
        // 添加5个TabView
        propTypeViews=new TextView[5];
        // Index order is classical, privilege, act, lucky, backpack. It must match
        // contentFragments and the indices set in onClick, since selectTab uses one index for both
        // arrays.
        propTypeViews[0] = (TextView) contentView
                .findViewById(R.id.prop_type_classical);
        propTypeViews[1] = (TextView) contentView
                .findViewById(R.id.prop_type_privilege);
        propTypeViews[2] = (TextView) contentView
                .findViewById(R.id.prop_type_act);
        propTypeViews[3] = (TextView) contentView
                .findViewById(R.id.prop_type_lucky);
        propTypeViews[4] = (TextView) contentView
                .findViewById(R.id.prop_type_backpack);
        // Tab clicks go to this fragment's onClick.
        propTypeViews[0].setOnClickListener(this);
        propTypeViews[1].setOnClickListener(this);
        propTypeViews[2].setOnClickListener(this);
        propTypeViews[3].setOnClickListener(this);
        propTypeViews[4].setOnClickListener(this);

        // Highlights tab 0 to match the fragment that showDefaultTab adds next.
        propTypeViews[0].setSelected(true);

        // 初始化
        showDefaultTab();
        //捕获回退键判断当前应该执行的操作
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The back key first hides a visible keyboard. Returning false leaves the key
                // unconsumed, so the dialog's normal back handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyboardLayout.getVisibility() == View.VISIBLE) {
                    GiftFragment.this.hideKeyboard();
                }
                return false;
            }
        });
        updateGoldText();
    }

    /**
     * Login is checked first. A selected gift with an empty id is the free gift: it is sent while
     * freeGiftSum is positive, or while "isFreeGiftUsed" is false, and the count argument is
     * ignored. For example, freeGiftSum 99 sends 99, while 3, or 0 with the flag unset, sends 1.
     * Any other gift goes to the paid request with the given count.
     */
    private void checkAndSend(int count) {
        if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            dismiss();
            onRechargeNeeded();
            return;
        }

        // With nothing selected on the current tab, nothing is sent.
        if (selectedGifts.get(currentTab) == null) {
            return;
        }
        if (YValidateUtil.isEmpty(selectedGifts.get(currentTab).getGiftId())) {
            if (freeGiftSum > 0) {
                sendFreeGift(freeGiftSum == 99 ? 99 : 1); //决定免费礼物计数的方式
            } else if (!LocalUserInfo.getInstance(getContext()).getBooleanValue("isFreeGiftUsed")) {
                // 如果免费礼物没有被使用
                sendFreeGift(freeGiftSum == 99 ? 99 : 1);
            } else {
                // No free gifts left and the flag already set, so only a toast appears.
                showToast(R.string.toast_give_freeGift);
            }
        } else {
            sendGiftRequest(count);
        }
    }

    /**
     * Paid send. It is aborted like a logged-out state when the stored uid differs from the
     * application uid; TextUtils.equals counts two nulls as equal.
     */
    private void sendGiftRequest(int count) {
        if (selectedGifts.get(currentTab) == null) {
            return;
        }

        final String uid_scent = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        final String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        final String giftId = selectedGifts.get(currentTab).getGiftId();

        if (!TextUtils.equals(uid_scent, uid)) {
            onSendFailed();
            dismiss();
            onRechargeNeeded();
            return;
        }
        // The reply is handled in the callback below.
        MelriTiaManager.getInstance().giveGiftToUser(getContext(), uid, "", targetId, roomId, token, giftId,
                MelritiaApplication.getInstance().getAppDeviceId(), count, 2, true, this, new StringCallback() {
            @Override
            public void onResponse(String result0, int id) {
                try {
                    // Result supplies status and decr; the raw JSON is parsed again for
                    // remainPackage and remainGold.
                    Result result = JsonUtil.parseJSonObject(Result.class, result0);
                    int remainPackage = 0;
                    long newGold = 0;

                    try {
                        JSONObject object = new JSONObject(result0);
                        // optInt and optLong give 0 for a missing key, and gold takes remainGold
                        // here before the status is checked.
                        remainPackage = object.optInt("remainPackage");
                        newGold = object.optLong("remainGold");
                        gold = newGold;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (result == null) {
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.toast_give_gift_fail), Toast.LENGTH_SHORT).show();
                        onSendFailed();
                        return;
                    }
                    // On success it stores the remaining package count under uid and giftId,
                    // stores the new gold, reloads the tab and refreshes the balance text.
                    if (result.status == 0) {
                        SharePreferenceMarginUtils.getInstance(getContext()).putGiftCount(uid_scent,
                                giftId, remainPackage);
                        LocalUserInfo.getInstance(getContext()).putLong(
                                "newGold", newGold);
                        // Index 4 is the backpack fragment, which is not a GiftContentFragment, so
                        // the cast is guarded.
                        if (currentTab < 4)
                            ((GiftContentFragment) contentFragments[currentTab])
                                    .reload();
                        updateGoldText();
                        if (selectedGifts.get(currentTab) != null) {
                            // onGiftSelected runs only on gift tabs with a non-empty id, while
                            // onFreeGiftSent runs for any selection, with its id.
                            if (currentTab > -1 && currentTab < 4 && !"".equals(selectedGifts
                                    .get(currentTab).getGiftId())) {
                                onGiftSelected(selectedGifts
                                        .get(currentTab), count);
                            }
                            onFreeGiftSent(selectedGifts.get(currentTab).getGiftId(),
                                    count);
                        }
                    } else if (result.status == 3010) {
                        // Status 3010 gets the same handling as a uid mismatch.
                        onSendFailed();
                        dismiss();
                        onRechargeNeeded();

                    } else if (result.status == 3006) {
                        // Status 3006 opens RechargeActivity with the stored "newGold" and a
                        // showToast flag, then closes the dialog.
                        Intent intent = new Intent(getContext(),
                                RechargeActivity.class);
                        intent.putExtra("gold", LocalUserInfo.getInstance(getContext()).getLongValue("newGold"));
                        intent.putExtra("showToast", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        getContext().startActivity(intent);
                        dismiss();
                    } else {
                        // Any other status shows the server's decr text.
                        Toast.makeText(getContext(), result.decr, Toast.LENGTH_SHORT).show();
                        onSendFailed();
                    }
                } catch (Exception e) {
                    // An exception while handling is only logged; no hook runs.
                    NSLogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only calls the failure hook.
                onSendFailed();
            }
        });
    }

    /**
     * Free send with the same uid check as the paid path. The count is 99 or 1, as chosen by
     * checkAndSend.
     */
    private void sendFreeGift(int count) {
        final String uid_scent = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        final String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        if (!TextUtils.equals(uid_scent, uid)) {
            onSendFailed();
            dismiss();
            onRechargeNeeded();
            return;
        }
        MelriTiaManager.getInstance().sendFreeGift(getContext(), uid, targetId, roomId, token,
                MelritiaApplication.getInstance().getAppDeviceId(), count, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                try {
                    // The listener's first argument is the raw reply string.
                    String result0 = (String) objs[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, result0);
                    if (result == null) {
                        Toast.makeText(getContext(), getContext().getString(R.string.toast_give_gift_fail), Toast.LENGTH_SHORT).show();
                        onSendFailed();
                        return;
                    }
                    if (result.status == 0) {
                        // Local decrement, then overwritten by "remainSum". For example, 3 minus 1
                        // gives 2, and a reply of remainSum 2 keeps 2, while a missing key gives
                        // 0. Only a reply that is not valid JSON leaves the decremented value.
                        if (freeGiftSum >= count) {
                            freeGiftSum -= count;
                        }
                        try {
                            JSONObject object = new JSONObject(result0);
                            freeGiftSum = object.optInt("remainSum");
                            // Negative counts from the server are clamped to 0.
                            if (freeGiftSum < 0) {
                                freeGiftSum = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With none left, the give button shows the light background.
                        if (freeGiftSum == 0) {
                            giveButton.setBackgroundResource(R.drawable.light_orange_bg);
                        }
                        // Same guard as the paid path: the backpack tab has no free count.
                        if (currentTab < 4)
                            ((GiftContentFragment) contentFragments[currentTab])
                                    .setFreeCount(freeGiftSum);
                        // The empty gift id tells the hook that this was the free gift.
                        onFreeGiftSent("", count);
                    } else {
                        NSLogUtils.d("fuck=======", result.status);
                        // Status 3010 gets the same handling as on the paid path; other statuses
                        // show decr.
                        if (result.status == 3010) {
                            onSendFailed();
                            dismiss();
                            onRechargeNeeded();
                            NSLogUtils.d("fuck=======123");
                        } else {
                            NSLogUtils.d("fuck=======456");
                            Toast.makeText(getContext(), result.decr, Toast.LENGTH_SHORT).show();
                            onSendFailed();
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                // A failed request only calls the failure hook.
                onSendFailed();
            }
        });

    }

    /**
     * Adds tab 0 to the container. commitAllowingStateLoss avoids an exception when the state has
     * already been saved.
     */
    private void showDefaultTab() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.live_dialog_content_layout, contentFragments[0]);
        ft.show(contentFragments[0]).commitAllowingStateLoss();
    }

    private void loadGold() {
        gold = LocalUserInfo.getInstance(getContext()).getLongValue("newGold");
    }

    /**
     * Negative balances show as 0; for example, gold -5 shows "0".
     */
    private void updateGoldText() {
        cVolumeText.setText(String.format(
                getContext().getString(
                        R.string.personal_info_cVolume),
                ((gold > 0) ? gold : 0) + ""));
    }

    /**
     * Opens the recipient list 40dp above the bottom edge; does nothing while userPopup has not
     * been created.
     */
    private void showUserPopup() {
        if (userPopup == null) {
            return;
        }
        userPopup.showAtLocation(giveToUserText, Gravity.BOTTOM, 0, YUnitUtil.dipToPx(getContext(), 40.0F));
    }

    /**
     * Changes only the in-memory balance. Stored "newGold" is untouched, so a later refreshGold
     * goes back to the stored value; for example, 100 plus 50 shows 150 until then.
     */
    public void addGold(long addingGold) {
        gold += addingGold;
        updateGoldText();
    }

    public void refreshGold() {
        loadGold();
        updateGoldText();
    }

    /**
     * @ 创建各分类对应的Fragment
     */
    public void createContentFragments() {
        // tabPosition is the tab's index. The backpack gets only roomId, so this must run after
        // roomId is read.
        GiftContentFragment classical = new GiftTabFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", typeClassical);
        bundle.putInt("tabPosition", 0);

        classical.setArguments(bundle);

        GiftContentFragment privilege = new GiftTabFragment();

        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", typePrivilege);
        bundle2.putInt("tabPosition", 1);
        privilege.setArguments(bundle2);

        GiftContentFragment act = new GiftTabFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", typeAct);
        bundle3.putInt("tabPosition", 2);
        act.setArguments(bundle3);

        GiftContentFragment lucky = new GiftTabFragment();

        Bundle bundle4 = new Bundle();
        bundle4.putInt("type", typeLucky);
        bundle4.putInt("tabPosition", 3);
        lucky.setArguments(bundle4);

        // 背包
        BackpackContentFragment backpack = new BackpackTabFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putString("roomId", roomId);
        backpack.setArguments(bundle5);

        // Order must match propTypeViews.
        contentFragments = new Fragment[]{classical, privilege, act, lucky,
                backpack};
    }

    /** A gift tab of the panel: a public static class, so that the fragment manager may add it. */
    public static class GiftTabFragment extends GiftContentFragment {

        /**
         * Valid only while this tab is a child of a GiftFragment; otherwise the cast fails.
         */
        private GiftFragment panel() {
            return (GiftFragment) getParentFragment();
        }

        @Override
        void onSelectGift(int index, Gift gift) {
            // Selections are kept per tab index, and checkAndSend reads the entry for currentTab.
            panel().selectedGifts.put(index, gift);
        }

        @Override
        void setContinueEnabled(boolean e) {
            // Toggles the give button between its active and light backgrounds.
            panel().giveButton.setBackgroundResource(e ? R.drawable.selector_orange_bg
                    : R.drawable.light_orange_bg);
        }

        @Override
        void onSelectType(String text) {
            panel().countText.setText(text);
        }

        @Override
        void onStepChanged(int step) {
            // A step change becomes the count the give button sends.
            panel().giftCount = step;
        }

        @Override
        void onPacketClicked() {
            // Closes the panel before the onGiftSent hook runs.
            panel().dismiss();
            panel().onGiftSent();
        }

        @Override
        void loadGifts() {
            // Routes to the onTabChanged hook, which is empty in this class.
            panel().onTabChanged();
        }
    }

    /** The backpack tab of the panel. */
    public static class BackpackTabFragment extends BackpackContentFragment {

        /**
         * The backpack ending its loading closes the whole panel.
         */
        @Override
        void hideLoading() {
            ((GiftFragment) getParentFragment()).dismiss();
        }
    }

    /**
     * Copies every user except the local uid, clears selectedUserId and shows the first remaining
     * entry. For example, [A, self, B] gives [A, B] and shows A.
     */
    public void setUsers(List<Give2UserInfo> users) {
        if (null != userAdapter && null != users) {
            userList.clear();
            for (int i = 0; i < users.size(); i++) {
                if (!users.get(i).userID.equals(LocalUserInfo.getInstance(getContext()).getStringValue("uid"))) {
                    userList.add(users.get(i));
                }
            }
            userAdapter.dataChange(userList);
            selectedUserId = "";
            showSelectedUser(0);
        }
    }

    /**
     * An empty list blanks the label. An empty name falls back to the user id, and names shorter
     * than four characters are padded with tabs, so "Li" shows as "\tLi\t".
     */
    private void showSelectedUser(int index) {
        if (userList.size() < 1) {
            giveToUserText.setText("");
        } else {
            String userName = userList.get(index).userName;
            if (YValidateUtil.isEmpty(userName)) {
                userName = userList.get(index).userID;
                giveToUserText.setText(userName);
            } else if (userName.length() < 4) {
                giveToUserText.setText("\t");
                giveToUserText.append(userName);
                giveToUserText.append("\t");
            } else {
                giveToUserText.setText(userName);
            }
            if (userList.get(index).userID.equals(LocalUserInfo.getInstance(getContext()).getStringValue("uid")))
                selectedUserId = "";
            else
                selectedUserId = userList.get(index).userID;
        }
    }

    /**
     * Sorts gifts into four type buckets and drops any other type; for example, a gift of type 2
     * goes to no tab. Nothing happens while gifts or contentFragments is null.
     */
    public void setGifts(List<Gift> gifts) {
        if (gifts != null && contentFragments != null) {
            List<Gift> giftsClassical = new ArrayList<Gift>();
            List<Gift> giftsPrivilege = new ArrayList<Gift>();
            List<Gift> giftsAct = new ArrayList<Gift>();
            List<Gift> giftsLucky = new ArrayList<Gift>();
            for (Gift gift : gifts) {
                if (typeClassical == gift.getGiftType()) {
                    giftsClassical.add(gift);
                } else if (typePrivilege == gift.getGiftType()) {
                    giftsPrivilege.add(gift);
                } else if (typeAct == gift.getGiftType()) {
                    giftsAct.add(gift);
                } else if (typeLucky == gift.getGiftType()) {
                    giftsLucky.add(gift);
                }
            }
            // Index 0 gets classical, 1 privilege, 2 act and 3 lucky, matching
            // createContentFragments; index 4 (backpack) is skipped.
            for (int i = 0; i < 4; i++) {
                if (contentFragments[i].isAdded()) {
                    if (i == 0) {
                        ((GiftContentFragment) contentFragments[i])
                                .setGifts(giftsClassical, freeGiftSum);
                    } else if (1 == i) {
                        ((GiftContentFragment) contentFragments[i])
                                .setGifts(giftsPrivilege, freeGiftSum);
                    } else if (2 == i) {
                        ((GiftContentFragment) contentFragments[i]).setGifts(
                                giftsAct, freeGiftSum);
                    } else {
                        ((GiftContentFragment) contentFragments[i]).setGifts(
                                giftsLucky, freeGiftSum);
                    }

                }
            }
        }
    }

    /**
     * Sends with the count supplied by the caller, not giftCount.
     */
    @Override
    void onGiveCount(int count) {
        checkAndSend(count);
    }

    /**
     * Shows or removes the bottom bar; GONE also frees its space.
     */
    @Override
    void setSending(boolean visible) {
        if (visible) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the label and giftCount, then resets the continue button on every added gift tab.
     */
    @Override
    void onCountSelected(int count) {
        countText.setText(count + "");
        giftCount = count;
        // 重置连发按钮状态
        for (int i = 0; i < 4; i++) {
            if (contentFragments[i].isAdded()) {
                ((GiftContentFragment) contentFragments[i]).resetContinueButton();
            }
        }
    }

    /**
     * Hides the current tab, adds the target once and shows it. When the index is unchanged, no
     * transaction runs. For example, going from 1 to 4 hides privilege, adds and shows the
     * backpack, disables the give button, loads the backpack and hides the count row.
     */
    public void selectTab(int index) {
        this.tabIndex = index;
        if (currentTab != tabIndex) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.hide(contentFragments[currentTab]);// 隐藏当前的fragment，add下一个到Activity中
            if (!contentFragments[tabIndex].isAdded()) {
                fragmentTransaction.add(R.id.live_dialog_content_layout,
                        contentFragments[tabIndex]);
            }
            fragmentTransaction.show(contentFragments[tabIndex]).commitAllowingStateLoss();
        }
        // Deselect comes before select, so a repeated index stays highlighted.
        propTypeViews[currentTab].setSelected(false);
        propTypeViews[tabIndex].setSelected(true);
        currentTab = tabIndex;
        if (4 == currentTab) {
            giveButton.setEnabled(false);
            giveButton.setBackgroundResource(R.drawable.light_orange_bg);
            ((BackpackContentFragment)contentFragments[4]).loadBackpack();
            // INVISIBLE keeps the row's space, so the layout does not shift between tabs.
            countLayout.setVisibility(View.INVISIBLE);
        } else {
            giveButton.setEnabled(true);
            giveButton.setBackgroundResource(R.drawable.selector_orange_bg);
            countLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // An unknown id leaves tabIndex unchanged, so the last tab is selected again.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.prop_type_classical://经典
                tabIndex = 0;
                break;
            case R.id.prop_type_privilege://特权
                tabIndex = 1;
                break;
            case R.id.prop_type_act://限时
                tabIndex = 2;
                break;
            case R.id.prop_type_lucky://幸运
                tabIndex = 3;
                break;
            case R.id.prop_type_backpack://背包
                tabIndex = 4;
                break;

        }
        selectTab(tabIndex);
    }

    /**
     * Empty in this class; the gift tabs call it from loadGifts.
     */
    void onTabChanged() {
    }

    /**
     * @remark 赠送失败时的操作
     */
    void onSendFailed() {

    }

    /*
     * @remark 付费礼物赠送成功后的操作
     */
    void onGiftSelected(Gift gift, int stepCount) {

    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        // Hiding the keyboard brings the bottom bar back.
        setSending(true);
    }


    /**
     * Empty in this class; a gift tab's packet click calls it after dismissing.
     */
    void onGiftSent() {
    }

    /**
     * 未登录或登录状态失效时的操作
     */
    void onRechargeNeeded() {
    }

    /**
     * 礼物赠送成功后的操作
     */
    void onFreeGiftSent(String giftId, int stepCount) {
    }
}
