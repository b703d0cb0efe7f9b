/*
 * Runs a lucky-wheel screen that spends diamonds on draws. On creation it starts two separate
 * asynchronous requests. One fetches the prize list, whose order fixes each wheel slot. The other
 * fetches the user's diamond balance. Tapping the wheel pointer checks the locally held balance
 * against 200 per draw, disables the button and requests a draw. The reply lowers the balance,
 * turns the wheel to the first prize won and refreshes the matching user data. When the spin
 * stops, the result dialog lists the prizes won.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogEnsure;
import com.cn.melritia.dialog.DialogRotaryTableResult;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.RedDiamondVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.TreasureVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.rotaryTable.RotaryTableView;

import java.util.ArrayList;
import java.util.List;

public class RotaryTableActivity extends YActivity {
    private RotaryTableView luckPanView;
    private ImageView oneButton,tenButton;
    private TextView diamondText;
    private DialogEnsure ruleDialog;
    private DialogRotaryTableResult resultDialog;

    /**
     * prizeConfigList holds the wheel slots in server order; winPrizeList holds the latest draw's
     * prizes, and only its first entry picks the stop slot.
     */
    private List<TreasureVo> prizeConfigList,winPrizeList;
    /**
     * Draws per request, 1 or 10, switched by the two mode buttons; it also multiplies the
     * 200-diamond cost.
     */
    private int drawCount=1;
    /**
     * Stays 0 until the balance request succeeds, so until then every draw is refused as
     * unaffordable.
     */
    private int diamondNum=0;//我的钻石

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotary_table);
        prizeConfigList=new ArrayList<>();
        winPrizeList=new ArrayList<>();
        initTitleBar();
        initProgressView();
        setTitleText(getString(R.string.rotary_table_title));

        loadPrizeConfig();//获取转盘配置信息并显示
        loadDiamondCount();//获取我的钻石数量并显示
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        luckPanView = (RotaryTableView) findViewById(com.jj.shows.R.id.luck_pan);
        luckPanView.setTextStyle("#000000",10,true);
        luckPanView.setRotaryTableViewCallBack(new RotaryTableView.RotaryTableViewCallBack() {
            @Override
            public void onPointerClick() {
                // Cost is 200 per draw: in ten-draw mode a balance of 1999 is refused and 2000 is
                // allowed.
                if (diamondNum<200*drawCount) {//钻石不足提示
                    showMsgToast(R.string.rotary_table_diamond_not_enough_hint);
                    return;
                }
                // Re-enabled in both request callbacks, so repeated taps cannot send a second draw
                // while one is pending.
                luckPanView.setStartButtonClickable(false);
                requestDraw();
            }

            @Override
            public void stop() {
                // Fires when the wheel finishes turning, so the result dialog appears after the
                // animation rather than when the reply arrives.
                showResultDialog();
            }
        });
        oneButton = (ImageView) findViewById(com.jj.shows.R.id.luck_pan_one_button);
        oneButton.setOnClickListener(this);
        tenButton = (ImageView) findViewById(com.jj.shows.R.id.luck_pan_ten_button);
        tenButton.setOnClickListener(this);
        diamondText = (TextView) findViewById(com.jj.shows.R.id.tv_rotary_table_diamond);
        ImageView ruleButton= (ImageView) findViewById(com.jj.shows.R.id.btn_rotary_table_rule);
        ruleButton.setOnClickListener(this);
        ImageView recordButton= (ImageView) findViewById(R.id.btn_rotary_table_record);
        recordButton.setOnClickListener(this);

        // The record button gets the click listener but is hidden, and onClick has no case for its
        // id.
        recordButton.setVisibility(View.GONE);

        ImageView bgPart1= (ImageView) findViewById(com.jj.shows.R.id.bg_rotary_table_part1);
        ImageView bgPart2= (ImageView) findViewById(R.id.bg_rotary_table_part2);
        ImageView bgPart3= (ImageView) findViewById(R.id.bg_rotary_table_part3);
        bgPart1.setImageBitmap(getResBitmap(R.drawable.bg_rotary_table_all_part1));
        bgPart2.setImageBitmap(getResBitmap(R.drawable.bg_rotary_table_all_part2));
        bgPart3.setImageBitmap(getResBitmap(R.drawable.bg_rotary_table_all_part3));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.jj.shows.R.id.luck_pan_one_button:
                // Only the count and the button images change here; the next pointer tap uses the
                // new count.
                drawCount=1;
                oneButton.setImageResource(R.drawable.icon_rotary_table_one_button_select);
                tenButton.setImageResource(R.drawable.icon_rotary_table_ten_button_unselect);
                break;
            case com.jj.shows.R.id.luck_pan_ten_button:
                drawCount=10;
                oneButton.setImageResource(R.drawable.icon_rotary_table_one_button_unselect);
                tenButton.setImageResource(R.drawable.icon_rotary_table_ten_button_select);
                break;
            case com.jj.shows.R.id.btn_rotary_table_rule:
                // Built on the first tap and reused afterwards; the title is set again before each
                // show.
                if (ruleDialog==null) {
                    ruleDialog= new DialogEnsure(this,R.style.Theme_dialog,getString(R.string.rotary_table_explain),getString(R.string.rich_rank_explain_ensure),"#666666",12);
                }
                ruleDialog.setTitle(getString(R.string.rotary_table_title));
                ruleDialog.show();
                break;
            default:
                break;
        }
    }
    /**
     * 点击抽奖请求物品信息
     */
    private void requestDraw(){
        showProgress(true);
        // The user id and token are read from the application singleton each time a draw is
        // requested.
        String userId= MelritiaApplication.getInstance().getUid();
        String token= MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getGameSessionData(RotaryTableActivity.this, userId, token, 18, drawCount, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                showProgress(false);
                luckPanView.setStartButtonClickable(true);
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result!=null) {
                        if (result.status == 0) {
                            //个人钻石数量减少
                            updateDiamondCount(drawCount*200);//显示钻石
                            List<JsonParseInterface> list = JsonUtil.parseJSonList(TreasureVo.class, (String) obj[0], "list");
                            // An empty list throws from get(0); the catch below swallows it, so
                            // the wheel does not spin.
                            if (list!=null && list.get(0)!=null) {
                                winPrizeList=(List<TreasureVo>) (List) list;
                                // Compares the first won prize's id against each configured slot,
                                // and that slot's index becomes the stop position. If no slot
                                // matches, the wheel does not spin, stop never fires and no result
                                // dialog appears.
                                for (int i = 0; i < prizeConfigList.size(); i++) {
                                    if (((TreasureVo) list.get(0)).getId() == prizeConfigList.get(i).getId()) {
                                        luckPanView.setStopAngle(i);
                                        luckPanView.spin();
                                        break;
                                    }
                                }

                                // Runs right after the spin starts, without waiting for it to
                                // stop.
                                openRewardPage();
                            }
                        } else {
                            // A non-zero status shows the server's decr text as a toast.
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {
                luckPanView.setStartButtonClickable(true);
                showProgress(false);
            }
        });
    }
    /**
     * 获取转盘道具配置
     */
    private void loadPrizeConfig() {
        // If this request fails, nothing happens and the wheel stays without items.
        MelriTiaManager.getInstance().getGameDetail(this, 18, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result!=null) {
                        if (result.status == 0) {
                            List<JsonParseInterface> list = JsonUtil.parseJSonList(TreasureVo.class, (String) obj[0], "activityGamePrizeConf");
                            if (list!=null) {
                                // The raw cast reuses the parsed list as TreasureVo elements
                                // without copying it.
                                prizeConfigList=(List<TreasureVo>) (List) list;
                                showPrizeItems();//显示转盘中所有可抽到物品
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 显示转盘中所有可抽到的物品
     */
    private void showPrizeItems(){
        luckPanView.setRotaryTableItemViewData(prizeConfigList);
    }
    /**
     * 抽中物品之后显示展示对话框
     */
    private void showResultDialog() {
        if (resultDialog==null) {
            resultDialog= new DialogRotaryTableResult(this, R.style.Theme_dialog);
        }
        resultDialog.showResult(drawCount,winPrizeList);
        resultDialog.show();
    }

    /**
     * 根据抽中物品的类型刷新背包、座驾或用户信息
     */
    private void openRewardPage(){
        // Prize types 1 and 4 count as gifts and type 2 as a car; any other type sets the third
        // flag.
        boolean showGiftDialog=false,needShowCarDialog=false,showOtherCarDialog=false;
        for (int i = 0; i < winPrizeList.size(); i++) {
            int sort=winPrizeList.get(i).getPrizeType();
            if (sort==1||sort==4) {
                showGiftDialog=true;
            } else if(sort==2){
                needShowCarDialog=true;
            }else {
                showOtherCarDialog=true;
            }
        }
        // Only one branch runs, and gifts win: a draw with types 2 and 1 starts only the knapsack
        // refresh and sends no user-info broadcast.
        if (showGiftDialog) {
            startTimerService("com.cn.get.gift.info.knapsack");
        } else if(needShowCarDialog) {
            startTimerService("com.cn.get.car.info");
            Utils.sendGetUserInfoBroadcast(this,"RotaryTableActivity");
        } else if(showOtherCarDialog){
            Utils.sendGetUserInfoBroadcast(this,"RotaryTableActivity");
        }
    }

    /**
     * 获取我的钻石
     */
    public void loadDiamondCount(){
        String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestRedDiamond(this, userId, token, 0, 87, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                try {
                    Result result=JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result!=null) {
                        if (result.status== 0) {
                            List<JsonParseInterface> list = JsonUtil.parseJSonList(RedDiamondVo.class, (String) obj[0], "list");
                            if (list!=null&&list.size()>0) {
                                // Only the first entry's num is taken as the balance.
                                diamondNum=((RedDiamondVo) list.get(0)).getNum();
                                // Passing 0 redraws the label without changing the balance.
                                updateDiamondCount(0);//显示钻石
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void startTimerService(String anim){
        NSLogUtils.INSTANCE.iTag("NSLogUser","TimerUpdateService==RotaryTableActivity",anim);
        // The action string is passed to TimerUpdateService.startWithExtra together with this
        // screen's name.
        TimerUpdateService.startWithExtra(this, anim,"RotaryTableActivity");
    }
    /**
     * 显示个人钻石
     * @param reduce 减少的钻石
     */
    private void updateDiamondCount(int reduce) {
        diamondNum-=reduce;
        String text=String.format(getString(R.string.rotary_table_my_diamond),String.valueOf(diamondNum));
        // Passes colour #FF9C00, size 14 and the range from 5 to the text's end to SpannableUtils.
        diamondText.setText(SpannableUtils.colorSizeInRange(text, "#FF9C00", 14, 5, text.length()));
    }
}
