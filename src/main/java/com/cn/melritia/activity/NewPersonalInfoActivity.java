/*
 * Hosts PersonalInfoFragment for the profile named by the userId extra, passing an optional
 * anchorinfo parcelable, the isAnchor flag, a followed flag taken from the application's
 * stringCache and whether the profile is the current user's own. When the fragment reports a
 * profile action or back is pressed, the activity returns isAttention=1 and closes.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.fragment.PersonalInfoFragment;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.StatusThemeUtils;
import com.jj.shows.R;

/**
 *  用户个人信息界面
 */

public class NewPersonalInfoActivity extends YFragmentActivity implements PersonalInfoFragment.OnProfileActionListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_personal_info);
        StatusThemeUtils.INSTANCE.setStatusBarTransparent(this);

        String userId = getIntent().getStringExtra("userId");
        Anchorinfo anchorInfo = null;
        // Anchor info is optional; without the key the fragment receives null.
        if (getIntent().getExtras().containsKey("anchorinfo")) {
            anchorInfo = getIntent().getExtras().getParcelable("anchorinfo");
        }
        // The current user's uid; when it equals userId the profile is the viewer's own, which is
        // passed as the last argument to newInstance.
        String myUid = LocalUserInfo.getInstance(NewPersonalInfoActivity.this).getStringValue("uid");
        int hasAttention = 0;
        // Followed when the user's id is a key of stringCache, as the follow list (AttentionHelper)
        // and the follow buttons store it.
        if (MelritiaApplication.getInstance().stringCache.containsKey(userId)) {
            hasAttention = 1;
        }
        boolean isAnchor= getIntent().getBooleanExtra("isAnchor", false);
        // Added only on first creation; after recreation the fragment manager restores the
        // fragment it already holds, so adding again would duplicate it.
        if (savedInstanceState == null) {
            PersonalInfoFragment fragment = PersonalInfoFragment.newInstance(userId, hasAttention, anchorInfo, isAnchor,
                    myUid.equals(userId));
            // Add the fragment to the FrameLayout
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commit();
        }
    }

    @Override
    public void onProfileAction() {
        finishWithAttention();
    }

    /**
     * 关注后
     */
    private void finishWithAttention() {
        Intent data = new Intent();
        // isAttention is always 1 here, whatever the follow state, and the result code is
        // RESULT_CANCELED.
        data.putExtra("isAttention", 1);
        setResult(RESULT_CANCELED, data);
        exitActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the same result as a profile action, then the key passes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAttention();
        }

        return super.onKeyDown(keyCode, event);
    }
}
