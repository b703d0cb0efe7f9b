/*
 * Base for fragments that list dynamics. It inflates a shared layout, calls initAdapter before the
 * abstract initContentView, opens the details screen when an item is tapped, and updates the list
 * when a returned result carries changes. dynamicList, adapter, clickedPosition, onRefresh and
 * updateReadNum come from DynamicBaseFragment. The host context must implement
 * RefreshBannerCallBack, otherwise onAttach throws.
 */
package com.cn.melritia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.DynamicDetailsNewActivity;
import com.cn.melritia.listener.RefreshBannerCallBack;
import com.umeng.analytics.MobclickAgent;

public abstract class DynamicSecondBaseFragment extends DynamicBaseFragment {

    public RefreshBannerCallBack refreshCallback;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dynamic_public_layout, container, false);

        // initAdapter runs first, so subclasses can count on the adapter already existing when
        // initContentView wires up the view.
        initAdapter();

        initContentView(inflate);

        return inflate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void initContentView(View mainView);


    /**
     * recycleView中的item被点击
     *
     * @param position
     */
    @Override
    public void onItemAction(final int position) {
        MobclickAgent.onEvent(getActivity(), "dynamic_goto_details");
        // The read count is updated with the item's dynamic id before the details screen opens
        // with that item's anchor info and dynamic info.
        updateReadNum(position, dynamicList.get(position).getDynamicInfoVo().getDynamicId());
        DynamicDetailsNewActivity.Companion.start(requireContext(), dynamicList.get(position).getAnchorinfo(), dynamicList.get(position).getDynamicInfoVo());
    }

    /**
     * Redraws all rows; any exception, for example from a null adapter, is logged and not
     * rethrown.
     */
    public void notifyDataChanged() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("DynamicPopularFragment", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without extras carry nothing to apply and are ignored.
        if (data == null || data.getExtras() == null) {
            return;
        }

        if (data.getExtras().containsKey("isAttentionResult")) {
            boolean isAttentionResult = data.getBooleanExtra("isAttentionResult", false);
            if (isAttentionResult) {
                notifyDataChanged();
            }
        }

        //如果是更新
        if (data.getExtras().containsKey("isUpdate") && data.getBooleanExtra("isUpdate", false)) {
            onRefresh();
        } else if (data.getExtras().containsKey("commentSize")) {
            try {
                int commentSize = data.getIntExtra("commentSize", 0); // 评论的个数
                int likeSize = data.getIntExtra("likeSize", 0); // 点赞的个数
                int commentTotalNum = dynamicList.get(clickedPosition).getDynamicInfoVo().getCommentTotalNum();
                int prizeTotalNum = dynamicList.get(clickedPosition).getDynamicInfoVo().getPrizeTotalNum();
                NSLogUtils.INSTANCE.i("DynamicPopularFragment==评论新旧数：", commentSize, commentTotalNum, "点赞新旧数", likeSize, prizeTotalNum, clickedPosition);
                if (commentTotalNum != commentSize || prizeTotalNum != likeSize) {
                    dynamicList.get(clickedPosition).getDynamicInfoVo().setCommentTotalNum(commentSize);
                    dynamicList.get(clickedPosition).getDynamicInfoVo().setPrizeTotalNum(likeSize);
                    notifyDataChanged();
                }
            } catch (Exception e) {
                NSLogUtils.INSTANCE.e("DynamicPopularFragment", e.getMessage());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Stores the context as the banner refresh callback; a context without that interface
            // is rethrown as a ClassCastException with a message.
            refreshCallback = (RefreshBannerCallBack) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "未实现RefreshBannerCallBack接口");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //无网络时的界面
            case R.id.empty_noData:
                // Tapping the empty or no-network view retries by reloading the list.
                onRefresh();
                break;
        }
    }


}
