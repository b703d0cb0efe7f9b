/*
 * Gift picker dialog for a room. It shows gift tabs and a backpack tab as pages of eight in a
 * ViewPager, lets the user choose a gift, a count and, in the user tab, a recipient, and sends the
 * gift through MelriTiaManager. A tab tap runs selectType, then reloadTab and loadTools, which
 * build tools2 from the application's gift list, counts kept in preferences and stored backpack
 * tools; rebuildPages then cuts tools2 into grid pages. A grid tap stores the pick in the
 * inherited tools lookup under the current page index, and the give button reads it back in
 * sendGift and sendGift2. Chest tools go through checkChestFree, a confirm dialog and openChest,
 * while currentType, tools2 and selectedIndex are shared by many methods and outward events go to
 * OnDialogGiftListener.
 */
package com.cn.melritia.dialog.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.ExpressionPagerAdapter;
import com.cn.melritia.adapter.YCommonAdapter2Select;
import com.cn.melritia.db.ToolVoInfoDao;
import com.cn.melritia.dialog.DialogAskNoChest;
import com.cn.melritia.dialog.DialogAskOpenChest;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.SingleChatUserInfo;
import com.cn.melritia.entity.SysConfigVo;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.network.NetworkUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.InterceptViewPager;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollGridView;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启用支持背包的礼物界面
 */
public class DialogGiftBox extends DialogGiftBase {
    /**
     * Receives every event the dialog hands outward. Only dismiss checks it for null, so every
     * other call site needs a non-null listener.
     */
    private OnDialogGiftListener listener;
    private RelativeLayout bottomLayout;
    /**
     * 礼物详情布局
     */
    private View giftDetailLayout;
    private TextView volumeText;
    private TextView countText;
    /**
     * Sends giftCount of the current selection. Its background switches between the normal
     * selector for gift entries and the pressed red look for backpack tools.
     */
    private Button giveButton;
    private TextView giveToUserText;
    private TextView giveToHintText;

    /**
     * Shown when loadTools finds any stored gift or backpack tool count above zero, hidden
     * otherwise.
     */
    private TextView redPointText;

    /**
     * Takes the pager's place when the loaded list is empty; tapping it retries only while
     * loadFailed is set.
     */
    private TextView loadFailView;

    // classical, act, privilege, lucky, user, luxurious, backpack
    private TextView[] propTypeViews;

    private TextView itemNameText;
    private TextView itemExplainText;
    private ImageView itemIcon;

    /**
     * Wraps pages; rebuildPages destroys its old items and hands it the new list.
     */
    private ExpressionPagerAdapter pagerAdapter;

    private InterceptViewPager pager;

    /**
     * One shared instance is started on the icon of the selected cell and cleared from cells that
     * lose selection; dismiss cancels it.
     */
    private Animation scaleAnimation;

    private LinearLayout pointLayout;
    /**
     * Lists users in the recipient popup; resizeUserList fixes it at 150 by 120 dp when exactly
     * three users are present.
     */
    private ListView userListView;

    private YCommonAdapter<SingleChatUserInfo> userAdapter;

    /**
     * Focusable popup created once in setupUserPopup and shown by showUserPopup next to
     * giveToUserText.
     */
    private PopupWindow userPopup;


    /**
     * Room passed to the chest and gift requests and to the web page opened from the banner.
     */
    private String roomId;

    /**
     * Count sent by the give button; reset to 1 by every reloadTab and by each tap on a gift
     * entry.
     */
    private int giftCount = 1;

    /**
     * Holds the tab index requested by selectType; it equals currentType once the switch is done.
     */
    private int pendingType;

    /**
     * Backpack tool type of the chest just opened, read by loadGiftImage to adjust the stored
     * count.
     */
    private int openedChestType;
    /**
     * Selected tab index, 0 to 6 in propTypeViews order: classical, act, privilege, lucky, user,
     * luxurious, backpack. It indexes propTypeViews directly, so values outside that range break
     * selectType. Because typeLucky holds 6, comparisons with typeLucky in this class match the
     * backpack tab, while tab 3 loads gift type typeLucky.
     */
    private int currentType = 0;

    /**
     * Balance shown by updateVolume; read from getNewGold at construction and in buildGiveBeans,
     * and overwritten with remainGold after a give request.
     */
    private long gold;

    // 经典
    private int typeClassical = 0;
    // 活动
    private int typeAct = 1;
    // 特权
    private int typePrivilege = 5;
    // 幸运
    private int typeLucky = 6;
    // 用户
    private int typeUser = 7;
    // 奢侈
    private int typeLuxurious = 8;

    /**
     * Banner above the grid; tapping it needs login and opens a web page with source 4.
     * updateRechargeVisibility shows it only for users not marked as recharged while the keypad is
     * hidden.
     */
    protected ImageView topAdImage;
    /**
     * Requires login, then posts the recharge event on RxBus.
     */
    protected ImageView rechargeButton;

    /**
     * When true, a 3006 response to a give request posts the recharge event and closes the dialog
     * instead of showing the server message.
     */
    protected boolean rechargeOnLowGold = true;

    /**
     * Set from the last item selected in any grid; while true the count picker does not open.
     */
    private boolean freeGiftSelected = false;
    /**
     * Remaining free gift count, written into the free entry by addFreeGiftItem and
     * setFreeGiftNumber.
     */
    private int freeGiftNumber = 0;
    /**
     * Info and image for the free entry, kept so that entries built by later reloads get them too.
     */
    private String freeGiftInfo;
    private String freeGiftImage;
    /**
     * Id of the hint row added to an empty recipient list; selectUser ignores taps on it and
     * setUserList strips it when real rows arrive.
     */
    private String placeholderUserId = "0000000";
    private String selectUserHint = "请选择观众列表中用户赠送用户礼物";
    /**
     * True when the selected gift has info text; the detail layout is visible only in that case.
     */
    public boolean giftInfoEmpty = false;
    /**
     * Fixed at construction and passed as the fourth argument of giveGiftToUser; outside the user
     * tab targetUserId is reset to it.
     */
    protected String userId;
    // 赠送对象的用户id
    protected String targetUserId;

    /**
     * Backing list of the recipient popup. After setUserList it is the caller's own list, so the
     * placeholder row added by updateGiveToUser goes into that same list.
     */
    private List<SingleChatUserInfo> users = new ArrayList<>();

    /**
     * One grid view per page of eight entries, replaced as a whole by rebuildPages.
     */
    private List<View> pages = new ArrayList<>();

    /**
     * Set by loadTools when no entry was produced; it decides between pager and failure view and
     * enables the retry tap.
     */
    private boolean loadFailed = false;

    /**
     * 每页显示的礼物数量
     */
    private int pageSize = 8;

    /**
     * Tracks whether the last scroll reached the settling state; see onPageScrollStateChanged.
     */
    private boolean pageScrollable = true;

    /**
     * Gift details keyed by gift id, refreshed from the application when a lookup misses.
     */
    private Map<String, Gift> giftMap = new HashMap<String, Gift>();

    /**
     * 总的列表数据-用于显示
     */
    private List<ToolVo> tools2 = new ArrayList<>();

    /**
     * One adapter per built page in page order, cleared by rebuildPages. Callers invalidate them
     * all so cells re-read counts stored in preferences.
     */
    private List<YCommonAdapter2Select<ToolVo>> toolAdapters = new ArrayList<>();
    /**
     * Page indicator dots held weakly; the page-change listener checks for cleared references.
     */
    private List<WeakReference<ImageView>> dotViews = new ArrayList<>();
    /**
     * Recipient chosen in the user tab, set by selectUser or showForUser; updateGiveToUser copies
     * its id into targetUserId.
     */
    private SingleChatUserInfo selectedUser;

