/*
 * Shows a headlines ranking: a header with three top-ranked slots, a hint text and a
 * minutes:seconds countdown, above a pull-to-refresh list of ranked users. onActivityCreated calls
 * loadData, whose success callback sends the "list" array to the adapter and the "top", "hour" and
 * "remainTime" values to updateHeadlines. updateHeadlines fills the header and starts a
 * CountDownTimer that updates the clock once a second. When the timer finishes, the list is
 * refreshed, which reaches onRefresh and loads again. The views from onCreateView must exist
 * before a response arrives, and onDestroy cancels the timer.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.HeadLinesUserVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.widget.scoreBoard.ScoreBoardItemView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomHeadlinesFragment extends YFragmentV4
        implements XRecyclerView.LoadingListener {

    /**
     * Holds the added head view as well as the data rows, so holder positions in the adapter are
     * not plain data indexes.
     */
    private XRecyclerView recyclerView;

    /**
     * Created empty in onCreate so the adapter built in onCreateView has a list; each successful
     * load replaces it rather than appending.
     */
    private List<HeadLinesUserVo> userList;

    private RecyclerViewAdapter<HeadLinesUserVo> adapter;

    /**
     * At most one timer runs at a time, because startCountDown cancels the old one before creating
     * a new one.
     */
    private CountDownTimer countDownTimer;

    private TextView timeHintView, timeView;

    private ScoreBoardItemView rankOneView, rankTwoView, rankThreeView;

    public static RoomHeadlinesFragment newInstance() {
        Bundle args = new Bundle();
        RoomHeadlinesFragment fragment = new RoomHeadlinesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initUI must run before initHeadView, which adds its header to the recyclerView that
        // initUI creates.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initUI(rootView);
        bindProgressBar(rootView);
        initHeadView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so that onTick and onFinish no longer touch views or start a refresh
        // after the fragment is gone.
        cancelCountDown();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; later loads come from pull-down refresh and from the countdown finishing.
        loadData();
    }

    private void initUI(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerViewAdapter<HeadLinesUserVo>(getContext(), getItemLayoutId(), userList) {
            @Override
            public void convert(RecyclerViewHolder holder, HeadLinesUserVo data) {

                // the top three rows get an icon instead of a number
                if (2 == holder.getPosition()) {
                    // Positions 2, 3 and 4 get the first, second and third place icons, so the
                    // first data row is expected at position 2. The empty text clears a rank
                    // number a recycled holder may still show.
                    holder.setText(com.cn.melritia.R.id.live_scoreboard_lv_item_ranking, "");
                    holder.setBackgroundRes(com.cn.melritia.R.id.live_scoreboard_lv_item_ranking, com.cn.melritia.R.drawable.icon_headline_one);
                } else if (3 == holder.getPosition()) {
                    holder.setText(com.cn.melritia.R.id.live_scoreboard_lv_item_ranking, "");
                    holder.setBackgroundRes(com.cn.melritia.R.id.live_scoreboard_lv_item_ranking, com.cn.melritia.R.drawable.icon_headline_two);
                } else if (4 == holder.getPosition()) {
                    holder.setText(com.cn.melritia.R.id.live_scoreboard_lv_item_ranking, "");
                    holder.setBackgroundRes(com.cn.melritia.R.id.live_scoreboard_lv_item_ranking, com.cn.melritia.R.drawable.icon_headline_three);
                } else {
                    holder.setText(com.cn.melritia.R.id.live_scoreboard_lv_item_ranking, String.valueOf(data.getRank()));
                    // Background 0 removes an icon left on a recycled holder when that holder
                    // shows a numbered row.
                    holder.setBackgroundRes(com.cn.melritia.R.id.live_scoreboard_lv_item_ranking, 0);
                }

                holder.setText(com.cn.melritia.R.id.live_scoreboard_lv_item_name, data.getNickName());
                holder.setText(com.cn.melritia.R.id.live_scoreboard_lv_item_count, String.valueOf(data.getGold()));

                ImageView ivUserAvatar = (ImageView) holder.getView(com.cn.melritia.R.id.live_scoreboard_lv_item_avatar);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(ivUserAvatar, data.getAvatar());
            }
        };
        recyclerView.setAdapter(adapter);

        // Pull-down gestures on the list call back onRefresh and onLoadMore on this fragment.
        recyclerView.setLoadingListener(this);
    }

    private void initHeadView() {

        View headView = LayoutInflater.from(getContext()).inflate(getHeadLayoutId(), null);
        recyclerView.addHeaderView(headView);

        rankOneView = (ScoreBoardItemView) headView.findViewById(com.cn.melritia.R.id.ranking_list_head_content_no1);
        rankTwoView = (ScoreBoardItemView) headView.findViewById(com.cn.melritia.R.id.ranking_list_head_content_no2);
        rankThreeView = (ScoreBoardItemView) headView.findViewById(com.cn.melritia.R.id.ranking_list_head_content_no3);

        // All three header slots use layout mode 2; the score board fragment uses mode 1 for the
        // same view type.
        rankOneView.switchLayout(2);
        rankTwoView.switchLayout(2);
        rankThreeView.switchLayout(2);

        timeHintView = (TextView) headView.findViewById(com.cn.melritia.R.id.headlines_time_hint);
        timeView = (TextView) headView.findViewById(com.cn.melritia.R.id.headlines_time);
    }

    private void loadData() {
        MelriTiaManager.getInstance().requestHeadlines(getContext(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                try {
                    // The refresh indicator is stopped before parsing, so it also stops when the
                    // body is bad or the status is not 0.
                    onRefreshViewComplete();
                    String result = (String) params[0];
                    Result res = JsonUtil.parseJSonObject(Result.class, result);
                    // Only status 0 updates the screen; any other status leaves the old rows,
                    // header and timer as they were.
                    if (res != null && res.status == 0) {
                        JSONObject jsonObject = new JSONObject(result);
                        List<HeadLinesUserVo> topList = (List<HeadLinesUserVo>) (List) JsonUtil.parseJSonList( HeadLinesUserVo.class, result, "top");
                        String hint = jsonObject.optString("hour");

                        // Passed to CountDownTimer as its duration, so the value is in
                        // milliseconds; optLong gives 0 when the key is absent.
                        long remainTime = jsonObject.optLong("remainTime");
                        List<HeadLinesUserVo> list = (List<HeadLinesUserVo>) (List) JsonUtil.parseJSonList( HeadLinesUserVo.class, result, "list");
                        // A missing or unparsable "list" keeps the rows already shown instead of
                        // clearing them.
                        if (list != null) {
                            userList = list;
                            adapter.dataChange(userList);
                        }
                        // The header and countdown change only when "top" parses, so the list can
                        // update while the header stays old.
                        if (topList != null) {
                            updateHeadlines(topList, hint, remainTime);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    // A failed request only stops the refresh indicator; the rows and timer
                    // already shown stay as they were.
                    onRefreshViewComplete();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reached both by a pull-down and by recyclerView.refresh() when the countdown ends.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * The three layout getters are protected, so a subclass can supply other layouts for the page,
     * header and rows.
     */
    protected int getLayoutId() {
        return com.cn.melritia.R.layout.layout_room_headlines;
    }

    protected int getHeadLayoutId() {
        return com.cn.melritia.R.layout.item_headlines_list;
    }

    protected int getItemLayoutId() {
        return com.cn.melritia.R.layout.item_headlines_2_live;
    }

    @Override
    public void onRefreshViewComplete() {
        recyclerView.refreshComplete();
    }

    private void updateHeadlines(List<HeadLinesUserVo> topList, String hint, long remainTime) {

        // Slots read indexes 0, 1 and 2 of topList; bindHeadlines receives the whole list, however
        // short it is.
        rankOneView.bindHeadlines(0, topList);
        rankTwoView.bindHeadlines(1, topList);
        rankThreeView.bindHeadlines(2, topList);

        timeHintView.setText(hint);

        // Each successful load restarts the countdown from the server's remainTime.
        startCountDown(remainTime);
    }

    /**
     * Formats whole seconds as zero-padded minutes and seconds and highlights both numbers. For
     * example, 125 gives minutes 2 and secs 5, which becomes " 02 : 05 ". Minutes are not capped,
     * so 6000 seconds shows "100".
     */
    public void updateTimeText(int seconds) {
        try {
            int minutes = seconds / 60;
            int secs = seconds % 60;
            String minutesText = "" + minutes;
            String secsText = "" + secs;
            if (minutes < 10) {
                minutesText = "0" + minutes;
            }
            if (secs < 10) {
                secsText = "0" + secs;
            }
            String timeText = String.format(" %1$s : %2$s ", minutesText, secsText);
            CharSequence spannableString = SpannableUtils.backgroundHighlightTwoRanges(timeText, minutesText, secsText);
            timeView.setText(spannableString);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

    }

    private void startCountDown(long remainTime) {
        cancelCountDown();
        // Ticks every 1000 ms, so the clock changes about once a second until remainTime has
        // passed.
        countDownTimer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division truncates, so 59,999 ms remaining shows as 59 seconds.
                int seconds = (int) millisUntilFinished / 1000;
                updateTimeText(seconds);
            }

            @Override
            public void onFinish() {
                cancelCountDown();
                // Loads the next period's data, and that load starts a new countdown.
                recyclerView.refresh();
            }
        };

        countDownTimer.start();
    }

    /**
     * Public and null-safe, so it can be called before any timer exists; the field keeps pointing
     * at the cancelled timer.
     */
    public void cancelCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

}
