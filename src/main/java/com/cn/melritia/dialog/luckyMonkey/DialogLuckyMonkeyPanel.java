/*
 * Runs a lucky-draw wheel dialog. show() loads the prize layout from the server, and a spin button
 * sends a game request whose returned prize list drives the LuckyMonkeyPanelView animation, ending
 * in a result dialog that lists the wins. The wheel view reports its progress through a stop
 * callback. Each event is posted to GameHandler as code 1000, 1002 or 1001, which runs the
 * animation, refreshes the win grid or opens the result dialog on the Looper of the thread that
 * built the dialog. The spinning and requesting flags stop a second request while one is pending
 * or animating. Pushed MsgData broadcasts are queued and rotated through a TextSwitcher, each
 * shown for four seconds, and a reply that reports missing props leads into a purchase dialog.
 */
package com.cn.melritia.dialog.luckyMonkey;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.dialog.DialogBuyGameToken;
import com.cn.melritia.dialog.DialogBuyGameTokenControl;
import com.cn.melritia.dialog.DialogGameExplain;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.GamePropsResult;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.entity.im.Chat2Act;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.listener.LuckMonkeyPanelGameStopCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.AppControlUtils;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.widget.luckyMonkeyPanel.LuckyMonkeyPanelView;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DialogLuckyMonkeyPanel extends DialogBase {

    private TextView panelName; //花瓣名字
    private TextView panelPrize; //花瓣价值
    private TextView panelContent;//花瓣内容
    private ImageView panelImage;//花瓣图标
    private LinearLayout detailLayout;//详情布局

    private TextSwitcher eggSwitcher; //飞单滚动提示
    private LuckyMonkeyPanelView panelView;//大转盘
    /**
     * Fills the result GridView from gridPrizes; refreshPrizeGrid hands it whatever list the wheel
     * callback last passed in.
     */
    private YCommonAdapter<TreasureVo> prizeAdapter;
    private LinearLayout btnGroup;
    private LinearLayout priceGroup;
    private Button btn1Time;
    private Button btn3Time;
    private Button btn5Time;
    private Button btn10Time;
    private TextView cancelView;
    private RelativeLayout propsLayout;//道具模式布局
    private TextView coinPropsBuy;//购买金铲铲
    private TextView lootShovelView; //金铲铲余量

    /**
     * Prizes returned for the current request. playGame clears it before each request and then
     * replaces it with the parsed prizeList, and runPanelAnimation copies each entry's wheel
     * position into it from configPrizes by id.
     */
    private List<TreasureVo> prizeResults = new ArrayList<>();//奖品
    /**
     * Wheel layout from loadPrizeConfig, in server order, where each entry's prizePosition equals
     * its index. It stays empty until the first successful load, and spinWithCount refuses to spin
     * while it is empty.
     */
    private List<TreasureVo> configPrizes = new ArrayList<>();//配置奖品

    private DialogGameExplain gameExplainDialog;
    private DialogBuyGameToken buyTokenDialog; //购买令牌对话框
    private DialogBuyGameTokenControl buyTokenControlDialog;
    /**
     * Backing list of the result grid. It is replaced by the list the wheel callbacks pass in, and
     * spinWithCount clears it before each new spin.
     */
    private List<TreasureVo> gridPrizes = new ArrayList<>();

    /**
     * Last chosen spin count (1, 3, 5 or 10). The purchase dialogs read it as the amount, and a
     * completed control-dialog purchase spins again with it.
     */
    private int buyCount = 1;//购买数连
    /**
     * Sent with every game request; updateButtons sets it from AppControlUtils on each show().
     */
    private int propsMode = 1;//1标识礼物模式，2道具模式
    private String activityCode;//游戏CODE

    /**
     * True from the moment runPanelAnimation starts the wheel until showResultDialog resets it;
     * playGame skips requests while it is set.
     */
    private boolean spinning=false;//转动中
    /**
     * True while the game request is in flight. Both request callbacks clear it first, so a failed
     * response does not lock out later spins.
     */
    private boolean requesting=false;//请求中
    /**
     * Read from a config flag in initViewsAndListeners. When it is true the rules icon is hidden
     * and show() never opens the rules on its own.
     */
    private boolean explainHidden=true;

    /**
     * Pending broadcast messages. The head is the one on screen and the rest wait their turn.
     */
    private List<MsgData> messageQueue=new ArrayList<>();
    /**
     * Set by scheduleNextMessage; until a message has been scheduled once, the hide task returns
     * without doing anything.
     */
    private boolean messageShowing=false;
    /**
     * Posted 4000 ms after a message appears. It drops the shown head, then either hides the
     * switcher when the queue is empty or shows the next head and reposts itself. For example,
     * three messages queued together appear at 0, 4 and 8 seconds, and the switcher hides at 12.
     */
    private Runnable messageHideTask =new Runnable() {
        @Override
        public void run() {
            if(!messageShowing){
                return;
            }
            messageQueue.remove(0);
            if(messageQueue.size()==0){
                eggSwitcher.setText("");
                eggSwitcher.setVisibility(View.GONE);
            }else {
                eggSwitcher.setText(buildMessageText(messageQueue.get(0)).getText());
                scheduleNextMessage();
            }
        }
    };

    /**
     * Handler holding only a weak reference to this dialog; every wheel callback is delivered
     * through it, and it is built last in the constructor.
     */
    private final GameHandler gameHandler;




    /**
     * setWidthFromScreen receives the layout and runs before the findViewById calls in bindViews
     * and initViewsAndListeners. Touches outside the dialog do not close it, and back-key
     * cancelling is switched by setButtonsEnabled.
     */
    public DialogLuckyMonkeyPanel(Context context, int themeResId, String activityCode) {
        super(context, themeResId);
        this.activityCode=activityCode;
        setWidthFromScreen(context, R.layout.dialog_lucky_monkey_panel, 80);
        setCanceledOnTouchOutside(false);
        bindViews();
        initViewsAndListeners();
        gameHandler=new GameHandler(this);
    }

    /*
     * 礼物栏跳转逻辑
     * */
    private void openPrizePage(){
        // Chooses which TimerUpdateService action to start from the prize types just won. Type 0
        // counts as a car prize, types 1 and 2 count as vouchers, and other types count as
        // neither. Both kinds give the except.video action, car only gives car.info, and anything
        // else gives the knapsack action; for example, types [1, 5] lead to knapsack.
        boolean hasCar=false;//是否有座驾道具
        boolean hasVoucher=false;//是否有回馈券
        for (int i=0; i < prizeResults.size(); i++) {
            switch (prizeResults.get(i).getPrizeType()){
                case 0:
                    hasCar=true;
                    break;
                case 1:
                case 2:
                    hasVoucher=true;
                    break;
            }
        }
        if(hasCar && hasVoucher){
            startUpdateService("com.cn.get.except.video");
        }else if(hasCar){
            startUpdateService("com.cn.get.car.info");
        }else {
            startUpdateService("com.cn.get.gift.info.knapsack");
        }
    }

    /**
     * Shows the stored count of tool type 111 for the current uid, read from local preferences
     * rather than from the server.
     */
    private void refreshToolCount(){
        String uid = MelritiaApplication.getInstance().getUid();
        int count = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 111);
        showLootShovelCount(count);
    }

    /**
     * Swaps the button labels and the props row between the two modes, and sets propsMode to 2 in
     * props mode or 1 otherwise. Each show() therefore picks up the current AppControlUtils
     * setting before any spin.
     */
    private void updateButtons(){
        boolean isPropsMode = AppControlUtils.isCoinPropHiddenType41();
        if(isPropsMode){
            btn1Time.setText(getContext().getString(R.string.dialog_btn_oneProps));
            btn3Time.setText(getContext().getString(R.string.dialog_btn_threeProps));
            btn5Time.setText(getContext().getString(R.string.dialog_btn_fiveProps));
            btn10Time.setText(getContext().getString(R.string.dialog_btn_tenProps));
            propsLayout.setVisibility(View.VISIBLE);
        }else {
            btn1Time.setText(getContext().getString(R.string.dialog_btn_one));
            btn3Time.setText(getContext().getString(R.string.dialog_btn_three));
            btn5Time.setText(getContext().getString(R.string.dialog_btn_five));
            btn10Time.setText(getContext().getString(R.string.dialog_btn_ten));
            propsLayout.setVisibility(View.GONE);
        }
        propsMode=isPropsMode?2:1;
        refreshToolCount();
    }


    /*************************************生命周期***************************************/
    public void destroyWebView() {
        // Only forwards to the rules dialog once it has been created. dismiss() does not call
        // this, so callers must call it themselves.
        if (gameExplainDialog != null) {
            gameExplainDialog.destroyWebView();
        }
    }

    /**
     * Besides closing, it removes the pending hide task and empties the broadcast queue, so a
     * reopened dialog starts with no ticker text. messageShowing keeps its value.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        gameHandler.removeCallbacks(messageHideTask);
        messageQueue.clear();
        eggSwitcher.setText("");
        eggSwitcher.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click handled here first hides the prize detail panel. That includes clicks on the
        // detail panel itself and on the wheel area, which are registered here but have no case
        // below.
        detailLayout.setVisibility(View.GONE);
        switch (v.getId()) {
            // buyCount is stored before spinning so that a purchase prompted by this spin uses the
            // same amount.
            case R.id.luckyDialog_btn_1time: //转动1次
                buyCount = 1;
                spinWithCount(1);
                break;
            case R.id.luckyDialog_btn_3time: //转动3次
                buyCount = 3;
                spinWithCount(3);
                break;
            case R.id.luckyDialog_btn_5time: //转动5次
                buyCount = 5;
                spinWithCount(5);
                break;
            case R.id.luckyDialog_btn_10time: //转动10次
                buyCount = 10;
                spinWithCount(10);
                break;
            case R.id.luckyDialog_cancel: //关闭
                dismiss();
                break;
            case R.id.coinPropsBuy://购买道具
                // The standalone purchase always asks for one unit and does not start a spin
                // afterwards.
                buyCount = 1;
                showBuyTokenDialog();
                break;
        }

    }


    /*************************************外部调用***************************************/
    @Override
    public void show() {
        // Resets the layout to the button state, re-reads the mode and reloads the wheel config on
        // every show. The rules popup opens by itself once per uid, and only when the rules icon
        // is enabled.
        super.show();
        setButtonsEnabled(true);
        btnGroup.setVisibility(View.VISIBLE);
        priceGroup.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        updateButtons();
        loadPrizeConfig();
        if (!explainHidden&&!SharedPreferencesUtils.getInstance(getContext()).isExplainLuckyMonkeyPanelShown(MelritiaApplication.getInstance().getUid())) {
            showGameExplain();
        }

    }

    private void spinWithCount(int count) {
        // gridPrizes is cleared first so the grid does not show the previous wins. With no wheel
        // config loaded, the method returns with the buttons still enabled and no request sent.
        gridPrizes.clear();
        if (configPrizes == null || configPrizes.size() < 1) {
            return;
        }
        //开始游戏
        setButtonsEnabled(false);
        playGame(count);
    }

    /*************************************页面初始化***************************************/
    private void bindViews(){
        // detailLayout starts hidden; only showPrizeDetail makes it visible.
        panelImage=(ImageView)findViewById(R.id.lucky_panel_image);
        panelName=(TextView)findViewById(R.id.lucky_panel_name);
        panelPrize=(TextView)findViewById(R.id.lucky_panel_prize);
        panelContent=(TextView)findViewById(R.id.lucky_panel_content);
        detailLayout=(LinearLayout)findViewById(R.id.lucky_panel_detailLayout);
        detailLayout.setOnClickListener(this);
        detailLayout.setVisibility(View.GONE);
    }


    private void initViewsAndListeners() {
        panelView = (LuckyMonkeyPanelView) findViewById(R.id.luckyDialog_lucky_panel);

        btnGroup = (LinearLayout) findViewById(R.id.luckyDialog_btn_group);
        priceGroup = (LinearLayout) findViewById(R.id.luckyDialog_get_price_group);

        //飞单
        eggSwitcher = (TextSwitcher) findViewById(R.id.textswitcher_hit_egg);
        // Incoming text slides in from the bottom and outgoing text slides out at the top.
        eggSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        eggSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        eggSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                //实例化滚动文本并设置样式
                TextView alert = new TextView(getContext());
                alert.setSingleLine();
                alert.setTextSize(11);
                alert.setTextColor(Color.parseColor("#ffffff"));
                alert.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                alert.setSingleLine();
                alert.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                fl.gravity = Gravity.CENTER;
                alert.setLayoutParams(fl);
                alert.setPadding(25, 0, 25, 0);
                return alert;
            }

        });

        GridView gridView = (GridView) findViewById(R.id.luckyDialog_get_price_gv);
        // Each cell shows the prize image and its number, formatted into lucky_result_num.
        prizeAdapter = new YCommonAdapter<TreasureVo>(getContext(), gridPrizes,
                R.layout.gv_item_lucky_panel_result) {

            @Override
            public void convert(YViewHolder holder, TreasureVo t) {
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.luckyPanel_gv_item_image), t.getPrizeImage());
                holder.setText(R.id.luckyPanel_gv_item_num, String.format(DialogLuckyMonkeyPanel.this.getContext().getString(R.string.lucky_result_num), String.valueOf(t.getNumber())));
            }
        };
        gridView.setAdapter(prizeAdapter);

        //设置转动完成监听
        panelView.setGameStopCallBack(new LuckMonkeyPanelGameStopCallBack() {
            @Override
            public void onTreasureListEnd(List<TreasureVo> prizeList) {
                NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--onStop");
                // The end event keeps the final list and posts code 1001 with an 800 ms delay
                // before showResultDialog runs.
                gridPrizes=prizeList;
                Message message = new Message();
                message.what = 1001;
                gameHandler.sendMessageDelayed(message, 800L);
            }

            @Override
            public void onTreasureListWon(List<TreasureVo> prizeList) {
                NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--onSuspend");
                // Code 1002 refreshes the result grid with the list passed so far.
                gridPrizes=prizeList;
                Message message = new Message();
                message.what = 1002;
                gameHandler.sendMessage(message);
            }

            @Override
            public void onStart() {
                NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--onStart");
                Message message = new Message();
                // Code 1000 reaches runPanelAnimation through the handler, which starts the timed
                // spin toward prizeResults.
                message.what = 1000;
                gameHandler.sendMessage(message);
            }

            @Override
            public void onTreasureWon(TreasureVo prize) {
                //显示奖品详情
                showPrizeDetail(prize);
            }
        });

        btn1Time = (Button) findViewById(R.id.luckyDialog_btn_1time);
        btn3Time = (Button) findViewById(R.id.luckyDialog_btn_3time);
        btn5Time = (Button) findViewById(R.id.luckyDialog_btn_5time);
        btn10Time = (Button) findViewById(R.id.luckyDialog_btn_10time);
        cancelView = (TextView) findViewById(R.id.luckyDialog_cancel);

        btn1Time.setOnClickListener(this);
        btn3Time.setOnClickListener(this);
        btn5Time.setOnClickListener(this);
        btn10Time.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        findViewById(R.id.luckyDialog_lucky_panel_view).setOnClickListener(this);

        //游戏规则
        ImageView explain = (ImageView) findViewById(R.id.lucky_panel_explain);
        // The same flag also gates the automatic rules popup in show().
        explainHidden=SharePreferenceConfigUtils.getInstance(getContext()).getBooleanFlag("appControlDisplayClose37");
        if(explainHidden){
            explain.setVisibility(View.GONE);
        }else {
            explain.setVisibility(View.VISIBLE);
        }
        explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameExplain();
            }
        });
        //道具模式
        propsLayout=(RelativeLayout) findViewById(R.id.coinPropsLayout);
        coinPropsBuy=(TextView) findViewById(R.id.coinPropsBuy);
        coinPropsBuy.setOnClickListener(this);
        lootShovelView=(TextView) findViewById(R.id.coinProps_lootShovel);

    }


    /*************************************内部方法***************************************/



    /**
     * 检查金铲铲已经用完，确认是否购买
     */
    private void checkBuyProps(){
        // Apart from Vivo devices, the control dialog is used, and its prompt shows unless the
        // stored "isShowBuyProps111" preference is false (it defaults to true). On Vivo devices
        // the plain purchase dialog opens.
        if(AppControlUtils.isNotVivoDevice()){
            //显示不再提示购买的窗口
            showBuyControlDialog(111, SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(), "isShowBuyProps" + 111));
        }else {
            showBuyTokenDialog();
        }
    }

    /**
     * 刷新中奖礼物列表
     */
    private void refreshPrizeGrid() {
        // If a callback passed a null list, the grid keeps its old data.
        if (gridPrizes != null) {
            prizeAdapter.dataChange(gridPrizes);
        }
    }

    //展示下一个飞单
    private void showNextMessage(){
        // Always shows the queue head, so callers must ensure the queue is not empty; it then
        // starts the four-second timer for that head.
        eggSwitcher.setVisibility(View.VISIBLE);
        TextView textView =buildMessageText(messageQueue.get(0));
        eggSwitcher.setText(textView.getText());
        eggSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        eggSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        scheduleNextMessage();
    }


    private void showBuyTokenDialog() {
        // Created once and reused. Its callback only saves and displays the new remaining count.
        if (buyTokenDialog == null) {
            buyTokenDialog = new DialogBuyGameToken(getContext(), R.style.Theme_dialog, new DialogBuyGameToken.BuyGameTokenCallBack() {
                @Override
                public void onTokenBought(int lastTokenCount, int boughtTokenCount) {
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--购买铲子成功",boughtTokenCount,lastTokenCount);
                    saveToolCount(lastTokenCount);
                }
            });
        }
        // The amount is set again on every call because buyCount may have changed since the dialog
        // was built.
        buyTokenDialog.setAmountAndType(buyCount,DialogBuyGameToken.typeLuckyPanel);
        if (!buyTokenDialog.isShowing()) {
            buyTokenDialog.show();
        }
    }


    /**
     * 显示游戏规则的窗口
     */
    private void showGameExplain() {
        // Records the popup as shown for this uid before opening it, so show() will not open it
        // again. The dialog is built once, and its game id is read again from the config key each
        // time it opens.
        SharedPreferencesUtils.getInstance(getContext()).setExplainLuckyMonkeyPanelShown(MelritiaApplication.getInstance().getUid());
        if (gameExplainDialog == null) {
            gameExplainDialog = new DialogGameExplain(getContext(), R.style.Theme_dialog, 30.0F);
        }
        if (!gameExplainDialog.isShowing()) {
            int gameId=AppControlUtils.getControlExplainId("appControlGameExplain37");
            gameExplainDialog.setGameId(gameId);
            gameExplainDialog.show();
        }
    }

    /**
     * 显示结果窗口
     */
    private void showResultDialog() {
        //重置游戏状态
        spinning=false;
        // Resets the flag and buttons before opening a new DialogLuckyPanelResult with the current
        // prizeResults, so another spin is possible as soon as the result appears.
        setButtonsEnabled(true);
        btnGroup.setVisibility(View.VISIBLE);
        priceGroup.setVisibility(View.GONE);
        //展示结果窗口
        new DialogLuckyPanelResult(getContext(), R.style.Theme_dialog, prizeResults).show();
    }

    /**
     * 切换到结果布局并停止转盘的预转动
     */
    private void tryStopPreGame() {
        // Called when a non-empty result arrives. It shows the win grid in place of the buttons
        // and ends the pre-spin. The search only logs the wheel position of the first returned
        // prize found in the config, and stopPreSpin runs whether or not a match exists.
        btnGroup.setVisibility(View.GONE);
        priceGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < prizeResults.size(); i++) {
            for (int j = 0; j < configPrizes.size(); j++) {
                if (configPrizes.get(j).getId() == prizeResults.get(i).getId()) {
                    int position=configPrizes.get(j).getPrizePosition();
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--tryStopPreGame",position);
                    panelView.stopPreSpin();
                    return;
                }
            }
        }
        NSLogUtils.INSTANCE.wTag("NSLogGameAct","幸运夺宝--tryStopPreGame==不存在该配置礼物");
        panelView.stopPreSpin();
    }

    /**
     * Starts TimerUpdateService with the given action and this class's name as the source tag.
     */
    public void startUpdateService(String action) {
        NSLogUtils.INSTANCE.iTag("NSLogUser","TimerUpdateService==DialogLuckyMonkeyPanel",action);
        TimerUpdateService.startWithExtra(getContext(), action, "DialogLuckyMonkeyPanel");
    }

    /*************************************内部方法***************************************/
    /**
     * 显示下一条
     */
    public void scheduleNextMessage() {
        // Restarts the four-second hide timer for the current head. Removing the pending task
        // first keeps at most one timer queued, and an empty queue schedules nothing.
        if (messageQueue.size()>0) {
            gameHandler.removeCallbacks(messageHideTask);
            messageShowing=true;
            gameHandler.postDelayed(messageHideTask, 4000);
        }
    }

    private TextView buildMessageText(MsgData msgData){
        // Builds a rich line: greeting, an optional good-code icon, the level icon, the nickname,
        // the prize name with its image, and the count, with the icons added as img spans at width
        // 20. Any exception, such as a missing user or content, is logged, and the partly built
        // text is returned.
        TextView message=new TextView(getContext());
        try {
            Chat2User chat2User=msgData.getUser();
            Chat2Act chat2Act=msgData.getChat2Content().chat2Act;
            message.append("恭喜");
            if(!YValidateUtil.isEmpty(chat2User.getGoodCodeIconUrl())){
                appendImage(message,chat2User.getGoodCodeIconUrl(),20,false);
            }
            appendLevelIcon(message,Reflect2LevelUserUtils.levelMap.get(chat2User.getUserLevel()), 20,true);
            String nickname=chat2User.getNickname();
            // Names longer than 5 characters are cut to their first 4 plus "...", so "abcdefg"
            // becomes "abcd..." while "abcde" is kept whole.
            if(nickname.length()>5){
                message.append(chat2User.getNickname().substring(0,4)+"...");
            }else {
                message.append(chat2User.getNickname());
            }

            message.append("夺宝喜中");
            message.append(chat2Act.prizeName);
            appendImage(message,chat2Act.prizeImageUrl,20,false);
            message.append("X");
            message.append(String.valueOf(chat2Act.giftNum));
            message.append("个");
        }catch (Exception e){
            e.printStackTrace();
            NSLogUtils.INSTANCE.eTag("NSLogGameAct","幸运夺宝---ex",e.getMessage());
        }
        return message;
    }


    /* 接受飞单 messageQueue缓存*/
    public void addMessage(MsgData messageNew) {
        // Only a message added to an empty queue is displayed at once; later ones wait for the
        // hide task to rotate them in. Adding to an empty queue gives size 1 and shows it, while
        // adding during a display gives size 2 and waits.
        messageQueue.add(messageNew);
        NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--添加了"+messageQueue.size()+"条");
        if (messageQueue!=null&& messageQueue.size()<2) {
            showNextMessage();
        }
    }

    /**
     * 请求转盘配置
     */
    public void loadPrizeConfig() {
        // Fetches the wheel config with the session id. On status 0 the "activityGamePrizeConf"
        // list replaces configPrizes and is pushed to the wheel's item images. A non-zero status
        // or a parse exception is only logged and the previous config stays; onFail does nothing.
        final String sessionId=SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        MelriTiaManager.getInstance().getTreasureInfo(getContext(), 8, sessionId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... args) {
                try {
                    String response=(String) args[0];
                    Result result =JsonUtil.parseJSonObject(Result.class,response);
                    if (result!=null) {
                        if (result.status == 0) {
                            //解析礼物json
                            List<JsonParseInterface> array = JsonUtil.parseJSonList(TreasureVo.class, response, "activityGamePrizeConf");
                            if (array != null) {
                                configPrizes = (List) array;
                                // Each prize's wheel position is its index, so the third entry
                                // gets position 2.
                                for(int i=0; i < configPrizes.size(); i++){
                                    TreasureVo prize=configPrizes.get(i);
                                    //将奖品逐一定位
                                    prize.setPrizePosition(i);
                                }
                                panelView.setItemViewImage(configPrizes);
                            }
                        } else {
                            NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--获取夺宝配置", result.decr);
                        }
                    }

                }catch (Exception e){
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--获取夺宝配置异常", e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**保存金铲铲数量**/
    private void saveToolCount(int count){
        // Stores the count for tool type 111 under the current uid and updates the label. Both
        // purchase callbacks and a successful game response go through here.
        String uid = MelritiaApplication.getInstance().getUid();
        SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, 111, count);
        showLootShovelCount(count);
    }
    /**
     * 转盘移动动画(主线程执行)
     */
    private void runPanelAnimation(){
        // Runs on the handler when the wheel reports its start. With results and no spin running,
        // it sets spinning, swaps to the win grid, finds each result's wheel slot by id and starts
        // the animation. A repeated start while spinning is ignored.
        if (prizeResults != null&&prizeResults.size()>0) {
            NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--doLuckyPanelAnim---有转盘结果--游戏是否在转动？",spinning);
            if (!spinning) {
                spinning=true;
                //隐藏按钮
                btnGroup.setVisibility(View.GONE);
                //显示礼物布局
                priceGroup.setVisibility(View.VISIBLE);
                //遍历返回的礼物集合
                for (int i = 0; i < prizeResults.size(); i++) {
                    //遍历配置的礼物集合
                    for (int j = 0; j < configPrizes.size(); j++) {
                        //筛选出服务端中结果的礼物，找到对应配置的礼物
                        if (configPrizes.get(j).getId() == prizeResults.get(i).getId()) {
                            // Uses the first config entry with the same id; a result with no
                            // matching id keeps the position it was parsed with.
                            prizeResults.get(i).setPrizePosition(configPrizes.get(j).getPrizePosition());
                            break;
                        }
                    }
                }
                // The start index is the wheel's current index, so the animation begins where the
                // wheel stands.
                panelView.setStartIndex(panelView.getCurrentIndex());
                //转轮设置
                panelView.setRounds(1);
                panelView.setSpeed(60, 200, 10);
                panelView.startGame(prizeResults.size(),prizeResults);
            }

        } else {
            // Without results, the dialog goes back to the enabled button state so the user can
            // try again.
            spinning=false;
            NSLogUtils.INSTANCE.wTag("NSLogGameAct","幸运夺宝--doLuckyPanelAnim---没有转盘结果--停止转动");
            setButtonsEnabled(true);
            btnGroup.setVisibility(View.VISIBLE);
            priceGroup.setVisibility(View.GONE);
        }

    }

    /**
     * 开始请求游戏
     * @param luckCount 夺宝次数
     */
    public void playGame(int luckCount) {
        // Requests a spin series from the server. luckCount maps to the count code that is sent: 1
        // to 0, 3 to 1, 5 to 2 and 10 to 3, and any other value sends 0. No request is made while
        // a spin animates or a request is in flight.
        if (spinning) {
            NSLogUtils.INSTANCE.wTag("NSLogGameAct","幸运夺宝--游戏还在继续中，跳过夺宝");
            return;
        }
        if(requesting){
            NSLogUtils.INSTANCE.wTag("NSLogGameAct","幸运夺宝--游戏接口请求中，跳过夺宝");
            return;
        }
        // requesting is set before the pre-spin and the network call, and both callbacks reset it
        // first.
        requesting=true;
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--开始游戏",luckCount);

        // Starts the pre-spin before the request. Every failure path below calls panelView.stopPreSpin() to
        // stop it again, so a new error branch needs that call too.
        panelView.startPreSpin();

        // Cleared before the request so a failed response leaves no stale prizes for the
        // animation.
        prizeResults.clear();
        int gameTimes = 0;
        switch (luckCount) {
            case 1:
                gameTimes = 0;
                break;
            case 3:
                gameTimes = 1;
                break;
            case 5:
                gameTimes = 2;
                break;
            case 10:
                gameTimes = 3;
                break;
        }
        final int finalGameTimes = gameTimes;
        MelriTiaManager.getInstance().postGameSeries(getContext(), "G191",
                uid, token,
                activityCode,8, finalGameTimes,propsMode,this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        try {
                            requesting=false;
                            prizeResults.clear();
                            panelView.stopPreSpin();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            requesting=false;
                            Result result=JsonUtil.parseJSonObject(Result.class,response);
                            if (result==null){
                                prizeResults.clear();
                                panelView.stopPreSpin();
                            }else if(result.status==0){
                                //解析基础数据
                                GamePropsResult propsResult=JsonUtil.parseJSonObjectNotShortName(GamePropsResult.class,response);
                                //剩余金币余额
                                if(propsResult!=null){
                                    // The local gold balance drops by spendGold only when it
                                    // covers the cost, so it never goes negative. For example, 500
                                    // with a cost of 200 stores 300, while 100 with a cost of 200
                                    // stores 100 unchanged.
                                    long newGold = getNewGold();
                                    if(newGold >=propsResult.spendGold) {
                                        newGold = newGold - propsResult.spendGold;
                                    }
                                    LocalUserInfo.getInstance(getContext()).putLong("newGold",  newGold);
                                    NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--余额：",newGold,"游戏类型：",propsResult.gameType);
                                    String uid = MelritiaApplication.getInstance().getUid();
                                    // The stored tool count follows the same rule: 3 with 1 spent
                                    // becomes 2, 0 with 1 spent stays 0, and the value is saved
                                    // and shown either way.
                                    int count = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 111);
                                    if (count >= propsResult.spendToolNum) {
                                        count -= propsResult.spendToolNum;
                                    }
                                    saveToolCount(count);
                                    NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--金铲铲余量：",count);
                                }
                                //解析转盘
                                List<JsonParseInterface> array = JsonUtil.parseJSonList(TreasureVo.class, response, "prizeList");
                                // Replaces the list object. A null array is replaced by an empty
                                // list. runPanelAnimation and the result dialog
                                // read this new list, not the old one.
                                prizeResults = array != null ? (List) array : new ArrayList<TreasureVo>();
                                NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--getPrizeList",prizeResults);
                                // Only a non-empty list opens the matching service page and moves
                                // to the grid. runPanelAnimation itself is reached only through
                                // the view's start event on the handler.
                                if (prizeResults != null && prizeResults.size() > 0) {
                                    openPrizePage();
                                    tryStopPreGame();
                                }else {
                                    //服务端返回结果数据为空
                                    panelView.stopPreSpin();
                                }
                            }else if(result.status==3006){
                                // Status 3006 stops the pre-spin and sends RxBus event 1026 with
                                // the value 8, with no toast shown here.
                                prizeResults.clear();
                                panelView.stopPreSpin();
                                RxBus.getDefault().send(1026, 8);
                            }else if(result.status == 3266){
                                //道具不足
                                try{
                                    // This inner try keeps a failure in the purchase prompt from
                                    // reaching the outer handler.
                                    prizeResults.clear();
                                    panelView.stopPreSpin();
                                    checkBuyProps();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                //提示错误信息
                                showToast(result.decr);
                                // Any other status shows the server's decr text as a toast before
                                // stopping the pre-spin.
                                prizeResults.clear();
                                panelView.stopPreSpin();
                            }
                        }catch (Exception e){
                            // A parse or UI exception is logged and ends like the other failures,
                            // with results cleared and the pre-spin stopped.
                            NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--异常",e.getMessage());
                            prizeResults.clear();
                            panelView.stopPreSpin();
                        }

                    }
                });
    }

    /**
     * 显示金铲铲余量
     */
    private void showLootShovelCount(int lootShovelCount){
        // Formats the count into the coinProps_lootShovel string and colours it through
        // SpannableUtils, which also receives the count.
        String shovelStr=String.format(getContext().getString(R.string.coinProps_lootShovel), String.valueOf(lootShovelCount));
        lootShovelView.setText(SpannableUtils.colorGoldCountPrefix(shovelStr,lootShovelCount));
    }
    /**追加等级图标**/
    private void appendLevelIcon(TextView textView,int resId,int width,boolean isResId){
        // The resource id is written into an img tag that HtmlImageGetter resolves. isResId is
        // passed through to the getter; buildMessageText passes true here and false for URL
        // images.
        Spanned spanned=YHtml.fromHtml("<img src=\"" + resId + "\">", new HtmlImageGetter(getContext(), textView, width,isResId), null);
        textView.append(spanned);
    }
    private void appendImage(TextView textView,String url,int width,boolean isResId){
        // Same as appendLevelIcon but with a URL as the src; the image span is added after the
        // existing text.
        Spanned spanned=YHtml.fromHtml("<img src=\"" + url + "\">", new HtmlImageGetter(getContext(), textView, width,isResId), null);
        textView.append(spanned);
    }

    private void showPrizeDetail(TreasureVo tvo){
        // Fills the detail panel for one prize, with its value formatted through text_gold. The
        // next click that reaches onClick hides it again.
        detailLayout.setVisibility(View.VISIBLE);
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(panelImage, tvo.getPrizeImage());
        panelName.setText(tvo.getPrizeName());
        panelPrize.setText(String.format(getContext().getString(R.string.text_gold), tvo.getPrize()));
        panelContent.setText(tvo.getContent());
    }

    //设置按钮是否可用
    private void setButtonsEnabled(boolean enabled) {
        // Switches all spin buttons, close and buy together and sets cancelability to match, so
        // the back key cannot cancel the dialog while they are disabled.
        btn1Time.setEnabled(enabled);
        btn3Time.setEnabled(enabled);
        btn5Time.setEnabled(enabled);
        btn10Time.setEnabled(enabled);
        cancelView.setEnabled(enabled);
        coinPropsBuy.setEnabled(enabled);
        setCancelable(enabled);
    }

    /**
     * 购买道具
     */
    private void showBuyControlDialog(int toolType, boolean isShow) {
        // Built once. A completed purchase saves the new count and at once retries spinWithCount
        // with the last buyCount. When isShow is false the purchase runs directly without the
        // dialog; otherwise the dialog opens unless it is already showing.
        if (buyTokenControlDialog == null) {
            buyTokenControlDialog = new DialogBuyGameTokenControl(getContext(), R.style.Theme_dialog, new DialogBuyGameTokenControl.BuyGameTokenControlCallBack() {
                @Override
                public void onBuyComplete(int currentPropsCount, int buyPropsCount) {
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct","幸运夺宝--购买铲子成功--提醒模式",buyPropsCount,currentPropsCount);
                    //保存余量
                    saveToolCount(currentPropsCount);
                    spinWithCount(buyCount);
                }
            });
        }
        buyTokenControlDialog.setOptions(buyCount, toolType, isShow);
        if (!isShow) {
            buyTokenControlDialog.buyTokens();
        } else if (!buyTokenControlDialog.isShowing()) {
            buyTokenControlDialog.show();
        }
    }

    /*######################################线程交互######################################*/
    private static class GameHandler extends Handler {
        /**
         * A weak reference lets the dialog be collected while messages such as the delayed 1001
         * are still queued; handleMessage then drops them.
         */
        private WeakReference<DialogLuckyMonkeyPanel> panelRef;

        public GameHandler(DialogLuckyMonkeyPanel panel) {
            this.panelRef = new WeakReference<DialogLuckyMonkeyPanel>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogLuckyMonkeyPanel panel = panelRef.get();
            if (panel == null) {
                return;
            }
            // 1000 starts the animation, 1002 refreshes the grid and 1001 shows the result; other
            // codes are ignored.
            switch (msg.what){
                case 1000:
                    panel.runPanelAnimation();
                    break;
                case 1002:
                    panel.refreshPrizeGrid();
                    break;
                case 1001:
                    panel.showResultDialog();
                    break;

            }
        }
    }

}
