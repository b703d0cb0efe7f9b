/*
 * Dialog for sending red packets that combines room and site-wide sending with a separate
 * call-together panel in one window. The constructor sets the layout, binds the views, then writes
 * the balance, so setBalance relies on views already found. show() opens on the input page;
 * choosing room or site-wide sets sendMode and switches to the send page with matching title and
 * hints. Both send buttons pass the trimmed input to validateAndSend, which either shows a toast
 * for a bad count, amount or balance or calls onSend. dismiss() returns inputs and panels to their
 * defaults and then notifies onDismiss.
 */
package com.cn.jalletor.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.jalletor.R;
import com.cn.jalletor.util.RedPacketsUtils;
import com.cn.jalletor.util.RedpacketsBitmapUtils;

/**
 * 功能：发红包和领红包集合到一起
 */
public class RedPacketsDialogSend extends Dialog implements android.view.View.OnClickListener {

    /**
     * Receives send, recharge, history and dismiss events; each call site checks it for null
     * first.
     */
    public OnRedPacketsSendListener listener;// 监听

    /**
     * Kept at zero or above by setBalance; validateAndSend compares the requested amount against
     * it.
     */
    public long balance = 0; // 总余额
    /**
     * Decides the minimum amount in validateAndSend: 1000 for 0, 10000 for any other value. Set by
     * the mode buttons, showRemainingCount and setCallTogether.
     */
    private int sendMode;// 发送模式,0:房间红包,1:全站红包

    private ImageView bgImage; // 发送背景
    private ImageView titleImage; // 发多少个看手气

    private TextView totalMoneyView;

    /** 现金红包 */
    private TextView remainingCountView;
    private EditText sendCountInput;
    private EditText sendMoneyInput;
    private LinearLayout sendLayout;
    private LinearLayout inputLayout;
    private LinearLayout sendPanel;
    private LinearLayout rechargePanel;

    /**
     * While true, the delete button closes the dialog instead of returning to the input page;
     * dismiss clears it.
     */
    private boolean isCountFixed = false; // 红包个数和金额是否固定

    /** 一起抢红包 */
    private boolean isExclusive; // 是否是专属红包
    private RelativeLayout callTogetherLayout; // 一起抢红包控制器
    private EditText callTogetherCountInput;
    private EditText callTogetherMoneyInput;
    private ProgressBar progressBar;
    private TextView callTogetherTotalMoney;

    /** 显示一起抢红包布局 */
    private boolean isCallTogether; // 代表是现金红包或一起抢红包

