/*
 * Fills a profile header from an Anchorinfo record and routes taps on it. Subclasses call initUI
 * with the inflated view first, which looks up the header views and registers this fragment as
 * click listener. updateUserInfo then writes the fields of anchorInfo into those views.
 * Utils.isRechargeBlocked is checked both when drawing and on taps: while it is true the header
 * shows a login button, and the dynamic, follow and fans areas start the login screen instead of
 * the subclass's openDynamic, openFollow and openFans.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.activity.ChangeUserInfoActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

public abstract class BaseUserInfoFragment extends YFragmentV4 implements View.OnClickListener {
    /**
     * Profile shown by updateUserInfo and sent to ChangeUserInfoActivity; if it is still null,
     * updateUserInfo replaces it with an empty instance.
     */
    public Anchorinfo anchorInfo;
    public ImageView headImage;
    private ImageView bgImage;
    private Button loginButton;
    private TextView changeInfoText;
    public ImageView femaleIcon;
    public TextView nameText;
    public TextView idText;
    public TextView signatureText;
    public TextView dynamicCountText;
    public TextView followCountText;
    public TextView fansCountText;

    /**
     * Requires initUI to have run, since every view field used here is assigned there.
     */
    public void updateUserInfo() {
        // An empty Anchorinfo lets the getters below run instead of failing on null, so the header
        // still draws with blank values.
        if (this.anchorInfo == null) {
            this.anchorInfo = new Anchorinfo();
        }

        ImageLoaderUtilsKt.setImageCircleColorUrl(this.headImage, this.anchorInfo.getIcon(), -1, 5.0F);
        // Only a sex value of 2 picks the female icon; every other value, including an unset one,
        // shows the male icon.
        if (2 == this.anchorInfo.getSexInt()) {
            this.femaleIcon.setImageResource(R.drawable.ic_female);
        } else {
            this.femaleIcon.setImageResource(R.drawable.ic_male);
        }

        this.nameText.setText(this.anchorInfo.getNickName());
        // Falls back to the user id when the nickname is empty, so the name line is not left
        // blank.
        if (YValidateUtil.isEmpty(this.anchorInfo.getNickName())) {
            this.nameText.setText(this.anchorInfo.getUserId());
        }

        this.idText.setText(String.format(this.getString(R.string.me_userId), this.anchorInfo.getUserId()));
        // Clears the line entirely rather than showing the formatted label with an empty id.
        if (YValidateUtil.isEmpty(this.anchorInfo.getUserId())) {
            this.idText.setText("");
        }

        this.signatureText.setText(this.anchorInfo.getRemark());
        this.dynamicCountText.setText(String.valueOf(this.anchorInfo.getDiaryCount()));
        this.followCountText.setText(String.valueOf(this.anchorInfo.getToAttentionCount()));
        this.fansCountText.setText(String.valueOf(this.anchorInfo.getAttentionCount()));
        this.applyBackground();
        // While blocked, the header becomes a login prompt: identity fields and the edit link are
        // hidden and only the login button shows. The else branch restores the opposite set.
        if (Utils.isRechargeBlocked(this.getContext())) {
            this.loginButton.setVisibility(View.VISIBLE);
            this.nameText.setVisibility(View.GONE);
            this.idText.setVisibility(View.GONE);
            this.signatureText.setVisibility(View.GONE);
            this.femaleIcon.setVisibility(View.GONE);
            this.changeInfoText.setVisibility(View.GONE);
        } else {
            this.loginButton.setVisibility(View.GONE);
            this.nameText.setVisibility(View.VISIBLE);
            this.idText.setVisibility(View.VISIBLE);
            this.signatureText.setVisibility(View.VISIBLE);
            this.femaleIcon.setVisibility(View.VISIBLE);
            this.changeInfoText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must run before updateUserInfo and before any tap, since it assigns the view fields and
     * makes this fragment the click handler for the five tappable areas.
     */
    public void initUI(View view) {
        this.changeInfoText = view.findViewById(com.jj.shows.R.id.me_top_changeInfo);
        this.headImage = view.findViewById(com.jj.shows.R.id.me_top_head);
        this.femaleIcon = view.findViewById(com.jj.shows.R.id.me_top_female);
        this.nameText = view.findViewById(com.jj.shows.R.id.me_top_name);
        this.idText = view.findViewById(com.jj.shows.R.id.me_top_ID);
        this.signatureText = view.findViewById(com.jj.shows.R.id.me_top_signature);
        this.dynamicCountText = view.findViewById(R.id.me_dynamic_count);
        this.followCountText = view.findViewById(com.jj.shows.R.id.me_follow_count);
        this.fansCountText = view.findViewById(com.jj.shows.R.id.me_fans_count);
        this.bgImage = view.findViewById(R.id.me_top_renderScript_bg);
        this.loginButton = view.findViewById(com.jj.shows.R.id.me_top_login_button);
        this.loginButton.setOnClickListener(this);
        this.dynamicCountText.setSelected(true);
        this.followCountText.setSelected(true);
        this.fansCountText.setSelected(true);
        this.changeInfoText.setOnClickListener(this);
        view.findViewById(R.id.me_dynamic_layout).setOnClickListener(this);
        view.findViewById(R.id.me_follow_layout).setOnClickListener(this);
        view.findViewById(R.id.me_fans_layout).setOnClickListener(this);
    }

    public abstract void openDynamic();

    public abstract void openFans();

    public abstract void openFollow();

    /**
     * Overridable hook called at the end of each updateUserInfo; the default sets a fixed
     * drawable.
     */
    public void applyBackground() {
        this.bgImage.setImageResource(R.drawable.my_personal_bg);
    }

    @Override
    public void onClick(View v) {
        // Each counter area follows one rule: with recharge blocked it starts the login screen for
        // result with request code 23, otherwise the subclass's open method runs.
        switch (v.getId()) {
            case R.id.me_dynamic_layout:
                if (Utils.isRechargeBlocked(this.getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(this.getActivity(), 23);
                } else {
                    this.openDynamic();
                }
                break;
            case com.jj.shows.R.id.me_top_changeInfo:
                Intent changeInfoIntent = new Intent(this.getActivity(), ChangeUserInfoActivity.class);
                changeInfoIntent.putExtra("anchorinfo", this.anchorInfo);
                // Started from the fragment rather than the activity, so the result for request
                // code 0 comes back to this fragment's onActivityResult.
                this.startActivityForResult(changeInfoIntent, 0);
                break;
            case R.id.me_fans_layout:
                if (Utils.isRechargeBlocked(this.getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(this.getActivity(), 23);
                } else {
                    this.openFans();
                }
                break;
            case R.id.me_follow_layout:
                if (Utils.isRechargeBlocked(this.getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(this.getActivity(), 23);
                } else {
                    this.openFollow();
                }
                break;
            case com.jj.shows.R.id.me_top_login_button:
                // The login button starts login without checking the blocked state.
                GotoActivityUtil.startLoginNoBgForResult(this.getActivity(), 23);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
