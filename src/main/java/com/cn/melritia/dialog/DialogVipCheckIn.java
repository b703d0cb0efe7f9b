/*
 * Shows a centered VIP check-in dialog with a six-column grid of solar-term items, and the item
 * flagged current can be checked in. Each show() clears the in-flight flag and the streak count,
 * and then loadCheckInStatus fetches the terms, picks the current one and refreshes the grid, the
 * date line, the button and the streak text. Tapping the ensure button calls claimCheckIn. On
 * success it opens DialogVipCheckInResult with the awards, marks the current term checked locally
 * and starts TimerUpdateService with a refresh action. The streak text view also works as the
 * button that opens the explanation web page.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.SolarTermVo;
import com.cn.melritia.entity.VipCheckInRewardVo;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.YDatetime;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class DialogVipCheckIn extends DialogBase {

    private TextView                            ensureText;
    private TextView                            dateText;
    private RecyclerViewAdapter<SolarTermVo>    termAdapter;
    /**
     * Position of currentTerm inside terms, used to redraw only that grid cell after a check-in.
     */
    private int                               currentIndex    = 0;
    /**
     * Streak count from the last status response; a successful check-in displays this value plus
     * one without storing the new value.
     */
    private int                               continuousDays  = 0;
    /**
     * True while a check-in request is in flight, so repeated taps send only one request; both
     * callbacks clear it.
     */
    private boolean                               checkingIn      = false;
    private List<SolarTermVo>                   terms;
    /**
     * The term flagged current in the last load, or the placeholder made in the constructor. An id
     * of 0 means check-in is not open.
     */
    private SolarTermVo                         currentTerm;
    /**
     * Built once in initViews and shared by every grid cell that needs graying.
     */
    private ColorMatrixColorFilter              grayFilter;
    private TextView                            continuityText;

    public DialogVipCheckIn(Context context, int themeResId) {
        super(context, themeResId);
        setWidthFromScreen(MelritiaApplication.getInstance(), R.layout.dialog_vip_check_in, Gravity.CENTER);
        // Created before initViews so the click and button checks have an object to read before
        // the first load completes.
        currentTerm = new SolarTermVo();
        terms = new ArrayList<>();
        initViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (com.jj.shows.R.id.close == v.getId()) {
            dismiss();
        } else if (com.jj.shows.R.id.ensure == v.getId()) {
            // A term id of 0 blocks the request with a not-open toast. A term that is already
            // checked in is still sent, and the server's status decides the outcome.
            if (0 == currentTerm.getId()) {
                showToast("签到未开启");
                return;
            }

            claimCheckIn();
        }else if (R.id.award_explain == v.getId()) {
            // Taps that ViewExt.isFastDoubleClickView reports inside its 1000 ms window are
            // ignored, so rapid taps do not stack explanation dialogs.
            if (ViewExt.isFastDoubleClickView(v, 1000L)) {
                return;
            }
            // The page URL is webDomain followed by a fixed path, shown in a separate
            // DialogH5ActivityShow.
            new DialogH5ActivityShow(getContext(), R.style.Theme_dialog, MelritiaApplication.getInstance().webDomain + "/activity/season_explain/index.html", "", "", false).show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Resets per-showing state before the reload, so a request left pending from an earlier
        // showing no longer blocks the button.
        checkingIn = false;
        continuousDays = 0;
        loadCheckInStatus();
    }

    private void claimCheckIn() {
        if (checkingIn) {
            return;
        }
        checkingIn = true;
        String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().vipCheckIn(getContext(), userId, token, currentTerm.getId(), this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                checkingIn = false;
            }

            @Override
            public void onResponse(String response, int id) {
                checkingIn = false;
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (null == result) {
                        return;
                    }

                    if (result.status == 0) {
                        // The response is parsed a second time as raw JSON to read signTitle,
                        // which optString returns as an empty string when the key is absent.
                        JSONObject res = new JSONObject(response);
                        res.optInt("id");
                        String claimTitle = res.optString("signTitle");

                        // The result dialog opens whenever the award list parses, even when it is
                        // empty; in that case DialogVipCheckInResult leaves its reward views
                        // unfilled.
                        List<JsonParseInterface> vipList = JsonUtil.parseJSonList(VipCheckInRewardVo.class, response, "awardList");
                        if (null != vipList){
                            showResultDialog((List<VipCheckInRewardVo>)(Object)vipList,claimTitle);
                        }

                        // Marks the local term checked instead of reloading, then redraws only its
                        // cell and the button label.
                        currentTerm.setCheckState(1);
                        termAdapter.notifyItemChanged(currentIndex);
                        updateEnsureButton();
                        showToast(getContext().getString(R.string.coquettishTeam_item_binding));
                        sendUpdateAction("com.cn.get.gift.info.knapsack");
                        // Example: a load that reported 4 consecutive days shows 5 here, while
                        // continuousDays itself stays 4 until the next show reloads it.
                        continuityText.setText(String.format(getContext().getString(R.string.vip_check_in_continuity),String.valueOf(continuousDays + 1)));

                    } else {
                        // Any non-zero status shows the server's decr text as a toast and leaves
                        // the term unchecked.
                        showToast(result.decr);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void loadCheckInStatus() {
        String userId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getVipCheckInInfo(getContext(), userId, token, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    // A missing result or a non-zero status leaves the grid, the button and the
                    // streak text as they were.
                    if (null == result || 0 != result.status) {
                        return;
                    }
                    JSONObject res = new JSONObject(response);
                    List<JsonParseInterface> termList = JsonUtil.parseJSonList(SolarTermVo.class, response, "signItems");
                    // optInt yields 0 when continuousSign is missing, so the streak text then
                    // reads 0.
                    continuousDays = res.optInt("continuousSign");
                    if (null != termList && 0 < termList.size()) {
                        terms = (List<SolarTermVo>) (Object) termList;
                        // If several terms are flagged current, the last one wins. If none is
                        // flagged, currentTerm and currentIndex keep their earlier values.
                        for (int i = 0;i < terms.size();i++) {
                            SolarTermVo vo = terms.get(i);
                            if (1 == vo.getIsCurrent()) {
                                currentTerm = vo;
                                currentIndex = i;
                            }
                        }
                        // The date line and the button read terms and currentTerm, so they are
                        // refreshed only after the loop has set both.
                        termAdapter.dataChange(terms);
                        updateDateText();
                        updateEnsureButton();
                    }

                    // The streak text is set even when no terms came back.
                    continuityText.setText(String.format(getContext().getString(R.string.vip_check_in_continuity),String.valueOf(continuousDays)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);

        ensureText = findViewById(com.jj.shows.R.id.ensure);
        ensureText.setOnClickListener(this);

        ImageView background = findViewById(com.jj.shows.R.id.background);
        dateText = findViewById(com.jj.shows.R.id.textView);


        background.setImageBitmap(loadBitmap(R.drawable.bg_vip_check_in));

        RecyclerView recyclerView = findViewById(com.jj.shows.R.id.recyclerView);
        // Grayscale filter for terms that are not checked in
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 removes all color and leaves each pixel at its gray level.
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);

        // The award_explain view shows the streak count and also opens the explanation page when
        // tapped.
        continuityText = findViewById(R.id.award_explain);
        continuityText.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        // Built over the initial empty terms list; each load swaps in new data through dataChange.
        termAdapter = new RecyclerViewAdapter<SolarTermVo>(getContext(), R.layout.layout_vip_check_in_item, terms) {
            @Override
            public void convert(RecyclerViewHolder helper, SolarTermVo vo) {
                ImageLoaderUtilsKt.setImageUrl((ImageView) helper.getView(com.jj.shows.R.id.background), vo.imgUrl);
                // Every branch sets the color filter because cells are recycled, and a cell grayed
                // for an earlier term would otherwise stay gray. A current unchecked term gets the
                // current marker in color. An unchecked term elsewhere is grayed with no marker. A
                // checked term gets the done marker in color. Any other state shows no marker, in
                // color.
                if (1 == vo.getIsCurrent() && 0 == vo.getCheckState()) {
                    helper.setImageBitmap(com.jj.shows.R.id.imageView, R.drawable.icon_solar_term_current);
                    ((ImageView) helper.getView(com.jj.shows.R.id.background)).setColorFilter(null);
                } else if (0 == vo.getCheckState()) {
                    helper.setImageBitmap(com.jj.shows.R.id.imageView, R.drawable.transparent_bg);
                    ((ImageView) helper.getView(com.jj.shows.R.id.background)).setColorFilter(grayFilter);
                } else if (1 == vo.getCheckState()) {
                    helper.setImageBitmap(com.jj.shows.R.id.imageView, R.drawable.icon_solar_term_already);
                    ((ImageView) helper.getView(com.jj.shows.R.id.background)).setColorFilter(null);
                } else {
                    helper.setImageBitmap(com.jj.shows.R.id.imageView, R.drawable.transparent_bg);
                    ((ImageView) helper.getView(com.jj.shows.R.id.background)).setColorFilter(null);
                }
            }
        };
        recyclerView.setAdapter(termAdapter);
    }

    private void updateEnsureButton() {
        // An id of 0 shows the not-open label, and the check state is not consulted.
        if (0 == currentTerm.getId()) {
            ensureText.setText("未开启");
            return ;
        }

        // Check state 0 shows the check-in-now label, and any other value shows the done label.
        ensureText.setText(0 == currentTerm.getCheckState() ? "立即签到" : "已签到");
    }

    private void updateDateText() {
        long currentTime = System.currentTimeMillis();
        SolarTermVo nextTermVo = null;
        // Each term is paired with the next one, the last wrapping to the first, and the text
        // names the next term when now falls strictly between the two dates. Example: with dates
        // 100, 200 and 300 and now at 250, only the pair 200 and 300 matches, so the third term is
        // named. With no match the text keeps its old value; with several matches, the last one
        // wins.
        for (int i = 0;i < terms.size();i++) {
            SolarTermVo termVo = terms.get(i);
            nextTermVo = (i == (terms.size() - 1)) ? terms.get(0) : terms.get(i + 1);
            if (currentTime > termVo.getCheckInDate() && currentTime < nextTermVo.getCheckInDate()) {
                dateText.setText(String.format(getContext().getString(R.string.vip_check_in_date), nextTermVo.getSolarTermName(), YDatetime.formatDate(nextTermVo.getCheckInDate())));
            }
        }
    }

    public void sendUpdateAction(String action) {

        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DialogVipCheckIn", action);
        // The second string is the source tag passed to the service along with the action.
        TimerUpdateService.startWithExtra(getContext(), action, "DialogVipCheckIn");
    }

    private void showResultDialog(List<VipCheckInRewardVo> resultList, String content) {
        // Each successful check-in opens a new result dialog over this one, carrying the awards
        // and the signTitle text.
        new DialogVipCheckInResult(getContext(), R.style.Theme_dialog, resultList, content).show();
    }

}
