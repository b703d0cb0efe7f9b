/*
 * Shows a bottom-anchored horn dialog that sends a fixed text, taken from the constructor, to the
 * team horn endpoint. show fetches how many sends remain and writes that count into sendCountView.
 * The send button first opens a confirmation dialog, and only its onEnsure callback calls
 * sendHorn. A successful send decrements the stored count and refreshes the label. The text input
 * is disabled and the more panel is hidden, and the sent text never comes from the input.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;

import org.json.JSONObject;

public class DialogCoquettishHorn extends DialogBaseBigHorn implements View.OnClickListener {


    //发送按钮
    private TextView sendButton;

    //剩余次数
    private TextView sendCountView;


    /*机会次数*/
    private int opportunityCount = 0;
    /*喇叭内容*/
    private String hornContent;


    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public DialogCoquettishHorn(Context context, int Theme, String content, String price) {
        super(context, Theme);
        this.hornContent = content;

        setWidthFromScreen(context, R.layout.layout_horn_coquettish, Gravity.BOTTOM);

        // The base views and listeners must exist first, because initViews uses messageInput and
        // moreLayout from them.
        initChatViews();

        setupExpressionPager();

        // Runs after the base chat views exist, because it disables messageInput and hides
        // moreLayout.
        initViews();
    }

    /*初始化View*/
    private void initViews() {
        sendButton = (TextView) findViewById(R.id.coquettish_team_horn_send_btn);

        sendCountView = (TextView) findViewById(R.id.coquettish_team_horn_send_num);

        // sendHorn always sends hornContent, whatever this field shows.
        messageInput.setEnabled(false);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new confirmation dialog is built on each tap, and nothing is sent unless its
                // onEnsure fires.
                final DialogCoquettishHornEnsure hornEnsure = new DialogCoquettishHornEnsure(getContext(), R.style.Theme_dialog, new DialogCoquettishHornEnsure.DialogCallBack() {
                    @Override
                    public void onEnsure() {
                        sendHorn();
                    }
                });

                hornEnsure.show();
            }
        });

        moreLayout.setVisibility(View.GONE);
    }

    /*发送喇叭*/
    private void sendHorn() {
        String userId = MelritiaApplication.getInstance().getUid();
        String sessionId = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().sendCoquettishTeamHorn(getContext(), userId, sessionId, hornContent, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) os[0]);
                    if (result == null) {
                        showToastRes(R.string.act_horn_sendFail);
                    } else if (result.status == 0) {
                        showToastRes(R.string.act_horn_sendSucceed);

                        // The pre-decrement makes the label show the new value: with 3 chances
                        // left, a successful send shows 2.
                        sendCountView.setText(String.valueOf(--opportunityCount));
                    } else if (result.status == 3089) {
                        // Status 3089 opens the recharge failure flow with the same content
                        // instead of a toast.
                        showRechargeFail(hornContent);
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception e) {
                    // A parse or cast failure is only logged, and the user sees no message.
                    NSLogUtils.INSTANCE.e(e.getMessage());

                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onSendSuccess(int balanceDiamond) {

    }

    @Override
    public void show() {
        // super.show runs first, so the dialog is already visible while the count request is in
        // flight. The label keeps its earlier text until the reply arrives.
        super.show();

        String userId = MelritiaApplication.getInstance().getUid();
        String sessionId = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getCoquettishTeamHornOpportunity(getContext(), userId, sessionId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) os[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            // The reply is parsed again as a raw JSONObject to read opportunity.
                            // optInt gives 0 when the key is absent, so the label then shows 0.
                            JSONObject obj = new JSONObject((String) os[0]);
                            opportunityCount = obj.optInt("opportunity");

                            sendCountView.setText(String.valueOf(opportunityCount));
                        } else
                            showToast(result.decr);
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
}