    /**
     * Views are bound before any setup because later steps and loadTools write to them. setupPager
     * must run before reloadTab because rebuildPages uses pager, pagerAdapter and pointLayout. The
     * type argument becomes the starting tab index, and targetUserId starts equal to userId.
     */
    public DialogGiftBox(Context context, int themeResId, String roomId, String userId, int type, OnDialogGiftListener listener) {
        super(context, themeResId);
        this.listener = listener;
        this.roomId = roomId;
        this.currentType = type;
        this.userId = userId;
        this.targetUserId = userId;
        this.gold = getNewGold();
        bindViews();
        loadScaleAnimation();
        bindGiftDetailViews();
        setupUserPopup();
        setupPager();
        updateVolume();
        // 读取礼物列表
        giftMap = MelritiaApplication.getInstance().getGiftMap();
        reloadTab();
    }

    /**
     * Builds the recipient popup once. Each row shows the nickname, or the user id when the
     * nickname is empty.
     */
    private void setupUserPopup() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_give2user, null);
        userListView = (ListView) layout.findViewById(com.jj.shows.R.id.listView);
        userListView.setAdapter(userAdapter = new YCommonAdapter<SingleChatUserInfo>(getContext(), users, R.layout.lv_item_give2user) {
            @Override
            public void convert(YViewHolder holder, SingleChatUserInfo singleChatUserInfo) {
                if (YValidateUtil.isEmpty(singleChatUserInfo.nickname)) {
                    holder.setText(com.jj.shows.R.id.textView, singleChatUserInfo.userId);
                } else {
                    holder.setText(com.jj.shows.R.id.textView, singleChatUserInfo.nickname);
                }
            }
        });
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The popup closes first in every case. In the user tab any row can be chosen; in
            // other tabs only the row whose id equals userId is accepted, and any other shows a
            // failure toast.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userPopup.dismiss();
                if (currentType == 4) {
                    selectUser(position);
                    return;
                }
                if (userId.equals(users.get(position).userId)) {
                    selectUser(position);
                } else {
                    showToastRes(R.string.giveUserGift_fail);
                }
            }
        });
        // The last argument makes the popup focusable, so it takes input while open.
        userPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        userPopup.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        userPopup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        userPopup.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent_bg));
    }

    /**
     * Wires the retry view, the page dots and the ViewPager listener; must run before the first
     * reloadTab.
     */
    private void setupPager() {
        // 加载失败提示
        loadFailView = (TextView) findViewById(R.id.live_dialog_load_fail);
        loadFailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NSLogUtils.INSTANCE.w("ifLoadFail", loadFailed);
                // Retry does nothing unless the last load produced no entries. It shows progress
                // and asks the listener to fetch again; loadTools hides the progress on its next
                // run.
                if (loadFailed) {
                    showProgress(true);
                    // currentType equal to typeLucky is the backpack tab, which asks for backpack
                    // data rather than a general retry.
                    if (currentType == typeLucky) {
                        listener.onBackpackRequested();
                    } else {
                        listener.onRetryLoad();
                    }
                }
            }
        });
        // 进度指示
        pointLayout = (LinearLayout) findViewById(R.id.top_pager_point);
        pager = (InterceptViewPager) findViewById(com.jj.shows.R.id.pager);
        pagerAdapter = new ExpressionPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // selectedIndex is the page index, and selection and sending both look up tools under
            // it, so each page keeps its own pick. Each loop pass paints the current page's dot
            // white and every other dot black. With one page dotViews is empty and the loop does
            // not run.
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                for (int i = 0; i < dotViews.size(); i++) {
                    ImageView Imageview = dotViews.get(position % dotViews.size()).get();
                    if (Imageview != null)
                        Imageview.setImageResource(R.drawable.guide_dot_white);
                    if ((position % dotViews.size() != i)) {
                        Imageview = dotViews.get(i).get();
                        if (Imageview != null)
                            Imageview.setImageResource(R.drawable.guide_dot_black);
                    }
                }
                updateSelectedGift();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // ViewPager state 2 is settling and 0 is idle. Idle after a drag that never settled
            // means the page did not change; that case logs a direction by whether the first page
            // is showing. Every other state sets the flag back to true.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == 2) {
                    pageScrollable = false;
                } else if (state == 0 && pageScrollable) {
                    if (dotViews.size() > 0) {
                        if (selectedIndex == 0) {
                            NSLogUtils.INSTANCE.i("向左滑");
                        } else {
                            NSLogUtils.INSTANCE.i("向右滑");
                        }
                    }
                } else {
                    pageScrollable = true;
                }
            }
        });
    }

    /**
     * Looks up the fixed views and attaches their handlers; the seven type tabs route to onClick.
     */
    private void bindViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.live_dialog_bottom_layout);
        giftDetailLayout = findViewById(R.id.live_dialog_giftDetail_layout);
        volumeText = (TextView) findViewById(R.id.live_dialog_cVolume);
        redPointText = (TextView) findViewById(R.id.giftDialog_red_point);
        // Tapping the area outside the panel closes the dialog.
        findViewById(R.id.live_dialog_assist_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 充值按钮
        rechargeButton = (ImageView) findViewById(R.id.live_dialog_recharge);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without login the dialog closes and the listener handles the login; the banner
                // handler below follows the same rule.
                if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                    dismiss();
                    listener.onLoginRequired();
                } else {
                    sendRechargeEvent();
                }
            }
        });

        giveButton = (Button) findViewById(R.id.live_dialog_give);
        giveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift(giftCount);
            }
        });

        giveToUserText = (TextView) findViewById(R.id.carOrGift_give_to_user);
        giveToUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPopup();
            }
        });

        giveToHintText = (TextView) findViewById(R.id.carOrGift_giveTo_Hint);
        countText = (TextView) findViewById(R.id.live_dialog_select_countTV);
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count picker is disabled while a free gift is selected.
                if (!freeGiftSelected) {
                    showGiveCountPopup(countText);
                }
            }
        });

        // The array order must match the tab indices used by onClick, selectType and reloadTab.
        propTypeViews = new TextView[7];
        propTypeViews[0] = (TextView) findViewById(R.id.prop_type_classical);
        propTypeViews[1] = (TextView) findViewById(R.id.prop_type_act);
        propTypeViews[2] = (TextView) findViewById(R.id.prop_type_privilege);
        propTypeViews[3] = (TextView) findViewById(R.id.prop_type_lucky);
        propTypeViews[4] = (TextView) findViewById(R.id.prop_type_user);
        propTypeViews[5] = (TextView) findViewById(R.id.prop_type_luxurious);
        propTypeViews[6] = (TextView) findViewById(R.id.prop_type_backpack);
        propTypeViews[0].setOnClickListener(this);
        propTypeViews[1].setOnClickListener(this);
        propTypeViews[2].setOnClickListener(this);
        propTypeViews[3].setOnClickListener(this);
        propTypeViews[4].setOnClickListener(this);
        propTypeViews[5].setOnClickListener(this);
        propTypeViews[6].setOnClickListener(this);
        // Only the classical and user tabs get an initial highlight here; selectType moves the
        // highlight on later changes.
        propTypeViews[0].setSelected(currentType == typeClassical);
        propTypeViews[4].setSelected(currentType == 4);

        // Back while the keypad is visible returns to the gift panel and consumes the key;
        // otherwise the key is left to the default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyboardLayout.getVisibility() == View.VISIBLE) {
                    setInputVisible(true);
                    return true;
                }
                return false;
            }
        });

        topAdImage = (ImageView) findViewById(R.id.live_dialog_top_ad);
        topAdImage.setImageBitmap(loadBitmap(R.drawable.live_gift_top_banner));
        topAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                    dismiss();
                    listener.onLoginRequired();
                } else {
                    // Opens the activity page with source 4 and the room id.
                    openWebview(MelritiaApplication.getInstance().webDomain + "/activity/201611/u1117/index.jsp", 4);
                }
            }
        });
    }

    // 弹出赠送对象选择列表
    private void showUserPopup() {
        // The upward offset grows by 40 dp per visible row, up to three rows. Two users give -107
        // dp, three or more give -147 dp, and zero or one give -67 dp.
        int n = users.size();
        int offsetY;
        if (n >= 3) {
            offsetY = 147;
        } else if (n == 2) {
            offsetY = 107;
        } else {
            offsetY = 67;
        }
        userPopup.showAsDropDown(giveToUserText, 0, YUnitUtil.dipToPx(getContext(), -offsetY));
    }

    /**
     * 只有【用户】时，底部显示用户头像，并且出现选择界面
     */
    private void updateGiveToUser() {
        // Outside the user tab the recipient is always userId and the recipient views are hidden.
        // In the user tab an empty list clears targetUserId, shows the prompt and inserts one
        // placeholder row, so the popup is never empty.
        if (currentType != 4) {
            targetUserId = userId;
            giveToUserText.setVisibility(View.GONE);
            giveToHintText.setVisibility(View.GONE);
        } else {
            if (selectedUser != null) targetUserId = selectedUser.userId;
            if (users.size() < 1) targetUserId = "";// 判断列表为空恢复默认值
            giveToUserText.setVisibility(View.VISIBLE);
            giveToHintText.setVisibility(View.VISIBLE);
            if (users.size() < 1) {
                giveToUserText.setText("请选择");
                users.add(new SingleChatUserInfo(placeholderUserId, selectUserHint, ""));
                userAdapter.dataChange(users);
            }
        }
    }

    /**
     * Event 1026 with value 1; the recharge button and a 3006 give response both send it.
     */
    private void sendRechargeEvent() {
        RxBus.getDefault().send(1026, 1);
    }

    /**
     * Runs the base dismiss, then tells the listener and stops the scale animation.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.dismiss();
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    /**
     * The base handler runs first for every click. Each tab view maps to its index 0 to 6. -1
     * means no change, either for other views or when the backpack tab needs a login first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int type;
        switch (v.getId()) {
            case R.id.prop_type_classical:
                type = 0;
                break;
            case R.id.prop_type_act:
                type = 1;
                break;
            case R.id.prop_type_privilege:
                type = 2;
                break;
            case R.id.prop_type_lucky:
                type = 3;
                break;
            case R.id.prop_type_user:
                type = 4;
                break;
            case R.id.prop_type_luxurious:
                type = 5;
                break;
            case R.id.prop_type_backpack:
                // Backpack requires login; without it the dialog closes, the listener handles the
                // login and the tab is not switched.
                if (Utils.needLogin(getContext())) {
                    dismiss();
                    listener.onLoginRequired();
                    type = -1;
                } else {
                    type = 6;
                }
                break;
            default:
                type = -1;
                break;
        }
        if (type != -1) {
            selectType(type);
            // Runs after selectType so the recipient views follow the new tab.
            updateGiveToUser();
        }
    }

    /**
     * The backpack tab is reloaded each time the dialog appears, so counts changed while hidden
     * are picked up; the keypad is hidden and its input cleared.
     */
    public void show() {
        super.show();
        if (currentType == typeLucky) {
            reloadTab();
        }
        setInputVisible(true);
        countInput.setText("");
    }

    /**
     * Does nothing when the tab is already current, so a repeated tap neither reloads nor requests
     * data. Otherwise the highlight moves and pages are rebuilt from local data. For the backpack
     * tab the listener is then asked for fresh backpack data.
     */
    private void selectType(int type) {
        pendingType = type;
        if (currentType == pendingType) {
            return;
        }
        propTypeViews[currentType].setSelected(false);
        propTypeViews[pendingType].setSelected(true);
        currentType = pendingType;
        reloadTab();

        if (currentType == typeLucky) {
            listener.onBackpackRequested();
        }
    }

    /**
     * id is the chest tool type from the grid. A network failure closes the dialog. On status 0
     * the local chest count or gold is adjusted unless the stored ChestIsFree flag is set, then
     * the dialog closes. Other statuses show the server message.
     */
    private void openChest(final int id) {
        // 宝箱
        final String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();
        MelriTiaManager.getInstance().sendToolGift(
                getContext(),
                uid,
                roomId,
                token,
                deviceId,
                id,
                new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        dismiss();
                    }

                    @Override
                    public void onSuccess(Object... params) {
                        try {
                            // A null parse result counts as a failed open.
                            Result r = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                            if (r == null) {
                                showToastRes(R.string.chest_open_fail);
                            } else if (r.status == 0) {
                                if (!SharePreferenceControlUtils.getBooleanDefaultFalse(getContext(), "ChestIsFree")) {
                                    openedChestType = id;
                                    loadGiftImage(uid);
                                }
                                dismiss();
                            } else {
                                showToast(r.decr);
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * 用户手动选择礼物和操作礼物栏后的显示更新
     */
    private void updateSelectedGift() {
        // Reads the selection stored for the current page. A null entry or an empty gift id, as
        // the free entry has, hides the detail. On a lookup miss giftMap is refreshed once from
        // the application. The listener hears of the pick except in the user tab and for the
        // recharge entry.
        try {
            ToolVo toolVo = tools.get(selectedIndex);
            if (toolVo == null || "".equals(toolVo.getGiftId())) {
                giftDetailLayout.setVisibility(View.INVISIBLE);
            } else {
                String id = toolVo.getGiftId();
                Gift gift = giftMap.get(id);
                if (gift == null) {
                    giftMap = MelritiaApplication.getInstance().getGiftMap();
                    gift = giftMap.get(id);
                }
                if (gift != null) {
                    if (currentType != 4 && !toolVo.isRechargeSendGift()) {
                        listener.onGiftSelected(gift, giftCount);
                    }
                    giftInfoEmpty = YValidateUtil.isEmpty(gift.getInfo()) ? false : true;
                    giftDetailLayout.setVisibility(giftInfoEmpty ? View.VISIBLE : View.INVISIBLE);
                    bindGiftDetail(gift);
                } else {
                    giftDetailLayout.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

    }

    /**
     * 用户余额
     */
    private void updateVolume() {
        // Negative balances are shown as 0.
        volumeText.setText(String.format(getContext().getString(R.string.personal_info_cVolume), String.valueOf(gold <= 0 ? 0 : gold)));
    }

    /**
     * 加载失败时显示提示，否则显示礼物页
     */
    private void updatePagerVisibility() {
        if (loadFailed) {
            pager.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            pager.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }

    /**
     * 重建礼物页面
     */
    private void rebuildPages() {
        // Page count is the ceiling of tools2.size() / pageSize: 17 entries give 2 full pages plus
        // 1 partial page, so 3. toolAdapters is cleared before buildPage adds one adapter per
        // page. An empty list yields zero pages and no dots.
        List<View> newPages = new ArrayList<View>();
        int count = tools2.size() / pageSize;
        if (tools2.size() % pageSize > 0) {
            count += 1;
        }
        toolAdapters.clear();
        for (int i = 0; i < count; i++) {
            newPages.add(buildPage(i));
        }
        for (int i = 0; i < pages.size(); i++) {
            pagerAdapter.destroyItem(pager, i, "");
        }
        pages = newPages;
        pagerAdapter.changeData(pages);
        if (tools2.size() > 0) {
            // A first entry of type -100, a gift, gets the normal button look; a first backpack
            // tool gets the pressed red look.
            setGiveButtonBackground(-100 == tools2.get(0).getType());
        }
        // The pager returns to page 0 before the dots are rebuilt for the new count.
        pager.setCurrentItem(0, true);
        buildDots(dotViews, count, pointLayout);
    }

    /**
     * Fixes the list at 150 by 120 dp; does nothing when no layout params are set yet.
     */
    private void resizeUserList() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userListView.getLayoutParams();
        if (params != null) {
            params.height = YUnitUtil.dipToPx(getContext(), 120);
            params.width = YUnitUtil.dipToPx(getContext(), 150);
            userListView.setLayoutParams(params);
        }
    }

    /**
     * 加载放大动画
     */
    private void loadScaleAnimation() {
        scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.giftbox_scale_anim);
    }

    private void bindGiftDetailViews() {
        itemIcon = (ImageView) findViewById(R.id.live_dialog_gv_item_icon);
        itemNameText = (TextView) findViewById(R.id.live_dialog_gv_item_name);
        itemExplainText = (TextView) findViewById(R.id.live_dialog_gv_item_explain);
    }

    /**
     * Re-reads the stored balance and redraws it; nothing else changes.
     */
    public void buildGiveBeans() {
        gold = getNewGold();
        updateVolume();
    }

    /**
     * Maps the tab index to the gift type to load: tabs 0 to 5 load gift types 0, 1, 5, 6, 7 and 8
     * through the type fields. Tab 6 loads the backpack, where the type argument is not used. Any
     * other index loads nothing but still resets the count to 1.
     */
    public void reloadTab() {
        switch (currentType) {
            case 0:
                loadTools(false, typeClassical);
                break;
            case 1:
                loadTools(false, typeAct);
                break;
            case 2:
                loadTools(false, typePrivilege);
                break;
            case 3:
                loadTools(false, typeLucky);
                break;
            case 4:
                loadTools(false, typeUser);
                break;
            case 5:
                loadTools(false, typeLuxurious);
                break;
            case 6:
                loadTools(true, typeClassical);
                break;
        }
        selectGiveCount(1);
    }

    /**
     * Fetches the open-box config and stores its flag as ChestIsFree, which openChest reads after
     * the user confirms. The confirm dialog follows on success, on a null or non-zero result and
     * on network failure; only an exception while handling skips it.
     */
    private void checkChestFree(final int type) {
        MelriTiaManager.getInstance().loadOpenBoxConf(getContext(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                try {
                    Result r = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (r == null) {
                        // fail
                    } else if (r.status == 0) {
                        SysConfigVo info = JsonUtil.parseJSonObject(SysConfigVo.class, (String) params[0]);
                        if (info != null) {
                            SharePreferenceControlUtils.putBoolean2(getContext(), "ChestIsFree", info.isFlag());
                        }
                    } else {
                        showToast(r.decr);
                    }

                    showOpenChestDialog(type);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    showOpenChestDialog(type);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Ignores the placeholder row. Nicknames under four characters are padded with a tab on each
     * side, so "abc" shows as tab, "abc", tab. Longer nicknames show as they are, and an empty
     * nickname shows the id.
     */
    private void selectUser(int position) {
        String targetUserIdTmp = users.get(position).userId;
        if (targetUserIdTmp.equals(placeholderUserId)) return;// 点击占位用户时不处理
        selectedUser = users.get(position);
        String nickname = users.get(position).nickname;
        if (YValidateUtil.isEmpty(nickname)) {
            giveToUserText.setText(targetUserIdTmp);
        } else {
            if (nickname.length() < 4) {
                giveToUserText.setText("\t");
                giveToUserText.append(nickname);
                giveToUserText.append("\t");
            } else {
                giveToUserText.setText(nickname);
            }
        }
        this.targetUserId = targetUserIdTmp;
    }

    /**
     * Only in the backpack tab and only for users not marked as recharged: puts the gift id "206"
     * entry, flagged as the recharge gift with number 200, at the front of tools2 unless one is
     * already there. Must run after tools2 is replaced and before rebuildPages.
     */
    protected void initInputViews() {// 处理充值赠送状态
        if (currentType == typeLucky && !LocalUserInfo.getInstance(getContext()).getBooleanValue("isRecharge")) {
            // 未充值时在背包中加入充值赠送礼物
            boolean hasIt = false;
            for (ToolVo tmpVo : tools2) {
                if ("206".equals(tmpVo.getGiftId())) {
                    hasIt = true;
                    break;
                }
            }
            if (!hasIt) {
                ToolVo tmpVo = new ToolVo();
                tmpVo.setType(-100);
                tmpVo.setGiftId("206");
                tmpVo.setRechargeSendGift(true);
                tmpVo.setInfo("阳光");
                tmpVo.setNumber(200);
                tools2.add(0, tmpVo);
            }
        }
    }

    /**
     * Stores the number for later rebuilds, writes it into any free entry now in tools2, then
     * redraws every page.
     */
    public void setFreeGiftNumber(int number) {
        this.freeGiftNumber = number;
        for (ToolVo tmp : tools2) {
            if (tmp.isFreeGift()) {
                tmp.setNumber(this.freeGiftNumber);
            }
        }
        initGiveCountPopup();
    }

    /**
     * With byPage false the banner is always hidden. With true it shows only for users not marked
     * as recharged while the keypad is hidden.
     */
    private void updateRechargeVisibility(boolean byPage) {
        if (byPage) {
            if (LocalUserInfo.getInstance(getContext()).getBooleanValue("isRecharge")) {
                topAdImage.setVisibility(View.GONE);
            } else {
                topAdImage.setVisibility(keyboardLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else {
            topAdImage.setVisibility(View.GONE);
        }
    }

    /**
     * Slices entries from page*8 up to (page+1)*8, clipped to the list end: page 2 of 17 entries
     * covers index 16 only. The slice is a subList view of the tools2 list current at build time.
     * A bad range yields an empty page.
     */
    private View buildPage(int page) {
        View view = View.inflate(getContext(), R.layout.new_gift_gridview, null);
        GridView gridView = (YNoScrollGridView) view.findViewById(R.id.gridView);
        int pageStart = page * pageSize;
        int pageEnd = page * pageSize + pageSize;
        if (tools2.size() <= pageEnd) pageEnd = tools2.size();
        List<ToolVo> pageToolVos;
        try {
            pageToolVos = tools2.subList(pageStart, pageEnd);
        } catch (Exception e) {
            e.printStackTrace();
            pageToolVos = new ArrayList<ToolVo>();
        }
        final YCommonAdapter2Select<ToolVo> adapter = new YCommonAdapter2Select<ToolVo>(getContext(), pageToolVos, R.layout.gv_item_new_gift) {
            @Override
            public void convert(YViewHolder holder, ToolVo toolVo) {
                // The continue marker is always hidden; backpack pages show stored counts, and
                // other tabs show shop cells.
                holder.getView(R.id.live_dialog_gv_item_continue).setVisibility(View.GONE);
                bindIcon(holder, toolVo);
                if (currentType == typeLucky) {
                    bindBackpackItem(holder, toolVo);
                } else {
                    bindShopItem(holder, toolVo);
                }
            }

            @Override
            public void selectItem(YViewHolder holder, ToolVo toolVo) {
                // Selection highlights the cell, animates its icon and records whether it is the
                // free gift.
                holder.setBGResource2View(com.jj.shows.R.id.background, R.drawable.bg_gift_box_item);
                holder.getView(R.id.live_dialog_gv_item_icon).startAnimation(scaleAnimation);
                freeGiftSelected = toolVo.isFreeGift();
            }

            @Override
            public void unSelectItem(YViewHolder holder, ToolVo toolVo) {
                holder.setBGResource2View(com.jj.shows.R.id.background, R.drawable.bg_gift_item_black);
                holder.getView(R.id.live_dialog_gv_item_continue).setBackgroundResource(R.drawable.frame_gray2_r2);
                holder.setTextColor(R.id.live_dialog_gv_item_continue, "#B1B5B6");
                holder.getView(R.id.live_dialog_gv_item_icon).clearAnimation();
            }
        };
        if (page == 0) {
            gridView.setAdapter(adapter);
            // In the classical tab index 0 holds the free gift, so the second item is selected by
            // default. It is stored under page index 0 for sending.
            if (pageToolVos.size() > 1 && currentType == 0) {
                adapter.setSelectItem(1);
                adapter.notifyDataSetInvalidated();
                tools.put(0, pageToolVos.get(1));
                updateSelectedGift();
            }
        } else {
            gridView.setAdapter(adapter);
        }
        toolAdapters.add(adapter);
        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The grid position becomes an index into tools2 through the current page: on
                    // page 1, position 3 is 8 + 3 = 11. This relies on selectedIndex naming the
                    // page that holds this grid.
                    int index = (selectedIndex) * pageSize + position;
                    int type = tools2.get(index).getType();

                    // The red packet entry closes the dialog and hands packets to the listener.
                    if ("1000000".equals(tools2.get(index).getGiftId())) {
                        dismiss();
                        listener.onPacketClicked(false);

                    } else if (type != -100) {

                        // Any type other than -100 is a backpack tool. For chests its stored count
                        // decides between the open flow and a "no chest" dialog. Red packet type
                        // 70 acts only when at least one is stored. Other tool types only change
                        // the button look.
                        int count = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(MelritiaApplication.getInstance().getUid(), type);

                        setGiveButtonBackground(false);
                        switch (type) {
                            case 5://铜宝箱
                                if (count > 0) {
                                    checkChestFree(type);
                                } else {
                                    new DialogAskNoChest(getContext(), R.style.Theme_dialog, "铜").show();
                                }
                                break;
                            case 8://银宝箱
                                if (count > 0) {
                                    checkChestFree(type);
                                } else {
                                    new DialogAskNoChest(getContext(), R.style.Theme_dialog, "银").show();
                                }
                                break;
                            case 9://金宝箱
                                if (count > 0) {
                                    checkChestFree(type);
                                } else {
                                    new DialogAskNoChest(getContext(), R.style.Theme_dialog, "金").show();
                                }
                                break;
                            case 10://钻石宝箱
                                if (count > 0) {
                                    checkChestFree(type);
                                } else {
                                    new DialogAskNoChest(getContext(), R.style.Theme_dialog, "钻石").show();
                                }
                                break;
                            case 42:// 水晶宝箱
                                if (count > 0) {
                                    checkChestFree(type);
                                } else {
                                    new DialogAskNoChest(getContext(), R.style.Theme_dialog, "水晶").show();
                                }
                                break;
                            case 70://红包礼物
                                if (count > 0) {
                                    listener.onPacketClicked(true);
                                }
                                break;
                        }

                    } else {
                        // Gift entries become this page's selection, reset the count to 1 and
                        // redraw the grid with the new highlight.
                        tools.put(selectedIndex, tools2.get(index));
                        updateSelectedGift();
                        selectGiveCount(1);
                        adapter.setSelectItem(position);
                        adapter.notifyDataSetInvalidated();
                        setGiveButtonBackground(true);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
        return view;
    }

    /**
     * Only invalidates every page adapter so cells re-read counts and texts.
     */
    public void initGiveCountPopup() {
        for (YCommonAdapter2Select<ToolVo> adapter : toolAdapters) {
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * true uses the normal selector and false the pressed red drawable; failures are logged only.
     */
    private void setGiveButtonBackground(boolean normal) {
        try {
            if (normal) {
                giveButton.setBackgroundResource(R.drawable.selector_new_gift_market_bg);
            } else {
                giveButton.setBackgroundResource(R.drawable.new_gift_market_give_red_press);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shop cells hide the count and price. The mark image comes from the cache when present, else
     * from its URL. Red packet cells hide name, effect and free number. The free gift shows its
     * remaining number, info and name. Other gifts show info and name in gray.
     */
    private void bindShopItem(YViewHolder holder, ToolVo tool) {
        holder.getView(R.id.live_dialog_gv_item_count).setVisibility(View.GONE);
        if (tool.getIsShowMark() == 0) {
            holder.getView(R.id.live_dialog_gv_item_marker).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.live_dialog_gv_item_marker).setVisibility(View.VISIBLE);
            if (ImageLoaderUtilsKt.getCachedBitmap(tool.getMarkImg()) != null) {
                holder.setImageBitmap(R.id.live_dialog_gv_item_marker, ImageLoaderUtilsKt.getCachedBitmap(tool.getMarkImg()));
            } else {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.live_dialog_gv_item_marker), tool.getMarkImg());
            }
        }

        holder.getView(R.id.live_dialog_gv_item_price).setVisibility(View.GONE);
        if ("1000000".equals(tool.getGiftId())) {// 红包
            holder.getView(R.id.live_dialog_gv_item_name).setVisibility(View.GONE);
            holder.getView(R.id.live_dialog_gv_item_effect).setVisibility(View.GONE);
            holder.getView(R.id.live_dialog_free_gift_num).setVisibility(View.GONE);
            holder.setText(R.id.live_dialog_free_gift_num, String.valueOf(99));
            holder.setText(R.id.live_dialog_gv_item_name, "");
            holder.setTextColor(R.id.live_dialog_gv_item_effect, Color.parseColor("#8d8d8d"));
        } else {
            if (tool.isFreeGift()) {// 免费赠礼
                holder.getView(R.id.live_dialog_gv_item_name).setVisibility(View.VISIBLE);
                holder.getView(R.id.live_dialog_gv_item_effect).setVisibility(View.VISIBLE);
                holder.getView(R.id.live_dialog_free_gift_num).setVisibility(View.VISIBLE);
                holder.setText(R.id.live_dialog_free_gift_num, String.valueOf(tool.getNumber()));
                holder.setText(R.id.live_dialog_gv_item_name, tool.getInfo());
                holder.setText(R.id.live_dialog_gv_item_effect, tool.getName());
                holder.setTextColor(R.id.live_dialog_gv_item_effect, -256);
            } else {
                holder.getView(R.id.live_dialog_gv_item_name).setVisibility(View.VISIBLE);
                holder.getView(R.id.live_dialog_gv_item_effect).setVisibility(View.VISIBLE);
                holder.getView(R.id.live_dialog_free_gift_num).setVisibility(View.GONE);
                holder.setText(R.id.live_dialog_free_gift_num, String.valueOf(99));
                holder.setText(R.id.live_dialog_gv_item_name, tool.getInfo());
                holder.setText(R.id.live_dialog_gv_item_effect, tool.getName());
                holder.setTextColor(R.id.live_dialog_gv_item_effect, Color.parseColor("#8d8d8d"));
            }
        }
    }

    // 背包
    private void bindBackpackItem(YViewHolder holder, ToolVo tool) {
        // Gift entries (type -100) show their stored count per gift id, except the recharge entry,
        // which shows its fixed number and a price label. Backpack tools show the stored count for
        // their type. Counts are read from preferences at bind time, so invalidating the adapters
        // refreshes them.
        holder.getView(R.id.live_dialog_gv_item_count).setVisibility(View.VISIBLE);
        if (tool.getIsShowMark() == 0) {
            holder.getView(R.id.live_dialog_gv_item_marker).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.live_dialog_gv_item_marker).setVisibility(View.VISIBLE);
            if (ImageLoaderUtilsKt.getCachedBitmap(tool.getMarkImg()) != null) {
                holder.setImageBitmap(R.id.live_dialog_gv_item_marker, ImageLoaderUtilsKt.getCachedBitmap(tool.getMarkImg()));
            } else {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.live_dialog_gv_item_marker), tool.getMarkImg());
            }
        }

        holder.getView(R.id.live_dialog_gv_item_effect).setVisibility(View.VISIBLE);
        holder.setText(R.id.live_dialog_gv_item_effect, tool.getName());// 背包item名称
        holder.getView(R.id.live_dialog_free_gift_num).setVisibility(View.GONE);
        int count;
        if (tool.getType() == -100) {
            holder.getView(R.id.live_dialog_gv_item_name).setVisibility(View.VISIBLE);
            holder.setText(R.id.live_dialog_gv_item_name, tool.getInfo());// 背包name值
            count = SharePreferenceMarginUtils.getInstance(getContext()).getGiftCount(MelritiaApplication.getInstance().getUid(), tool.getGiftId());
            if (tool.isRechargeSendGift()) {
                holder.getView(R.id.live_dialog_gv_item_price).setVisibility(View.VISIBLE);
                holder.setText(R.id.live_dialog_gv_item_price, getContext().getString(R.string.new_gift_fake_sun));// 充值赠送礼物item背包
                holder.setText(R.id.live_dialog_gv_item_count, String.valueOf(tool.getNumber()));// 背包礼物数量显示
            } else {
                holder.getView(R.id.live_dialog_gv_item_price).setVisibility(View.GONE);
                holder.setText(R.id.live_dialog_gv_item_price, String.valueOf(0));
                holder.setText(R.id.live_dialog_gv_item_count, String.valueOf(count));// 背包礼物数量显示
            }
        } else {
            holder.getView(R.id.live_dialog_gv_item_name).setVisibility(View.GONE);
            holder.getView(R.id.live_dialog_gv_item_price).setVisibility(View.GONE);
            count = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(MelritiaApplication.getInstance().getUid(), tool.getType());
            holder.setText(R.id.live_dialog_gv_item_count, String.valueOf(count));// 背包宝箱数量显示
        }
    }

    /**
     * In the user tab the given user becomes the recipient at once, shown by name or by id when
     * the name is empty. Other tabs clear targetUserId and hide the recipient views. selectType
     * then switches tab, returning early without a reload when the tab is already current.
     */
    public void showForUser(int type, String userId, String name) {
        setInputVisible(true);
        if (type == 4) {
            selectedUser = new SingleChatUserInfo(userId, name, "");
            targetUserId = userId;
            if (YValidateUtil.isEmpty(name)) {
                giveToUserText.setText(userId);
            } else {
                giveToUserText.setText(name);
            }
            giveToUserText.setVisibility(View.VISIBLE);
            giveToHintText.setVisibility(View.VISIBLE);
        } else {
            targetUserId = "";
            giveToUserText.setVisibility(View.GONE);
            giveToHintText.setVisibility(View.GONE);
        }
        selectType(type);
    }

    /**
     * Requires login and a selection on the current page before handing off to sendGift2; the
     * detail layout is hidden in every case.
     */
    @Override
    void sendGift(int count) {
        giftDetailLayout.setVisibility(View.INVISIBLE);
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            this.dismiss();
            this.listener.onLoginRequired();
        } else {
            ToolVo tempVo = tools.get(selectedIndex);
            if (tempVo == null) {// 防止空指针
                showToast("请选择礼物");
                return;
            }
            sendGift2(count);
        }
    }

    /**
     * Marks the user as recharged and hides the banner. From then on initInputViews adds no
     * recharge entry and the banner stays hidden.
     */
    public void initDigitButtons() {// 处理充值赠送状态
        LocalUserInfo.getInstance(getContext()).putBoolean("isRecharge", true);
        updateRechargeVisibility(false);
    }

    /**
     * Classical tab only: puts a free entry with an empty gift id at index 0. That is why
     * buildPage selects index 1 by default and updateSelectedGift hides the detail for it.
     */
    private void addFreeGiftItem() {
        // 只有"经典"下面显示
        if (currentType == typeClassical) { // 免费礼物
            ToolVo tmpVo = new ToolVo();
            tmpVo.setType(-100);
            tmpVo.setGiftId("");
            tmpVo.setInfo(freeGiftInfo);
            tmpVo.setImage(freeGiftImage);
            tmpVo.setName(getContext().getString(R.string.gift_free_prompt));
            tmpVo.setNumber(freeGiftNumber);
            tmpVo.setFreeGift(true);
            // 默认选中第2个
            tools2.add(0, tmpVo);
        }
    }

    /**
     * uid and token must both be non-empty, else the login flow runs. The recharge entry is
     * checked before the free one, and both go to the listener without a request. Other gifts go
     * to giveGiftToUser with the recipient only in the user tab and an empty string elsewhere. The
     * stored isRunHorn preference defaults to true.
     */
    private void sendGift2(final int count) {
        if (tools.get(selectedIndex) == null) {// 防止空指针
            showToast("请选择礼物");
            return;
        }
        final String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        String deviceId = MelritiaApplication.getInstance().getAppDeviceId();
        final String giftId = tools.get(selectedIndex).getGiftId();
        if (!Utils.areBothNonEmpty(uid, token)) {
            dismiss();
            listener.onLoginRequired();
        } else {
            if (tools.get(selectedIndex).isRechargeSendGift()) {
                listener.onRechargeGiftSelected();
            } else if (tools.get(selectedIndex).isFreeGift()) {
                listener.onFreeGiftSelected();
            } else {
                // 1 marks a send from the backpack tab, 0 a send from the shop tabs.
                int type = (currentType == typeLucky) ? 1 : 0;
                boolean isRunHorn = SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(), "isRunHorn");
                String desc = "";
                MelriTiaManager.getInstance().giveGiftToUser(
                        getContext(),
                        uid,
                        currentType == 4 ? targetUserId : "",
                        userId,
                        roomId,
                        token,
                        giftId,
                        deviceId,
                        count,
                        type,
                        isRunHorn,
                        desc,
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                try {
                                    NSLogUtils.INSTANCE.e("onError", e.getMessage());
                                    // Failures are sent to analytics and broadcast only when a
                                    // network is available and Utils marks the exception as
                                    // reportable; the user sees no message here.
                                    if (NetworkImpl.isNetworkAvailable(getContext()) && Utils.isReportableException(e)) {
                                        MobclickAgent.onEvent(
                                                getContext(),
                                                "onFail_U9" + NetworkUtil.getNetworkTypeSuffix(getContext())
                                        );
                                        Utils.sendRequestFailBroadcast(
                                                getContext(),
                                                call.request().url().toString(), e.getMessage()
                                        );
                                    }
                                } catch (Exception e1) {
                                    NSLogUtils.INSTANCE.e(e1.getMessage());
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    Result r = JsonUtil.parseJSonObject(Result.class, response);
                                    int packageRemain = 0;
                                    long goldRemain = 0;

                                    // remainPackage and remainGold are read from the raw body
                                    // before the status check, so gold takes remainGold, or 0 when
                                    // the key is absent, whatever the status. The stored newGold
                                    // is written only on status 0.
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        packageRemain = json.optInt("remainPackage");
                                        goldRemain = json.optLong("remainGold");
                                        gold = goldRemain;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (r == null) {
                                        showToastRes(R.string.toast_give_gift_fail);
                                    } else if (r.status == 0) {
                                        // The stored count for this gift becomes packageRemain. In
                                        // the backpack tab refreshAfterGive redraws, and drops the
                                        // entry when it reached 0.
                                        SharePreferenceMarginUtils.getInstance(getContext()).putGiftCount(uid, giftId, packageRemain);
                                        //设置剩余钱数
                                        LocalUserInfo.getInstance(getContext()).putLong("newGold", goldRemain);
                                        if (currentType == typeLucky) {
                                            refreshAfterGive(giftId, packageRemain);
                                        }
                                        updateVolume();
                                        if (tools.get(selectedIndex) == null) {
                                            return;
                                        }
                                        if (currentType != 4) {
                                            // This giftId is re-read from the current selection
                                            // and shadows the captured one. The listener is told
                                            // only outside the user tab and for a non-empty id.
                                            String giftId = tools.get(selectedIndex).getGiftId();
                                            if (!YValidateUtil.isEmpty(giftId)) {
                                                listener.onGiftSelected(giftMap.get(giftId), count);
                                            }
                                        }
                                        // This check uses the captured id of the gift actually
                                        // sent.
                                        if ("206".equals(giftId)) {// 赠送充值赠送的阳光礼物后更新底部状态条
                                            SharePreferenceConfigUtils.getInstance(getContext()).setBooleanPref(uid + "pChatGuideHead5", true);
                                        }
                                    } else if (r.status == 3010) {
                                        dismiss();
                                        listener.onLoginRequired();
                                    } else if (r.status == 3006 && rechargeOnLowGold) {
                                        sendRechargeEvent();
                                        dismiss();
                                    } else {
                                        showToast(r.decr);
                                    }
                                } catch (Exception e) {
                                    NSLogUtils.INSTANCE.e(e.getMessage());
                                }
                            }
                        }
                );
            }
        }
    }

    // 开启宝箱后：背包里有宝箱则数量减一，否则扣除金币
    private void loadGiftImage(String uid) {
        // A stored chest is used first: count 2 becomes 1. With none stored, the price comes from
        // appPriceConfig5, or 10000 when that is 0. With gold 15000 the stored balance becomes
        // 5000; with less than the price nothing is deducted. The count is written back in both
        // cases, so a zero stays zero, and the gold field and label are not updated here.
        try {
            int count = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, openedChestType);
            if (count > 0) {
                count--;
            } else {
                long gold = getNewGold();
                int price = SharePreferenceConfigUtils.getInstance(getContext()).getInt2("appPriceConfig5");
                if (price == 0) {
                    price = 10000;//金币
                }
                if (gold >= price) {
                    LocalUserInfo.getInstance(getContext()).putLong("newGold", gold - price);
                }
            }

            SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, openedChestType, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the count sent by the give button and shows it.
     */
    @Override
    public void selectGiveCount(int count) {
        giftCount = count;
        countText.setText(String.valueOf(count));
    }

    /**
     * isShow true shows the gift panel and hides the keypad; false does the reverse. The detail
     * layout reappears only when the selected gift has info.
     */
    @Override
    void setInputVisible(boolean isShow) {
        setKeyboardVisible(!isShow);
        if (isShow) {
            bottomLayout.setVisibility(View.VISIBLE);
            updateRechargeVisibility(true);
            giftDetailLayout.setVisibility(giftInfoEmpty ? View.VISIBLE : View.GONE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            updateRechargeVisibility(false);
            giftDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the image and info for later free entries and updates any free entry now in tools2;
     * pages are not redrawn here.
     */
    public void setFreeGiftInfo(String image, String info) {
        this.freeGiftInfo = info;
        this.freeGiftImage = image;
        for (ToolVo tmp : tools2) {
            if (tmp.isFreeGift()) {
                tmp.setImage(image);
                tmp.setInfo(info);
            }
        }
    }

    /**
     * Starts WebviewActivity with url, source and room id; any exception is only printed.
     */
    private void openWebview(String url, int source) {
        try {
            Intent intent = new Intent();
            intent.setClass(getContext(), WebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("source", source);
            intent.putExtra("roomId", roomId);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm opens the chest of this type; cancel does nothing.
     */
    private void showOpenChestDialog(final int type) {
        new DialogAskOpenChest(getContext(), R.style.Theme_dialog, new DialogAskOpenChest.OnOpenChestListener() {

            @Override
            public void onConfirm() {
                openChest(type);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Uses the cached bitmap when present; otherwise it clears the icon and loads the image.
     */
    private void bindGiftDetail(Gift gift) {
        if (MelritiaApplication.getInstance().getCacheUtils().getBitmap(gift.getImage()) != null) {
            itemIcon.setImageBitmap(MelritiaApplication.getInstance().getCacheUtils().getBitmap(gift.getImage()));
        } else {
            itemIcon.setImageBitmap(null);
            ImageLoaderUtilsKt.setImageDefaultGiftIconUrl(itemIcon, gift.getImage(), false);
        }
        itemNameText.setText(gift.getName());
        itemExplainText.setText(gift.getInfo());
    }

    /**
     * Ignored until the popup adapter exists, and a null list is ignored. A leading placeholder is
     * dropped only when real rows follow it, so a list holding just the placeholder stays. The
     * size is fixed when exactly three users are present, and the recipient state is refreshed.
     */
    public void setUserList(List<SingleChatUserInfo> list) {
        if (userAdapter == null) return;
        if (list != null) {
            if (list.size() > 1 && placeholderUserId.equals(list.get(0).userId)) {
                list.remove(0);
            }
            users = list;
            userAdapter.dataChange(list);
            if (3 == users.size()) resizeUserList();
            updateGiveToUser();
        }
    }

    /**
     * Builds tools2 from local data only. Shop mode keeps gifts of giftType with isShowGift 1,
     * each with its stored count. Backpack mode keeps every gift with a stored count above 0, plus
     * backpack tools with a count above 0 for logged-in users. Afterwards the recharge and free
     * entries are added and an empty result sets loadFailed. Pages, visibility and the detail are
     * then refreshed in that order.
     */
    private void loadTools(boolean loadLuckyOnly, int giftType) {
        // Selections of the previous pages are dropped, since the page indexes now refer to new
        // pages.
        tools.clear();
        List<ToolVo> arrayList = new ArrayList<>();
        boolean hasAny = false;
        List<Gift> giftList = MelritiaApplication.getInstance().getGiftList();

        List<Gift> filtered = new ArrayList<>();
        if (!loadLuckyOnly) {
            for (Gift gift : giftList) {
                if (((gift.getGiftType() == giftType)) && 1 == gift.getIsShowGift()) {
                    filtered.add(gift);
                }
                // In shop mode this also checks every gift, not only those of this type, for a
                // stored count, so the red dot reflects all gifts.
                if (!hasAny) {
                    int count = SharePreferenceMarginUtils.getInstance(getContext()).getGiftCount(MelritiaApplication.getInstance().getUid(), gift.getGiftId());
                    if (count > 0) {
                        hasAny = true;
                    }
                }
            }
            giftList = filtered;
        }

        for (int i = 0; i < giftList.size(); i++) {
            Gift gift = giftList.get(i);
            int count = SharePreferenceMarginUtils.getInstance(getContext()).getGiftCount(MelritiaApplication.getInstance().getUid(), gift.getGiftId());
            if ((!loadLuckyOnly) || count > 0) {
                ToolVo vo = new ToolVo();
                vo.setGiftId(gift.getGiftId());
                vo.setImage(gift.getImage());
                vo.setType(-100);// 标记礼物类型
                vo.setNumber(count);
                vo.setInfo(gift.getName());
                // Name holds the price plus a unit string and is shown as the effect text, while
                // info holds the gift name.
                vo.setName(gift.getPrice() + getContext().getResources().getString(R.string.personal_info_cVolume2));
                vo.setGold(gift.getPrice2RMB());
                vo.setMarkType(gift.getMarkType());
                vo.setMarkImg(gift.getMarkImg());
                vo.setIsShowMark(gift.getIsShowMark());
                arrayList.add(vo);
                if (count > 0) {
                    hasAny = true;
                }
            }
        }
        // Backpack tools count only for logged-in users whose uid does not contain "pesudo". In
        // shop mode one tool with a count is enough for the red dot, so the loop stops there.
        if (!MelritiaApplication.getInstance().getUid().contains("pesudo") && SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            int count;
            for (ToolVo tool : ToolVoInfoDao.getInstance().getTools()) {
                count = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(MelritiaApplication.getInstance().getUid(), tool.getType());
                if (count > 0) {
                    if (loadLuckyOnly) {
                        arrayList.add(tool);
                        hasAny = true;
                    } else {
                        hasAny = true;
                        break;
                    }
                }
            }
        }
        showProgress(false);
        tools2 = arrayList;
        initInputViews();
        addFreeGiftItem();
        // The recharge and free entries count here, so the classical tab always has at least the
        // free entry.
        if (tools2.size() < 1) {
            loadFailed = true;
            tools2 = new ArrayList<>();
        } else {
            loadFailed = false;
        }
        redPointText.setVisibility(hasAny ? View.VISIBLE : View.GONE);
        rebuildPages();
        updatePagerVisibility();
        updateSelectedGift();
    }

    /**
     * Redraws every page so counts are re-read. When the remaining count is 0 and the gift is
     * listed as a gift entry, the whole tab is rebuilt without it.
     */
    private void refreshAfterGive(String giftId, int count) {
        if (toolAdapters == null) {
            return;
        }
        for (YCommonAdapter2Select<ToolVo> adapter : toolAdapters) {
            adapter.notifyDataSetInvalidated();
        }
        if (count == 0) {
            boolean flag = false;
            for (int i = 0; i < tools2.size(); i++) {
                int type = tools2.get(i).getType();
                String id = tools2.get(i).getGiftId();
                if (type == -100 && giftId.equals(id)) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                reloadTab();
            }
        }
    }

    /**
     * Fewer than two pages show no dots. Dots are 14 by 14 pixels with a 10 pixel right margin,
     * and the first starts white. The layout width is reset to 16 dp per dot after each add, so
     * three pages end at 48 dp.
     */
    private void buildDots(List<WeakReference<ImageView>> imageViews, int count, LinearLayout pointLayout) {
        imageViews.clear();
        pointLayout.removeAllViews();
        if (count < 2) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
            params.weight = 1.0f;
            params.rightMargin = 10;
            params.gravity = Gravity.CENTER_VERTICAL;
            iv.setLayoutParams(params);
            if (i == 0) {
                iv.setImageResource(R.drawable.guide_dot_white);
            } else {
                iv.setImageResource(R.drawable.guide_dot_black);
            }
            imageViews.add(i, new WeakReference<ImageView>(iv));
            int width = YUnitUtil.dipToPx(getContext(), imageViews.size() * 16);
            ViewGroup.LayoutParams imgParams = pointLayout.getLayoutParams();
            imgParams.width = width;
            pointLayout.setLayoutParams(imgParams);
            pointLayout.addView(imageViews.get(i).get());// 把图片加载出来
        }

    }

    /**
     * Red packet and recharge entries use bundled drawables. The free gift uses a bundled drawable
     * unless it has an image URL. Other entries use the cached bitmap or load from their URL.
     */
    private void bindIcon(YViewHolder holder, ToolVo toolVo) {
        if ("1000000".equals(toolVo.getGiftId())) {// 红包
            holder.setImageResource(R.id.live_dialog_gv_item_icon, R.drawable.ic_packets_btn);
        } else if (toolVo.isRechargeSendGift()) {// 特殊处理充值赠送礼物type=-100
            holder.setImageResource(R.id.live_dialog_gv_item_icon, R.drawable.new_user_sun_gift);
        } else if (toolVo.isFreeGift()) {
            if (YValidateUtil.isEmpty(toolVo.getImage())) {
                holder.setImageResource(R.id.live_dialog_gv_item_icon, R.drawable.free_gift);
            } else {
                ImageLoaderUtilsKt.setImageDefaultGiftIconUrl((ImageView) holder.getView(R.id.live_dialog_gv_item_icon), toolVo.getImage(), false);
            }
        } else {
            if (MelritiaApplication.getInstance().getCacheUtils().getBitmap(toolVo.getImage()) != null) {
                holder.setImageBitmap(R.id.live_dialog_gv_item_icon, MelritiaApplication.getInstance().getCacheUtils().getBitmap(toolVo.getImage()));
            } else {
                ImageLoaderUtilsKt.setImageDefaultGiftIconUrl((ImageView) holder.getView(R.id.live_dialog_gv_item_icon), toolVo.getImage(), false);
            }
        }
    }

    /**
     * Implemented by the dialog's owner; each method is called from the dialog's own handlers.
     */
    public interface OnDialogGiftListener {

        /**
         * Called after the dialog has closed itself, whenever an action needs a logged-in user.
         */
        void onLoginRequired();

        /**
         * Retry tap on the failure view outside the backpack tab.
         */
        void onRetryLoad();

        /**
         * Backpack tab selected, or retried from the failure view.
         */
        void onBackpackRequested();

        /**
         * Give tapped while the free entry is selected.
         */
        void onFreeGiftSelected();

        /**
         * Give tapped while the recharge entry is selected.
         */
        void onRechargeGiftSelected();

        /**
         * Called on a selection outside the user tab, and after a successful give with the sent
         * count; gift is null when its id is missing from giftMap.
         */
        void onGiftSelected(Gift gift, int count);

        /**
         * false for the shop red packet entry, true for the backpack packet tool when at least one
         * is stored.
         */
        void onPacketClicked(boolean packetsBackpack);

        /**
         * Called from the dialog's dismiss after the base dismiss.
         */
        void dismiss();
    }
}
