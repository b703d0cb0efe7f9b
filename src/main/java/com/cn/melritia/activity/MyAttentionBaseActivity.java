/*
 * Abstract base for a profile-style screen that shows the user header (avatar, sex icon, name, ID,
 * signature) above follow and fans counters, leaving the follow/fans content to subclasses.
 * onCreate sets the layout, applies the status theme, registers the activity and then calls
 * initTitleBar, which finds the header views and attaches this activity as click listener.
 * Subclasses fill anchorInfo and call updateUserInfo to render it. Taps on the follow or fans
 * blocks go through onClick to the abstract showFollowTab/showFansTab. Counter highlighting is
 * driven separately by setTabSelected.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R.id;

public abstract class MyAttentionBaseActivity extends YFragmentActivity {

    /**
     * Simple name of this base class, not of the running subclass, so trackPageView sends the same
     * tag whichever subclass is shown.
     */
    private static final String className = MyAttentionBaseActivity.class.getSimpleName();
    /**
     * Profile rendered by updateUserInfo and sent as the "anchorinfo" extra to the edit screen; if
     * it is still null when updateUserInfo runs, it is replaced by an empty Anchorinfo.
     */
    public Anchorinfo anchorInfo;
    public ImageView headImage;
    public ImageView femaleIcon;
    public TextView nameText;
    public TextView idText;
    public TextView signatureText;
    public TextView followCountText;
    public TextView followHintText;
    public TextView fansCountText;
    public TextView fansHintText;
    private ImageView bgImage;
    public String userId;

    @Override
    protected void initTitleBar() {
        // Runs from onCreate after setContentView; any earlier, every findViewById here returns
        // null and the casts and listener calls below fail.
        ImageView backView = (ImageView) findViewById(R.id.me_top_back);
        TextView changeInfoView = (TextView) findViewById(id.me_top_changeInfo);
        headImage = (ImageView) findViewById(id.me_top_head);
        femaleIcon = (ImageView) findViewById(id.me_top_female);
        nameText = (TextView) findViewById(id.me_top_name);
        idText = (TextView) findViewById(id.me_top_ID);
        signatureText = (TextView) findViewById(id.me_top_signature);
        followCountText = (TextView) findViewById(id.me_follow_count);
        fansCountText = (TextView) findViewById(id.me_fans_count);
        bgImage = (ImageView) findViewById(R.id.me_top_renderScript_bg);
        followHintText = (TextView) findViewById(id.me_follow_hint);
        fansHintText = (TextView) findViewById(id.me_fans_hint);

        //初始按钮
        backView.setVisibility(View.VISIBLE);
        // The edit entry is hidden, but its listener is still attached below, so its onClick case
        // only fires if a subclass makes the view visible again.
        changeInfoView.setVisibility(View.GONE);

        //设置监听事件
        backView.setOnClickListener(this);
        changeInfoView.setOnClickListener(this);
        findViewById(R.id.me_follow_layout).setOnClickListener(this);
        findViewById(R.id.me_fans_layout).setOnClickListener(this);

        ((TextView) findViewById(R.id.personal_info_tv_imageShow)).setVisibility(View.GONE);
    }

    public abstract void showFollowTab();

    public abstract void showFansTab();

    /**
     * Fills the header from anchorInfo, then refreshes the counters and background; needs
     * initTitleBar to have bound the views first.
     */
    public void updateUserInfo() {
        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
        }
        // The float literal truncates to a corner radius of 5.
        ImageLoaderUtilsKt.setImageRadiusUrl(headImage, anchorInfo.getIcon(), (int) 5.0F);
        // Sex code 2 selects the female icon; any other value, including the default of a freshly
        // created Anchorinfo, shows the male icon.
        if (2 == anchorInfo.getSexInt()) {
            femaleIcon.setImageResource(R.drawable.ic_female);
        } else {
            femaleIcon.setImageResource(R.drawable.ic_male);
        }

        nameText.setText(anchorInfo.getNickName());
        // An empty nickname falls back to showing the raw user ID as the name.
        if (YValidateUtil.isEmpty(anchorInfo.getNickName()))
            nameText.setText(anchorInfo.getUserId());

        // The ID is formatted through the me_userId string resource; an empty ID clears the line
        // instead of leaving a bare label.
        idText.setText(String.format(getString(R.string.me_userId), anchorInfo.getUserId()));
        if (YValidateUtil.isEmpty(anchorInfo.getUserId()))
            idText.setText("");

        signatureText.setText(anchorInfo.getRemark());
        updateCounts();

        updateBackground();
    }

    public void updateCounts() {
        // Counts come from the application singleton rather than anchorInfo: "follow" shows
        // getToAttentionCount and "fans" shows getAttentionCount.
        followCountText.setText(String.valueOf(MelritiaApplication.getInstance().getToAttentionCount()));
        fansCountText.setText(String.valueOf(MelritiaApplication.getInstance().getAttentionCount()));
    }

    public void trackPageView() {
        Utils.sendGetUserInfoBroadcast(this, className);
    }

    /**
     * Index 0 selects the follow count and hint, 1 selects the fans pair; any other value, such as
     * -1, deselects all four views.
     */
    public void setTabSelected(int index) {
        followCountText.setSelected(index == 0);
        fansCountText.setSelected(index == 1);
        followHintText.setSelected(index == 0);
        fansHintText.setSelected(index == 1);
    }

    public void updateBackground() {
        bgImage.setImageResource(R.drawable.my_personal_bg);

    }

    /**
     * Dispatches on view ID; the follow/fans cases only call the subclass hooks and do not change
     * the selection, which subclasses set through setTabSelected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //个人信息编辑
            case id.me_top_changeInfo:
                Intent intent = new Intent(this, ChangeUserInfoActivity.class);
                intent.putExtra("anchorinfo", anchorInfo);
                // Request code 0 marks the return from the edit screen.
                startActivityForResult(intent, 0);
                break;
            case R.id.me_follow_layout:
                showFollowTab();
                break;
            case R.id.me_fans_layout:
                showFansTab();
                break;
            case R.id.me_top_back:
                exitActivity();
                break;
        }
    }

    /**
     * Order matters: the layout must be set before initTitleBar looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        registerActivity();
        initTitleBar();
    }
}
