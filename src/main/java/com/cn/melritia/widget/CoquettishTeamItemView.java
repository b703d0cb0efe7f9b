/*
 * Row of team action buttons inflated from coquettish_team_item_operation_right_vs into this
 * RelativeLayout. setState chooses one of four button sets: state 0 shows only applyView, while
 * states 1, 2 and 3 show linear1, linear3 and linear2 with their own buttons and count badges. All
 * buttons report clicks to onClick, which forwards each to one OnOperationListener method, with
 * several buttons sharing a method. A listener must be set before any click, because onClick calls
 * it directly.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;

public class CoquettishTeamItemView extends RelativeLayout implements View.OnClickListener {

    private TextView applyView;// 申请入队伍按钮
    private TextView reported;// 上报按钮
    private TextView reported2;// 上报按钮2
    private TextView reported3;// 上报按钮3
    private TextView applyManage;// 申请管理按钮
    private TextView applyManage2;// 申请管理按钮2
    private TextView advPoint;// 红点(管理申请)
    private TextView memberClick;// 成员点击按钮
    private TextView leaderPoint;// 红点(队长管理申请)
    
    /**
     * Button groups for state 3 (linear2), state 2 (linear3) and state 1 (linear1); setState shows
     * at most one of them.
     */
    private RelativeLayout linear2;
    private RelativeLayout linear3;
    private LinearLayout linear1;

    /**
     * Receives every action; each setter call replaces it rather than adding another.
     */
    private OnOperationListener listener;

    /**
     * exit, exit2 and disband are kept only as locals; setState never changes their visibility,
     * and they still send their clicks to onClick.
     */
    private void bindViews(View view) {
        linear1 = (LinearLayout) view.findViewById(R.id.coquettish_linear1);
        linear2 = (RelativeLayout) view.findViewById(R.id.coquettish_linear2);
        linear3 = (RelativeLayout) view.findViewById(R.id.coquettish_linear3);
        applyView = (TextView) view.findViewById(R.id.coquettish_team_item_operation_apply);
        TextView exit = (TextView) view.findViewById(R.id.coquettish_team_item_operation_exit);
        TextView exit2 = (TextView) view.findViewById(R.id.coquettish_team_item_operation_exit2);
        reported = (TextView) view.findViewById(R.id.coquettish_team_item_operation_reported);
        reported2 = (TextView) view.findViewById(R.id.coquettish_team_item_operation_reported2);
        reported3 = (TextView) view.findViewById(R.id.coquettish_team_item_operation_reported3);
        applyManage = (TextView) view.findViewById(R.id.coquettish_team_item_operation_apply_manage);
        applyManage2 = (TextView) view.findViewById(R.id.coquettish_team_item_operation_apply_manage2);
        memberClick = (TextView) view.findViewById(R.id.coquettish_team_item_operation_member_click);
        TextView disband = (TextView) view.findViewById(R.id.coquettish_team_item_operation_disbanded);
        leaderPoint = (TextView) view.findViewById(R.id.new_guy_leader_point);
        advPoint = (TextView) view.findViewById(R.id.new_guy_adv_point);
        applyView.setOnClickListener(this);
        exit.setOnClickListener(this);// 退出
        exit2.setOnClickListener(this);// 退出2
        reported.setOnClickListener(this);// 上报
        reported2.setOnClickListener(this);// 上报2
        reported3.setOnClickListener(this);// 上报3
        applyManage.setOnClickListener(this);// 申请管理点击
        applyManage2.setOnClickListener(this);// 申请管理点击
        memberClick.setOnClickListener(this);// 点击成员点击
        disband.setOnClickListener(this);// 队长解散队伍
    }

    @Override
    public void onClick(View v) {
        // Buttons map by id: both manage buttons call onManageApply, both exit buttons onExit, and
        // all three report buttons onReport; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.coquettish_team_item_operation_apply: {
                listener.onApply();
                break;
            }
            case R.id.coquettish_team_item_operation_apply_manage: {
                listener.onManageApply();
                break;
            }
            case R.id.coquettish_team_item_operation_apply_manage2: {
                listener.onManageApply();
                break;
            }
            case R.id.coquettish_team_item_operation_disbanded: {
                listener.onDisband();
                break;
            }
            case R.id.coquettish_team_item_operation_exit: {
                listener.onExit();
                break;
            }
            case R.id.coquettish_team_item_operation_exit2: {
                listener.onExit();
                break;
            }
            case R.id.coquettish_team_item_operation_member_click: {
                listener.onMemberClick();
                break;
            }
            case R.id.coquettish_team_item_operation_reported: {
                listener.onReport();
                break;
            }
            case R.id.coquettish_team_item_operation_reported2: {
                listener.onReport();
                break;
            }
            case R.id.coquettish_team_item_operation_reported3: {
                listener.onReport();
                break;
            }
        }
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public CoquettishTeamItemView(Context context) {
        this(context, null);
    }

    public CoquettishTeamItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoquettishTeamItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as root, inflate attaches the layout to this view and returns this view, so
        // bindViews searches the whole inflated tree.
        View view = inflate(context, R.layout.coquettish_team_item_operation_right_vs, this);
        bindViews(view);
    }

    /**
     * Applies the visibility for state first, then replaces the listener.
     */
    public void setStateWithListener(int state, int advCount, int isShowReport, OnOperationListener listener) {
        setState(state, advCount, isShowReport);
        setOnOperationListener(listener);
    }

    /**
     * 设置显示状态
     *
     * @param state        : 显示状态(0~3)
     * @param advCount     : 红点上显示的个数
     * @param isShowReport : 为-1时隐藏操作按钮
     */
    public void setState(int state, int advCount, int isShowReport) {

        // A state other than 0 to 3 matches no case and leaves every visibility unchanged.
        switch (state) {
            case 1: {
                linear1.setVisibility(View.VISIBLE);
                applyView.setVisibility(View.GONE);
                linear2.setVisibility(View.GONE);
                linear3.setVisibility(View.GONE);
                // isShowReport of -1 hides the report button; any other value shows it.
                reported.setVisibility(-1 == isShowReport ? View.GONE : View.VISIBLE);
                break;
            }
            case 2: {
                linear3.setVisibility(View.VISIBLE);
                applyView.setVisibility(View.GONE);
                linear1.setVisibility(View.GONE);
                linear2.setVisibility(View.GONE);

                // The badge shows the count only when positive, e.g. 3 shows "3"; 0 or less hides
                // it.
                if (advCount <= 0) {
                    advPoint.setVisibility(View.GONE);
                } else {
                    advPoint.setVisibility(View.VISIBLE);
                    advPoint.setText(String.valueOf(advCount));
                }

                // Here -1 hides both the second manage button and the third report button.
                applyManage2.setVisibility(-1 == isShowReport ? View.GONE : View.VISIBLE);
                reported3.setVisibility(-1 == isShowReport ? View.GONE : View.VISIBLE);
                break;
            }
            case 3: {
            	linear2.setVisibility(View.VISIBLE);
                applyView.setVisibility(View.GONE);
                linear1.setVisibility(View.GONE);
                linear3.setVisibility(View.GONE);

                // Same badge rule as state 2, applied to leaderPoint.
                if (advCount <= 0) {
                    leaderPoint.setVisibility(View.GONE);
                } else {
                    leaderPoint.setVisibility(View.VISIBLE);
                    leaderPoint.setText(String.valueOf(advCount));
                }

                // Here -1 hides the manage, member and second report buttons together.
                applyManage.setVisibility(-1 == isShowReport ? View.GONE : View.VISIBLE);
                memberClick.setVisibility(-1 == isShowReport ? View.GONE : View.VISIBLE);
                reported2.setVisibility(-1 == isShowReport ? View.GONE : View.VISIBLE);
                break;
            }
            case 0: {
                // State 0 hides all three groups, and -1 also hides applyView, so none of the
                // views set here stays visible.
                applyView.setVisibility(-1 == isShowReport ? View.GONE : View.VISIBLE);
                linear1.setVisibility(View.GONE);
                linear3.setVisibility(View.GONE);
                linear2.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Click callbacks called from onClick on the UI thread; report, manage and exit each have more
     * than one button.
     */
    public interface OnOperationListener {

        void onApply();

        void onReport();

        void onManageApply();

        void onExit();

        void onDisband();

        void onMemberClick();
    }
}
