/*
 * Runs a bottom-anchored dialog where the user opens 1, 10 or 100 parcels from a nine-box grid and
 * sees the prizes afterwards. A button press calls openExpress, which sends a request through
 * MelriTiaManager.postGameSeries. On status 0 it starts an eight-frame animation, advances the
 * round counter, deducts gold and vouchers locally, and fills resultList from prizeList. The
 * animation's onFinish then hands resultList to DialogOpenExpressResult. openCount is shared by
 * the request, the purchase dialogs' price and addCount, and show() reloads credentials, mode,
 * buttons and round info on every display.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.GamePropsResult;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.OpenExpressResultVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.AppControlUtils;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.YAnimationDrawable;
import com.cn.bravatix.rxbus.RxBus;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快递弹窗
 */
public class DialogOpenExpress extends DialogBase implements View.OnClickListener{
    // views
    private RecyclerView recyclerView;
    /**
     * The three open buttons. onClick maps them to request counts 0, 3 and 4, and
     * setButtonsEnabled toggles them together with coinPropsBuy while a request or animation is
     * running.
     */
    private ImageView btnOne;
    private ImageView btnTen;
    private ImageView btnHundred;
    private ImageView closeButton;
    private ImageView explainButton;
    /**
     * Hosts frameAnimation; it is made visible only by the animation's onStart and hidden again by
     * onFinish and by dismiss().
     */
    private ImageView animView;
    private ImageView backgroundView;
    private TextView hintText;
    private DialogOpenExpressResult resultDialog;  // 结果弹窗
    private YAnimationDrawable frameAnimation; // 帧动画
    private RelativeLayout coinPropsLayout;
    private TextView coinPropsExpress;
    private TextView coinPropsBuy;
    /**
     * Both purchase dialogs are created on first use and reused; checkBuyProps picks between them.
     */
    private DialogBuyGameTokenControl buyGameTokenControl;// 购买快递券弹窗（带省略提醒）
    private DialogBuyGameToken buyTokenDialog; // 购买快递券弹窗
    private DialogGameExplain gameExplainDialog; // 玩法说明弹窗

    // data
    private String avatarUrl; // 用户头像
    /**
     * Nine boxes built in initBoxes; only their picture and selection state are used, and none of
     * it is sent with the open request.
     */
    private List<ExpressBoxVo> expressBoxes; // 包含所有的开盒子信息
    /**
     * The same list instance is handed to the result dialog; it is cleared on every open response
     * and refilled from prizeList.
     */
    private List<OpenExpressResultVo> resultList; // 拆快递的结果列表
    private RecyclerViewAdapter<ExpressBoxVo> adapter;
    private String userId;
    private String userToken;
    private String sessionId;
    /**
     * number and loopNum come from loadExpressInfo and are then advanced locally by addCount until
     * the next reload.
     */
    private int number = 0; // 第几轮
    private int loopNum = 0; // 最大轮数
    private String remark = ""; // 第几轮 - 描述

    /**
     * Sent with every open request; loadAppControl sets it to 2 when isType2 is true and to 1
     * otherwise.
     */
    private int mode = 1; // 请求模式：快递券界面为2，否则为1
    /**
     * Written by openExpress and reset by the buy button; getUnitPrice turns it into 1, 10 or 100,
     * and the control dialog's callback reuses it to retry.
     */
    private int openCount = 0; // 拆几个角标（0：1个；3：10个；4：100个）
    private boolean isType2; //  是否为快递券界面
    /**
     * Stays true until initViews reads the app-control flag, and show() checks it before
     * auto-opening the explanation.
     */
    private boolean explainHidden = true; // 是否隐藏玩法说明问号

    /**
     * Call order matters: initBoxes must create expressBoxes before the adapter in initViews takes
     * it, loadAppControl must set isType2 before initViews picks the background, and initViews
     * must find animView before initAnimation attaches the drawable to it.
     */
    public DialogOpenExpress(Context context, int defaultStyle,String avatarUrl,String sessionId) {
        super(context, defaultStyle);
        this.avatarUrl = avatarUrl;
        this.sessionId = sessionId;
        //初始化基础布局
        setWidthFromScreen(context, R.layout.dialog_open_express, Gravity.BOTTOM);
        initBoxes();
        loadAppControl();
        initViews();
        initAnimation();
    }