    /**
     * 构造方法
     */
    public RedPacketsDialogSend(Context context, int themeResId, long balance, OnRedPacketsSendListener listener) {
        super(context, themeResId);
        this.listener = listener;
        // initWindow must run first so the layout exists for initView's lookups; setBalance comes
        // last because it writes into text views found there.
        initWindow(context);
        initView();
        setBalance(balance); // 设置总余额
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 发送背景图片
        bgImage = (ImageView) findViewById(R.id.red_packets_send_bg);
        // Sample size 1 decodes at full size; a failed decode yields null, leaving the image
        // empty.
        bgImage.setImageBitmap(loadScaledBitmap(R.drawable.red_packets_send_bg, 1));

        // 删除按钮
        ImageView btn_delete = (ImageView) findViewById(R.id.red_packets_delete);
        btn_delete.setImageBitmap(loadScaledBitmap(R.drawable.red_packets_delete_to_open, 1));
        btn_delete.setOnClickListener(this);

        // 发多少个看手气界面标题
        titleImage = (ImageView) findViewById(R.id.red_packets_iv_title);
        // Stays hidden until updateTitleForMode picks a mode title.
        titleImage.setVisibility(View.GONE);

        sendLayout = (LinearLayout) findViewById(R.id.red_packets_send_lLayout);
        inputLayout = (LinearLayout) findViewById(R.id.red_packets_lLayout);

        // 切换全站数和房间数tv
        findViewById(R.id.red_packets_click_all_station).setOnClickListener(this); // 全站数
        findViewById(R.id.red_packets_click_room).setOnClickListener(this); // 房间数

        // 红包数目输入框
        sendCountInput = (EditText) findViewById(R.id.red_packets_send_count);
        // On focus, any selection collapses to its end so typing continues after the existing
        // text.
        sendCountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Editable text = sendCountInput.getText();
                    Selection.setSelection(text, Selection.getSelectionEnd(text));
                }
            }
        });
        // 红包金额输入框
        sendMoneyInput = (EditText) findViewById(R.id.red_packets_send_money);
        // Same collapse-to-end behaviour for the amount field.
        sendMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Editable text = sendMoneyInput.getText();
                    Selection.setSelection(text, Selection.getSelectionEnd(text));
                }
            }
        });

        // 发送按钮
        findViewById(R.id.red_packets_send_btn).setOnClickListener(this);

        // 可用余额
        totalMoneyView = (TextView) findViewById(R.id.red_packets_totalMoney);

        // 充值按钮
        findViewById(R.id.red_packets_recharge).setOnClickListener(this);

        // 发包历史记录
        findViewById(R.id.red_packets_send_history).setOnClickListener(this);

        // 领包历史记录
        findViewById(R.id.red_packets_receive_history).setOnClickListener(this);

        // 发送布局、充值布局和显示剩余红包个数的TextView
        sendPanel = (LinearLayout) findViewById(R.id.red_packets_send_layout);
        rechargePanel = (LinearLayout) findViewById(R.id.red_packets_recharge_layout);
        remainingCountView = (TextView) findViewById(R.id.red_packets_num);

        // 初始化ProgressBar
        progressBar = (ProgressBar) findViewById(R.id.red_packets_mProgressBar);
        // Hidden until setProgressVisible(true).
        progressBar.setVisibility(View.GONE);

        // Must run here because setBalance and dismiss write into the call-together views.
        bindCallTogetherViews();
    }

    /**
     * 设置一起抢弹窗上View
     */
    public void bindCallTogetherViews() {
        callTogetherLayout = (RelativeLayout) findViewById(R.id.red_packets_call_together_layout); // 一起抢

        // 一起抢的背景
        ImageView callTogetherPanel = (ImageView) findViewById(R.id.red_packets_call_together_bg); // 一起抢
        callTogetherPanel.setImageBitmap(loadScaledBitmap(R.drawable.red_packets_send_bg2, 1));
        findViewById(R.id.red_packets_call_together_close).setOnClickListener(this); // 一起抢关闭按钮

        callTogetherCountInput = (EditText) findViewById(R.id.red_packets_call_together_send_count); // 一起抢红包数目输入框
        callTogetherMoneyInput = (EditText) findViewById(R.id.red_packets_call_together_send_money); // 一起抢红包发送的钻石数量

        findViewById(R.id.red_packets_call_together_send_history).setOnClickListener(this); // 一起抢发包历史记录
        findViewById(R.id.red_packets_call_together_receive_history).setOnClickListener(this); // 一起抢領包历史记录

        callTogetherTotalMoney = (TextView) findViewById(R.id.red_packets_call_together_totalMoney); // 一起抢钻石总量
        findViewById(R.id.red_packets_call_together_recharge).setOnClickListener(this); // 一起抢充值
        findViewById(R.id.red_packets_call_together_send_button).setOnClickListener(this); // 一起抢发送按钮
    }

    /**
     * 设置进度条的显示和隐藏
     *
     * @param visible 是否显示
     */
    public void setProgressVisible(final boolean visible) {
        try {
            // On API 13 and above, alpha is animated over the system short animation time; older
            // versions only toggle visibility.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                progressBar.animate()
                        .setDuration(shortAnimTime)
                        .alpha(visible ? 1 : 0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Re-applies the final visibility once the fade ends.
                                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                            }
                        });
            } else {
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：创建弹窗
     *
     * @param context 上下文
     */
    private void initWindow(Context context) {
        setContentView(R.layout.red_packets_dialog_send);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Unlike the year picker, this dialog spans the full screen width.
        params.width = ScreenResolution.getScreenSize(context).first;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 功能：显示剩余红包个数，并固定发包数目和金额
     */
    public void showRemainingCount(int bag_num) {
        // Fixed site-wide send: 50 packets and 10000 pass validateAndSend (50 ≤ 50, 10000 ≥ 10000,
        // 50 ≤ 10000) as long as the balance is at least 10000.
        sendMode = 1;
        isCountFixed = true;
        sendCountInput.setText(String.valueOf(50)); // 红包数目写死50
        sendMoneyInput.setText(String.valueOf(10000)); // 红包金额写死10000
        sendPanel.setVisibility(View.GONE);
        rechargePanel.setVisibility(View.GONE); // 充值布局隐藏
        remainingCountView.setVisibility(View.VISIBLE); // 显示剩余可发红包
        String mString = "当前家族红包剩余个数：%1$s";
        // The text before %1$s is 11 characters, so buildColoredText colours only the inserted
        // count, e.g. "3" for bag_num 3.
        mString = String.format(mString, String.valueOf(bag_num));
        SpannableStringBuilder ssb = buildColoredText(mString);
        remainingCountView.setText(ssb);
        // Both fields stay disabled until dismiss re-enables them.
        sendCountInput.setEnabled(false); // 不允许编辑框变化
        sendMoneyInput.setEnabled(false); // 不允许编辑框变化
        // 根据发包模式tv改变EditText hint
        updateTitleForMode();
    }

    @Override
    public void show() {
        // After the base show, the input page is forced visible and the send page hidden, so
        // switching to the send page (mode buttons, showRemainingCount) only sticks if it happens
        // after show().
        super.show();

        // 输入信息页面
        inputLayout.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.GONE);
    }

    /**
     * 根据发包模式显示标题
     */
    private void updateTitleForMode() {
        // Choosing a mode always moves from the input page to the send page.
        inputLayout.setVisibility(View.GONE);
        sendLayout.setVisibility(View.VISIBLE);

        // 0 uses the room title and hints; any other value uses the site-wide ones.
        if (sendMode == 0) { // 房间红包
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setImageBitmap(loadScaledBitmap(R.drawable.red_packets_room_title, 1));
            sendCountInput.setHint(getContext().getResources().getString(R.string.red_packets_send_count_hint));
            // 设置默认最小能发的红包金额
            sendMoneyInput.setHint(getContext().getResources().getString(R.string.red_packets_send_money_hint));
        } else { // 全站红包
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setImageBitmap(loadScaledBitmap(R.drawable.red_packets_all_station_title, 1));
            sendCountInput.setHint(getContext().getResources().getString(R.string.red_packets_all_station_send_count_hint));
            sendMoneyInput.setHint(getContext().getResources().getString(R.string.red_packets_all_station_send_money_hint));
        }
    }

    /**
     * 功能：从第11个字符起将文字颜色设置为#FCDB68
     */
    public static SpannableStringBuilder buildColoredText(String mString) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(mString); // 可变字符串
        // 11 equals the length of the prefix built in showRemainingCount; colouring runs from
        // there to the end.
        int start = 11; // 必须从第几个字符开始改变颜色
        int end = mString.length(); // 字符串数量
        // The string must be at least 11 characters long for this span range to be valid.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FCDB68")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 获取当前余额
     */
    public long getBalance() {
        return balance;
    }

    /**
     * 设置余额
     */
    public void setBalance(long balance) {
        this.balance = balance;
        // A negative value is stored and shown as 0.
        if (this.balance < 0) {
            this.balance = 0;
        }

        String mString = getContext().getString(R.string.red_packets_balance);
        // The same formatted text fills both the main and the call-together balance views, e.g.
        // "2500" for balance 2500.
        totalMoneyView.setText(String.format(mString, String.valueOf(this.balance)));
        callTogetherTotalMoney.setText(String.format(mString, String.valueOf(this.balance)));
    }

    /**
     * 功能：关闭发包界面
     */
    @Override
    public void dismiss() {
        // After the base dismiss, all four inputs are cleared and re-enabled and the panels return
        // to their defaults, so the next show starts fresh; sendMode and isCallTogether are not
        // reset here.
        super.dismiss();
        sendCountInput.setEnabled(true); // 允许编辑框变化
        sendMoneyInput.setEnabled(true); // 允许编辑框变化
        sendCountInput.setText(""); // 房间或全站红包编辑框set空字符串
        sendMoneyInput.setText("");
        callTogetherCountInput.setText(""); // 一起抢编辑框set空字符串
        callTogetherMoneyInput.setText("");
        sendPanel.setVisibility(View.VISIBLE); // 发送包布局显示
        rechargePanel.setVisibility(View.VISIBLE); // 充值布局显示
        remainingCountView.setVisibility(View.GONE); // 剩余红包个数隐藏
        isCountFixed = false;
        titleImage.setVisibility(View.GONE); // 发看手气界面隐藏

        // Fires on every dismissal, including those from rechargeAndDismiss and the close and
        // delete buttons.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * 充值,关闭当前界面
     */
    public void rechargeAndDismiss() {
        // dismiss runs first, so the listener gets onDismiss before onRecharge.
        dismiss();
        if (listener != null) {
            listener.onRecharge();
        }
    }

    /**
     * 查询发包历史记录
     */
    public void openSendHistory() {
        if (listener != null) {
            listener.onSendHistory();
        }
    }

    /**
     * 查询领包历史记录
     */
    public void openReceiveHistory() {
        if (listener != null) {
            listener.onReceiveHistory();
        }
    }

    /**
     * 最终发送红包，之前的检查是否合理
     */
    public void validateAndSend(String countText, String moneyText) throws NumberFormatException {
        // 红包数目检查
        if (countText.isEmpty() || countText.startsWith("0") || Integer.parseInt(countText) < 1) {
            // Rejects empty text, any leading zero such as "0" or "05", and values below 1 such as
            // "-3"; text that is not an integer makes parseInt throw, and onClick shows the
            // overflow toast for that.
            showToast(R.string.red_packets_send_count_hint);
            return;
        } else if (Integer.parseInt(countText) > 50 && !isCallTogether) {
            // More than 50 packets is refused unless call-together is active, e.g. "60" fails in
            // room mode.
            showToast(R.string.red_packets_all_station_send_count_hint);
            return;
        }

        // 红包金额检查
        if (sendMode == 0) { // 房间红包
            // Room mode needs at least 1000; "999" and "0500" are both rejected.
            if (moneyText.isEmpty() || moneyText.startsWith("0") || Long.parseLong(moneyText) < 1000) {
                showToast(R.string.red_packets_send_money_hint);
                return;
            }
        } else { // 全站红包
            // Any non-zero mode, including call-together and fixed sends, needs at least 10000.
            if (moneyText.isEmpty() || moneyText.startsWith("0") || Long.parseLong(moneyText) < 10000) {
                showToast(R.string.red_packets_all_station_send_money_hint);
                return;
            }
        }

        // 红包数量是否超过金额
        if (Integer.parseInt(countText) > Long.parseLong(moneyText)) {
            // Only reachable in call-together mode, where the count has no cap, e.g. count 20000
            // with amount 10000; elsewhere the 50 cap is below both minimums.
            showToast(R.string.red_packets_send_count_hint2);
            return;
        }

        // 红包总金额不得超过余额
        if (Long.parseLong(moneyText) > this.balance) {
            // With balance 8000, an amount of 10000 is refused here and onSend is not called.
            showToast(R.string.red_packets_send_balance_hint);
            return;
        }

        // 发送
        if (listener != null) {
            // 发红包数量 发包总额 发包模式(0:房间发包 1:全站发包)
            listener.onSend(Integer.parseInt(countText), Long.parseLong(moneyText), sendMode, isExclusive, isCallTogether);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button in both panels is routed through this handler by view id.
        if (id == R.id.red_packets_delete) {
            // 删除按钮
            if (sendLayout.getVisibility() == View.VISIBLE && sendLayout != null && inputLayout != null && !isCountFixed) {
                // Returning from the send page to the input page works only while the count is not
                // fixed; otherwise, or from the input page, the button closes the dialog.
                sendLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
            } else {
                dismiss();
            }

        } else if (id == R.id.red_packets_call_together_close) {
            dismiss();

        } else if (id == R.id.red_packets_send_btn) {
            // 发送按钮
            try {
                // A NumberFormatException from validateAndSend, e.g. an amount too long for a long
                // or text that is not a number, becomes the overflow toast.
                validateAndSend(sendCountInput.getText().toString().trim(), sendMoneyInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                showToast(R.string.red_packets_send_money_overflow); // 打印错误：红包钻石数量过大
            }

        } else if (id == R.id.red_packets_recharge || id == R.id.red_packets_call_together_recharge) {
            // Both recharge buttons close the dialog before asking for a recharge.
            rechargeAndDismiss();

        } else if (id == R.id.red_packets_send_history || id == R.id.red_packets_call_together_send_history) {
            // 查询发包历史记录按钮
            if (RedPacketsUtils.INSTANCE.isFastDoubleClickView(v, 1000)) { // 防止快速点击
                // When RedPacketsUtils flags this view's tap with the 1000 argument, nothing is
                // opened.
                return;
            }
            openSendHistory();

        } else if (id == R.id.red_packets_receive_history || id == R.id.red_packets_call_together_receive_history) {
            // 查询领包历史记录按钮
            if (RedPacketsUtils.INSTANCE.isFastDoubleClickView(v, 1000)) { // 防止快速点击
                return;
            }
            openReceiveHistory();

        } else if (id == R.id.red_packets_click_all_station) {
            // 全站数
            sendMode = 1; // 发包模式：1
            updateTitleForMode();

        } else if (id == R.id.red_packets_click_room) {
            // 房间数
            sendMode = 0; // 发包模式：0
            updateTitleForMode();

        } else if (id == R.id.red_packets_call_together_send_button) {
            // 一起抢发现金按钮
            try {
                // Uses the same checks as the main send button; isCallTogether lifts the 50-packet
                // cap.
                validateAndSend(callTogetherCountInput.getText().toString().trim(), callTogetherMoneyInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                showToast(R.string.red_packets_send_money_overflow); // 打印错误：红包钻石数量过大
            }
        }
    }

    /**
     * 功能描述:显示消息
     *
     * @param resId 消息资源id
     */
    protected void showToast(int resId) {
        try {
            // A failure while showing the toast is only printed.
            ToastUtil.showToast(getContext(), getContext().getResources().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是专属红包
     *
     * @param isExclusive boolean = true 专属，= false非专属
     */
    public void setExclusive(boolean isExclusive) {
        // Passed unchanged to onSend.
        this.isExclusive = isExclusive;
    }

    public Bitmap loadScaledBitmap(int resId, int inSampleSize) {
        // 初始化sBitmap
        try {
            // Logs and returns null on OutOfMemoryError or any other exception; callers hand the
            // result straight to setImageBitmap.
            return RedpacketsBitmapUtils.decodeSampledBitmap(getContext().getResources().openRawResource(resId), inSampleSize);
        } catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
            return null;
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
            return null;
        }
    }

    public void setCallTogether(boolean callTogether) {
        // 若true 显示一起抢红包
        isCallTogether = callTogether;
        // Turning call-together on forces site-wide mode 1 and off resets room mode 0; the panel
        // is shown or hidden to match.
        sendMode = isCallTogether ? 1 : 0;
        callTogetherLayout.setVisibility(isCallTogether ? View.VISIBLE : View.GONE);
    }

    /**
     * 功能：发送红包Listener
     */
    public interface OnRedPacketsSendListener {
        // 跳转充值界面
        void onRecharge();
        // 发送红包
        // 发红包数量 发包总额 发包模式(0:房间发包 1:全站发包)
        void onSend(int sendCount, long money, int sendMode, boolean isExclusive, boolean isCallTogether);
        // 查询发包历史记录
        void onSendHistory();
        // 查询领包历史记录
        void onReceiveHistory();
        /**
         * Called at the end of every dismiss().
         */
        void onDismiss();
    }

}
