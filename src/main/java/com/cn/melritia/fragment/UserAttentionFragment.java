/*
 * Lists the accounts a given user follows on one XRecyclerView, with a tab toggle between anchors
 * and other users. Each page comes from getAttentionPage as JSON. appendData splits the page's
 * items by isAnchor into anchorList and userList, and the adapter is pointed at whichever list
 * isUserTab selects. onCreate reads the arguments and creates the lists, onCreateView binds the
 * views, and onActivityCreated builds the adapter and applies the first tab style. updateTabStyle
 * uses the adapter, so it must not run before the adapter exists. When the signed-in user is
 * viewing their own list, each row shows a cancel button that unfollows through followAnchor.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.PersonalCenterNewActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.XRecyclerViewPageBaseFragment;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.widget.GifView;
import com.cn.bravatix.rxbus.RxBus;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>包名</b>：com.cn.melritia.fragment<br>
 */
public class UserAttentionFragment extends XRecyclerViewPageBaseFragment implements RecyclerViewAdapter.OnItemClickListener,View.OnClickListener {
    /**
     * Both lists are filled from the same server pages; each item goes into exactly one of them.
     */
    private List<Anchorinfo> anchorList;
    private List<Anchorinfo>userList;
    private String userId;
    /**
     * Only chooses the empty-state tip: the value 1 gives the second tip text.
     */
    private int whereFrom = 0;

    private RecyclerViewAdapter<Anchorinfo> adapter;
    private LinearLayout notDataLayout;

    /**
     * Shows the empty layout when the list of the visible tab is empty; any exception is logged
     * instead of thrown.
     */
    private void updateEmptyView() {
        try {
            if (isUserTab)
                notDataLayout.setVisibility(userList.size() > 0 ? View.GONE : View.VISIBLE);
            else
                notDataLayout.setVisibility(anchorList.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.layout_new_user_attention, container, false);

        recyclerView = (XRecyclerView) view.findViewById(com.jj.shows.R.id.recyclerView);
        anchorButton = view.findViewById(R.id.dynamic_att_anchor_btn);
        userButton = view.findViewById(R.id.dynamic_att_user_btn);
        anchorImage = view.findViewById(R.id.attention_anchor_image);
        userImage = view.findViewById(R.id.attention_user_image);
        anchorText = view.findViewById(R.id.attention_anchor_text);
        userText = view.findViewById(R.id.attention_user_text);
        view.findViewById(R.id.dynamic_att_anchor_btn).setOnClickListener(this);
        view.findViewById(R.id.dynamic_att_user_btn).setOnClickListener(this);
        // The empty layout is bound here but stays hidden until data has been checked.
        initEmptyView(view);
        return view;
    }

    public void updateTabStyle() {
        if (isUserTab) {
            anchorButton.setBackgroundResource(R.drawable.dynamic_item_att_anchor_unchecked);
            userButton.setBackgroundResource(R.drawable.dynamic_item_att_user_checked);
            anchorText.setTextColor(getResources().getColor(R.color.text_theme_color));
            userText.setTextColor(getResources().getColor(R.color.white));
            anchorImage.setSelected(false);
            userImage.setSelected(true);
        } else {
            anchorButton.setBackgroundResource(R.drawable.dynamic_item_att_anchor_checked);
            userButton.setBackgroundResource(R.drawable.dynamic_item_att_user_unchecked);
            anchorText.setTextColor(getResources().getColor(R.color.white));
            userText.setTextColor(getResources().getColor(R.color.text_theme_color));
            anchorImage.setSelected(true);
            userImage.setSelected(false);
        }
        // Switching tabs also swaps the adapter's data and rechecks the empty view, without
        // loading from the server again.
        adapter.dataChange(isUserTab?userList:anchorList);
        updateEmptyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts on anchorList because isUserTab is false after onCreate.
        adapter = new RecyclerViewAdapter<Anchorinfo>(getActivity(), R.layout.lv_item_new_my_attention, anchorList) {
            @Override
            public void convert(final RecyclerViewHolder holder, final Anchorinfo data) {
                ImageView attentionOrHistory_lv_item_avatar = holder.getView(R.id.attentionOrHistory_lv_item_avatar);
                String iconImageUrl = data.getIcon();
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(attentionOrHistory_lv_item_avatar, iconImageUrl);
                // The cancel button is shown only when the signed-in user's id equals the user
                // whose list this is.
                if (MelritiaApplication.getInstance().getUid().equals(userId)) {
                    holder.setVisible(R.id.attentionOrHistory_lv_item_cancelAttention, true);
                } else {
                    holder.setVisible(R.id.attentionOrHistory_lv_item_cancelAttention, false);
                }
                holder.getView(R.id.attentionOrHistory_lv_item_cancelAttention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes true so that changeAttention unfollows and picks the unfollow
                        // toast strings.
                        changeAttention(holder.getAdapterPosition() - 1, data.getUserId(), true);
                    }
                });
                // Concatenating with "" turns the values into strings for setText.
                holder.setText(R.id.attentionOrHistory_lv_item_name, data.getNickName() + "");
                holder.setText(R.id.attentionOrHistory_lv_item_signature, data.getRemark() + "");

                // The animated online indicator appears only on the anchor tab and only for status
                // 1; every other row hides it.
                if (!isUserTab) {
                    if (data.getStatus() == 1) {
                        holder.getView(R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.VISIBLE);
                        ((GifView) holder.getView(R.id.attentionOrHistory_lv_item_state_imv)).setMovieResource(R.raw.gif_online3);
                    } else {
                        holder.getView(R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.GONE);
                }
            }
        };

        recyclerView.setAdapter(adapter);
        // This fragment is the loading listener, so pull-to-refresh and load-more go through the
        // base class paging.
        recyclerView.setLoadingListener(this);
        adapter.setOnItemClickListener(this);
        updateTabStyle();
    }

