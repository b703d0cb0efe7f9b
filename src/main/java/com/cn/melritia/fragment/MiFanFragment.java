/*
 * Shows an anchor's fan-team panel and switches it between a join view and a member view,
 * depending on what the server returns. The anchor comes in through the arguments bundle built by
 * newInstance and is read in onCreate. After the views are bound in onCreateView,
 * onActivityCreated calls loadTeamInfo. Its response fills the team header through updateTeamInfo
 * and picks the layout through updateUserInfo. The member branch then calls loadAwardGift, which
 * fills the privilege view. Clicks open member, rank, renew or help dialogs, or hand control to
 * the MiFanCallBack that the host sets through setCallBack.
 */
package com.cn.melritia.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogH5ActivityShow;
import com.cn.melritia.dialog.DialogMiFanMember;
import com.cn.melritia.dialog.DialogMiFanRank;
import com.cn.melritia.dialog.DialogMiFanRenew;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.AwardGiftVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.MiFanTeamInfoVo;
import com.cn.melritia.entity.MiFanUserInfoVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.listener.MiFanCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.melritia.widget.MiFanLevelView;
import com.cn.melritia.widget.MiFanPrivilegeView;
import com.cn.bravatix.util.YUnitUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class MiFanFragment extends YFragmentV4 implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; stays null when no bundle was supplied. It is passed on
     * to the member and rank dialogs and to levelView.setData.
     */
    private Anchorinfo anchorInfo;
    private String userId;
    private String nickName;
    /**
     * Starts empty so the renew dialog receives "" if it opens before updateTeamInfo has stored a
     * name.
     */
    private String teamName = "";

    private MiFanLevelView levelView;
    private TextView joinButton;
    private MiFanCallBack callBack;

    private ImageView teamAvatar;
    private TextView teamUserName;
    private TextView teamNameView;
    private TextView teamRank;
    private TextView teamMember;
    private TextView joinHint;

    /**
     * Set only by updateUserInfo; onClick uses it to choose between the renew dialog and
     * callBack.onFanSuccess for the join button.
     */
    private boolean joined = false;

    private LinearLayout tabButtonGroup;
    private TextView rankButton;
    private TextView serviceButton;
    private RelativeLayout privilegeLayout;
    private MiFanPrivilegeView privilegeView;

    private HorizontalScrollView serviceLayout;
    private LinearLayout rankLayout;

    /**
     * Kept across reloads so the member branch of updateUserInfo restores whichever tab selectTab
     * last chose; the rank tab is the default.
     */
    private boolean rankSelected = true;

    /**
     * Created on the first help click and reused afterwards, so repeated clicks never build a
     * second dialog.
     */
    private DialogH5ActivityShow helpDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, anchorInfo, userId and nickName all stay null, and loadTeamInfo then
        // sends a null anchor id.
        if (getArguments() != null) {
            Anchorinfo anchorInfo = getArguments().getParcelable("anchorinfo");
            this.anchorInfo = anchorInfo;
        }
        if (anchorInfo != null) {
            userId = anchorInfo.getUserId();
            nickName = anchorInfo.getNickName();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field that the response callbacks write to has
        // already been bound by initUI.
        loadTeamInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_mifan, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        teamAvatar =  view.findViewById(R.id.mifan_team_avatar);
        teamUserName =  view.findViewById(R.id.mifan_team_user_name);
        teamNameView =  view.findViewById(R.id.mifan_team_name);
        teamRank =  view.findViewById(R.id.mifan_team_rank);
        teamMember =  view.findViewById(R.id.mifan_team_member);
        joinHint =  view.findViewById(R.id.mifan_team_join_hint);
        ImageView helpView = view.findViewById(R.id.mifan_team_help);
        helpView.setOnClickListener(this);
        view.findViewById(R.id.mifan_team_gift5).setOnClickListener(this);
        view.findViewById(R.id.mifan_team_gift6).setOnClickListener(this);

        teamRank.setOnClickListener(this);
        teamMember.setOnClickListener(this);

        levelView = view.findViewById(R.id.mifan_team_level_layout);
        tabButtonGroup =  view.findViewById(R.id.mifan_tab_button_group);
        rankButton =  view.findViewById(R.id.mifan_tab_rank_button);
        serviceButton =  view.findViewById(R.id.mifan_tab_service_button);
        privilegeLayout =  view.findViewById(R.id.mifan_tab_privilege_layout);
        serviceLayout =  view.findViewById(R.id.mifan_tab_service_layout);
        rankLayout =  view.findViewById(R.id.mifan_tab_rank_layout);

        // A click on the level view is forwarded to the host's callback, so setCallBack must be
        // called before the user can interact with the panel.
        levelView.setMiFanLevelViewCallBack(new MiFanLevelView.MiFanLevelViewCallBack() {
            @Override
            public void onLevelClick() {
                callBack.onFanFail();
            }
        });

        joinButton =  view.findViewById(R.id.mifan_team_join_button);
        joinButton.setOnClickListener(this);

        rankButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);

        privilegeView =  view.findViewById(R.id.mifan_team_gift2);
        // When the privilege view reports a receive action, the gift claim request is sent.
        privilegeView.setMiFanPrivilegeCallBack(new MiFanPrivilegeView.MiFanPrivilegeCallBack() {
            @Override
            public void onReceive() {
                receiveGift();
            }
        });
    }

    /**
     * Posts the current user's uid and token with the anchor id, then parses the same response
     * body three ways: as Result for the status, and as user info and team info on success. A
     * parse failure is caught and logged, which leaves the views unchanged.
     */
    public void loadTeamInfo()  {
        final String uid = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().postAnchorId(getContext(), uid, token, userId, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null) {
                        return;
                    }
                    // Status 0 means success; any other status shows the server's decr text as a
                    // toast, and the layout is left as it was.
                    if (result.status == 0) {
                        MiFanUserInfoVo userInfo = JsonUtil.parseJSonObject(MiFanUserInfoVo.class, response);
                        MiFanTeamInfoVo teamInfo = JsonUtil.parseJSonObject(MiFanTeamInfoVo.class, response);
                        // A null team info skips only the header update. updateUserInfo still
                        // runs, and a null user info switches the panel to the join layout.
                        if (teamInfo != null) {
                            updateTeamInfo(teamInfo);
                        }
                        updateUserInfo(userInfo);
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }
        });
    }

    /**
     * Claims the fan gift for the current user. On status 0 it shows a success toast and asks
     * TimerUpdateService to run the action named in the string.
     */
    private void receiveGift() {
        final String uid = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().receiveMiFanGift(getContext(), uid, token, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null) {
                        return;
                    }
                    if (result.status == 0) {
                        showMsgToast(getContext().getString(R.string.label_receive_succeed));
                        startTimerService("com.cn.get.gift.info.knapsack");
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }


    /**
     * Called only from the member branch of updateUserInfo. It fetches the award list and shows
     * the first award's icon in the privilege view.
     */
    private void loadAwardGift() {
        final String userId = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().loadMiFanAwardGift(getContext(), userId, token, this, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    final Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null) {
                        return;
                    }
                    if (result.status == 0) {
                        final JSONObject json = new JSONObject(response);
                        // The status passed to the privilege view comes from the raw JSON, read
                        // separately from the parsed Result.
                        int status = json.optInt("status");
                        List<JsonParseInterface> giftVos = JsonUtil.parseJSonList(AwardGiftVo.class, response, "awards");
                        // Only the first award is shown; a null or empty list leaves the privilege
                        // view as it was.
                        if (giftVos != null && giftVos.size() > 0) {
                            AwardGiftVo giftVo = (AwardGiftVo) giftVos.get(0);
                            privilegeView.setAwardGift(giftVo.getIcon(), status);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Logs the action, then starts the service with this fragment's name as the extra, so the
     * service receives both the action and where the request came from.
     */
    public void startTimerService(String action) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogMiFan", action);
        TimerUpdateService.startWithExtra(getContext(), action, "MiFanFragment");
    }

    /**
     * Fills the team header and stores the team name for later use by the renew dialog.
     */
    private void updateTeamInfo(final MiFanTeamInfoVo teamInfo) {
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(teamAvatar, teamInfo.getIcon());
        teamUserName.setText(nickName);
        teamNameView.setText(String.format(getContext().getString(R.string.mifan_team_name), teamInfo.getTeamName()));

        teamName = teamInfo.getTeamName();

        // A rank of 0 is formatted as an empty string. The colored span always runs from index 3
        // to the end, so a 9-character result colors characters 3 to 9.
        String rankString = String.format(getContext().getString(R.string.mifan_team_rank), teamInfo.getRank() == 0 ? "" : teamInfo.getRank());
        teamRank.setText(SpannableUtils.colorSizeInRange(rankString, "#EB5494", 12, 3, rankString.length()));
        String memberString = String.format(getContext().getString(R.string.mifan_team_member), teamInfo.getMemberCount() == 0 ? "" : teamInfo.getMemberCount());
        teamMember.setText(SpannableUtils.colorSizeInRange(memberString, "#EB5494", 12, 3, memberString.length()));
        String joinHintString = String.format(getContext().getString(R.string.mifan_team_join_hint), teamInfo.getTeamName());
        // The span covers characters 2 to 2 plus the name length; a 5-letter name colors 2 to 7.
        // This matches the name only if the format string places it at offset 2.
        joinHint.setText(SpannableUtils.colorSizeInRange(joinHintString, "#EB5494", 13, 2, 2 + teamInfo.getTeamName().length()));
    }

    /**
     * A non-null user info means the user is a member. The member branch shows the level view and
     * the tab group, while the null branch shows rank, member count and join hint.
     */
    private void updateUserInfo(MiFanUserInfoVo userInfo) {
        if (userInfo != null) {
            loadAwardGift();

            joined = true;
            levelView.setVisibility(View.VISIBLE);
            teamRank.setVisibility(View.GONE);
            teamMember.setVisibility(View.GONE);
            joinHint.setVisibility(View.GONE);

            tabButtonGroup.setVisibility(View.VISIBLE);
            // Restores the remembered tab instead of always resetting to the rank tab.
            serviceLayout.setVisibility(rankSelected ? View.GONE : View.VISIBLE);
            rankLayout.setVisibility(rankSelected ? View.VISIBLE : View.GONE);

            RelativeLayout.LayoutParams privilegeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // In member mode the privilege block sits at 90dp and the tabs at 62dp; the join mode
            // below uses 140dp and 112dp.
            privilegeParams.setMargins(0, YUnitUtil.dipToPx(getContext(), 90f), 0, 0);
            privilegeLayout.setLayoutParams(privilegeParams);

            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(0, YUnitUtil.dipToPx(getContext(), 62f), 0, 0);
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tabButtonGroup.setLayoutParams(buttonParams);

            joinButton.setTextSize(12f);
            // The valid date is trimmed to the minute, then formatted into the button text, whose
            // first five characters are styled white, size 15 and bold.
            String levelStr = YDatetime.trimToMinute(userInfo.getValidDate());
            String text = String.format(getContext().getString(R.string.mifan_team_time), levelStr);
            SpannableStringBuilder style = SpannableUtils.colorSizeInRangeOptionalBold(text, "#ffffff", 15, 0, 5, true);
            joinButton.setText(style);

            levelView.setData(userInfo, anchorInfo);
        } else {
            joined = false;
            levelView.setVisibility(View.GONE);
            teamRank.setVisibility(View.VISIBLE);
            teamMember.setVisibility(View.VISIBLE);
            joinHint.setVisibility(View.VISIBLE);

            tabButtonGroup.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams privilegeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            privilegeParams.setMargins(0, YUnitUtil.dipToPx(getContext(), 140f), 0, 0);
            privilegeLayout.setLayoutParams(privilegeParams);

            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(0, YUnitUtil.dipToPx(getContext(), 112f), 0, 0);
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tabButtonGroup.setLayoutParams(buttonParams);

            // Resets the text and size changed by the member branch, so switching back restores
            // the join label.
            joinButton.setText(getContext().getString(R.string.mifan_team_ensure));
            joinButton.setTextSize(16f);

            // Clears any award icon set earlier by loadAwardGift.
            privilegeView.resetAwardGift();
        }
    }

    /**
     * Renewing forwards to the same onFanSuccess callback used by the join click.
     */
    private void showRenewDialog() {
        new DialogMiFanRenew(getContext(), R.style.Theme_dialog, teamName, new DialogMiFanRenew.RenewCallBack() {
            @Override
            public void onRenew() {
                callBack.onFanSuccess();
            }
        }).show();
    }

    public void setCallBack(MiFanCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The member and rank dialogs each ignore a second click on the same view within 1000 ms.
        // The join, help and tab clicks have no such guard.
        if (id == R.id.mifan_team_member || id == R.id.mifan_team_gift5) {
            if (ViewExt.isFastDoubleClickView(v, 1000L)) return;
            new DialogMiFanMember(getContext(), R.style.Theme_dialog, anchorInfo).show();
        } else if (id == R.id.mifan_team_rank || id == R.id.mifan_team_gift6) {
            if (ViewExt.isFastDoubleClickView(v, 1000L)) return;
            new DialogMiFanRank(getContext(), R.style.Theme_dialog, anchorInfo).show();
        } else if (id == R.id.mifan_team_join_button) {
            if (joined) {
                showRenewDialog();
            } else {
                callBack.onFanSuccess();
            }
        } else if (id == R.id.mifan_team_help) {
            // The help page URL is built from the application's webDomain when the dialog is first
            // created.
            if (helpDialog == null) {
                helpDialog = new DialogH5ActivityShow(getContext(), R.style.Theme_dialog, MelritiaApplication.getInstance().webDomain + "/publicPage/help/help_details16.jsp", "", "", true, 50, true);
            }
            if (!helpDialog.isShowing()) {
                helpDialog.show();
            }

        } else if (id == R.id.mifan_tab_rank_button) {
            selectTab(true);
        } else if (id == R.id.mifan_tab_service_button) {
            selectTab(false);
        }
    }

    /**
     * Records the choice in rankSelected, colors the active tab, gives it the underline drawable,
     * clears the other tab and shows the matching content layout.
     */
    private void selectTab(boolean rank) {
        rankSelected = rank;
        if (rank) {
            rankButton.setTextColor(Color.parseColor("#EA5493"));
            // setCompoundDrawables draws a drawable only within its set bounds, so the bounds are
            // set to the drawable's minimum size before attaching it.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_mifan_tab_line);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rankButton.setCompoundDrawables(null, null, null, drawable);

            serviceButton.setTextColor(Color.parseColor("#A9A9A9"));
            serviceButton.setCompoundDrawables(null, null, null, null);

            rankLayout.setVisibility(View.VISIBLE);
            serviceLayout.setVisibility(View.GONE);
        } else {
            rankButton.setTextColor(Color.parseColor("#A9A9A9"));
            rankButton.setCompoundDrawables(null, null, null, null);

            serviceButton.setTextColor(Color.parseColor("#EA5493"));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_mifan_tab_line);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            serviceButton.setCompoundDrawables(null, null, null, drawable);

            rankLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the anchor under the "anchorinfo" key that onCreate reads back.
     */
    public static MiFanFragment newInstance(Anchorinfo anchorInfo) {
        MiFanFragment f = new MiFanFragment();
        Bundle args = new Bundle();
        args.putParcelable("anchorinfo", anchorInfo);
        f.setArguments(args);
        return f;
    }
}
