/*
 * Runs a three-box betting mini-game inside a dialog. The player picks a box (left, middle or
 * right as codes 15 to 17) and a stake button (also 15 to 17), and the ensure view sends the stake
 * code through MelriTiaManager.requestGameType. A successful reply deducts the net stake from
 * locally stored gold, opens the boxes to show the winner, and switches from the selection view to
 * a result view for at most five seconds. Meanwhile loadHistory fills hintQueue with record
 * strings, which a TextSwitcher shows one at a time every four seconds. TimeHandler carries the
 * timed steps (222 ends the result view, 111 reloads history), and dismiss cancels them.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.widget.RabbitGameBoxView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogRabbitGame extends DialogBase {


    private ImageView ensureView;
    private ImageView detailView;
    private TextView hint1View;
    private TextView hint2View;

    private RabbitGameBoxView boxLeft;
    private RabbitGameBoxView boxMid;
    private RabbitGameBoxView boxRight;
    private RelativeLayout buttonGroup;


    private TextView button1;
    private TextView button2;
    private TextView button3;

    /**
     * Shows hintQueue one line at a time; dismiss hides and empties it.
     */
    private TextSwitcher hintSwitcher;

    private DialogEnsure ruleDialog;

    private int selectedBox; //被选中的盒子（15 左，16 中，17 右）
    private int selectedButton; // 被选中的赔率（15、16、17，同时作为下注类型提交）
    private boolean waitingResult = false; // 是否正在等待开奖

    public DialogRabbitGame(Context context, int theme) {
        super(context,theme);
        setWidthFromScreen(context,R.layout.dialog_rabbit_game, Gravity.CENTER);
        // timeHandler is created before initViews and before any show(), since show() and
        // dismiss() both post to it or clear it.
        timeHandler = new TimeHandler(this);
        initViews();
    }

    @Override
    public void dismiss() {
        // Clears every timer on timeHandler (removeCallbacksAndMessages(null) removes all of
        // them), stops the box animations and empties hintQueue. The next show() therefore starts
        // with no queued history lines and no pending 111 or 222.
        super.dismiss();
        timeHandler.removeCallbacks(hintRunnable);
        timeHandler.removeMessages(4000);
        timeHandler.removeMessages(222);
        timeHandler.removeCallbacksAndMessages(null);
        boxRight.stopAnimation();
        boxMid.stopAnimation();
        boxLeft.stopAnimation();
        hintQueue.clear();
        hintSwitcher.setText("");
        hintSwitcher.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.rabbit_game_box_left:
                // Box and stake choices only change the highlight here; nothing is sent until the
                // ensure view is tapped.
                selectedBox = 15;
                updateBoxSelection();
                break;
            case R.id.rabbit_game_box_mid:
                selectedBox = 16;
                updateBoxSelection();
                break;
            case R.id.rabbit_game_box_right:
                selectedBox = 17;
                updateBoxSelection();
                break;
            case R.id.iv_rabbit_game_button1:
                selectedButton = 15;
                updateButtonSelection();
                break;
            case R.id.iv_rabbit_game_button2:
                selectedButton = 16;

                updateButtonSelection();
                break;
            case R.id.iv_rabbit_game_button3:
                selectedButton = 17;
                updateButtonSelection();
                break;
            case R.id.tv_rabbit_game_ensure:

                // While the result view is up, a tap ends it early: the pending 222 is dropped and
                // the selection view comes back at once instead of after five seconds.
                if (waitingResult){
                    waitingResult = false;
                    timeHandler.removeMessages(222);
                    setResultVisible(true);
                    break;
                }

                // Only the chosen box animates, and the server receives the stake code in
                // selectedButton, not the box. A box code outside 15 to 17 starts no animation.
                switch (selectedBox) {
                    case 15:
                        boxLeft.startAnimation();
                        break;
                    case 16:
                        boxMid.startAnimation();
                        break;
                    case 17:
                        boxRight.startAnimation();
                        break;
                }
                submitChoice(selectedButton);
                break;
            case R.id.iv_rabbit_game_close:
                dismiss();
                break;
            case R.id.tv_rabbit_game_detail:

                // The rules dialog is built on the first tap and reused afterwards.
                if (ruleDialog == null) {
                    ruleDialog = new DialogEnsure(getContext(), R.style.Theme_dialog, getContext().getString(R.string.rabbit_game_rule),"","#6033D3",13);
                    ruleDialog.setConfirmVisible(false);
                    ruleDialog.setCloseVisible(true);
                    ruleDialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                ruleDialog.show();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Every opening starts from the middle box and middle stake in the selection view, then
        // asks for fresh history lines.
        waitingResult = false;
        selectedBox = 16;
        selectedButton = 16;
        setResultVisible(true);
        loadHistory();
    }

    private void initViews() {
        ImageView background = (ImageView) findViewById(R.id.iv_rabbit_game_bg);
        background.setBackgroundResource(R.drawable.bg_rabbit_game);

        ImageView closeView = (ImageView) findViewById(R.id.iv_rabbit_game_close);
        closeView.setOnClickListener(this);

        buttonGroup = (RelativeLayout) findViewById(R.id.iv_rabbit_game_button_group);

        boxLeft = (RabbitGameBoxView) findViewById(R.id.rabbit_game_box_left);
        boxLeft.setOnClickListener(this);
        button1 = (TextView) findViewById(R.id.iv_rabbit_game_button1);
        button1.setOnClickListener(this);
        button1.setText(getContext().getString(R.string.rabbit_game_button1));

        boxMid = (RabbitGameBoxView) findViewById(R.id.rabbit_game_box_mid);
        boxMid.setOnClickListener(this);
        button2 = (TextView) findViewById(R.id.iv_rabbit_game_button2);
        button2.setOnClickListener(this);
        button2.setText(getContext().getString(R.string.rabbit_game_button2));

        boxRight = (RabbitGameBoxView) findViewById(R.id.rabbit_game_box_right);
        boxRight.setOnClickListener(this);
        button3 = (TextView) findViewById(R.id.iv_rabbit_game_button3);
        button3.setOnClickListener(this);
        button3.setText(getContext().getString(R.string.rabbit_game_button3));

        ensureView = (ImageView) findViewById(R.id.tv_rabbit_game_ensure);
        ensureView.setOnClickListener(this);

        detailView = (ImageView) findViewById(R.id.tv_rabbit_game_detail);
        detailView.setOnClickListener(this);

        hint2View = (TextView) findViewById(R.id.tv_rabbit_game_hint2);
        hint1View = (TextView) findViewById(R.id.tv_rabbit_game_hint1);


        hintSwitcher = (TextSwitcher) findViewById(R.id.ts_rabbit_game_switcher);
        hintSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));  //动画效果
        
        hintSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top) );  
        // The switcher asks this factory for its two child views, so both get the same
        // single-line, centred, middle-ellipsized yellow text.
        hintSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setTextSize(11f);
                textView.setTextColor(Color.parseColor("#FFD200"));
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);
                textView.setPadding(25,0,25,0);
                return textView;
            }
        });
    }

    private void updateBoxSelection() {
        // Shows the hand only on the box matching selectedBox; any other value leaves all three
        // hands unchanged.
        switch (selectedBox) {
            case 15:
                boxLeft.setHandVisible(true);
                boxMid.setHandVisible(false);
                boxRight.setHandVisible(false);
                break;
            case 16:
                boxLeft.setHandVisible(false);
                boxMid.setHandVisible(true);
                boxRight.setHandVisible(false);
                break;
            case 17:
                boxLeft.setHandVisible(false);
                boxMid.setHandVisible(false);
                boxRight.setHandVisible(true);
                break;
        }
    }

    private void updateButtonSelection() {
        // The same rule applies to stakes: the button matching selectedButton gets the selected
        // background, and the other two get the unselected one.
        switch (selectedButton) {
            case 15:
                button1.setBackgroundResource(R.drawable.bg_rabbit_game_select_button);
                button2.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
                button3.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
                break;
            case 16:
                button1.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
                button2.setBackgroundResource(R.drawable.bg_rabbit_game_select_button);
                button3.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
                break;
            case 17:
                button1.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
                button2.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
                button3.setBackgroundResource(R.drawable.bg_rabbit_game_select_button);
                break;
        }
    }

    /**
     * 显示下一条提示
     */
    private void showNextHint(){
        hintSwitcher.setVisibility(View.VISIBLE);
        // Shows the head of the queue; hintRunnable removes it after four seconds.
        hintSwitcher.setText(hintQueue.get(0));
        hintSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));  //动画效果
        hintSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top) );
        scheduleHint();
        // A history reload (message 111) follows after queue size × 4000 ms. addHint calls this
        // only when the queue holds one line, so the reload comes 4000 ms later.
        timeHandler.sendEmptyMessageDelayed(111,hintQueue.size() * 4000);
    }

    /**
     * 提交下注选择
     * @param gameType 游戏选择类型
     */
    public void submitChoice(int gameType) {
        // The ensure view stays disabled until a failing status re-enables it, or until the 2200
        // ms step of setResultVisible(false) runs.
        ensureView.setEnabled(false);
        // uid and token come from the application object and are sent with the stake code.
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestGameType(getContext(), uid, token , gameType, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... values) {
                try {
                    String json = (String) values[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result != null) {
                        if (result.status == 0) {
                            // The win flag and amount are read directly from the JSON rather than
                            // from Result, so the reply is parsed a second time.
                            JSONObject jsonObject = new JSONObject(json);
                            int aResult = jsonObject.optInt("a"); // 0 未中 1 中
                            long bAward = jsonObject.optInt("b"); // 中了数量

                            // The gold update uses selectedButton as it is when the reply arrives,
                            // not as it was at the tap.
                            deductGold(bAward);

                            //显示等待开奖
                            waitingResult = true;
                            // Switches to the result view: the stake buttons and hint2 hide now,
                            // while hint1 and the stopped animations follow 2200 ms later.
                            setResultVisible(false);

                            applyResult(aResult == 1);

                            // The outcome text is set now but is only seen once the 2200 ms step
                            // makes hint1 visible.
                            hint1View.setText(1 == aResult ? String.format(getContext().getString(R.string.rabbit_game_open_goal_hint),String.valueOf(bAward)) : getContext().getString(R.string.rabbit_game_open_not_goal_hint));

                            //定时恢复按钮（五秒）
                            timeHandler.sendEmptyMessageDelayed(222,5000);
                        }else{
                            showToast(result.decr);
                            // A non-zero status shows the server's text and puts the game back to
                            // selectable, undoing the disable and the box animation from the tap.
                            ensureView.setEnabled(true);
                            boxLeft.stopAnimation();
                            boxMid.stopAnimation();
                            boxRight.stopAnimation();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Holds the dialog only through a WeakReference, so delayed messages do not keep a dismissed
     * dialog from being collected. Once the dialog is gone, messages are dropped.
     */
    public static class TimeHandler extends Handler {
        WeakReference<DialogRabbitGame> gameRef;

        public TimeHandler(DialogRabbitGame dialogRabbitGame) {
            this.gameRef = new WeakReference<>(dialogRabbitGame);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogRabbitGame dialogRabbitGame = gameRef.get();
            if (dialogRabbitGame == null){
                return;
            }

            switch (msg.what){
                case 222:
                    // 222 acts only while a result is still shown, so after an early ensure tap it
                    // does nothing.
                    if (dialogRabbitGame.waitingResult){
                        dialogRabbitGame.waitingResult = false;
                        dialogRabbitGame.setResultVisible(true);
                    }
                    break;
                case 111:
                    // 111 comes from showNextHint or from a failed history request, and it starts
                    // another history load.
                    dialogRabbitGame.loadHistory();
                    break;
            }
        }
    }

    private final TimeHandler timeHandler;

    /**
     * 设置提示可见性
     *
     * @param visible 是否可见
     */
    private void setResultVisible(boolean visible) {
        // visible true is the selection view (hint2 and stake buttons shown, hint1 hidden); false
        // is the result view.
        hint2View.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            hint1View.setVisibility(View.GONE);
        }else{
            // 2200 ms after the result arrives, this re-enables ensure, shows the outcome text and
            // stops the box animations.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ensureView.setEnabled(true);
                        hint1View.setVisibility(View.VISIBLE);
                        boxLeft.stopAnimation();
                        boxMid.stopAnimation();
                        boxRight.stopAnimation();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 2200);   //设置开关延迟 (ms) 后执行
        }
        buttonGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Returning to selection resets all boxes and clears all three stake backgrounds before
        // the two update methods highlight the current box and stake again.
        if (visible) {
            boxLeft.reset();
            boxMid.reset();
            boxRight.reset();
            ensureView.setEnabled(true);
            button1.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
            button2.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
            button3.setBackgroundResource(R.drawable.bg_rabbit_game_unselect_button);
            updateBoxSelection();
            updateButtonSelection();
        }
    }

    /**
     * 应用开奖结果
     *
     * @param aResult 中奖结果
     */
    private void applyResult(boolean aResult) {
        // On a win only the chosen box opens as the winner. On a loss the chosen box opens empty
        // and otherResult (0 or 1) picks which other box wins: with box 16, 1 gives the left box
        // and 0 the right.
        Random random = new Random();
        int otherResult = random.nextInt(2);

        if (aResult) {
            switch (selectedBox){
                case 15:
                    boxLeft.openBox(true);
                    boxMid.openBox(false);
                    boxRight.openBox(false);
                    break;
                case 16:
                    boxLeft.openBox(false);
                    boxMid.openBox(true);
                    boxRight.openBox(false);
                    break;
                case 17:
                    boxLeft.openBox(false);
                    boxMid.openBox(false);
                    boxRight.openBox(true);
                    break;
            }
        } else {
            switch (selectedBox){
                case 15:
                    boxLeft.openBox(false);
                    boxMid.openBox(otherResult == 1);
                    boxRight.openBox(otherResult == 1 ? false : true);
                    break;
                case 16:
                    boxLeft.openBox(otherResult == 1);
                    boxMid.openBox(false);
                    boxRight.openBox(otherResult == 1 ? false : true);
                    break;
                case 17:
                    boxLeft.openBox(otherResult == 1);
                    boxMid.openBox(otherResult == 1 ? false : true);
                    boxRight.openBox(false);
                    break;
            }
        }

    }


    /**
     * 加载兔子神历史纪录
     */
    public void loadHistory() {
        // Asks for 5 records. On status 0 every string in "list" goes through addHint, on another
        // status the server text is shown, and on failure a retry is queued as message 111 after
        // 20000 ms.
        MelriTiaManager.getInstance().requestRecordList(getContext(), 5, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... values) {
                try {
                    String json = (String) values[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result != null) {
                        if (result.status == 0) {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray list = jsonObject.optJSONArray("list");
                            if (list != null) {
                                for (int i = 0; i < list.length(); i++) {
                                    // optString gives each array element as a string, so
                                    // non-string entries come through in their text form.
                                    String hint = list.optString(i);
                                    DialogRabbitGame.this.addHint(hint);
                                }
                            }
                        } else {
                            showToast(result.decr);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

                timeHandler.sendEmptyMessageDelayed(111,20000);
            }
        });
    }

    public void addHint(final String hint){
        // Only the line that makes the queue one entry long starts the display; later lines wait
        // for hintRunnable to reach them.
        hintQueue.add(hint);
        if (hintQueue != null && hintQueue.size() == 1) {
            showNextHint();
        }
    }

    /**
     * The head is the line on screen; hintRunnable removes it and addHint appends at the tail.
     */
    private List<String> hintQueue = new ArrayList<>();

    /**
     * Set by scheduleHint; hintRunnable does nothing while it is false.
     */
    private boolean hintShowing = false;

    public void scheduleHint(){
        // Removing any pending hintRunnable first keeps at most one rotation step queued, four
        // seconds ahead.
        if (hintQueue.size() > 0) {
            timeHandler.removeCallbacks(hintRunnable);
            hintShowing = true;
            timeHandler.postDelayed(hintRunnable, 4000);
        }
    }
    private Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each run drops the line just shown and shows the next, or hides the switcher
                // when none is left. With three lines and nothing added, they show at 0, 4000 and
                // 8000 ms and the switcher hides at 12000 ms.
                if (!hintShowing) {
                    return;
                }
                hintQueue.remove(0);

                if (hintQueue.size() == 0){
                    hintSwitcher.setText("");
                    hintSwitcher.setVisibility(View.GONE);
                }else {
                    hintSwitcher.setText(hintQueue.get(0));
                    scheduleHint();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 被下注后，自己的钱包要减少
     *
     * @param bAward 被下注金额
     */
    private void deductGold(long bAward) {
        float gold = 0;
        // Stake by code: 15 is 10000, 16 is 20000, 17 is 100000. The award is subtracted, so a
        // stake of 20000 with b of 5000 asks updateGold to take 15000. A larger award gives a
        // negative amount, which raises the stored gold.
        switch (selectedButton) {
            case 15:
                gold = 10f * 1000f;
                break;
            case 16:
                gold = 20f * 1000f;
                break;
            case 17:
                gold = 100f * 1000f;
                break;
        }
        gold -= bAward;
        updateGold(gold);
    }

    /**
     * 更新本地保存的金币
     *
     * @param gold 扣除数额
     */
    private void updateGold(float gold) {
        // Takes the amount from getNewGold() and stores the difference under "newGold" if it
        // covers gold; otherwise it stores the old value. For example, 50000 less 15000 stores
        // 35000, while 12000 against 15000 stays 12000.
        long currentGold = getNewGold();
        float newGold = currentGold;
        long updateGold = newGold >= gold ? (long) (newGold - gold) : currentGold;
        LocalUserInfo.getInstance(getContext()).putLong("newGold", updateGold);
    }
}
