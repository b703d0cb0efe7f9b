package com.cn.melritia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.PullToRefreshPageBaseActivity;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.entity.DynamicCommentMsgBean;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicCommentMsgActivity extends PullToRefreshPageBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = DynamicCommentMsgActivity.class.getSimpleName();
    private List<DynamicCommentMsgBean> commentList;
    private YCommonAdapter<DynamicCommentMsgBean> commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        initTitleBar();
        long time = System.currentTimeMillis();
        // The list passed in the intent is shown first, before onResume replaces it with server
        // data; it may be null if the extra is absent.
        commentList = getIntent().getParcelableArrayListExtra("dynamicCommentMsgBeanList");
        initViews();
        initPageData();
        setTitle(getString(R.string.main_msg_type_dynamic));
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", (System.currentTimeMillis() - time));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position - 1 because the pull-to-refresh list puts a header row at position 0, so
            // adapter row 0 is list position 1; any failure, such as a header tap or a stale list,
            // is only logged.
            DynamicDetailsNewActivity.Companion.start(DynamicCommentMsgActivity.this, commentList.get(position - 1).getAnchorinfo(), commentList.get(position - 1).getDynamicInfoVo());
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1 as a refresh, so comments read in the details
        // screen show their new read state and the list is replaced rather than appended.
        isRefresh = true;
        loadComments(1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (PullToRefreshListView) findViewById(com.jj.shows.R.id.listView);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);


        commentAdapter = new YCommonAdapter<DynamicCommentMsgBean>(DynamicCommentMsgActivity.this,
                commentList, R.layout.lv_item_dynamic_comment_msg) {
            @Override
            public void convert(YViewHolder holder, DynamicCommentMsgBean dynamicCommentMsgBean) {
                try {
                    CommentVo commentVo = dynamicCommentMsgBean.getCommentVo();
                    ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.inbox_lv_item_avatar), commentVo.getAvatar());
                    holder.setText(R.id.inbox_lv_item_nickname, commentVo.getNickname());
                    holder.setText(R.id.inbox_lv_item_time, YDatetime.formatTime(commentVo.getCommentTime()));
                    holder.setText(R.id.inbox_lv_item_msg, Reflect2SmileUtils.getSmiledText(DynamicCommentMsgActivity.this, commentVo.getContent().trim()));
                    // A read flag of 0 means unread: the badge is shown and the time, text and
                    // reply label are drawn dark; any other value hides the badge and greys them
                    // out.
                    if (commentVo.getReadFlag() == 0) {
                        //未读
                        holder.getView(R.id.inbox_chat_unReadCount).setVisibility(View.VISIBLE);
                        holder.setTextColor(R.id.inbox_lv_item_time, Color.parseColor("#323232"));
                        holder.setTextColor(R.id.inbox_lv_item_msg, Color.parseColor("#323232"));
                        holder.setTextColor(R.id.dynamic_details_reply, Color.parseColor("#323232"));
                    } else {
                        // 已读的
                        holder.getView(R.id.inbox_chat_unReadCount).setVisibility(View.GONE);
                        holder.setTextColor(R.id.inbox_lv_item_time, Color.parseColor("#B1B5B6"));
                        holder.setTextColor(R.id.inbox_lv_item_msg, Color.parseColor("#B1B5B6"));
                        holder.setTextColor(R.id.dynamic_details_reply, Color.parseColor("#B1B5B6"));

                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e("DynamicCommentMsgActivity", e.getMessage());
                }
            }
        };
        listView.setAdapter(commentAdapter);
    }

    private void loadComments(final int page) {
        showProgress(true);
        Page page1 = MelriTiaManager.getInstance().buildPage(page, pageSize);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // Without a login no request is sent, so the progress shown above is never hidden by this
        // call and the refresh view is never completed.
        if (!SharedPreferencesUtils.getInstance(DynamicCommentMsgActivity.this).isIfUserLogin()) {

            return;
        }
        MelriTiaManager.getInstance().requestPagedData(DynamicCommentMsgActivity.this, uid, token, page1, true, new OnGetDataListener() {
            @Override
            public void onFail() {
                onRefreshViewComplete();
            }

            @Override
            public void onSuccess(Object... obj) {
                try {
                    int commentMsgUnReadCnt = 0;
                    onRefreshViewComplete();
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                    } else if (result.status == 0) {
                        // A status of 0 can still carry no messages: "usermsg" missing throws into
                        // the catch below, and an empty or "{}" value is handled as an empty
                        // inbox.
                        String userMsgStr = new JSONObject((String) obj[0]).getString("usermsg");
                        if (YValidateUtil.isEmpty(userMsgStr) || "{}".equals(userMsgStr.trim())) {
                            // A new empty list is given to the adapter so old rows disappear, and
                            // the unread flag is cleared because nothing is left to read.
                            commentList = new ArrayList<>();
                            SharePreferenceControlUtils.putBoolean2(DynamicCommentMsgActivity.this, "isCommentMsgUnRead", false);
                            commentAdapter.dataChange(commentList);
                            return;
                        }
                        // Page info is read before the list is parsed, and only when there is
                        // data, so the paging state matches this response.
                        handlePageInfo((String) obj[0]);
                        List<DynamicCommentMsgBean> dataList = (List<DynamicCommentMsgBean>) (List) JsonUtil.parseJSonList(DynamicCommentMsgBean.class, userMsgStr, "list");
                        if (dataList != null) {
                            // On refresh the next page to ask for is 2, since page 1 was just
                            // loaded; on a load-more the rows are appended and the page index
                            // moves up by one.
                            if (isRefresh) {
                                commentList = dataList;
                                pageIndex = 2;
                            } else {
                                commentList.addAll(dataList);
                                ++pageIndex;
                            }
                            commentAdapter.dataChange(commentList);
                            // Only rows from this response are counted, so after a load-more the
                            // stored unread flag reflects the newest page alone, not the whole
                            // list.
                            for (DynamicCommentMsgBean bean : dataList) {
                                if (bean.getCommentVo().getReadFlag() == 0)
                                    commentMsgUnReadCnt++;
                            }
                        }
                        // This also runs when dataList is null, which writes false to the stored
                        // unread flag.
                        SharePreferenceControlUtils.putBoolean2(DynamicCommentMsgActivity.this, "isCommentMsgUnRead", commentMsgUnReadCnt > 0);
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

        });

    }

    @Override
    public void loadNextPage(int page) {
        if (SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            loadComments(page);
        } else {
            // With no login the pull-up is ended and the user is asked to log in instead of
            // loading the next page.
            onPullUpToRefresh2Main();
            showMsgToast(R.string.toast_please_login_first);
        }
    }

}
