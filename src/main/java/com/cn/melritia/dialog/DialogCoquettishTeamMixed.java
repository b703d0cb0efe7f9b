/*
 * Shows one confirmation dialog for three team actions, chosen by operationType: apply to join,
 * dissolve, or exit. The constructor sets up the window and the labels. setOperation can later
 * change the action, team id and listener while reusing the same views. Confirming an apply only
 * hands off to the listener. Dissolve and exit send a request through MelriTiaManager with the
 * stored user id and token and show a progress bar while it runs. They parse the reply as a Result
 * and, on status 0, dismiss the dialog and call the listener.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

public class DialogCoquettishTeamMixed extends DialogBase {

    // 0: apply to join, 1: dissolve team, other: exit team
    private int operationType = 0;

    private TextView titleText;

    private TextView contentText;

    /**
     * Null until setOperation is called with a listener. Every confirm path calls it without a
     * check, so callers must supply it before the dialog can be confirmed.
     */
    private OnOperationListener operationListener;
    private Context context;
    /**
     * Team that the dissolve or exit request targets; set by the constructor and overwritten by
     * each setOperation call.
     */
    private int teamId;

    public DialogCoquettishTeamMixed(Context context, int style, int layout, int operationType, int teamId) {
        super(context, style);
        this.operationType = operationType;
        this.context = context;
        this.teamId = teamId;
        // The window is set up before initView so that its findViewById lookups resolve against
        // this layout. The width is the first component of the screen size less 150.
        setupWindow(layout, Gravity.CENTER, ScreenResolution.getScreenSize(context).first - 150);
        initView(operationType);
        // Looked up after the views so that later showProgress calls in the request methods have a
        // progress bar to toggle.
        findProgressBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case com.jj.shows.R.id.confirm:
                // Apply (0) sends no request here; the listener is expected to do the work. Type 1
                // dissolves, and every other value, including 2, exits.
                if (operationType == 0) {
                    operationListener.onConfirm();
                } else if (operationType == 1) {
                    dissolveTeam();
                } else {
                    exitTeam();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


    /** 初始化视图 */
    private void initView(int operationType) {
        titleText = (TextView) findViewById(R.id.dialog_coquettish_team_title_name);
        contentText = (TextView) findViewById(R.id.dialog_coquettish_team_content);
        // At this point operationListener is still the field's null default, so this call only
        // sets the labels. The listener has to come from a later external setOperation call.
        setOperation(operationType, teamId, operationListener);

        TextView confirmText = (TextView) findViewById(com.jj.shows.R.id.confirm);
        confirmText.setOnClickListener(this);

        TextView cancelText = (TextView) findViewById(R.id.cancel);
        cancelText.setOnClickListener(this);
    }

    public void setOperation(int operationType, int teamId, OnOperationListener operationListener) {
        this.operationType = operationType;
        this.operationListener = operationListener;
        this.teamId = teamId;
        // Only 0, 1 and 2 change the texts. Any other type leaves the title and content as they
        // were, though onClick still treats it as exit.
        switch (operationType) {
            case 0:
                titleText.setText(getContext().getString(R.string.coquettish_team_item_operation_apply_join));
                contentText.setText(getContext().getString(R.string.coquettish_team_dialog_apply_content));
                break;
            case 1:
                titleText.setText(getContext().getString(R.string.coquettish_team_item_operation_disbanded_team));
                contentText.setText(getContext().getString(R.string.coquettish_team_dialog_dissolved_content));
                break;
            case 2:
                titleText.setText(getContext().getString(R.string.coquettish_team_item_operation_exit_team));
                contentText.setText(getContext().getString(R.string.coquettish_team_dialog_exit_content));
                break;
            default:
                break;
        }
    }

    /** 解散团队 */
    public void dissolveTeam() {
        showProgress(true);
        String userId = LocalUserInfo.getInstance(context).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(context).getToken();
        CoquettishTeamVo teamVo = new CoquettishTeamVo();
        teamVo.setTeamId(teamId);
        // Handle type 3, with the caller as userId, marks the dissolve request; exitTeam uses 2 on
        // a different manager call.
        teamVo.setHandleType(3);
        teamVo.setUserId(userId);

        MelriTiaManager.getInstance().handleCoquettishTeam(context, userId, sessionId, teamVo,
                new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... args) {
                        showProgress(false);
                        // args[0] is cast to the raw response string. A null parse result shows
                        // the generic failure toast and leaves the dialog open.
                        Result json = JsonUtil.parseJSonObject(Result.class,
                                (String) args[0]);
                        if (json == null) {
                            showToastRes(R.string.request_fail);
                            return;
                        }
                        // Only status 0 counts as success. Otherwise the server's decr text is
                        // shown and the dialog stays open for another try.
                        if (json.status == 0) {
                            showToastRes(R.string.coquettishTeam_item_dissolution_team);
                            dismiss();
                            operationListener.onConfirm();
                        } else {
                            showToast(json.decr);
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed request only hides the progress bar, with no toast, and leaves
                        // the dialog open.
                        showProgress(false);
                    }
                });
    }

    /** 退出团队 */
    public void exitTeam() {
        showProgress(true);
        String userId = LocalUserInfo.getInstance(context).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(context).getToken();
        CoquettishTeamVo coquettishTeamVo = new CoquettishTeamVo();
        coquettishTeamVo.setTeamId(teamId);
        // Exit sends the caller as toUserId with handle type 2, so the member call removes the
        // current user from teamId.
        coquettishTeamVo.setToUserId(userId);
        coquettishTeamVo.setHandleType(2);

        MelriTiaManager.getInstance().handleCoquettishTeamMember(context, userId, sessionId, coquettishTeamVo,
                new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... args) {
                        showProgress(false);
                        Result json = JsonUtil.parseJSonObject(Result.class,
                                (String) args[0]);
                        if (json == null) {
                            showToastRes(R.string.request_fail);
                            return;
                        }
                        if (json.status == 0) {
                            // Unlike dissolveTeam, the listener runs before the toast and the
                            // dismiss.
                            operationListener.onConfirm();
                            showToastRes(R.string.coquettish_team_exit_success);
                            dismiss();
                        } else {
                            showToast(json.decr);
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgress(false);
                    }
                });
    }

    public interface OnOperationListener {
        void onConfirm();
    }
}
