/*
 * Shows one team's details in a centered dialog and sends a join request when confirm is tapped.
 * updateData fills the views and stores the listener. sendApply posts a request with handle type 1
 * for the current user, then maps the reply status to a hint dialog, a login redirect or a toast.
 * On success the listener is told first, then showApplyHint opens the shared hint dialog and
 * closes this one. The progress indicator is turned on before the request and off in both the
 * success and failure callbacks.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CoquettishTeamInfoVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Class:申请甜妹战队的弹窗
 */
public class DialogCoquettishTeamApply extends DialogBase {

    //基础信息要显示的布局
    private ImageView itemImage;
    private TextView gradeView;
    private TextView gradeContentView;
    private TextView leaderView;
    private TextView memberView;
    private ImageView decImage;

    /**
     * Used for the user and session lookups and the network call in sendApply.
     */
    private Context context;

    //申请状态信息提示
    private DialogCoquettishApplyHint applyHintDialog;

    /**
     * 当前战队的信息
     */
    private CoquettishTeamInfoVo teamInfo;

    //定义接口
    public interface OnOperationListener{
        void onApplySuccess();
    }

    /**
     * Set only by updateData. sendApply calls it on status 0, so updateData has to run before
     * confirm is tapped.
     */
    private OnOperationListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public DialogCoquettishTeamApply(Context context, int Theme, int layout, CoquettishTeamInfoVo teamInfo) {
        super(context, Theme);
        this.context = context;
        // The team given here is used only for its id in sendApply. The views stay empty until
        // updateData runs.
        this.teamInfo=teamInfo;

        // The dialog width is the first value of the resolution pair minus 150; for example, 1080
        // gives 930.
        int width = ScreenResolution.getResolution(context).first;
        setupWindow(layout, Gravity.CENTER, width - 150);
        initViews();
        findProgressBar();
    }

    private void initViews() {
        itemImage = (ImageView) findViewById(R.id.coquettish_team_item_image);
        gradeView = (TextView) findViewById(R.id.coquettish_team_item_grade);
        gradeContentView = (TextView) findViewById(R.id.coquettish_team_item_grade_content);
        leaderView = (TextView) findViewById(R.id.coquettish_team_item_leader_content);
        memberView = (TextView) findViewById(R.id.coquettish_team_item_member_content);
        decImage = (ImageView) findViewById(R.id.coquettish_team_item_dec_image);

        TextView confirmView = findViewById(com.jj.shows.R.id.confirm);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApply();
            }
        });
    }

    /**
     * 申请加入
     */
    public void sendApply() {
        showProgress(true);
        String userId = LocalUserInfo.getInstance(context).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(context).getSessionId();

        CoquettishTeamVo vo=new CoquettishTeamVo();
        vo.setTeamId(teamInfo.getId());
        // The same uid is sent both as the requester and as the vo's target user.
        vo.setToUserId(userId);
        vo.setHandleType(1);

        MelriTiaManager.getInstance().handleCoquettishTeam(context,userId,sessionId,vo, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... os) {
                try {
                    // Progress is hidden before parsing, so it clears even when parsing throws.
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) os[0]);
                    if (result == null) {
                        showToastRes(R.string.request_fail);
                    } else if (result.status == 0) {
                        //申请成功，调用接口
                        listener.onApplySuccess();
                        showApplyHint(1);
                    } else if (3288 == result.status) { //申请失败
                        showApplyHint(3);
                    } else if (3294 == result.status) { //不能重复申请
                        showApplyHint(2);
                    }else if (3010 == result.status
                            || 3074 == result.status) {
                        // Statuses 3010 and 3074 close this dialog and start the login screen from
                        // the owner activity for a result, with request code 1.
                        dismiss();
                        GotoActivityUtil.startLoginNoBgForResult(getOwnerActivity(),1);
                    } else {
                        showToast(result.decr);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新列表中的信息
     */
    public void updateData(CoquettishTeamInfoVo teamInfo, OnOperationListener listener) {
        // Replaces the team used by sendApply, so the next request targets the team just shown.
        this.teamInfo = teamInfo;
        this.listener=listener;

        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(itemImage, teamInfo.getIcon());
        gradeContentView.setText(this.teamInfo.getName());
        leaderView.setText(this.teamInfo.getLeaderNick());
        memberView.setText(String.valueOf(this.teamInfo.getSumMember()));
        gradeView.setText(this.teamInfo.getDecName());
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(decImage, this.teamInfo.getCommanderDec());
    }

    /**
     *  申请成功，申请失败，重复申请提示
     */
    private void showApplyHint(int status) {
        // The hint dialog is created once and then reused, and setHintType rewrites its texts
        // before each show.
        if (applyHintDialog == null) {
            applyHintDialog = new DialogCoquettishApplyHint(getContext(), R.style.Theme_dialog);
        }

        applyHintDialog.setHintType(status);
        applyHintDialog.show();
        // This dialog closes after the hint opens, so only the hint stays on screen.
        dismiss();
    }

}
