/*
 * A live-room activity panel that lists activity entries in two horizontally scrolling lists and
 * opens a matching feature when one is tapped. The first list starts with local entries filtered
 * by stored display flags and app-control checks. Each show() requests the room's activity list
 * and rebuilds both lists, sorting server entries by actType. A tap is routed by activity type to
 * a lazily created sub-dialog held in a field, to a host callback, or to an H5 dialog cached per
 * type. The host forwards socket messages to cached game dialogs through the dispatch methods, and
 * dismiss() cancels sub-dialogs and empties the H5 cache.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.MeDrawActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.dialog.catchFish.DialogCatchFish;
import com.cn.melritia.dialog.egg.DialogHitEgg;
import com.cn.melritia.dialog.luckyMonkey.DialogLuckyMonkeyPanel;
import com.cn.melritia.entity.ActivityExchangeVo;
import com.cn.melritia.entity.ActivityVo;
import com.cn.melritia.entity.DragonBallVo;
import com.cn.melritia.entity.GiftToolExchangeVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.MyTaskVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.AppControlUtils;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The sub-dialog fields stay null until their entry is first tapped or their data first arrives,
 * so every method that touches them checks for null first.
 */
public class DialogAct2Live extends DialogBase {
    private OnAct2LiveCallBack callBack;
    private String roomId;
    public DialogLuckyMonkeyPanel luckyMonkeyPanel;
    private DialogBigHorn bigHornDialog;
    private String userId;
    private RecyclerViewAdapter<ActivityVo> classifyAdapter;
    /**
     * Backs classifyAdapter. The adapter keeps this same list instance, so it is changed in place
     * with clear() and add() and is never reassigned.
     */
    private List<ActivityVo> firstActivityList = new ArrayList();
    /**
     * Backs classifyAdapter2 and holds only server entries whose actType is not 2. Like the first
     * list, it must be changed in place so the adapter sees the updates.
     */
    private List<ActivityVo> secondActivityList = new ArrayList();
    private List<MyTaskVo> myTaskList = new ArrayList();
    /**
     * Read by classifyAdapter's convert() for the type 35 entry only. show() sets it false, and
     * loadActivityList, loadMyTasks or DialogNewTask's callback set it again.
     */
    private boolean showTaskHint = false;
    private DialogStealPeach stealPeachDialog;
    private DialogDragonBall dragonBallDialog;
    private DialogCucumberExchangeCenter cucumberExchangeDialog;
    private DialogCreateCentury createCenturyDialog;
    private DialogCoquettishHorn coquettishHornDialog;
    private DialogRabbitGame rabbitGameDialog;
    private DialogNewTask newTaskDialog;
    private DialogOpenExpress openExpressDialog;
    /**
     * Keyed by activity type, so each H5 activity keeps one dialog that is reused across taps
     * until dismiss() clears the array.
     */
    private SparseArray<DialogH5ActivityShow> h5ActivityDialogs = new SparseArray();
    private RecyclerViewAdapter<ActivityVo> classifyAdapter2;
    private RecyclerView classifyGridView;
    private RecyclerView classifyGridView2;
    private DialogCatchFish catchFishDialog;
    private String anchorId;
    private DialogKnotPrize knotPrizeDialog;
    private DialogHitEgg hitEggDialog;

    public DialogAct2Live(Context context, int theme, String userId, String roomId, String anchorId, OnAct2LiveCallBack callBack) {
        super(context, theme);
        this.userId = userId;
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.callBack = callBack;
        // Passes the layout that initRecyclerViews later searches with findViewById, so this call
        // has to come before it.
        setWidthFromScreen(context, R.layout.dialog_act_2_live, 80);
        // Fills firstActivityList before the adapters are attached, so the local entries render
        // even before any server response arrives.
        buildActivityItems();
        initRecyclerViews();
    }


    /**
     * Unlike the other entries, a new DialogForcePush is built on every tap and is not kept in a
     * field.
     */
    private void showForcePushDialog() {
        new DialogForcePush(getContext(), R.style.Theme_dialog, userId, roomId).show();
    }

