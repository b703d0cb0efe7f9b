/*
 * Builds the shared part of a profile screen. onCreateView inflates the layout and binds the base
 * views, then lets the subclass bind its own through initExtraViews. The subclass later sets
 * anchorInfo and calls updateUserInfo, which fills the base head and then calls the
 * updateExtraInfo hook. The flags are read during view creation, so they must be set before the
 * view exists.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.bravatix.util.YValidateUtil;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * Base of the profile pages: the head of a profile (avatar, name, signature, room number, follow
 * and fan counts) that updateUserInfo fills from anchorInfo, the back button and the action bar
 * that isHideActions hides. Subclasses set the three flags before super.onCreate.
 */
public abstract class BasePersonalInfoFragment extends YFragmentV4 {

    /**
     * Read once in initViews; changing it later does not touch the actions already shown.
     */
    protected boolean isHideActions;
    protected boolean isSelfProfile;
    protected boolean isAnchorProfile;
    protected Anchorinfo anchorInfo;
    /**
     * Protected so that a subclass's updateExtraInfo can fill it with a different count.
     */
    protected TextView attentionCountView;

    private ImageView avatarView;
    private TextView nameView;
    private TextView signatureView;
    private TextView roomIdView;
    private TextView fansCountView;

    public abstract void initExtraViews(View view);

    /** Called when the follow state of the shown user may have changed. */
    public abstract void onAttention();

    /** Loads the shown user again. */
    public abstract void refreshData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        initViews(view);
        // Runs after initViews, so subclasses can rely on the base views being bound.
        initExtraViews(view);
        return view;
    }

    public void initViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.personal_info_avatar);
        nameView = (TextView) view.findViewById(R.id.personal_info_name);
        signatureView = (TextView) view.findViewById(R.id.personal_info_signature);
        roomIdView = (TextView) view.findViewById(R.id.personal_info_liveNumber);
        attentionCountView = (TextView) view.findViewById(R.id.personal_info_attention_count);
        fansCountView = (TextView) view.findViewById(R.id.personal_info_fans_count);
        // The actions block is set to GONE rather than INVISIBLE, so a hidden bar takes no space.
        view.findViewById(R.id.personal_info_actions).setVisibility(isHideActions ? View.GONE : View.VISIBLE);
        // Only an anchor has a room number to show.
        roomIdView.setVisibility(isAnchorProfile ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    /** Shows anchorInfo; nothing happens while it or the view is missing. */
    public void updateUserInfo() {
        // Checking avatarView stands in for every base view, since initViews binds them all
        // together.
        if (anchorInfo == null || avatarView == null) {
            return;
        }
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarView, anchorInfo.getIcon());
        // An empty nickname falls back to the user id.
        nameView.setText(YValidateUtil.isEmpty(anchorInfo.getNickName()) ? anchorInfo.getUserId() : anchorInfo.getNickName());
        // An empty signature or room id shows as "--".
        signatureView.setText(YValidateUtil.isEmpty(anchorInfo.getRemark()) ? "--" : anchorInfo.getRemark());
        roomIdView.setText(YValidateUtil.isEmpty(anchorInfo.getRoomId()) ? "--" : anchorInfo.getRoomId());
        // The fans line uses getAttentionCount, while the follow line in updateExtraInfo uses
        // getToAttentionCount. The resource string holds the format.
        fansCountView.setText(String.format(getString(R.string.personal_info_fans_count), anchorInfo.getAttentionCount()));
        // Called last so that an override sees the base head already filled.
        updateExtraInfo();
    }

    /** Fills what a subclass adds to the head; the follow count by default. */
    public void updateExtraInfo() {
        // Reads anchorInfo without a null check, so a subclass calling this directly must have set
        // it first.
        attentionCountView.setText(String.format(getString(R.string.personal_info_attention_count), anchorInfo.getToAttentionCount()));
    }

    public void onBackClicked() {
        // getActivity returns null once the fragment is detached, so finish runs only while it is
        // attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Public wrappers around showMsgToast, so code outside the fragment can show a toast.
     */
    public void showToast(int resId) {
        showMsgToast(resId);
    }

    public void showMessage(String message) {
        showMsgToast(message);
    }
}