    /**
     * 展示购买快递券弹窗
     */
    private void checkBuyProps() {
        // A device check decides the dialog type. The reminder variant gets prop id 112 and a flag
        // stored under the key "isShowBuyProps112", which defaults to true when nothing is saved.
        if(AppControlUtils.isNotVivoDevice()){
            showBuyControl(112, SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(),"isShowBuyProps" + 112));
        }else{
            showBuyGameToken();
        }
    }

    /**
     * 获取拆快递轮次信息
     */
    private void loadExpressInfo() {
        // Fetches the current round. Only a parsed Result with status 0 updates remark, number and
        // loopNum; onFail and parse errors leave the previous values and text in place.
        MelriTiaManager.getInstance().getOpenExpressInfo(getContext(), userId, userToken, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                try {
                    // Result is used only for the status check; the round fields are read from a
                    // separate JSONObject over the same string.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String)params[0]);
                    if(result!=null&&result.status==0){
                        JSONObject jsonObject=new JSONObject((String)params[0]);
                        remark = jsonObject.optString("remark");
                        // optInt and optString return 0 and an empty string for missing keys, and
                        // updateHintText would then show those values.
                        number = jsonObject.optInt("number");
                        loopNum = jsonObject.optInt("loopNum");
                        updateHintText();
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 展示【购买快递券】弹窗
     */
    private void showBuyGameToken() {
        // Created once. Its callback only stores the bought voucher count and refreshes the label;
        // it does not start an open the way the reminder dialog's callback does.
        if(buyTokenDialog == null) {
            buyTokenDialog = new DialogBuyGameToken(getContext(), R.style.Theme_dialog, new DialogBuyGameToken.BuyGameTokenCallBack() {
                @Override
                public void onTokenBought(int toolNum, int toolPrice) {
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct", "购买快递券成功", toolPrice, toolNum);

                    saveToolNum(toolNum);
                }
            });
        }
        // The price is set on each call because openCount may have changed. From the buy button
        // openCount is 0, so the unit price is 1.
        buyTokenDialog.setAmountAndType(getUnitPrice(),DialogBuyGameToken.typeExpress);
        if(!buyTokenDialog.isShowing()) {
            buyTokenDialog.show();
        }
    }

    /**
     * 打开本次拆快递结果列表
     */
    private void showResultDialog() {
        // Created once and reused; setResultList passes along this dialog's resultList reference
        // before showing.
        if(resultDialog == null) {
            resultDialog = new DialogOpenExpressResult(getContext(), R.style.Theme_dialog);
        }
        resultDialog.setResultList(resultList);
        resultDialog.show();
    }

    /**
     * 刷新快递券数量
     */
    private void refreshToolNum() {
        String uid = MelritiaApplication.getInstance().getUid();
        // Reads the voucher count stored per uid under prop id 112, the same key that saveToolNum
        // writes.
        int toolNum = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 112);
        showCoinProps(toolNum);
    }

    /**
     * 按界面类型刷新按钮和快递券数量
     */
    private void updateButtons() {
        // isType2 selects the voucher-style button drawables and shows the voucher row; otherwise
        // the row is gone. The count is refreshed either way.
        if (isType2) {
            // 1、按钮
            btnOne.setImageResource(R.drawable.open_express_btn_type2_1);
            btnTen.setImageResource(R.drawable.open_express_btn_type2_10);
            btnHundred.setImageResource(R.drawable.open_express_btn_type2_100);

            // 2、展示快递券数量
            coinPropsLayout.setVisibility(View.VISIBLE);

        } else {
            // 1、按钮
            btnOne.setImageResource(R.drawable.open_express_btn_1);
            btnTen.setImageResource(R.drawable.open_express_btn_10);
            btnHundred.setImageResource(R.drawable.open_express_btn_100);

            // 2、隐藏快递券数量
            coinPropsLayout.setVisibility(View.GONE);
        }

        // 3、快递券数量
        refreshToolNum();
    }

    /**
     * 销毁玩法说明弹窗中的WebView
     */
    public void destroyWebView() {
        // Public hook that does nothing until the explanation dialog has been created by
        // showExplain.
        if(gameExplainDialog!=null){
            gameExplainDialog.destroyWebView();
        }
    }

    @Override
    public void dismiss() {
        // Hides animView in case the dialog is closed while frames are still playing; onFinish
        // also hides it.
        super.dismiss();
        //隐藏动画
        animView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case com.jj.shows.R.id.close:
                dismiss();
                break;
            // Button codes 0, 3 and 4 go to the server as-is; addCount and getUnitPrice map them
            // to 1, 10 and 100.
            case R.id.btn_open_express_1:
                openExpress(0);
                break;
            case R.id.btn_open_express_10:
                openExpress(3);
                break;
            case R.id.btn_open_express_100:
                openExpress(4);
                break;
            case R.id.coinPropsBuy:
                // Resets to the single-open code so the buy dialog is priced at 1.
                openCount = 0; //默认是拆一个的弹窗
                showBuyGameToken();
                break;
            case R.id.iv_open_express_explain:
                showExplain();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Credentials are read here, not in the constructor, so openExpress and loadExpressInfo
        // depend on show() having run first.
        userId = MelritiaApplication.getInstance().getUid();
        userToken = MelritiaApplication.getInstance().getToken();
        //初始化默认展示
        setButtonsEnabled(true);
        //刷新 appControl
        loadAppControl();
        //刷新 按钮和快递券数量
        updateButtons();
        //刷新图腾文案进度
        loadExpressInfo();
        //展示玩法
        if (!explainHidden && !SharedPreferencesUtils.getInstance(getContext()).isExplainOpenExpressShown(MelritiaApplication.getInstance().getUid()) ) {
            showExplain();
        }
    }

    /**
     * 更新图腾文案
     */
    private void updateHintText() {
        String format=getContext().getString(R.string.open_express_hint);
        // Example: remark "Round A", number 3 and loopNum 50 give "Round A" followed by the
        // formatted string with "3" and "50". The highlight start is passed as remark.length(), so
        // the span begins right after the remark.
        String mStr=remark+String.format(format,String.valueOf(number),String.valueOf(loopNum));
        hintText.setText(SpannableUtils.colorFromIndex(remark.length(), mStr, "#FFE403"));
    }

    /**
     * 初始化展示
     */
    private void initViews() {
        //展示快递盒子的界面
        recyclerView = (RecyclerView)findViewById(com.jj.shows.R.id.recyclerView);
        // Three columns, so the nine boxes lay out as a 3x3 grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        adapter = new RecyclerViewAdapter<ExpressBoxVo>(getContext(), R.layout.item_open_express, expressBoxes){
            @Override
            public void convert(RecyclerViewHolder holder, ExpressBoxVo vo) {
                // Every box shows the user's avatar from avatarUrl; only the background frame
                // changes with the selected flag.
                holder.setImageBitmap(R.id.iv_open_express_item_box, vo.imageRes);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.iv_open_express_item_avatar), avatarUrl);
                if (vo.selected) {
                    holder.setImageBitmap(R.id.iv_open_express_item_bg, R.drawable.open_express_item_bg_frame);
                } else {
                    holder.setImageBitmap(R.id.iv_open_express_item_bg, R.drawable.open_express_item_bg);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps single selection: all flags are cleared, the tapped one is set, and the
                // whole list is rebound.
                for (int i = 0; i < expressBoxes.size(); i++) {
                    expressBoxes.get(i).selected= false;
                }
                expressBoxes.get(position).selected= true;
                adapter.dataChange(expressBoxes);
            }
        });
        //快递盒子上方的按钮层
        btnOne = (ImageView)findViewById(R.id.btn_open_express_1);
        btnTen = (ImageView)findViewById(R.id.btn_open_express_10);
        btnHundred = (ImageView)findViewById(R.id.btn_open_express_100);
        btnOne.setOnClickListener(this);
        btnTen.setOnClickListener(this);
        btnHundred.setOnClickListener(this);
        //快递盒子外围的关闭按钮
        closeButton = (ImageView)findViewById(com.jj.shows.R.id.close);
        //快递盒子中心的提示文案
        hintText = (TextView) findViewById(R.id.tv_open_express_hint);
        //快递盒子中心的动画
        animView = (ImageView) findViewById(R.id.iv_open_express_anim);
        //单独设置快递盒子背景
        backgroundView = (ImageView) findViewById(R.id.iv_open_express_bg);
        // Read once here, so the background follows the isType2 value loadAppControl set in the
        // constructor.
        if (isType2) {
            //快递券界面背景
            backgroundView.setImageResource(R.drawable.bg_open_express_type2);
        } else {
            //默认弹窗
            backgroundView.setImageResource(R.drawable.bg_open_express);
        }
        //快递盒子界面的问号
        explainButton = (ImageView) findViewById(R.id.iv_open_express_explain);
        closeButton.setOnClickListener(this);
        explainButton.setOnClickListener(this);
        // 控制问号是否展示
        explainHidden = SharePreferenceConfigUtils.getInstance(getContext()).getBooleanFlag("appControlDisplayClose38");
        if (explainHidden) {
            explainButton.setVisibility(View.GONE);
        } else {
            explainButton.setVisibility(View.VISIBLE);
        }

        //快递盒子下方的购买快递券按钮
        coinPropsLayout = (RelativeLayout)findViewById(R.id.coinPropsLayout);
        coinPropsBuy = (TextView) findViewById(R.id.coinPropsBuy);
        coinPropsBuy.setOnClickListener(this); // 购买快递券的点击事件
        coinPropsExpress = (TextView) findViewById(R.id.coinProps_express);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Built once: eight frames of 200 ms each, so one run takes about 1.6 seconds.
        if (frameAnimation == null) {
            frameAnimation = new YAnimationDrawable();
            frameAnimation.addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.anim_open_express_1)), 200);
            frameAnimation.addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.anim_open_express_2)), 200);
            frameAnimation.addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.anim_open_express_3)), 200);
            frameAnimation.addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.anim_open_express_4)), 200);
            frameAnimation.addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.anim_open_express_5)), 200);
            frameAnimation.addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.anim_open_express_6)), 200);
            frameAnimation.addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.anim_open_express_7)), 200);
            frameAnimation.addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.anim_open_express_8)), 200);
            frameAnimation.setOnFrameAnimationListener(new YAnimationDrawable.OnFrameAnimationListener() {
                @Override
                public void onStart() {
                    animView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    // The buttons stay disabled on a successful open until this point, because the
                    // success path in openExpress never re-enables them.
                    animView.setVisibility(View.GONE);
                    setButtonsEnabled(true);
                    showResultDialog();
                }
            });
            animView.setImageDrawable(frameAnimation);
        }
    }

    /**
     * 初始化盒子信息
     */
    private void initBoxes() {
        expressBoxes = new ArrayList<>();
        resultList = new ArrayList<>();
        Random random = new Random();
        // Each of the nine boxes randomly gets one of three colours; nextInt(3) only yields 0 to
        // 2, so every box gets a drawable.
        for (int i = 0; i < 9; i++) {
            int flag = random.nextInt(3);
            int resId = 0;
            switch (flag) {
                case 0:
                    resId = R.drawable.open_express_red;
                    break;
                case 1:
                    resId = R.drawable.open_express_yellow;
                    break;
                case 2:
                    resId = R.drawable.open_express_light_yellow;
                    break;
            }
            ExpressBoxVo vo = new ExpressBoxVo();
            vo.imageRes = resId;
            vo.selected = false;
            expressBoxes.add(vo);
        }
    }

    /**
     * 累加数量（超过最大轮数时减去最大轮数）,更新图腾文案
     */
    private void addCount(int value) {
        // Codes outside 0, 3 and 4 leave number unchanged but still refresh the text.
        switch (value) {
            case 0:
                number ++;
                break;
            case 3:
                number += 10;
                break;
            case 4:
                number += 100;
                break;
        }
        // Wraps by one subtraction. Example: number 95, loopNum 100 and code 3 give 105, which
        // becomes 5.
        if (number > loopNum) {
            number = number - loopNum;
        }
        updateHintText();
    }

    /**
     * 存储快递券数量，并刷新UI展示
     */
    private void saveToolNum(int tolNum) {
        String uid = MelritiaApplication.getInstance().getUid();
        // 1、保存最新快递券值
        SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, 112, tolNum);
        // 2、当前弹窗，自己展示新值
        showCoinProps(tolNum);
    }

    /**
     * 获取appControl中的几个参数
     */
    private void loadAppControl() {
        // isType2 drives the button drawables, the voucher row, the background at construction and
        // the request mode.
        isType2 = AppControlUtils.isCoinPropHiddenType41();
        if (isType2) {
            mode = 2;
        } else {
            mode = 1;
        }
    }

    /**
     * 设置按钮是否可点击
     */
    private void setButtonsEnabled(boolean value) {
        btnOne.setEnabled(value);
        btnTen.setEnabled(value);
        btnHundred.setEnabled(value);
        coinPropsBuy.setEnabled(value);
    }

    /**
     * 快递券数量展示更新
     */
    private void showCoinProps(int toolNum) {
        String format = getContext().getString(R.string.coinProps_express);
        String content = String.format(format,String.valueOf(toolNum));
        // The count goes into the formatted string and is also passed separately so SpannableUtils
        // can colour it.
        coinPropsExpress.setText(SpannableUtils.colorRedCountPrefix(content,toolNum));
    }

    /**
     * 拆快递请求
     */
    private void openExpress(int count) {
        // Stored so getUnitPrice can price a purchase and the reminder dialog's callback can
        // repeat the same open.
        openCount = count; // 标记本次拆几个
        // Disabled until one of these runs: an error, a null or failed response, or the end of the
        // animation.
        setButtonsEnabled(false);
        showProgress(true);

        MelriTiaManager.getInstance().postGameSeries(getContext(), "G192", userId, userToken, sessionId, 14,
                openCount, mode, this, new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            showProgress(false);
                            // Cleared before parsing, so any non-success response leaves the
                            // result dialog with an empty list.
                            resultList.clear();
                            Result result = JsonUtil.parseJSonObject(Result.class, response);
                            // An unparsable response shows a toast and gives the buttons back.
                            if(result==null){
                                showToastRes(R.string.open_express_fail_hint);
                                setButtonsEnabled(true);
                                return;
                            }
                            if (result.status == 0) {
                                // 展开动画，动画结束后展示结果弹窗
                                frameAnimation.start();
                                // 累加轮次并刷新图腾文案
                                addCount(openCount);

                                // 扣费逻辑
                                GamePropsResult gamePropsResult = JsonUtil.parseJSonObjectNotShortName(GamePropsResult.class, response);
                                if(gamePropsResult!=null){
                                    // 货币扣费
                                    long accGold = getNewGold();
                                    // Gold is deducted only when the balance covers spendGold.
                                    // Example: 50 gold with spendGold 80 stays at 50.
                                    if (accGold >= gamePropsResult.spendGold) {
                                        accGold = accGold - gamePropsResult.spendGold;
                                    }
                                    LocalUserInfo.getInstance(getContext()).put("newGold", accGold);
                                    NSLogUtils.INSTANCE.iTag("NSLogGameAct", "拆快递，余额：", accGold, "游戏类型：", gamePropsResult.gameType);

                                    // 道具扣费（快递券扣费）
                                    String uid = MelritiaApplication.getInstance().getUid();
                                    int tNum = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 112);
                                    // The same rule applies to vouchers. Example: 3 vouchers with
                                    // spendToolNum 10 stay at 3; saveToolNum then stores the count
                                    // and updates the label.
                                    if (tNum >= gamePropsResult.spendToolNum) {
                                        tNum = tNum - gamePropsResult.spendToolNum;
                                    }
                                    // 1、保存最新快递券值
                                    saveToolNum(tNum);
                                    NSLogUtils.INSTANCE.iTag("NSLogGameAct", "拆快递，快递券余量：", tNum);
                                }

                                // 展示结果
                                JSONObject json = new JSONObject(response);
                                // A missing prizeList throws here and is caught by the outer
                                // catch. The animation is already running, so onFinish still shows
                                // whatever resultList holds.
                                JSONArray list = json.getJSONArray("prizeList");
                                for (int i = 0; i < list.length(); i++) {
                                    // prizeType picks the entity class: 0 mount, 1 gift, 2 tool, 3
                                    // decoration. Other values add nothing to the results.
                                    Integer type = (Integer)list.getJSONObject(i).get("prizeType");
                                    switch (type) {
                                        case 0: // 坐骑
                                            CarVo carVo = JsonUtil.parseJSonObject(CarVo.class, list.getJSONObject(i).toString());
                                            if (carVo != null) {
                                                OpenExpressResultVo resultVo = new OpenExpressResultVo();
                                                resultVo.setUrl(carVo.getImageUrl());
                                                resultVo.setCount(carVo.getNum());
                                                resultList.add(resultVo);
                                            }
                                            break;
                                        case 1: // 礼物
                                            Gift gift = JsonUtil.parseJSonObject(Gift.class, list.getJSONObject(i).toString());
                                            if (gift != null) {
                                                OpenExpressResultVo resultVo = new OpenExpressResultVo();
                                                resultVo.setUrl(gift.getImage());
                                                resultVo.setCount(gift.getNum());
                                                resultList.add(resultVo);
                                            }
                                            break;
                                        case 2: // 道具
                                            ToolVo toolVo = JsonUtil.parseJSonObject(ToolVo.class, list.getJSONObject(i).toString());
                                            if (toolVo != null) {
                                                OpenExpressResultVo resultVo = new OpenExpressResultVo();
                                                resultVo.setUrl(toolVo.getImage());
                                                // Tools and decorations expose their count as
                                                // getNumber, while mounts and gifts use getNum.
                                                resultVo.setCount(toolVo.getNumber());
                                                resultList.add(resultVo);
                                            }
                                            break;
                                        case 3: // 装扮
                                            DecoratePackageVo decoratePackageVo = JsonUtil.parseJSonObject(DecoratePackageVo.class, list.getJSONObject(i).toString());
                                            if (decoratePackageVo != null) {
                                                OpenExpressResultVo resultVo = new OpenExpressResultVo();
                                                // Decorations use their lightened image as the
                                                // result picture.
                                                resultVo.setUrl(decoratePackageVo.getLightenImg());
                                                resultVo.setCount(decoratePackageVo.getNumber());
                                                resultList.add(resultVo);
                                            }
                                            break;
                                    }
                                }
                                //展示的同时，通知更新timer
                                updateTimer(true);
                                return;
                            } else if (3006 == result.status) {
                                RxBus.getDefault().send(1026, 0);
                            }else if (result.status == 3266){//道具不足
                                try {
                                    checkBuyProps();
                                    setButtonsEnabled(true);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                // Any other status re-enables the buttons and shows the server's
                                // decr text.
                                setButtonsEnabled(true);
                                showToast(result.decr);
                            }
                        } catch (Exception err) {
                            // Exceptions are only logged; buttons disabled earlier in this
                            // callback stay as they are.
                            NSLogUtils.INSTANCE.eTag("NSLogGameAct", err.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network error hides the progress indicator and gives the buttons back
                        // without changing any counts.
                        try {
                            showProgress(false);
                            setButtonsEnabled(true);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 更新timer
     */
    public void updateTimer(boolean isOpenExpress){
        NSLogUtils.INSTANCE.iTag("NSLogUser","TimerUpdateService==DialogOpenExpress");
        // Starts TimerUpdateService with a fixed action string and this dialog's name as the
        // extra.
        TimerUpdateService.startWithExtra(getContext(),"com.cn.get.except.video","DialogOpenExpress");
    }

    /**
     * 当前拆快递弹窗---实际单价
     */
    private int getUnitPrice() {
        // Maps open codes to unit prices: 0 to 1, 3 to 10, and any other value to 100.
        if (openCount == 0) {
            return 1;
        } else if (openCount == 3) {
            return 10;
        } else { // openCount = 4;
            return 100;
        }
    }

    /**
     * 展示【购快递券】弹窗--带省略提醒
     *
     * @param id   第二个参数，道具id
     * @param show 第三个参数，展示控制
     */
    private void showBuyControl(int id, boolean show) {
        if (buyGameTokenControl == null) {
            // Created once. After a purchase its callback stores the new count and reruns
            // openExpress with the current openCount, so the interrupted open is retried.
            buyGameTokenControl = new DialogBuyGameTokenControl(getContext(), R.style.Theme_dialog, new DialogBuyGameTokenControl.BuyGameTokenControlCallBack() {
                @Override
                public void onBuyComplete(int toolNum, int toolPrice) {
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct", "购买快递券成功--提醒模式", toolPrice, toolNum);
                    saveToolNum(toolNum);
                    // 购买之后，继续拆快递
                    openExpress(openCount);
                }
            });
        }
        // 要有单价
        buyGameTokenControl.setAmountAndProps(getUnitPrice(), id, show);
        // When the reminder flag is false, the purchase runs directly without showing the dialog;
        // otherwise the dialog is shown if it is not already up.
        if (!show) {
            buyGameTokenControl.buyDirectly();
        } else {
            if (!buyGameTokenControl.isShowing()) {
                buyGameTokenControl.show();
            }
        }
    }

    //展示玩法说明
    public void showExplain(){
        // The shown flag is set before displaying, and show() checks it before auto-opening the
        // explanation again for this uid.
        SharedPreferencesUtils.getInstance(getContext()).setExplainOpenExpressShown(MelritiaApplication.getInstance().getUid());
        if (gameExplainDialog == null) {
            gameExplainDialog = new DialogGameExplain(getContext(), R.style.Theme_dialog, 80);
        }
        if (!gameExplainDialog.isShowing()) {
            // The game id is read from app control each time the dialog is shown, not only when it
            // is created.
            gameExplainDialog.setGameId(AppControlUtils.getControlExplainId("appControlGameExplain38"));
            gameExplainDialog.show();
        }
    }

    /**
     * 快递盒子实体
     */
    public static class ExpressBoxVo {
        private int imageRes;
        private boolean selected;
    }
}