    /**
     * The dialog is created once with the roomId given to the constructor and is then reused.
     * dispatchHitEggMsg only delivers messages once this has run.
     */
    private void showHitEggDialog() {
        if (hitEggDialog == null) {
            hitEggDialog = new DialogHitEgg(getContext(), R.style.Theme_dialog_gray, roomId);
        }
        hitEggDialog.show();
    }

    private void showLuckyMonkeyDialog() {
        if (luckyMonkeyPanel == null) {
            luckyMonkeyPanel = new DialogLuckyMonkeyPanel(getContext(), R.style.Theme_dialog, roomId);
        }
        luckyMonkeyPanel.show();
    }

    /**
     * Releases web content for four game dialogs. dismiss() does not call this for them, so the
     * host must call it on its own. H5 activity dialogs are released inside dismiss() instead.
     */
    public void destroyWebView() {
        if (luckyMonkeyPanel != null) {
            luckyMonkeyPanel.destroyWebView();
        }
        if (hitEggDialog != null) {
            hitEggDialog.destroyWebView();
        }
        if (catchFishDialog != null) {
            catchFishDialog.destroyWebView();
        }
        if (openExpressDialog != null) {
            openExpressDialog.destroyWebView();
        }
    }

    public void dismiss() {
        // The dialog closes first and the host is told next, then the cached sub-dialogs are
        // cancelled so none stays on screen after the panel goes away.
        super.dismiss();
        if (callBack != null) {
            callBack.dismiss();
        }
        if (luckyMonkeyPanel != null) {
            luckyMonkeyPanel.cancel();
        }
        if (bigHornDialog != null) {
            bigHornDialog.cancel();
        }
        if (dragonBallDialog != null) {
            dragonBallDialog.cancel();
        }
        if (cucumberExchangeDialog != null) {
            cucumberExchangeDialog.cancel();
        }
        // Each cached H5 dialog has its web view destroyed before it is cancelled. Clearing the
        // array means the next tap on that type builds a fresh dialog with the current link URL.
        for (int i = 0; i < h5ActivityDialogs.size(); i++) {
            h5ActivityDialogs.valueAt(i).destroyWebView();
            h5ActivityDialogs.valueAt(i).cancel();
        }
        h5ActivityDialogs.clear();
        if (createCenturyDialog != null) {
            createCenturyDialog.cancel();
        }
        if (rabbitGameDialog != null) {
            rabbitGameDialog.cancel();
        }
        if (coquettishHornDialog != null) {
            coquettishHornDialog.cancel();
        }
    }

    public void show() {
        super.show();
        // Clears the task hint before reloading, so an old hint is not kept. The reload decides
        // again whether the type 35 entry shows it.
        showTaskHint = false;
        loadActivityList();
        // Both lists return to their first item on every show, whatever scroll position they had
        // when last dismissed.
        classifyGridView.scrollToPosition(0);
        classifyGridView2.scrollToPosition(0);
    }

