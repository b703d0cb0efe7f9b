/*
 * Shows one user's dynamic posts and a bottom action bar for following, chatting, comments,
 * sharing and shielding. newInstance puts userId and whereFrom into the arguments, and onCreate
 * reads them. loadPage requests the user's anchor info for a page and parses the response's "list"
 * object into a Page, an Anchorinfo and DynamicInfoVo items. It wraps each item in a DynamicBean,
 * then replaces or appends to the inherited dynamicList depending on isRefresh. The host must
 * implement OnUserDynamicCallback: it receives the total post count, and the share and chat taps
 * are forwarded to it. Shielding sends a gag request and broadcasts the change when it succeeds.
 */
package com.cn.melritia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.DynamicCommentMsgActivity;
import com.cn.melritia.activity.DynamicDetailsNewActivity;
import com.cn.melritia.dialog.DialogShieldHate;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.DynamicBean;
import com.cn.melritia.entity.DynamicCommentMsgBean;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.OnUserDynamicCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDynamicListFragment extends DynamicBaseFragment {

    private static final String TAG = UserDynamicListFragment.class.getSimpleName();

    /**
     * The profile owner, from the arguments. Used for the follow check, the anchor-info request
     * and as the shield target.
     */
    private String userId;

    private LinearLayout emptyLayout;

    /**
     * Set from the host in onAttach; receives page counts and the share and chat taps.
     */
    private OnUserDynamicCallback callback;

    private TextView commentUnReadCountTV;

    private TextView attentionTV;

    private TextView shieldTV;

    /**
     * From the arguments. A value of 1 hides mView and the bottom bar and switches the empty-state
     * text.
     */
    private int whereFrom;

    private RelativeLayout shieldLayout;

    private void updateEmptyView() {
        try {
            // Shows the empty layout only when no posts are loaded. Any exception, for example
            // when called before the view exists, is logged instead of thrown.
            emptyLayout.setVisibility(dynamicList.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    private void notifyShielded(){
        // Sends the shield broadcast with TAG as the sender.
        Utils.sendShieldUserBroadcast(getContext(),TAG);
    }

    private void updateAttentionState() {
        // The user counts as followed when the application's stringCache has userId as a key. That
        // choice sets the text, the selected state and the heart drawable together.
        if (MelritiaApplication.getInstance().stringCache.containsKey(userId)) {
            attentionTV.setText(getString(R.string.live_isAttention));
            attentionTV.setSelected(true);
            setAttentionDrawable(R.drawable.ic_heart_follow_down);
        } else {
            attentionTV.setText(getString(R.string.live_Attention));
            attentionTV.setSelected(false);
            setAttentionDrawable(R.drawable.ic_heart_follow_up);
        }
    }

    private void updateCommentUnRead(){
        // Reads the "isCommentMsgUnRead" preference, which is false when absent, and shows or
        // hides the unread badge to match.
        boolean isUnRead = SharePreferenceControlUtils.getBooleanDefaultFalse(getActivity(),"isCommentMsgUnRead");
        commentUnReadCountTV.setVisibility(isUnRead ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onAttentionChanged() {
        super.onAttentionChanged();
        // After the base class handles the change, redraws the follow button from stringCache.
        updateAttentionState();
    }

    public void showShieldDialog() {
        new DialogShieldHate(getContext(),R.style.Theme_dialog,false, new DialogShieldHate.OnShieldHateListener() {
            @Override
            public void onConfirm(boolean check) {
                // The dialog's check value is ignored; confirming always shields userId.
                // Cancelling does nothing.
                shieldUser(userId);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has assigned recyclerView and built the adapter, so both are
        // non-null here.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnUserDynamicCallback fails at attach time with a
            // ClassCastException.
            callback = (OnUserDynamicCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("OnUserAttentionOrFansCallback未实现回调接口");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.userDynamic_bottom_shareLayout:
                callback.onDynamicRefresh();
                break;
            case R.id.userDynamic_bottom_commentLayout: {
                Intent intent = new Intent(getActivity(), DynamicCommentMsgActivity.class);
                // 跳转页面传递list数据
                intent.setExtrasClassLoader(DynamicCommentMsgBean.class.getClassLoader());
                intent.putParcelableArrayListExtra("dynamicCommentMsgBeanList", new ArrayList<DynamicCommentMsgBean>());
                startActivity(intent);
                break;
            }
            case R.id.userDynamic_bottom_attentionLayout: {
                // Follows only users not already in stringCache; tapping while following does
                // nothing.
                if (!MelritiaApplication.getInstance().stringCache.containsKey(userId)) {
                    attentionUser(userId);
                }
                break;
            }
            case R.id.userDynamic_bottom_pChatLayout: {
                callback.onDynamicLoad();
                break;
            }
            case R.id.userDynamic_bottom_shieldLayout: {
                showShieldDialog();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        userId = getArguments().getString("userId");
        whereFrom = getArguments().getInt("whereFrom");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_dynamic_list, container, false);
        // Builds the base adapter before recyclerView is found; it is attached to the list later,
        // in onActivityCreated.
        initAdapter();
        recyclerView = view.findViewById(com.jj.shows.R.id.recyclerView);
        initBottomBar(view);
        initEmptyView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the unread flag whenever the fragment is shown or hidden.
        updateCommentUnRead();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        // Loads page 1 on resume only while the fragment is visible to the user, and marks it as a
        // refresh.
        if(getUserVisibleHint()){
            loadPage(1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NSLogUtils.INSTANCE.d(TAG,"初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    private void setAttentionDrawable(int id) {
        Drawable attentionDrawable = getResources().getDrawable(id);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first.
        attentionDrawable.setBounds(0, 0, attentionDrawable.getMinimumWidth(), attentionDrawable.getMinimumHeight());
        attentionTV.setCompoundDrawables(attentionDrawable, null, null, null);
    }

    private void initBottomBar(View view){

        // When whereFrom is 1, the whole bottom bar and mView are hidden, although the listeners
        // below are still attached.
        if(1 == whereFrom){
            view.findViewById(R.id.mView).setVisibility(View.GONE);
            view.findViewById(R.id.userDynamic_bottom_allLayout).setVisibility(View.GONE);
        }

        // 底部栏初始化
        RelativeLayout attentionLayout = view.findViewById(R.id.userDynamic_bottom_attentionLayout);
        attentionTV = view.findViewById(R.id.userDynamic_bottom_attentionTV);

        RelativeLayout pChatLayout = view.findViewById(R.id.userDynamic_bottom_pChatLayout);
        RelativeLayout commentLayout = view.findViewById(R.id.userDynamic_bottom_commentLayout);
        commentUnReadCountTV = view.findViewById(R.id.userDynamic_bottom_comment_unReadCount);
        RelativeLayout shareLayout = view.findViewById(R.id.userDynamic_bottom_shareLayout);

        shieldLayout = view.findViewById(R.id.userDynamic_bottom_shieldLayout);
        shieldTV = view.findViewById(R.id.userDynamic_bottom_shieldTV);

        String myUserId = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
        // On your own profile, follow, chat and shield are hidden. On someone else's, the
        // comment-messages entry is hidden instead.
        if (myUserId.equals(userId)) {
            attentionLayout.setVisibility(View.GONE);
            pChatLayout.setVisibility(View.GONE);
            shieldLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        // Sets the initial follow and unread states once the views are found.
        updateAttentionState();
        updateCommentUnRead();

        attentionLayout.setOnClickListener(this);
        pChatLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shieldLayout.setOnClickListener(this);
    }
    
    public static UserDynamicListFragment newInstance(String userId, int whereFrom) {
        UserDynamicListFragment fragment = new UserDynamicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("whereFrom", whereFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemAction(int position) {
        // Opens the details of the tapped post with its anchor info.
        DynamicDetailsNewActivity.Companion.start(requireContext(),dynamicList.get(position).getAnchorinfo(),dynamicList.get(position).getDynamicInfoVo());
    }

    private void initEmptyView(View view) {
        emptyLayout = view.findViewById(R.id.notData_layout);
        ImageView emptyImg = view.findViewById(R.id.notData_image);
        TextView emptyTxt = view.findViewById(R.id.notData_tip);
        emptyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty image retries by refreshing the list.
                recyclerView.refresh();
            }
        });
        emptyImg.setImageBitmap(getResBitmap(R.drawable.ic_not_data_happy));
        if(1 == whereFrom){
            emptyTxt.setText(getString(R.string.empty_noDynamic));
        }else{
            emptyTxt.setText(getString(R.string.empty_noData));
        }
        // Starts hidden; updateEmptyView shows it after a load if there are no posts.
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void loadPage(int pageIndex) {
        Page page = MelriTiaManager.getInstance().buildPage(pageIndex, pageSize);
        MelriTiaManager.getInstance().requestAnchorInfo(getContext(), userId, page, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... values) {
                try {
                    // Ends the refresh animation before parsing, so it stops even when parsing
                    // fails.
                    onRefreshViewComplete();
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                    } else {
                        if (result.status == 0) {
                            // The same "list" JSON string is parsed three times: as paging info,
                            // as the shared anchor info, and as the "dynamicInfovo" array.
                            String dataListJSonStr = new JSONObject((String) values[0]).getString("list");
                            Page page = JsonUtil.parseJSonObject(Page.class, dataListJSonStr);
                            Anchorinfo anchorinfo = JsonUtil.parseJSonObject(Anchorinfo.class, dataListJSonStr);
                            List<JsonParseInterface> dynamicInfoVoList = JsonUtil.parseJSonList(DynamicInfoVo.class, dataListJSonStr, "dynamicInfovo");
                            // 获取页面总数
                            if (page != null) {
                                int count;
                                if (YValidateUtil.isEmpty(page.getCount())) {
                                    count = 0;
                                } else {
                                    count = Integer.parseInt(page.getCount());
                                }
                                // Rounds up to whole pages. For example, count 21 with pageSize 10
                                // gives 2 plus 1 for the remainder 1, so 3 pages.
                                pageCount = count / pageSize;
                                if (count % pageSize > 0) {
                                    pageCount++;
                                }
                                // The host receives the total post count, not the page count.
                                callback.onDynamicPage(count);
                            }

                            if (dynamicInfoVoList == null) {
                                // Treats a missing array as empty, so a refresh then clears the
                                // list and shows the empty layout.
                                dynamicInfoVoList = new ArrayList<>();
                            }

                            List<DynamicBean> data=new ArrayList<>();

                            for(JsonParseInterface dynamicInfo:dynamicInfoVoList){

                                DynamicBean dynamicBean=new DynamicBean();

                                DynamicInfoVo dynamicInfoVo = (DynamicInfoVo)dynamicInfo;

                                dynamicBean.setDynamicInfoVo(dynamicInfoVo);

                                // Every bean shares the one Anchorinfo parsed from the response.
                                dynamicBean.setAnchorinfo(anchorinfo);

                                data.add(dynamicBean);
                            }

                            // A refresh replaces the list and sets the next page to 2. Otherwise
                            // the new items are appended and the next page advances by one, for
                            // example from 2 to 3.
                            if (isRefresh) {
                                dynamicList = data;
                                UserDynamicListFragment.this.pageIndex = 2;
                            } else {
                                dynamicList.addAll(data);
                                UserDynamicListFragment.this.pageIndex++;
                            }
                            adapter.dataChange(dynamicList);
                            updateEmptyView();
                        } else {
                            // A nonzero status shows the server's decr text and leaves the list
                            // unchanged.
                            showMsgToast(result.decr);
                        }
                    }
                } catch (JSONException e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    // On failure the refresh UI is stopped and the empty state is re-evaluated
                    // against the current list.
                    onRefreshViewComplete();
                    updateEmptyView();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    private void shieldUser(String listedId){
        // Sends the local uid, session id and token with the shielded user's id. gagTime is passed
        // as a string and gagType as an int, both fixed values.
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        String token = SharedPreferencesUtils.getInstance(getContext()).getToken();
        final int gagTime = 100000;
        final int gagType = 5;

        MelriTiaManager.getInstance().requestGagRoom(getContext(), uid, sessionId, token, listedId, gagTime + "", gagType, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... values) {

                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
                    if(result == null){
                        showMsgToast(R.string.request_fail);
                    }else {
                        if(result.status == 0){
                            // On success the label changes, the layout is disabled so it cannot be
                            // tapped again, a toast is shown and the broadcast is sent.
                            shieldTV.setText(getContext().getString(R.string.shield_hate_already));
                            shieldLayout.setEnabled(false);
                            showMsgToast(R.string.shield_hate_succeed);
                            notifyShielded();
                        }else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
