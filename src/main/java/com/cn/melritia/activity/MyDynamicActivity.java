package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.DynamicCommentMsgBean;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.UserCommentListFragment;
import com.cn.melritia.fragment.UserDynamicListFragment;
import com.cn.melritia.listener.OnUserDynamicCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R.id;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyDynamicActivity extends MyDynamicBaseActivity
        implements OnUserDynamicCallback, UserCommentListFragment.CommentFragmentRefreshCallBack{

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private boolean isUpdate = false;//是否执行了更新操作.
    public int pageSize = 36;
    private List<DynamicCommentMsgBean> commentMsgs;
    private UserCommentListFragment commentFragment;

    /**
     * The result is always RESULT_CANCELED. The caller learns whether anything changed only from
     * the "isUpdate" extra.
     */
    private void exitWithResult() {
        Intent i = new Intent();
        i.putExtra("isUpdate", isUpdate);
        setResult(RESULT_CANCELED, i);
        exitActivity();
    }


    /**
     * Page indexes and the size of 36 are handed to buildPage unchanged. The fragment learns about
     * paging only from the "usermsg" page info.
     */
    private void loadCommentMsgs(int pageIndex) {
        Page page = MelriTiaManager.getInstance().buildPage(pageIndex, pageSize);
        String uid = MelritiaApplication.getInstance().getUid();
        String sid = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().requestPagedData(this, uid, sid, page, false, new OnGetDataListener() {
            @Override
            public void onFail() {
                // The fragment's refresh state is ended on failure as well, so its loading
                // indicator cannot hang.
                commentFragment.onRefreshViewComplete();
            }

            @Override
            public void onSuccess(Object... t) {
                try {
                    commentFragment.onRefreshViewComplete();
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) t[0]);
                    String resultString = (String) t[0];
                    if (null != result && 0 == result.status) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        String usermsgString = jsonObject.getString("usermsg");
                        // An empty or "{}" usermsg means there are no comments, so the unread flag
                        // is cleared. The fragment is not given the emptied list in this case.
                        if (YValidateUtil.isEmpty(usermsgString) || "{}".equals(usermsgString.trim())) {
                            commentMsgs = new ArrayList<>();
                            SharePreferenceControlUtils.putBoolean2(
                                    MyDynamicActivity.this, "isCommentMsgUnRead", false);
                        } else {
                            //分页信息
                            Page uPage = JsonUtil.parseJSonObject(Page.class, usermsgString);
                            if (null != uPage)
                                commentFragment.updatePageCount(uPage);

                            List<JsonParseInterface> users
                                    = JsonUtil.parseJSonList(DynamicCommentMsgBean.class, usermsgString, "list");
                            // An empty list leaves both the fragment data and the unread state as
                            // they were.
                            if (users != null && users.size() > 0) {
                                commentMsgs = (List<DynamicCommentMsgBean>) (List<?>) users;
                                int readCount = 0;
                                for (JsonParseInterface commentMsg : users) {
                                    DynamicCommentMsgBean dynamicCommentMsgBean = (DynamicCommentMsgBean) commentMsg;
                                    // Each comment whose read flag is 0 counts as unread. One
                                    // unread comment is enough to set the stored flag and show the
                                    // dot.
                                    if (dynamicCommentMsgBean.getCommentVo().getReadFlag() == 0)
                                        readCount++;
                                }
                                SharePreferenceControlUtils.putBoolean2(MyDynamicActivity.this, "isCommentMsgUnRead", readCount > 0);
                                commentPointText.setVisibility((readCount > 0) ? View.VISIBLE : View.GONE);
                                commentFragment.showComments(commentMsgs);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure also ends the refresh, so the fragment never stays in its
                    // loading state.
                    commentFragment.onRefreshViewComplete();
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void showCommentTab() {
        // Page 1 is the comment fragment and page 0 is the dynamic list, matching the order
        // fragments are added in onCreate.
        viewPager.setCurrentItem(1);
    }

    public void loadAnchorInfo(boolean isShowProgress) {
        showProgress(isShowProgress);
        // The result replaces anchorInfo only when status is 0. A null parse result shows the
        // generic failure toast, and any other status shows the server's decr text.
        MelriTiaManager.getInstance().requestAnchorInfo(this, userId, "", new OnGetDataListener() {
            @Override
            public void onFail() {
                try {
                    showProgress(false);
                } catch (Exception e){
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }

            }

            @Override
            public void onSuccess(Object... t) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) t[0]);
                    String resultString = (String) t[0];
                    if (result == null) {
                        showMsgToast(R.string.toast_getAnchorinfo_fail);
                    } else {
                        if (result.status == 0) {
                            anchorInfo = JsonUtil.parseJSonObject(Anchorinfo.class, resultString);
                            updateUserInfo();
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void showDynamicTab() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void refreshData(int pageIndex) {
        loadCommentMsgs(pageIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the started activity sets no result. The exception this causes is
        // caught and logged below.
        try {
            //取出bundle
            if (data.getExtras() == null)
                return;
            else if (data.getExtras().containsKey("isChangeUserInfo")) {
                boolean isChangeUserInfo = data.getBooleanExtra("isChangeUserInfo", false);
                if (isChangeUserInfo) {
                    // The profile is reloaded without a progress dialog only when the edit screen
                    // reports a change.
                    loadAnchorInfo(false);
                    trackPageView();
                }
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    public void onDynamicPage(int nullPage) {
    }

    @Override
    public void onDynamicRefresh() {
    }

    @Override
    public void onDynamicLoad() {
    }

    /**
     * A fixed list of pages given by the caller. Titles are empty because the tabs are separate
     * views.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        // The super call runs first so that tab and edit clicks are still handled. Only the back
        // button is added here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.me_top_back://个人信息后退
                exitWithResult();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // A profile passed in the intent is used as is. Otherwise an empty one is shown and a load
        // is started, and that load's result overwrites it.
        anchorInfo = extras == null ? null : (Anchorinfo) extras.getParcelable("anchorinfo");
        userId = getIntent().getStringExtra("userId");

        if (anchorInfo == null) {
            anchorInfo = new Anchorinfo();
            loadAnchorInfo(true);
        }
        // This runs straight away, so the header shows before the request finishes.
        updateUserInfo();
        commentMsgs = new ArrayList<>();
        commentFragment = UserCommentListFragment.newInstance();
        viewPager = (ViewPager) findViewById(id.pager);
        fragments = new ArrayList<>();
        fragments.add(UserDynamicListFragment.newInstance(userId,1));
        fragments.add(commentFragment);
        // The order here fixes page indexes: 0 is dynamics and 1 is comments. showDynamicTab,
        // showCommentTab and setTabSelected all rely on it.
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colors in step when the user swipes, not only when a tab is
                // tapped.
                setTabSelected(position);// 标签切换
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