    /**
     * Fetches the room's activities and rebuilds both lists. The local entries are rebuilt first,
     * and server entries are appended after them through addActivity.
     */
    private void loadActivityList() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestRoomSession(getContext(), uid, roomId, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    Result baseResult = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (baseResult != null) {
                        // A status of 0 counts as success. For any other status, or a null parse,
                        // the lists keep their previous contents and no toast is shown.
                        if (baseResult.status == 0) {
                            List<JsonParseInterface> listVo = JsonUtil.parseJSonList(ActivityVo.class, (String) result[0], "data");
                            // An empty or missing "data" list leaves the earlier entries
                            // untouched. The lists are only cleared when there is something to
                            // replace them with.
                            if (listVo != null && listVo.size() > 0) {
                                firstActivityList.clear();
                                secondActivityList.clear();
                                // Re-adds the local entries after clearing, so in the first list
                                // local entries always come before server entries with actType 2.
                                buildActivityItems();
                                for (int i = 0; i < listVo.size(); i++) {
                                    // Types 1006 and 1007 are kept only when their matching
                                    // boolean in LocalUserInfo is true. Every other type is added
                                    // without a check.
                                    if (1006 == ((ActivityVo) listVo.get(i)).getType()) {
                                        if (LocalUserInfo.getInstance(getContext()).getBooleanValue("isHaveNineSky")) {
                                            addActivity((ActivityVo) listVo.get(i));
                                        }
                                    } else if (1007 == ((ActivityVo) listVo.get(i)).getType()) {
                                        if (LocalUserInfo.getInstance(getContext()).getBooleanValue("isHaveSkyTop")) {
                                            addActivity((ActivityVo) listVo.get(i));
                                        }
                                    } else {
                                        addActivity((ActivityVo) listVo.get(i));
                                    }
                                }
                                // classifyAdapter2 is refreshed here in both branches, so only the
                                // first adapter's refresh depends on the recharge flag.
                                classifyAdapter2.notifyDataSetChanged();
                                // A user whose isRecharge flag is true gets the hint from
                                // loadMyTasks after a second request. Otherwise the hint is turned
                                // on right away. For example, with isRecharge false the task entry
                                // shows its hint as soon as this refresh runs.
                                if (LocalUserInfo.getInstance(getContext()).getBooleanValue("isRecharge")) {
                                    classifyAdapter.notifyDataSetChanged();
                                    loadMyTasks();
                                } else {
                                    showTaskHint = true;
                                    classifyAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast failure is only logged. The panel then shows whatever the
                    // lists held at that point.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * The same response string is read three times: as Result for the status, as
     * GiftToolExchangeVo for the data, and as raw JSON for the "content" field. optString gives an
     * empty string when "content" is absent.
     */
    private void loadCucumberExchangeCenter() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().sendSessionRequestSimple(getContext(), uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    Result baseResult = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    // A null Result shows the generic request_fail text. A non-zero status shows
                    // the server's decr message instead.
                    if (baseResult == null) {
                        showToastRes(R.string.request_fail);
                    } else {
                        if (baseResult.status == 0) {
                            GiftToolExchangeVo exchangeVo = JsonUtil.parseJSonObject(GiftToolExchangeVo.class, (String) result[0]);
                            JSONObject object = new JSONObject(((String) result[0]));
                            String content = object.optString("content");
                            if (exchangeVo != null) {
                                // The dialog is built once with the first response. Later
                                // responses go through refresh(), so the data shown always comes
                                // from the latest call.
                                if (cucumberExchangeDialog == null) {
                                    cucumberExchangeDialog = new DialogCucumberExchangeCenter(getContext(), R.style.Theme_dialog, exchangeVo);
                                }
                                cucumberExchangeDialog.refresh(exchangeVo, content);
                                cucumberExchangeDialog.show();
                            }
                        } else {
                            showToast(baseResult.decr);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void initRecyclerViews() {
        classifyGridView = (RecyclerView) findViewById(R.id.act2live_classifyAct_gridView);
        // A two-span horizontal grid gives two rows that scroll sideways and fill column by
        // column. For example, five entries sit in columns (0,1), (2,3) and (4).
        classifyGridView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));

        classifyGridView.setAdapter(classifyAdapter = new RecyclerViewAdapter<ActivityVo>(getContext(), R.layout.gv_item_act_classify, firstActivityList) {
            @Override
            public void convert(RecyclerViewHolder holder, ActivityVo itemData) {
                holder.setText(R.id.act2live_classifyAct_gv_item_title, itemData.getActivityName());
                // Local entries use the drawable set in buildActivityItems. Server entries load
                // their image from getActivityUrl().
                if (itemData.isLocalRes()) {
                    holder.setImageResource(R.id.act2live_classifyAct_gv_item_image, itemData.getLocalResId());
                } else {
                    ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.act2live_classifyAct_gv_item_image), itemData.getActivityUrl());
                }
                // Only the task entry, type 35, can show the hint view. All other rows hide it, so
                // a recycled view never keeps a stale hint.
                if (itemData.getType() == 35) {
                    holder.getView(R.id.act2live_classifyAct_gv_item_hint).setVisibility(showTaskHint ? View.VISIBLE : View.GONE);
                } else {
                    holder.getView(R.id.act2live_classifyAct_gv_item_hint).setVisibility(View.GONE);
                }
            }
        });
        classifyAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list the adapter renders, so the tapped item
                // matches the one on screen.
                ActivityVo activityVo = firstActivityList.get(position);
                handleActivityClick(activityVo);
            }
        });

        classifyGridView2 = (RecyclerView) findViewById(R.id.act2live_classifyAct_gridView2);
        // The second list is a single horizontal row. Its rows never show the hint view, because
        // this convert() does not change it.
        classifyGridView2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        classifyGridView2.setAdapter(classifyAdapter2 = new RecyclerViewAdapter<ActivityVo>(getContext(), R.layout.gv_item_act_classify, secondActivityList) {
            @Override
            public void convert(RecyclerViewHolder holder, ActivityVo itemData) {
                holder.setText(R.id.act2live_classifyAct_gv_item_title, itemData.getActivityName());
                if (itemData.isLocalRes()) {
                    holder.setImageResource(R.id.act2live_classifyAct_gv_item_image, itemData.getLocalResId());
                } else {
                    ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.act2live_classifyAct_gv_item_image), itemData.getActivityUrl());
                }
            }
        });
        classifyAdapter2.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ActivityVo activityVo = secondActivityList.get(position);
                handleActivityClick(activityVo);
            }
        });
    }

    /**
     * Checks login before anything else. A logged-out user only triggers onLoginRequired(15),
     * whatever the type. callBack must be non-null for every tap that reaches it.
     */
    private void handleActivityClick(ActivityVo activityVo) {
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            callBack.onLoginRequired(15);
        } else {
            switch (activityVo.getType()) {
                case 2:
                    if (bigHornDialog == null) {
                        bigHornDialog = new DialogBigHorn(getContext(), R.style.Theme_dialog, roomId, userId);
                    }
                    // The count is refreshed on each tap, because the cached dialog would
                    // otherwise show the value from when it was built.
                    bigHornDialog.refreshCount();
                    bigHornDialog.show();
                    break;
                case 3:
                    showHitEggDialog();
                    break;
                case 4:
                    callBack.onRechargeRequired();
                    break;
                case 6:
                    showLuckyMonkeyDialog();
                    break;
                case 7:
                    // Logs an analytics event, then opens MeDrawActivity with the "position" extra
                    // set to 0.
                    MobclickAgent.onEvent(getContext(), "act_lottery");
                    Intent intent = new Intent(getContext(), MeDrawActivity.class);
                    intent.putExtra("position", 0);
                    getContext().startActivity(intent);
                    break;
                case 8:
                    showForcePushDialog();
                    break;
                case 9:
                    loadNewPeopleTreasure();
                    break;
                case 10:
                    if (knotPrizeDialog == null) {
                        knotPrizeDialog = new DialogKnotPrize(getContext(), R.style.Theme_dialog);
                    }
                    knotPrizeDialog.show();
                    break;
                case 12:
                    if (stealPeachDialog == null) {
                        stealPeachDialog = new DialogStealPeach(getContext(), R.style.Theme_dialog);
                    }
                    stealPeachDialog.show();
                    break;
                case 13:
                    loadDragonBall();
                    break;
                case 16:
                    loadCucumberExchangeCenter();
                    break;
                case 19:
                    loadCreateCentury();
                    break;
                case 25:
                    if (coquettishHornDialog == null) {
                        coquettishHornDialog = new DialogCoquettishHorn(getContext(), R.style.Theme_dialog, roomId, userId);
                    }
                    coquettishHornDialog.show();
                    break;
                case 31:
                    // Users below level 11 get a toast and the method returns before the dialog is
                    // created. For example, level 10 sees toast_open_express, while level 11 opens
                    // the dialog.
                    if (LocalUserInfo.getInstance(getContext()).getIntValue("level") < 11) {
                        showToastRes(R.string.toast_open_express);
                        return;
                    }
                    if (openExpressDialog == null) {
                        openExpressDialog = new DialogOpenExpress(getContext(), R.style.Theme_dialog, anchorId, roomId);
                    }
                    openExpressDialog.show();
                    break;
                case 32:
                    // Types 32 and 39 both go to onPanelOpen. Only the boolean differs: false for
                    // 32 and true for 39.
                    callBack.onPanelOpen(false);
                    break;
                case 34:
                    if (rabbitGameDialog == null) {
                        rabbitGameDialog = new DialogRabbitGame(getContext(), R.style.Theme_dialog);
                    }
                    rabbitGameDialog.show();
                    break;
                case 35:
                    // The analytics event and the callbacks are set up only the first time. Later
                    // taps reuse the same DialogNewTask.
                    if (newTaskDialog == null) {
                        MobclickAgent.onEvent(getContext(), "live_my_task");
                        newTaskDialog = new DialogNewTask(getContext(), R.style.Theme_dialog, new DialogNewTask.MyTaskCallBack() {
                            @Override
                            public void onFinishedTaskChanged(boolean showHint) {
                                // The task dialog reports the hint state back, and only the first
                                // adapter is redrawn, since the type 35 entry lives only in that
                                // list.
                                showTaskHint = showHint;
                                classifyAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onSendGift() {
                                callBack.onMyTaskStarted();
                            }

                            @Override
                            public void onSignCard() {
                                callBack.onMyTaskFinished();
                            }
                        });
                    }
                    newTaskDialog.show();
                    break;
                case 39:
                    callBack.onPanelOpen(true);
                    break;
                case 45:
                    if (catchFishDialog == null) {
                        catchFishDialog = new DialogCatchFish(getContext(), R.style.Theme_dialog, roomId);
                    }
                    // A tap while the fish game is already visible does nothing. Otherwise the
                    // higher-game switch is set again from the flag saved in buildActivityItems.
                    if (!catchFishDialog.isShowing()) {
                        catchFishDialog.setHigherSwitchEnabled(activityVo.getShowHigherGame());
                        catchFishDialog.show();
                    }
                    break;
                default:
                    // 其它活动以H5弹框展示，按活动类型缓存
                    int type = activityVo.getType();
                    // Full screen is used only when pageShowType equals 3.
                    boolean fullScreen = activityVo.getPageShowType() == 3;
                    // A cached dialog keeps the URL, height and screen mode it was built with.
                    // Later taps on the same type reuse it until dismiss() clears the cache.
                    DialogH5ActivityShow activityShow = h5ActivityDialogs.get(type);
                    if (activityShow == null) {
                        activityShow = new DialogH5ActivityShow(getContext(), R.style.Theme_dialog, activityVo.getIntentLinkUrl(), roomId, userId, fullScreen, activityVo.getWebViewHeight(), false);
                        h5ActivityDialogs.put(type, activityShow);
                        activityShow.show();
                    } else {
                        h5ActivityDialogs.get(type).show();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the preference key by appending the id to a fixed prefix, so id 45 reads
     * "appControlDisplayClose45". A true value hides that entry.
     */
    private boolean isDisplayClosed(int appControlId) {
        return SharePreferenceConfigUtils.getInstance(getContext()).getBooleanFlag("appControlDisplayClose" + appControlId);
    }

    private void loadCreateCentury() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Uses the same pattern as the exchange center. The "data" array is parsed as
        // ActivityExchangeVo, the dialog is built on the first success, and setData() refreshes it
        // on every later success.
        MelriTiaManager.getInstance().requestSessionG68(getContext(), uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    Result baseResult = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (baseResult == null) {
                        showToastRes(R.string.request_fail);
                    } else {
                        if (baseResult.status == 0) {
                            List dataList = JsonUtil.parseJSonList(ActivityExchangeVo.class, (String) result[0], "data");
                            // A null list skips the dialog, but an empty list still opens it.
                            if (dataList != null) {
                                if (createCenturyDialog == null) {
                                    createCenturyDialog = new DialogCreateCentury(getContext(), R.style.Theme_dialog, dataList);
                                }
                                createCenturyDialog.setData(dataList);
                                createCenturyDialog.show();
                            }
                        } else {
                            showToast(baseResult.decr);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void loadDragonBall() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Parses the "list" array rather than "data", and passes the raw "content" string along
        // with it. The cached dialog gets both through setData() on each success.
        MelriTiaManager.getInstance().sendSessionRequestPlain(getContext(), uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    Result baseResult = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (baseResult == null) {
                        showToastRes(R.string.request_fail);
                    } else {
                        if (baseResult.status == 0) {
                            List dataList = JsonUtil.parseJSonList(DragonBallVo.class, (String) result[0], "list");
                            JSONObject object = new JSONObject((String) result[0]);
                            String content = object.optString("content");
                            if (dataList != null) {
                                if (dragonBallDialog == null) {
                                    dragonBallDialog = new DialogDragonBall(getContext(), R.style.Theme_dialog, dataList);
                                }
                                dragonBallDialog.setData(dataList, content);
                                dragonBallDialog.show();
                            }
                        } else {
                            showToast(baseResult.decr);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void loadNewPeopleTreasure() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestSessionG51(getContext(), uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    // Both objects are parsed before the status is checked. The prize is shown
                    // only when the status is 0 and TreasureVo parsed.
                    Result baseResult = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    TreasureVo treasureVo = JsonUtil.parseJSonObject(TreasureVo.class, (String) result[0]);
                    if (baseResult == null) {
                        showToast(getContext().getString(R.string.request_fail));
                    } else {
                        if (baseResult.status == 0) {
                            if (treasureVo != null) {
                                // A new prize dialog is created for every successful response. The
                                // type-based refresh then starts at once, without waiting for the
                                // dialog to close.
                                new DialogNewPeoplePrize(getContext(), R.style.Theme_dialog_Treasure_box, treasureVo).show();//新人宝箱奖励弹框
                                openPageByType(treasureVo.getPrizeType());//根据奖品类型刷新对应信息
                            }
                        } else {
                            showToast(baseResult.decr);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Maps prize types to refresh actions. Types 1 and 4 start the knapsack update, 2 and 5
     * broadcast a user-info request, 3 starts the car-info update, and any other value does
     * nothing.
     */
    private void openPageByType(int prizeType) {
        switch (prizeType) {
            case 1:
            case 4:
                startTimerUpdateService("com.cn.get.gift.info.knapsack");
                break;
            case 2:
            case 5:
                Utils.sendGetUserInfoBroadcast(getContext(), "DialogAct2Live");
                break;
            case 3:
                startTimerUpdateService("com.cn.get.car.info");
                break;
            default:
                break;
        }
    }

    /**
     * Logs the action, then starts TimerUpdateService with that action, tagging this dialog as the
     * source.
     */
    public void startTimerUpdateService(String actionStr) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogAct2Live", actionStr);
        TimerUpdateService.startWithExtra(getContext(), actionStr, "DialogAct2Live");
    }

    private void loadMyTasks() {
        // Does nothing for logged-out users, so the task hint then stays as loadActivityList left
        // it.
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            return;
        }
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().sendSessionRequestFlagged(getContext(), uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    Result baseResult = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (baseResult != null) {
                        if (baseResult.status == 0) {
                            List<JsonParseInterface> taskVos = JsonUtil.parseJSonList(MyTaskVo.class, (String) result[0], "novices");
                            if (taskVos != null) {
                                // The list was parsed with MyTaskVo.class, which is why this
                                // unchecked cast matches the elements it holds.
                                myTaskList = (List<MyTaskVo>) (List) taskVos;
                                for (int i = 0; i < myTaskList.size(); i++) {
                                    // The first task with status 1 turns the hint on, and the loop
                                    // stops there. This method never turns the hint off, so a hint
                                    // set earlier stays.
                                    if (1 == myTaskList.get(i).getStatus()) {
                                        showTaskHint = true;
                                        break;
                                    }
                                }
                                // Refreshes only the rows holding type 35 instead of the whole
                                // grid, because only those rows read showTaskHint.
                                for (int ii = 0; ii < firstActivityList.size(); ii++) {
                                    if (firstActivityList.get(ii).getType() == 35) {
                                        classifyAdapter.notifyItemChanged(ii);
                                    }
                                }
                            }
                        } else {
                            showToast(baseResult.decr);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Appends entries without clearing first. Callers either run it on empty lists, as the
     * constructor does, or clear both lists just before, as loadActivityList does. The order of
     * the checks is the order on screen.
     */
    private void buildActivityItems() {
        if (!isDisplayClosed(6) && AppControlUtils.isGameEntryControlled(6)) {
            firstActivityList.add(new ActivityVo(6, R.drawable.ic_classify_act6, getContext().getResources().getString(R.string.act2live_classifyAct_title6)));
        }
        if (!isDisplayClosed(45) && AppControlUtils.isGameEntryControlled(45)) {
            ActivityVo catchFishActivity = new ActivityVo(45, R.drawable.ic_classify_act24, getContext().getString(R.string.catch_fish_name));
            // The fish entry records whether id 53 passes the same display and app-control checks.
            // handleActivityClick reads this value later.
            boolean showHigherGame = !isDisplayClosed(53) && AppControlUtils.isGameEntryControlled(53);
            catchFishActivity.setShowHigherGame(showHigherGame);
            firstActivityList.add(catchFishActivity);
        }
        if (!isDisplayClosed(3) && AppControlUtils.isGameEntryControlled(3)) {
            firstActivityList.add(new ActivityVo(3, R.drawable.ic_classify_act2, getContext().getResources().getString(R.string.act2live_classifyAct_title2)));
        }
        // Entries 4, 32 and 19 check only the display flag and skip the app-control test.
        if (!isDisplayClosed(4)) {
            firstActivityList.add(new ActivityVo(4, R.drawable.ic_classify_act3, getContext().getResources().getString(R.string.act2live_classifyAct_title3)));
        }
        if (!isDisplayClosed(31) && AppControlUtils.isGameEntryControlled(31)) {
            firstActivityList.add(new ActivityVo(31, R.drawable.ic_classify_act20, getContext().getResources().getString(R.string.act2live_classifyAct_title19)));
        }
        // The task entry is added with no condition, so it appears in every build of the first
        // list.
        firstActivityList.add(new ActivityVo(35, R.drawable.more_my_task_icon, getContext().getResources().getString(R.string.more_item_myTask)));
        if (!isDisplayClosed(32)) {
            firstActivityList.add(new ActivityVo(32, R.drawable.ic_classify_act21, getContext().getString(R.string.act2live_classifyAct_title20)));
        }
        if (!isDisplayClosed(19)) {
            firstActivityList.add(new ActivityVo(19, R.drawable.ic_classify_act17, getContext().getString(R.string.act2live_classifyAct_title16)));
        }
        // Entries 25 and 39 also require the stored userCoquettishStatus to equal 3.
        if (!isDisplayClosed(25) && 3 == LocalUserInfo.getInstance(getContext()).getIntValue("userCoquettishStatus")) {
            firstActivityList.add(new ActivityVo(25, R.drawable.ic_classify_act18, getContext().getString(R.string.act2live_classifyAct_title17)));
        }
        if (!isDisplayClosed(39) && 3 == LocalUserInfo.getInstance(getContext()).getIntValue("userCoquettishStatus")) {
            firstActivityList.add(new ActivityVo(39, R.drawable.ic_classify_act23, getContext().getString(R.string.act2live_classifyAct_title22)));
        }
    }

    /**
     * Messages that arrive before the hit-egg dialog exists are dropped, not queued.
     */
    public void dispatchHitEggMsg(MsgData data) {
        if (hitEggDialog != null) {
            hitEggDialog.addNextMsg(data);
        }
    }

    // actType为2的放入第一个列表，其余放入第二个列表
    private void addActivity(ActivityVo activityVo) {
        // Entries from the server that land in the first list appear after the local entries,
        // because this only appends.
        if (2 == activityVo.getActType()) {
            firstActivityList.add(activityVo);
        } else {
            secondActivityList.add(activityVo);
        }
    }

    /**
     * Messages are dropped while the lucky-monkey panel has not been created yet.
     */
    public void dispatchLuckyMonkeyMsg(MsgData data) {
        if (luckyMonkeyPanel != null) {
            luckyMonkeyPanel.addMessage(data);
        }
    }

    /**
     * Lets the hosting screen take over actions this dialog cannot do on its own. dismiss() is
     * called after this dialog has closed.
     */
    public interface OnAct2LiveCallBack {
        void dismiss();

        /**
         * From this dialog the value passed is always 15.
         */
        void onLoginRequired(int loginFrom);

        void onRechargeRequired();

        /**
         * Called with false for type 32 and true for type 39.
         */
        void onPanelOpen(boolean showMission);

        /**
         * Called when the task dialog reports onSendGift.
         */
        void onMyTaskStarted();

        /**
         * Called when the task dialog reports onSignCard.
         */
        void onMyTaskFinished();
    }
}
