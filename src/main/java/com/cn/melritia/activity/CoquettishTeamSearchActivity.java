/*
 * Searches teams by keyword and shows either a tag cloud of past search terms or a list of
 * matching teams. onCreate loads the stored history before initTitleBar, which wires up the input
 * box, search button, history tags, clear button and result list. The history adapter is built
 * from that list, so that order matters. The left icon, the keyboard search action, the search
 * button and a tap on a history tag all lead to searchTeams. On a parsed success, searchTeams
 * calls the manager, saves the keyword, reloads history and switches the screen to results.
 * toggleEmptyState and showSearchResults decide which area is visible.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.db.CoquettishTeamSearchDao;
import com.cn.melritia.entity.CoquettishTeamInfoVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.widget.MyEditText;
import com.cn.bravatix.flowlayout.FlowLayout;
import com.cn.bravatix.flowlayout.TagAdapter;
import com.cn.bravatix.flowlayout.TagFlowLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CoquettishTeamSearchActivity extends YActivity{

    private MyEditText searchInput;
    private InputMethodManager inputMethodManager;
    /**
     * Recent search terms from the DAO. The tag click handler indexes into this list by tag
     * position, and the field is reassigned after each save or clear.
     */
    private List<String> searchHistory;
    private TagAdapter<String> historyAdapter;
    private TagFlowLayout historyLayout;
    private TextView noSearchHint;
    private RecyclerViewAdapter<CoquettishTeamInfoVo> resultAdapter;
    private XRecyclerView resultList;
    /**
     * Starts empty so the result adapter has a list when it is created; each successful search
     * replaces it with the parsed list.
     */
    private List<CoquettishTeamInfoVo> teams = new ArrayList<>();
    private ImageView clearButton;

    /**
     * Pushes the current teams into the adapter, then hides the history tags, their prompt and the
     * clear button, so only the result list stays visible.
     */
    private void showSearchResults() {
        resultAdapter.dataChange(teams);
        resultList.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        findViewById(R.id.search_history_prompt).setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coquettish_team_search);
        registerActivity();
        initProgressView();
        // Requests recent terms with the argument 10. This must run before initTitleBar, because
        // the tag adapter and the empty-hint check there both read searchHistory.
        searchHistory = CoquettishTeamSearchDao.getInstance().getRecentMessages(10);
        initTitleBar();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        findViewById(com.jj.shows.R.id.back).setOnClickListener(this);
        searchInput = (MyEditText) findViewById(R.id.search_input_et);
        searchInput.setHint(getString(R.string.coquettish_search_input_prompt));
        // Tapping the left icon searches with the current text, then drops focus from the box.
        searchInput.setDrawableLeftListener(new MyEditText.DrawableLeftListener() {// 输入框左侧图标点击

            @Override
            public void onDrawableLeftClick(View v) {
                hideKeyboard();
                searchTeams(searchInput.getText().toString());
                searchInput.clearFocus();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for soft-keyboard actions that carry no key event; the search
                // action is handled either way, and hardware Enter is handled from its key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Key events other than key-up are consumed without searching, so a hardware
                    // Enter triggers one search on release rather than one per down and up event.
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) return true;
                    hideKeyboard();
                    searchTeams(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Shows the clear icon on the right only while the box has text. Bounds are
                    // set first because setCompoundDrawables, unlike its intrinsic-bounds variant,
                    // draws nothing without them.
                    if (searchInput.getText().toString().length() > 0) {
                        Drawable rightDownIcon = getResources().getDrawable(R.drawable.search_hot_cancle);
                        rightDownIcon.setBounds(
                                0, 0,
                                rightDownIcon.getMinimumWidth(),
                                rightDownIcon.getMinimumHeight());
                        searchInput.setCompoundDrawables(null, null, rightDownIcon, null);
                    } else {
                        searchInput.setCompoundDrawables(null, null, null, null);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e("CoquettishTeamSearchActivity", e.getMessage());
                }
            }
        });
        searchInput.setDrawableRightListener(new MyEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View v) {
                // Clearing the text fires afterTextChanged, which removes the clear icon again.
                searchInput.getText().clear();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchTeams(searchInput.getText().toString());
            }
        });
        final LayoutInflater inflater = LayoutInflater.from(this);
        historyLayout = (TagFlowLayout) findViewById(R.id.search_tag_flow_layout);
        // Allows at most one tag to be selected at a time.
        historyLayout.setMaxSelectCount(1);
        historyLayout.setAdapter(historyAdapter = new TagAdapter<String>(searchHistory) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated against the tag layout without attaching, so the item gets its layout
                // params while TagFlowLayout adds the view itself.
                TextView tv = (TextView) inflater.inflate(R.layout.lv_item_search, historyLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        historyLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Fills the box with the chosen term and puts the cursor at its end before
                // searching, so the box shows exactly what was searched.
                searchInput.setText(searchHistory.get(position));
                searchInput.setSelection(searchHistory.get(position).length());
                searchTeams(searchHistory.get(position));
                return true;
            }
        });
        clearButton = (ImageView) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes the stored history, reloads it from the DAO and switches to the
                // empty-state hint.
                CoquettishTeamSearchDao.getInstance().clearMessages();
                searchHistory = CoquettishTeamSearchDao.getInstance().getRecentMessages(10);
                historyAdapter.notifyDataChanged();
                toggleEmptyState(true);
            }
        });
        resultList = (XRecyclerView) findViewById(com.jj.shows.R.id.listView);
        resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        resultList.setAdapter(resultAdapter = new RecyclerViewAdapter<CoquettishTeamInfoVo>(this, R.layout.layout_coquettish_search_item, teams) {
            @Override
            public void convert(RecyclerViewHolder holder, final CoquettishTeamInfoVo item) {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.coquettish_team_search_item_avatar), item.getIcon());
                holder.setText(R.id.coquettish_team_search_item_name, item.getName());
                holder.setText(R.id.coquettish_team_search_item_member_num,
                        String.format(getString(R.string.coquettishTeam_home_item_member), String.valueOf(item.getSumMember())));
                holder.setText(R.id.coquettish_team_search_item_score,
                        String.format(getString(R.string.coquettishTeam_home_item_score), String.valueOf(item.getExp())));
                holder.setText(R.id.coquettish_team_search_item_message, item.getNotice());
                holder.setBackgroundColor(R.id.lLayout, Color.WHITE);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CoquettishTeamSearchActivity.this, CoquettishTeamIndividualDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivityForResult(intent, 0);
                    }
                });
            }
        });

        // Pull refresh and load more end at once; results come only from searchTeams, with no
        // paging.
        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                resultList.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                resultList.loadMoreComplete();
            }
        });

        noSearchHint = (TextView) findViewById(R.id.no_search_hint);
        // With no stored history, the screen starts in the empty state: the hint shows and the tag
        // area hides.
        if (searchHistory.size() < 1){
            toggleEmptyState(true);
        }
    }

    /**
     * The input service is fetched once and cached, and that first call also sets the window's
     * soft input mode to always hidden. After that, the method returns early when the mode equals
     * the hidden state. Otherwise it hides the keyboard through the focused view's window token,
     * and does nothing when no view has focus. Any exception is only logged.
     */
    public void hideKeyboard() {
        try {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                return;
            }
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("CoquettishTeamSearchActivity", e.getMessage());
        }

    }

    private void searchTeams(final String keyword) {
        // A blank or whitespace-only keyword shows a required-field toast and sends no request;
        // keyword must be non-null because trim is called on it.
        if (TextUtils.isEmpty(keyword.trim())) {
            showMsgToast(getString(R.string.error_field_required));
            return;
        }
        showProgress(true);
        MelriTiaManager.getInstance().searchCoquettish(CoquettishTeamSearchActivity.this,
                keyword, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                // The spinner is hidden first so it goes away on every reply, including one that
                // fails to parse and returns silently.
                showProgress(false);
                Result result2 = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                if (result2 == null) {
                    return;
                }
                // Status 0 with a teams list saves the keyword, reloads history and shows the
                // results. Status 0 without that list, and status 2001, both show the search-fail
                // hint. Any other status shows the server's decr text.
                if (result2.status == 0) {
                    List<JsonParseInterface> teamList = JsonUtil.parseJSonList(CoquettishTeamInfoVo.class, (String) result[0], "teams");
                    if (teamList != null) {
                        // Unchecked cast through the raw List; the entries are
                        // CoquettishTeamInfoVo because that class was passed to the parser.
                        teams = (List<CoquettishTeamInfoVo>) (List) teamList;
                        CoquettishTeamSearchDao.getInstance().saveMessage(keyword);
                        searchHistory = CoquettishTeamSearchDao.getInstance().getRecentMessages(10);
                        historyAdapter.notifyDataChanged();
                        showSearchResults();
                        noSearchHint.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                    } else {
                        showMsgToast(getString(R.string.coquettishTeam_search_fail_hint));
                    }
                } else if (result2.status == 2001) {
                    showMsgToast(getString(R.string.coquettishTeam_search_fail_hint));
                } else {
                    showMsgToast(result2.decr);
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * true shows the no-search hint and hides the tags, false does the reverse; the result list is
     * left as it is.
     */
    private void toggleEmptyState(boolean empty) {
        historyLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        noSearchHint.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
