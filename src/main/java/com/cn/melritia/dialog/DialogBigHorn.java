/*
 * A dialog for composing and sending a horn message to a target user, with a choice of two horn
 * types. Prices come from stored config, and the remaining count of each type comes from the
 * user's backpack storage. Construction builds the base chat views, wires the two options and the
 * send button, then loads prices and counts and opens the send page (pageState 1); the detail
 * button switches to page 2, and back returns to page 1. Both show() and the send button call
 * checkStateAndSend, which asks the server whether sending is forbidden and updates the input,
 * button and hint views. Only a send-button press then goes on to sendHorn. onSendSuccess takes
 * one horn of the chosen type from the backpack count or, when none remain, takes its price from
 * the locally stored gold.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;

import org.json.JSONObject;

public class DialogBigHorn extends DialogBaseBigHorn {
    private LinearLayout layoutBigHorn;
    private RelativeLayout sendLayout;
    private LinearLayout send5MoneyLayout;
    private LinearLayout send10MoneyLayout;
    private RelativeLayout detailLayout;
    private TextView count5MoneyText;
    private TextView count10MoneyText;
    private ImageView backButton;
    private ImageView detailButton;
    private TextView sendButton;
    private TextView forbidHintText;
    private TextView forbidTimeText;
    /**
     * Default prices, used until loadPriceConfig reads the config and kept whenever the config
     * value is 0.
     */
    private int price5Money = 5000;    //5元价钱
    private int price10Money = 10000;    //10元价钱
    private TextView price5MoneyHint;
    private TextView price10MoneyHint;
    /**
     * Horn type passed to the base sendHorn and compared in onSendSuccess: 7 for the 5-money
     * option and 3 for the 10-money option. These are the same tool ids used to read backpack
     * counts in refreshCount.
     */
    private int selectedPrice;

    /**
     * 1 is the send page (input, options, send and detail buttons) and 2 is the detail page with
     * the back button; refreshPageState derives every visibility from this value.
     */
    private int pageState;
    private String targetId;
    private String targetName;

    /**
     * The call order matters. initChatViews sets layoutBigHorn and detailLayout, and initSendViews
     * sets the count texts, sendLayout and sendButton. initViews then uses all of them through
     * refreshCount and refreshPageState, so calling initViews earlier would hit unset fields.
     */
    public DialogBigHorn(Context context, int theme, String targetId, String targetName) {
        super(context, theme);
        this.targetId = targetId;
        this.targetName = targetName;
        setWidthFromScreen(context, R.layout.layout_horn_big, 80);
        initChatViews();
        setupExpressionPager();
        initSendViews();
        initViews();
        findProgressBar();
    }

    /**
     * 加载大喇叭价钱配置
     */
    private void loadPriceConfig() {
        try {
            price5Money = SharePreferenceConfigUtils.getInstance(getContext()).getInt2("appPriceConfig1");
            price10Money = SharePreferenceConfigUtils.getInstance(getContext()).getInt2("appPriceConfig2");
            // A 0 read from config falls back to the default. For example, stored values 0 and
            // 12000 give price5Money 5000 and price10Money 12000, and each hint shows its price
            // formatted as a string.
            if (price5Money == 0) {
                price5Money = 5000;
            }
            if (price10Money == 0) {
                price10Money = 10000;
            }
            price5MoneyHint.setText(String.format(getContext().getString(R.string.horn_send_hint_5money), price5Money + ""));
            price10MoneyHint.setText(String.format(getContext().getString(R.string.horn_send_hint_10money), price10Money + ""));
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct",e.getMessage());
        }
    }

    /**
     * Any pageState other than 1 or 2 makes both header buttons invisible and hides every page
     * layout.
     */
    private void refreshPageState(){
        backButton.setVisibility(pageState==2?View.VISIBLE:View.INVISIBLE);
        detailButton.setVisibility(pageState==1?View.VISIBLE:View.INVISIBLE);
        layoutBigHorn.setVisibility(pageState==1?View.VISIBLE:View.GONE);
        sendLayout.setVisibility(pageState==1?View.VISIBLE:View.GONE);
        sendButton.setVisibility(pageState==1?View.VISIBLE:View.GONE);
        detailLayout.setVisibility(pageState==2?View.VISIBLE:View.GONE);
    }

    /**
     * Empty input does nothing. Below level 1 the user gets a toast and the text is kept;
     * otherwise the base four-argument sendHorn is called with the selected type. The input is
     * cleared right after that call, not after a success reply.
     */
    private void sendHorn(){
        if(messageInput.getText().toString().length() > 0){
            int level = LocalUserInfo.getInstance(getContext()).getIntValue("level");
            if(level < 1){
                showToastRes(R.string.act_horn_level_one_hint);
            }else{
                sendHorn(targetName, targetId, messageInput.getText().toString(),selectedPrice);
                messageInput.setText("");
            }
        }
    }

    private void initViews() {
        price5MoneyHint = findViewById(R.id.horn_send5_moneyHint);
        price10MoneyHint = findViewById(R.id.horn_send10_moneyHint);
        // The hint views must be found before loadPriceConfig sets their text; refreshCount
        // applies the prices again.
        loadPriceConfig();
        refreshCount();

        ImageView bgImageIv = (ImageView)findViewById(R.id.iv_big_horn_bg_image);
        bgImageIv.setImageBitmap(loadBitmap(R.drawable.big_horn_bg_image_bg));
        backButton = findViewById(R.id.iv_big_horn_back);
        backButton.setOnClickListener(this);
        detailButton = findViewById(R.id.iv_big_horn_detail);
        detailButton.setOnClickListener(this);

        ImageView closeIv = (ImageView)findViewById(R.id.big_horn_close_iv);
        closeIv.setOnClickListener(this);


        messageInput.setTextColor(Color.WHITE);

        // The dialog opens on the send page.
        pageState=1;
        refreshPageState();

    }

    @Override
    public void initChatViews(){
        // The base setup runs first, so maxCountText and the other base views exist before they
        // are hidden or used here.
        super.initChatViews();
        layoutBigHorn = (LinearLayout)findViewById(R.id.ll_layout_big_horn);
        layoutBigHorn.setVisibility(View.VISIBLE);
        detailLayout = (RelativeLayout)findViewById(R.id.rl_layout_detail);
        maxCountText.setVisibility(View.GONE);

        forbidHintText = (TextView)findViewById(R.id.tv_big_horn_forbid_hint);
        forbidTimeText = (TextView)findViewById(R.id.tv_big_horn_forbid_time);
    }

    public void initSendViews(){
        send5MoneyLayout = (LinearLayout) findViewById(R.id.horn_send_msg_5money);
        send5MoneyLayout.setOnClickListener(this);
        count5MoneyText = (TextView) findViewById(R.id.horn_send_count_5money);
        send10MoneyLayout = (LinearLayout) findViewById(R.id.horn_send_msg_10money);
        send10MoneyLayout.setOnClickListener(this);
        count10MoneyText = (TextView) findViewById(R.id.horn_send_count_10money);
        sendLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        sendLayout.setVisibility(View.VISIBLE);
        sendButton = (TextView)findViewById(R.id.tv_big_horn_send);
        sendButton.setOnClickListener(this);
        sendButton.setVisibility(View.VISIBLE);
        // Type 7 is selected by default, which matches the highlighted background given to the
        // 5-money option.
        selectedPrice = 7;
        send5MoneyLayout.setBackground(getContext().getResources().getDrawable(R.drawable.big_horn_bg_image_choose));
        send10MoneyLayout.setBackground(getContext().getResources().getDrawable(R.drawable.transparent_bg));
        ImageView bigHornClickForbidIv = (ImageView)findViewById(R.id.iv_big_horn_click_forbid);
        // An empty listener still makes this overlay clickable, so it takes taps without doing
        // anything.
        bigHornClickForbidIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bigHornClickForbidIv.setVisibility(View.VISIBLE);
        // Send starts gray and disabled; only a non-forbidden server state in checkStateAndSend
        // enables it.
        sendButton.setBackgroundResource(R.drawable.gray_r5);
        sendButton.setEnabled(false);
    }

    public void refreshCount(){
        try {
            //当页面已经销毁,获取不到context即返回
            if (getContext() == null) {
                return;
            }
            // Counts are read under the uid from LocalUserInfo, while onSendSuccess reads and
            // writes them under the application's uid.
            String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
            int count10Money = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid,3);
            int count5Money = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid,7);
            NSLogUtils.INSTANCE.iTag("NSLogGameAct","更新大喇叭余量",uid,count10Money,count5Money);
            count5MoneyText.setText(String.valueOf(count5Money));
            count10MoneyText.setText(String.valueOf(count10Money));
            loadPriceConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch below covers only this dialog's
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_big_horn_back:
                pageState=1;
                refreshPageState();
                break;
            case R.id.iv_big_horn_detail:
                pageState=2;
                refreshPageState();
                break;
            case R.id.horn_send_msg_5money:
                selectedPrice = 7;
                send5MoneyLayout.setBackground(getContext().getResources().getDrawable(R.drawable.big_horn_bg_image_choose));
                send10MoneyLayout.setBackground(getContext().getResources().getDrawable(R.drawable.transparent_bg));
                break;
            case R.id.horn_send_msg_10money:
                selectedPrice = 3;
                send10MoneyLayout.setBackground(getContext().getResources().getDrawable(R.drawable.big_horn_bg_image_choose));
                send5MoneyLayout.setBackground(getContext().getResources().getDrawable(R.drawable.transparent_bg));
                break;
            case R.id.tv_big_horn_send:
                // Sending always goes through the server state check first, with sendHorn set to
                // true.
                checkStateAndSend(true);
                break;
            case R.id.big_horn_close_iv:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The options stay hidden until the server check says sending is allowed; passing false
        // only updates the views.
        layoutBigHorn.setVisibility(View.GONE);
        checkStateAndSend(false);
    }

    @Override
    public void onSendSuccess(int selectedHornType) {
        try {
            String uid = MelritiaApplication.getInstance().getUid();
            int count10Money = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid,3);
            int count5Money = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid,7);
            NSLogUtils.INSTANCE.iTag("NSLogGameAct","大喇叭==5元个数==",count5Money,"==10元个数==",count10Money);
            if (7 == selectedHornType) {
                if (count5Money > 0) {
                    // The pre-decrement makes the stored value and the displayed value both the
                    // new count.
                    SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, 7, --count5Money);
                    count5MoneyText.setText(String.valueOf(count5Money));
                } else {
                    long newGold = getNewGold();
                    if (newGold >= price5Money) {
                        LocalUserInfo.getInstance(getContext()).putLong("newGold", newGold-price5Money);
                    }
                }
            } else {
                if (count10Money > 0) {
                    SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, 3, --count10Money);
                    count10MoneyText.setText(String.valueOf(count10Money));
                } else {
                    long newGold = getNewGold();
                    if (newGold >= price10Money) {
                        LocalUserInfo.getInstance(getContext()).putLong("newGold", newGold-price10Money);
                    }
                }
            }

            // This guide flag, keyed by uid, is set after either branch.
            SharePreferenceConfigUtils.getInstance(getContext()).setBoolean(uid + "pChatGuideHead5", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is shown, then the check is requested with the uid and token. A reply with status 0
     * reads state, beginTime and endTime from the same JSON. A nonzero status shows r.decr, a null
     * Result only hides progress, and onFail also only hides progress.
     */
    private void checkStateAndSend(final boolean sendHorn){
        showProgress(true);
        String userId = MelritiaApplication.getInstance().getUid();
        String token  = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestU167(getContext(),userId, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    showProgress(false);
                    Result r = JsonUtil
                            .parseJSonObject(Result.class,
                                    (String) result[0]);
                    if (r != null) {
                        if (r.status == 0) {
                            JSONObject json = new JSONObject((String) result[0]);
                            int state = json.getInt("state");
                            String beginTimeHint = json.optString("beginTime");
                            String endTimeHint = json.optString("endTime");
                            // State 1 means forbidden: the time window is shown and send and
                            // detail are disabled. Any other state re-enables them and, when
                            // sendHorn is true, sends.
                            if(state == 1){
                                forbidTimeText.setText(String.format(getContext().getString(R.string.big_horn_forbid_time),beginTimeHint,endTimeHint));
                                layoutBigHorn.setVisibility(View.GONE);
                                forbidHintText.setVisibility(View.VISIBLE);
                                forbidTimeText.setVisibility(View.VISIBLE);
                                sendButton.setEnabled(false);
                                detailButton.setEnabled(false);
                                messageInput.setHint(R.string.big_horn_edit_forbid_hint);
                            }else{
                                layoutBigHorn.setVisibility(View.VISIBLE);
                                forbidHintText.setVisibility(View.GONE);
                                forbidTimeText.setVisibility(View.GONE);
                                sendButton.setEnabled(true);
                                detailButton.setEnabled(true);
                                messageInput.setHint(R.string.act_horn_edit_hint);
                                if(sendHorn){
                                    sendHorn();
                                }
                            }
                            // This runs after either branch for every status-0 reply, so this hint
                            // and the text size 10 are what finally stay on the input.
                            messageInput.setHint(getContext().getString(R.string.act_horn_edit_hint2));
                            messageInput.setTextSize(10);
                        } else {
                            showToast(r.decr);
                        }
                    }
                } catch (Exception e) {
                    // Progress was already hidden on the first line of the try, so a parse failure
                    // does not leave it spinning.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }
}
