/*
 * Buys game props through MelriTiaManager.postToolInfo. setOptions or setAmountAndProps sets the
 * pending count and toolId and the message before the dialog is shown. Confirm stores the
 * "isShowBuyProps" + toolId preference from the checkbox and then buys. buyTokens shows the
 * spinner and posts a ToolVo of type toolId and number count. On status 0 with a parsable answer,
 * it closes the dialog and reports the bought number and type to the callback. Any other status
 * shows the answer's decr text as a toast.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cn.bravatix.rxbus.RxBus;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 游戏道具用完时的购买弹框: asks before buying the props a game round needs; ticking "don't remind"
 * stores isShowBuyProps + toolId as false, after which the games buy straight away (buyTokens /
 * buyDirectly) without showing it.
 */
public class DialogBuyGameTokenControl extends DialogBase {

    private final BuyGameTokenControlCallBack callBack;
    private final TextView messageText;
    private final CheckBox noRemindBox;
    /**
     * Number of props the next buyTokens call asks for.
     */
    private int count;
    /**
     * Prop type sent to the server, which also forms the preference key.
     */
    private int toolId;

    public interface BuyGameTokenControlCallBack {
        void onBuyComplete(int toolNum, int toolType);
    }

    public DialogBuyGameTokenControl(Context context, int theme, BuyGameTokenControlCallBack callBack) {
        super(context, theme);
        this.callBack = callBack;
        setWidthWithMargin(context, R.layout.dialog_buy_game_token_control, Gravity.CENTER);
        findProgressBar();
        messageText = (TextView) findViewById(R.id.message);
        noRemindBox = (CheckBox) findViewById(R.id.buy_control_no_remind);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
    }

    /**
     * @param count    道具数量
     * @param toolId   道具id
     * @param isRemind 是否弹框提醒
     */
    public void setOptions(int count, int toolId, boolean isRemind) {
        this.count = count;
        this.toolId = toolId;
        // The box shows "don't remind", so it is checked exactly when isRemind is false.
        noRemindBox.setChecked(!isRemind);
        messageText.setText(getContext().getString(R.string.dialogs_buy_control_count, count));
    }

    /**
     * Buys one prop of the given id, whose unit price the message shows.
     */
    public void setAmountAndProps(int unitPrice, int toolId, boolean show) {
        // This path always buys a single prop; only the message shows the unit price.
        this.count = 1;
        this.toolId = toolId;
        noRemindBox.setChecked(!show);
        messageText.setText(getContext().getString(R.string.dialogs_buy_control_price, unitPrice));
    }

    public void buyDirectly() {
        buyTokens();
    }

    public void buyTokens() {
        ToolVo vo = new ToolVo();
        vo.setType(toolId);
        vo.setNumber(count);
        // The spinner is hidden again in both onError and onResponse.
        showProgress(true);
        MelriTiaManager.getInstance().postToolInfo(MelritiaApplication.getInstance(), MelritiaApplication.getInstance().getUid(),
                MelritiaApplication.getInstance().getToken(), vo, this, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only hides the spinner; the dialog stays open and the
                        // callback is not called.
                        showProgress(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showProgress(false);
                        // An answer that cannot be parsed is ignored, with no toast and no
                        // callback.
                        Result result = JsonUtil.parseJSonObject(Result.class, response);
                        if (result == null) {
                            return;
                        }
                        if (result.status == 0) {
                            // The same response is parsed again as a ToolVo to read the bought
                            // number and type.
                            ToolVo bought = JsonUtil.parseJSonObject(ToolVo.class, response);
                            if (bought != null) {
                                // An unparsable ToolVo leaves the dialog open and skips the
                                // callback even when status is 0.
                                dismiss();
                                callBack.onBuyComplete(bought.getNumber(), bought.getType());
                            }
                        } else {
                            // 3006: not enough balance, the games open the recharge hint on 1026.
                            if (3006 == result.status) {
                                RxBus.getDefault().send(1026, Integer.valueOf(0));
                            }
                            showToast(result.decr);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first, before this dialog's own buttons.
        super.onClick(v);
        if (com.jj.shows.R.id.confirm == v.getId()) {
            // For example, toolId 5 with the box unchecked stores true under "isShowBuyProps5", so
            // the dialog keeps asking; checked, it stores false.
            SharePreferenceControlUtils.putBoolean2(getContext(), "isShowBuyProps" + toolId, !noRemindBox.isChecked());
            buyTokens();
        } else if (R.id.cancel == v.getId()) {
            // Cancel closes the dialog without buying and without storing the preference.
            dismiss();
        }
    }
}
