/*
 * Shows the guard team card for one anchor and lets the user open a guard for that anchor. The
 * anchor comes in through the newInstance arguments and is unpacked in onCreate, onCreateView
 * binds the views, and onActivityCreated first works out from the application's cached guard list
 * whether the current user guards this room, then requests the team rank. When that response
 * arrives it fills teamRank and rankList, and refreshTeamView renders them, using the isGuard and
 * isTopGuard flags to choose the message and the privilege views. A successful guard purchase sets
 * those flags directly and reloads the rank.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogGuardOpened;
import com.cn.melritia.dialog.DialogGuardTeamRank;
import com.cn.melritia.dialog.DialogH5ActivityShow;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.GuardTeamRankListVo;
import com.cn.melritia.entity.GuardTeamRankVo;
import com.cn.melritia.entity.GuardVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.MiFanPrivilegeView;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 描述：守护团列表
 */
public class GuardTeamFragment extends YFragmentV4 implements View.OnClickListener {

    private Anchorinfo anchorInfo;

    /**
     * Use this factory: onCreate reads the anchor back from the "anchorinfo" key, and without it
     * anchorInfo stays null while loadGuardState dereferences it whenever the cached guard list
     * has entries.
     */
    public static GuardTeamFragment newInstance(Anchorinfo anchorInfo) {
        GuardTeamFragment fragment = new GuardTeamFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("anchorinfo", anchorInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    //---------------------------------接收变量----------------
    private String roomId;
    /**
     * roomId and userId are copied from the anchor in onCreate and sent with the guard purchase
     * request; they stay null when no anchor was passed.
     */
    private String userId;
    //守护排名对话框
    private DialogGuardTeamRank rankDialog;
    /**
     * teamRank and rankList are parsed from the same response in loadTeamRank and stay null until
     * a successful response arrives.
     */
    private GuardTeamRankVo teamRank;
    private GuardTeamRankListVo rankList;
    private DialogH5ActivityShow explainDialog;
    private ImageView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView rankCountView;
    private TextView msgView;
    private ImageView badgeView;
    /**
     * 粉丝团权益
     */
    private MiFanPrivilegeView service6View;
    /**
     * Privilege views whose visibility depends on the guard flags in refreshTeamView.
     */
    private MiFanPrivilegeView service5View;
    //是否守护主播
    private boolean isGuard = false;
    //是否是为高级守护
    private boolean isTopGuard = false;

    /**
     * Scans the application's cached guard list for an entry whose room matches this anchor. Any
     * match sets isGuard, and a match with guard type 2 also sets isTopGuard and ends the scan.
     * The flags are only set to true here and never cleared. Example: entries [other room, type 1]
     * and [this room, type 2] give isGuard true and isTopGuard true on the second entry. A null
     * list leaves both flags false.
     */
    private void loadGuardState() {
        List<GuardVo> guardVoList = MelritiaApplication.getInstance().getAnchorInfo().getGuardList();
        if (guardVoList != null) {
            for (int i = 0; i < guardVoList.size(); i++) {
                // The anchor's room id is the receiver of equals, so an entry with a null room id
                // simply does not match.
                if (anchorInfo.getRoomId().equals(guardVoList.get(i).getRoomId())) {
                    isGuard = true;
                    //判断是否为高级守护
                    if (2 == guardVoList.get(i).getGuardType()) {
                        isTopGuard = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Needs teamRank to be non-null and the views to be bound by initUI; loadTeamRank only calls
     * it after both rank objects have parsed.
     */
    private void refreshTeamView() {
        ImageLoaderUtilsKt.setImageUrl(avatarView, teamRank.getAvatar());
        // The badge is hidden when there is no level icon URL, so an empty string does not leave a
        // blank image slot.
        if (!YValidateUtil.isEmpty(teamRank.getLevelIcon())) {
            badgeView.setVisibility(View.VISIBLE);
            ImageLoaderUtilsKt.setImageUrl(badgeView, teamRank.getLevelIcon());
        } else {
            badgeView.setVisibility(View.GONE);
        }
        nameView.setText(String.format(getString(R.string.guard_team_name), teamRank.getTeamName()));
        levelView.setText(teamRank.getTeamLevelString());
        // A team rank of 0 is formatted as an empty string instead of the number.
        String rankString = String.format(getString(R.string.guard_all_team_num), teamRank.getTeamRank() == 0 ? "" : String.valueOf(teamRank.getTeamRank()));
        // The colour and size span covers character index 4 to the end, so the first four
        // characters of the formatted string keep their default style.
        rankCountView.setText(SpannableUtils.colorSizeInRange(rankString, "#99400F", 12, 4, rankString.length()));
        String msgStr = String.format(getString(R.string.guard_join_hint), teamRank.getTeamName());
        // Guards see the fixed privilege text; other users see the join hint with the team name
        // highlighted inside it.
        msgView.setText(isGuard ? getString(R.string.mifan_team_privilege) : SpannableUtils.getHighlightSpan(msgStr, teamRank.getTeamName()));
        // Guards see the two extra privilege views only when they are top guards, while non-guards
        // always see both. For example, isGuard true and isTopGuard false hides both views.
        if (isGuard) {
            service5View.setVisibility(isTopGuard ? View.VISIBLE : View.GONE);
            service6View.setVisibility(isTopGuard ? View.VISIBLE : View.GONE);
        } else {
            service5View.setVisibility(View.VISIBLE);
            service6View.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the card's views and routes three click targets to this fragment's onClick. The open
     * button is not kept as a field because only its click is needed. The background bitmap comes
     * from the inherited getResBitmap helper.
     */
    private void initUI(View view) {
        avatarView = view.findViewById(R.id.guard_rView_item_avatar);
        nameView = view.findViewById(R.id.guard_rView_item_name);
        levelView = view.findViewById(R.id.guard_rView_item_level);
        rankCountView = view.findViewById(R.id.guard_showCount);
        msgView = view.findViewById(R.id.guardContinue_msg);
        badgeView = view.findViewById(R.id.guard_badge);
        TextView openButton = view.findViewById(R.id.guardOpened_button);
        rankCountView.setOnClickListener(this);
        openButton.setOnClickListener(this);
        view.findViewById(R.id.guard_head_item_explain1).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.guard_team_bg)).setImageBitmap(getResBitmap(R.drawable.bg_dialog_guard_team));
        service5View = view.findViewById(R.id.guard_team_service5);
        service6View = view.findViewById(R.id.guard_team_service6);
    }

    /**
     * Unpacks the anchor passed by newInstance; with no arguments, anchorInfo, roomId and userId
     * all stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            anchorInfo = (Anchorinfo) getArguments().getParcelable("anchorinfo");
        }
        if (anchorInfo != null) {
            roomId = anchorInfo.getRoomId();
            userId = anchorInfo.getUserId();
        }
    }

    /**
     * Guard state is computed before the rank request starts, because the asynchronous response
     * calls refreshTeamView, which reads isGuard and isTopGuard.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadGuardState();
        loadTeamRank();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_guard_team, container, false);
        initUI(view);
        return view;
    }

    /**
     * A new purchase dialog is built on every tap, and its confirm callback forwards its four
     * values, in the same order, to submitGuardPay.
     */
    private void showGuardOpenedDialog() {
        DialogGuardOpened dgo = new DialogGuardOpened(getContext(), R.style.Theme_dialog, null, new DialogGuardOpened.OnGuardOpenedListener() {
            @Override
            public void onConfirm(int money, int day, int guardmenth, int needGold) {
                submitGuardPay(money, day, guardmenth, needGold);
            }
        });
        dgo.show();
    }

    /**
     * Dispatches on the clicked view id among the three targets registered in initUI.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guardOpened_button) {
            showGuardOpenedDialog();
        } else if (id == R.id.guard_head_item_explain1) {
            // The help dialog is created once, pointing at a page under the application's
            // webDomain, and then reused; the isShowing check stops a second show while it is
            // already open.
            if (explainDialog == null) {
                explainDialog = new DialogH5ActivityShow(getContext(), R.style.Theme_dialog
                        , MelritiaApplication.getInstance().webDomain + "/publicPage/help/help_details10.jsp"
                        , "", "", true, 50, true);
            }
            if (!explainDialog.isShowing()) {
                explainDialog.show();
            }
        } else if (id == R.id.guard_showCount) {
            //守护排行榜
            if (rankDialog == null) {
                // The rank dialog is also created lazily and kept for reuse.
                rankDialog = new DialogGuardTeamRank(getContext(), R.style.Theme_dialog, new DialogGuardTeamRank.GuardTeamRankCallBack() {
                    @Override
                    public void onRefresh() {
                        //刷新铭单
                        loadTeamRank();
                        // loadTeamRank returns before its response arrives, so this passes the
                        // teamRank and rankList already held; the new response only updates the
                        // card through refreshTeamView.
                        rankDialog.updateRank(teamRank, rankList);
                    }
                });
            }
            // Taps before the first successful rank response do nothing, because both objects must
            // have parsed.
            if (teamRank != null && rankList != null) {
                rankDialog.updateRank(teamRank, rankList);
                rankDialog.show();
            }
        }
    }

    /**
     * 获取对应直播间守护列表
     */
    public void loadTeamRank() {
        // Reads uid and token from the application on each call and posts them with the anchor;
        // errors are ignored, so a failed request leaves the card unchanged.
        final String uid = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postAnchorInfo(getContext(), uid, token,
                anchorInfo, this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Status 0 marks success. The same body is then parsed three times: as
                            // Result, as the rank list and as the team rank.
                            Result result = JsonUtil.parseJSonObject(Result.class, response);
                            if (result != null && result.status == 0) {
                                rankList = JsonUtil.parseJSonObject(GuardTeamRankListVo.class, response);
                                teamRank = JsonUtil.parseJSonObject(GuardTeamRankVo.class, response);
                                // Both fields are assigned even when one fails to parse, so the
                                // rank dialog check in onClick also fails until a response yields
                                // both.
                                if (rankList != null && teamRank != null) {
                                    refreshTeamView();
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are printed and swallowed, so the previous card content
                            // stays visible.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 开通守护
     */
    private void submitGuardPay(final int day, final int guard, int guardmonth, final int needGold) {
        // The progress indicator is hidden again in both onSuccess and onFail.
        showProgress(true);
        String token = MelritiaApplication.getInstance().getToken();
        String uid = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().requestGuard(getContext(), uid, userId, roomId,
                token, day, guard, guardmonth, new OnGetDataListener() {

                    @Override
                    public void onSuccess(Object... result) {
                        try {
                            showProgress(false);
                            // The first result element is treated as the raw response string.
                            Result fllowVo = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                            if (fllowVo == null) {
                                showMsgToast(R.string.guardPay_fail);
                            } else if (fllowVo.status == 0) {
                                showMsgToast(R.string.guardPay_succeed);
                                // The locally cached gold balance is reduced only when it covers
                                // the cost, so it never goes negative. For example, gold 500 with
                                // needGold 300 gives 200, while gold 200 with needGold 300 stays
                                // 200.
                                long gold = LocalUserInfo.getInstance(getContext()).getLongValue("newGold");
                                if (gold >= needGold) {
                                    gold -= needGold;
                                }
                                LocalUserInfo.getInstance(getContext()).putLong("newGold", gold);
                                NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==GuardTeamFragment");
                                // After a successful purchase the timer service is started with an
                                // action string and a user-info refresh broadcast is sent, both
                                // tagged with this fragment's name.
                                TimerUpdateService.startWithExtra(getContext(), "com.cn.get.car.info", "GuardTeamFragment");
                                Utils.sendGetUserInfoBroadcast(getContext(), "GuardTeamFragment");
                                // The flags are set locally rather than re-read from the
                                // application's guard list. isTopGuard is true only for guard type
                                // 2, matching the check in loadGuardState, so the reloaded card
                                // reflects the new status.
                                isGuard = true;
                                isTopGuard = 2 == guard ? true : false;
                                loadTeamRank();
                            } else if (fllowVo.status == 3089) {
                                // Status 3089 posts event 1026 with value 0 on RxBus instead of
                                // showing a toast.
                                RxBus.getDefault().send(1026, 0);
                            } else {
                                // Any other status shows the server's decr text.
                                showMsgToast(fllowVo.decr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A transport failure only hides the progress indicator; no message is
                        // shown.
                        showProgress(false);
                    }
                }
        );
    }
}
