/*
 * Shows a paged list of comment messages in a RecyclerView, but fetches no data itself. The host
 * activity must implement CommentFragmentRefreshCallBack; onAttach casts it, and onResume and
 * loadPage ask it for a page index. Results come back through the public showComments and
 * updatePageCount methods. The adapter and the item click listener share commentList, so both must
 * keep referring to the list that is currently on screen.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.DynamicDetailsNewActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.XRecyclerViewPageBaseFragment;
import com.cn.melritia.entity.CommentVo;
import com.cn.melritia.entity.DynamicCommentMsgBean;
import com.cn.melritia.entity.Page;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCommentListFragment extends XRecyclerViewPageBaseFragment {

    private static final String TAG = UserCommentListFragment.class.getSimpleName();

    /**
     * Binds each DynamicCommentMsgBean to an lv_item_dynamic_comment_msg row; created in
     * initAdapter from commentList.
     */
    private RecyclerViewAdapter<DynamicCommentMsgBean> adapter;

    /**
     * Created empty in onCreate and replaced in showComments; the click listener indexes into it
     * by adapter position.
     */
    private List<DynamicCommentMsgBean> commentList;

    /**
     * Set from the host activity in onAttach; onResume and loadPage call it, so it stays null
     * until the fragment is attached.
     */
    public CommentFragmentRefreshCallBack refreshCallBack;

    private void initAdapter() {
        adapter = new RecyclerViewAdapter<DynamicCommentMsgBean>(getContext(),
                R.layout.lv_item_dynamic_comment_msg, commentList) {
            @Override
            public void convert(RecyclerViewHolder holder, DynamicCommentMsgBean bean) {
                // Any exception while binding a row is logged and the row is left half-filled, for
                // example a bean whose getCommentVo() returns null.
                try {
                    CommentVo commentVo = bean.getCommentVo();
                    ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.inbox_lv_item_avatar), commentVo.getAvatar());
                    holder.setText(R.id.inbox_lv_item_nickname, commentVo.getNickname());

                    holder.setText(R.id.inbox_lv_item_time,YDatetime.formatTime(commentVo.getCommentTime()));
                    holder.setText(R.id.inbox_lv_item_msg
                            , Reflect2SmileUtils.getSmiledText(requireContext(),commentVo.getContent().trim()));

                    // A readFlag of 0 counts as unread: the badge is shown and the time, message
                    // and reply texts get one color. Any other value hides the badge and uses a
                    // second color.
                    if (commentVo.getReadFlag() == 0) {
                        holder.getView(R.id.inbox_chat_unReadCount).setVisibility(View.VISIBLE);
                        holder.setTextColor(R.id.inbox_lv_item_time, Color.parseColor("#323232"));
                        holder.setTextColor(R.id.inbox_lv_item_msg, Color.parseColor("#323232"));
                        holder.setTextColor(R.id.dynamic_details_reply, Color.parseColor("#323232"));
                    } else {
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
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads commentList by position, which only matches the visible row if
                // showComments kept the list and the adapter in step.
                DynamicCommentMsgBean bean = commentList.get(position);
                DynamicDetailsNewActivity.Companion.startWithComment(requireContext(),bean.getAnchorinfo(),bean.getDynamicInfoVo(),bean.getCommentVo());
            }


        });
    }

    private void initUI(View view){
        initAdapter();
        // recyclerView is an inherited field looked up by an id from com.jj.shows.R, not from this
        // app's R.
        recyclerView = view.findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // Registers this fragment as the list's loading listener, so pull and load-more events
        // come back through it.
        recyclerView.setLoadingListener(this);
    }

    /**
     * The arguments bundle is empty; nothing in this class reads it.
     */
    public static UserCommentListFragment newInstance() {
        UserCommentListFragment fragment = new UserCommentListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initEmptyView(View view) {
        TextView emptyView = view.findViewById(R.id.empty_noData);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view only calls completeLoadMore; it does not request data.
                completeLoadMore();
            }
        });
        recyclerView.setEmptyView(emptyView);
    }

    public void showComments(List<DynamicCommentMsgBean> list) {
        // Stores the caller's list by reference, then hands the same list to the adapter, so click
        // lookups and displayed rows agree.
        commentList = list;
        adapter.dataChange(list);
        onRefreshViewComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callback fails here with a ClassCastException
            // whose message names the activity.
            refreshCallBack = (CommentFragmentRefreshCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现CommentFragmentRefreshCallBack接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView so that initAdapter receives a non-null list.
        commentList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_message_info, container, false);
        initUI(view);
        initEmptyView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flags a refresh and asks the host for page 1 each time the fragment resumes.
        isRefresh = true;
        refreshCallBack.refreshData(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the milliseconds elapsed since the inherited startFragmentTime.
        NSLogUtils.INSTANCE.d(TAG,"初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    @Override
    public void loadPage(int pageIndex) {
        // Paging is delegated entirely to the host activity.
        refreshCallBack.refreshData(pageIndex);
    }

    /**
     * Rounds up to whole pages. For example, count "25" with pageSize 10 gives 25 / 10 = 2,
     * remainder 5, so pageCount becomes 3. An empty count gives 0 pages, a non-numeric count
     * throws NumberFormatException, and pageSize must be nonzero.
     */
    public void updatePageCount(Page page) {
        int count;
        if (YValidateUtil.isEmpty(page.getCount())) {
            count = 0;
        } else {
            count = Integer.parseInt(page.getCount());
        }
        pageCount = count / pageSize;
        if (count % pageSize > 0) {
            pageCount++;
        }
    }


    /**
     * Implemented by the host activity to load the given page and deliver it back through
     * showComments.
     */
    public interface CommentFragmentRefreshCallBack {
        void refreshData(int pageIndex);
    }
}
