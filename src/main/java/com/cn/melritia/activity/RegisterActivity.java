/*
 * Runs sign-in and registration in a single frame: RegisterFragment is added first, and each login
 * result swaps in a ResultLoginFragment on the back stack. On cancel, it resumes the last watched
 * live room if one is stored with both user and room ids. Otherwise it finishes with an isLogin
 * result. The window is marked secure, and the layout and header styling depend on Utils package
 * checks.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.db.LastLookRoomDao;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.fragment.RegisterFragment;
import com.cn.melritia.fragment.ResultLoginFragment;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.listener.ResultLoginCallback;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

/**
 * 注册和登录的界面
 */
public class RegisterActivity extends YFragmentActivity implements ResultLoginCallback {

    /**
     * Copied into each ResultLoginFragment when onLoginResult builds it; later changes do not
     * reach a fragment already created.
     */
    public boolean autoLogin = false;

    @Override
    public void onLoginResult(Object... args) {
        // Expects at least four args: account, password, a Boolean register flag, and a fourth
        // value passed on as text. A non-Boolean at index 2 fails the cast, and fewer than four
        // args throw ArrayIndexOutOfBoundsException.
        String account = args[0].toString();
        String password = args[1].toString();
        boolean isRegister = (boolean) args[2];
        ResultLoginFragment fragment = ResultLoginFragment.newInstance(account,
                password,
                args[3].toString(),
                isRegister,
                true, autoLogin);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back-stack entry lets the back key return to the previous fragment instead of
        // leaving the activity.
        trans.addToBackStack(null);
        // Commits even after state was saved, so this swap can be lost if the activity is later
        // restored.
        trans.commitAllowingStateLoss();
    }



    @Override
    public void onLoginCancel() {// 取消登录
        //需要跳转的信息
        //取消之前查询是否有退出之前的播放间
        Anchorinfo parmAnchorinfo = LastLookRoomDao.getInstance().loadLastLookRoom();
        // Resumes the stored room only when both its user id and room id are non-empty. The early
        // return skips setResult, so on this path the caller gets no isLogin extra.
        if (null != parmAnchorinfo && !YValidateUtil.isEmpty(parmAnchorinfo.getUserId()) && !YValidateUtil.isEmpty(parmAnchorinfo.getRoomId())) {
            // Closes this screen, LoginActivity and the live screen named by
            // Constants.LIVETVACTIVITY_PATH, then restarts the stored room with its saved anchor
            // details.
            exitActivity();
            MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.LoginActivity");
            MelritiaApplication.getInstance().finishActivity(Constants.LIVETVACTIVITY_PATH);
            LiveStartActionHelper.startLive(RegisterActivity.this, parmAnchorinfo.getRoomId(), parmAnchorinfo.getUserId(), parmAnchorinfo.getNickName(), parmAnchorinfo.getIcon(), parmAnchorinfo.getUserLevel(), parmAnchorinfo.getAnchorLevel(), parmAnchorinfo.getAnchorType());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isLogin", true);
        // Result code 0 equals Activity.RESULT_CANCELED, yet the extra still carries isLogin true.
        setResult(0, intent);
        exitActivity();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while
        // credentials are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (Utils.isAuthDisabled(this)) {
            setContentView(R.layout.activity_register2);
        } else {
            setContentView(R.layout.activity_register);
        }
        registerActivity();
        initTitleBar();
        setTitleText(getResources().getString(R.string.register_signin));
        // Restyles the header with a pink status bar, a transparent top bar, an image background
        // and a hidden top view. It also empties the title, overriding the text set just above.
        if (Utils.isOffbeatPackageSix(this)) {
            StatusThemeUtils.INSTANCE.setStatusBarColor(this, Color.parseColor("#f6b1d6"));
            RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.public_top_layout);
            topLayout.setBackgroundColor(Color.TRANSPARENT);
            ImageView imageView = (ImageView) findViewById(com.jj.shows.R.id.imageView);
            imageView.setImageBitmap(decodeRawBitmap(R.drawable.offbeat_login_bg2));
            findViewById(R.id.public_top_mView).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title)).setText("");
        }
        // Recreation restores the fragment stack, so adding here again would put a second
        // RegisterFragment in frameLayout.
        if (savedInstanceState == null) {
            RegisterFragment registerFragment = new RegisterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout
                    , registerFragment).commit();
        }
    }
}
