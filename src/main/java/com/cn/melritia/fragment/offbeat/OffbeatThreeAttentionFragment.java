/*
 * Extends the followed-anchors list so the host activity hears, through
 * OffbeatThreeAttentionCallback, whether the recommendation area is shown. onAttach casts the
 * activity to that interface, and if the activity does not implement it, a ClassCastException with
 * a message is thrown. For a logged-in user, onRecommendHidden shows the list only when some
 * anchor has status 1 and passes the opposite flag on; a logged-out user always gets false.
 */
package com.cn.melritia.fragment.offbeat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.fragment.LiveAttentionFragment;
import com.cn.melritia.listener.OffbeatThreeAttentionCallback;
import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * 关注页面
 */
public class OffbeatThreeAttentionFragment extends LiveAttentionFragment {

    private OffbeatThreeAttentionCallback attentionCallback;

    public static OffbeatThreeAttentionFragment newInstance(int kindId) {
        OffbeatThreeAttentionFragment fragment = new OffbeatThreeAttentionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("kindId", kindId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Depends on onAttach having set attentionCallback.
     */
    @Override
    public void onRecommendShown(boolean callRefresh) {
        super.onRecommendShown(callRefresh);
        attentionCallback.onAttentionChanged(callRefresh);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            attentionCallback = (OffbeatThreeAttentionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现OffbeatThreeAttentionCallback接口");
        }
    }

    @Override
    public void onRecommendHidden() {
        super.onRecommendHidden();
        try {
            boolean showRecommend = false;
            // Uses anchorList from the parent class; an empty list leaves showRecommend false.
            for (Anchorinfo anchorInfo : anchorList) {
                if (anchorInfo.getStatus() == 1) {
                    showRecommend = true;
                    break;
                }
            }

            // 判断用户当前是不是处于登录状态
            if (SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
                recyclerView.setVisibility(showRecommend ? View.VISIBLE : View.GONE);
                onRecommendShown(!showRecommend);
            } else {
                onRecommendShown(false);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("OffbeatThreeAttentionFragment", e.getMessage());
        }
    }
}