    private LinearLayout anchorButton;
    private LinearLayout userButton;
    private ImageView anchorImage;
    private ImageView userImage;
    private TextView anchorText;
    private TextView userText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_att_anchor_btn:
                // Only the flag changes here; updateTabStyle applies the styles and the matching
                // list.
                isUserTab = false;
                updateTabStyle();
                break;
            case R.id.dynamic_att_user_btn:
                isUserTab = true;
                updateTabStyle();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("userId");
        whereFrom = getArguments().getInt("whereFrom");
        anchorList = new ArrayList<>();
        userList = new ArrayList<>();
        // Every new instance opens on the anchor tab.
        isUserTab = false;
    }

    private boolean isUserTab = false;
    @Override
    public void onItemClick(View view, int position) {
        try {
            // The position indexes the list of the visible tab; a bad index is caught and printed
            // instead of crashing.
            Anchorinfo anchorinfo = isUserTab?userList.get(position):anchorList.get(position);
            PersonalCenterNewActivity.Companion.start(requireContext(), anchorinfo.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs how long it took from startFragmentTime to view creation.
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    private void appendData(List<Anchorinfo> dataList) {
        List<Anchorinfo> tempAnchorList = new ArrayList<>();
        List<Anchorinfo> tempUserList = new ArrayList<>();

        // A null page changes nothing, including pageIndex.
        if(dataList == null) return;

        for(Anchorinfo anchorinfo : dataList){
            // isAnchor equal to 1 marks an anchor; any other value puts the item in the user list.
            if(1 == anchorinfo.getIsAnchor()){
                tempAnchorList.add(anchorinfo);
            } else {
                tempUserList.add(anchorinfo);
            }
        }

        // On a refresh both lists are replaced and the next page is 2; otherwise the items are
        // appended. Example: a refresh loads page 1 and pageIndex becomes 2, then one load-more
        // brings it to 3.
        if(isRefresh){
            anchorList = tempAnchorList;
            userList = tempUserList;
            pageIndex = 2;
        } else {
            anchorList.addAll(tempAnchorList);
            userList.addAll(tempUserList);
            pageIndex++;
        }
    }

    private void initEmptyView(View view) {
        TextView notData_tip;
        notDataLayout = view.findViewById(R.id.notData_layout);
        ImageView notData_image = view.findViewById(R.id.notData_image);
        notData_tip = view.findViewById(R.id.notData_tip);

        notData_image.setImageBitmap(getResBitmap(R.drawable.ic_not_data_happy));
        if (1 == whereFrom) {
            notData_tip.setText(getString(R.string.notData_attention_tip2));
        } else {
            notData_tip.setText(getString(R.string.notData_attention_tip));
        }

        notDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void loadPage(int pageNo) {
        // Shows the progress indicator before the request; onRefreshViewComplete runs on both
        // failure and success.
        showProgress(true);
        Page nsPage = MelriTiaManager.getInstance().buildPage(pageNo, pageSize);
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getAttentionPage(getActivity(), userId, token, nsPage, true, false, new OnGetDataListener() {
            @Override
            public void onFail() {
                onRefreshViewComplete();
            }

            @Override
            public void onSuccess(Object... objs) {
                try {
                    onRefreshViewComplete();
                    String json = (String) objs[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // A missing result or a non-zero status leaves the lists and the page index as
                    // they are.
                    if (result == null || result.status != 0)
                        return;
                    // The page info is taken from the same JSON before the item list is read from
                    // its "data" field.
                    updatePageInfo(json);
                    List<JsonParseInterface> anchorinfos = JsonUtil.parseJSonList(Anchorinfo.class, json, "data");
                    if (anchorinfos != null) {
                        // The parsed items are Anchorinfo objects, so the raw cast lets them be
                        // passed as a List<Anchorinfo>.
                        appendData((List) anchorinfos);
                        // Only the visible tab's list goes to the adapter, although both lists
                        // have been updated.
                        adapter.dataChange(isUserTab?userList:anchorList);
                        updateEmptyView();
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    private void changeAttention(int position, String changeUserId, boolean isFlag) {
        // isFlag true means unfollow; the final copy lets the callback choose the matching toast
        // strings.
        final boolean isShowToast = isFlag;
        String token = MelritiaApplication.getInstance().getToken();
        String fromUid = MelritiaApplication.getInstance().getUid();
        int addFlag = 1;
        showProgress(true);
        // addFlag 0 is sent for an unfollow and 1 otherwise.
        if (isFlag) {
            addFlag = 0;
        }
        MelriTiaManager.getInstance().followAnchor(getActivity(), fromUid, changeUserId, token, addFlag, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... objs) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                // An unparsable response is reported as a failure of the requested action.
                if (result == null) {
                    showMsgToast(isShowToast ? R.string.toast_unAttention_fail : R.string.toast_attention_fail);
                } else {
                    if (result.status == 0) {
                        showMsgToast(isShowToast ? R.string.toast_unAttention_succeed : R.string.toast_attention_succeed);
                        // On success the user's cached entry is removed, the follow count is
                        // updated with false, event code 1006 is sent on RxBus, and
                        // completeLoadMore is called.
                        MelritiaApplication.getInstance().stringCache.remove(changeUserId);
                        MelritiaApplication.getInstance().updateAttentionCount(false);
                        RxBus.getDefault().send(1006);
                        completeLoadMore();
                    } else
                        showMsgToast(result.decr);
                }
            }
        });
    }

    private static final String TAG = UserAttentionFragment.class.getSimpleName();
}
