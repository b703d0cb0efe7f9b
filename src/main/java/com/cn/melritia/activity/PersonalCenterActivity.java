/*
 * Shows a user's profile page: a header with avatar, gender, name, ID and signature, and three
 * tabbed fragments in a ViewPager. onCreate reads the target userId from the Intent and builds the
 * fragments, image options, the "more" popup, the views and the share helper. It then requests the
 * profile from the server. The parsed Anchorinfo is kept in a field, bound to the header, and
 * handed to whichever tab is selected. The popup's shield and share actions are wired only after
 * the profile loads, and sharing records the chosen channel in shareType so that the later success
 * report can send it.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.dialog.DialogShieldHate;
import com.cn.melritia.dialog.DialogWXInstallTip;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.PersonalCenterUserDynamicFragment;
import com.cn.melritia.fragment.PersonalCenterUserInfoFragment;
import com.cn.melritia.fragment.PersonalCenterUserPhotoFragment;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.viewpagerindicator.DrawablePagerAdapter;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.cn.garvelio.SDKShare;
import com.cn.garvelio.dialog.SDKShareDialog;
import com.cn.garvelio.entity.SDKShareChannel;
import com.cn.garvelio.entity.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on YFragmentActivity for onInitStart, onInitFinish, showProgress, showToast, setTitleText
 * and initViews. The field userId is the profile being viewed, which is distinct from the
 * logged-in uid read from MelritiaApplication.
 */
public class PersonalCenterActivity extends YFragmentActivity {

    private final static String LOG_TAG = "PersonalCenterActivity";
    /**
     * Loaded from a string array in onCreate and passed to the adapter together with the fragment
     * list.
     */
    private String[] pageTitles;
    private ViewPager viewPager;
    private PersonalCenterAdapter pagerAdapter;
    /**
     * The same list instance is given to the adapter in initViews and later refilled by
     * initFragments, so the activity and the adapter share one list.
     */
    private ArrayList<Fragment> fragments;
    private TabPageIndicator tabIndicator;
    /**
     * Comes from the "userId" Intent extra and is used for loading the profile, for the popup's
     * shielded state, for shielding and for share reporting.
     */
    private String userId;
    private ImageView headView;
    private ImageView genderView;
    private TextView nameView;
    private TextView idView;
    private TextView signatureView;
    private TextView chatButton;
    private TextView attentionButton;
    private DisplayImageOptions avatarOptions;
    private PopupWindow moreWindow;
    private TextView shieldButton;
    private TextView shareButton;
    /**
     * Stays null until loadAnchorInfo succeeds, so onPageSelected passes null to a fragment if the
     * user switches tabs before then.
     */
    private Anchorinfo anchorInfo;
    /**
     * These three are assigned on the UI thread by initFragments after onCreate returns, which is
     * why every use checks them for null.
     */
    private PersonalCenterUserInfoFragment userInfoFragment;
    private PersonalCenterUserPhotoFragment userPhotoFragment;
    private PersonalCenterUserDynamicFragment userDynamicFragment;
    private List<SDKShareChannel> shareChannels;
    private SDKShare shareHelper;
    /**
     * Holds the channel id of the latest share attempt. It is set by shareToChannel and read by
     * recordShare when the SDK reports success, and it starts at 1.
     */
    private int shareType = 1;

    /**
     * Serves fragments by position from a caller-supplied list. As a DrawablePagerAdapter it
     * returns 0 for both the icon and the background resource of every tab.
     */
    public static class PersonalCenterAdapter extends FragmentStatePagerAdapter implements DrawablePagerAdapter {

        private List<Fragment> fragments;
        private String[] titles;
        private FragmentManager fragmentManager;

        public PersonalCenterAdapter(FragmentManager fragmentManager, List<Fragment> fragments,
                                     String[] titles) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Titles wrap by modulo, so more pages than titles still get one: with 3 titles,
            // position 4 gets titles[1]. The array must be non-empty, because a length of 0 makes
            // the modulo throw ArithmeticException.
            return this.titles[i % this.titles.length];
        }

        /**
         * Removes every fragment in the current list from the FragmentManager in one transaction,
         * commits it allowing state loss, and executes it at once so the removal is done before
         * notifyDataSetChanged requests new items.
         */
        public void updateData(List<Fragment> pDateFragment, String[] titles) {
            if (fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            this.fragments = pDateFragment;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        @Override
        public int getBackgroundResId(int i) {
            return 0;
        }

        /**
         * Returning POSITION_NONE for every page makes the ViewPager drop and re-request all pages
         * on each notifyDataSetChanged, which is what lets updateData swap in new fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_personal_center);
        // Start time for the initialisation duration logged at the end of onCreate.
        long startTime = System.currentTimeMillis();
        onInitStart();
        // Must be read before initMorePopupWindow, which checks whether this user is shielded.
        userId = getIntent().getStringExtra("userId");
        pageTitles = getResources().getStringArray(R.array.personalCenterTitle);
        fragments = new ArrayList<>();

        // Only schedules work. Its Runnable is posted back to the UI thread and runs after
        // onCreate returns, by which time initViews has created pagerAdapter and tabIndicator,
        // both of which it uses.
        initFragments();
        // The avatar options must exist before bindAnchorInfo runs once the profile arrives.
        initDisplayOptions();
        initMorePopupWindow();
        //初始化布局
        initViews();
        //初始化分享帮助类
        initShareHelper();

        onInitFinish();
        //加载用户信息
        loadAnchorInfo();

        setTitleText(getString(R.string.me_userBaseInfo));
        // Logs how many milliseconds onCreate took.
        YLogUtil.logE(LOG_TAG, "初始化时间", System.currentTimeMillis() - startTime);
    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {
        //放到线程中执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread only hands this block to the UI thread, so creating the
                // fragments, updating the adapter and refreshing the indicator all happen on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps a repeated call from stacking duplicates. The order
                        // of the adds fixes the tabs as 0 info, 1 photo and 2 dynamic, matching
                        // the cases in onPageSelected.
                        fragments.clear();
                        userInfoFragment = PersonalCenterUserInfoFragment.newInstance();
                        fragments.add(userInfoFragment);
                        userPhotoFragment = PersonalCenterUserPhotoFragment.newInstance();
                        fragments.add(userPhotoFragment);
                        userDynamicFragment = PersonalCenterUserDynamicFragment.newInstance();
                        fragments.add(userDynamicFragment);
                        // The indicator is refreshed right after the adapter so that the tab strip
                        // reflects the three pages.
                        pagerAdapter.updateData(fragments, pageTitles);
                        tabIndicator.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initViews() {
        super.initViews();

        ImageView tempImage = ((ImageView) findViewById(R.id.me_top_renderScript_bg));
        tempImage.setImageResource(R.drawable.my_personal_bg);

        // Hidden here, and nothing on this screen shows it again.
        View changeInfo = findViewById(com.jj.shows.R.id.me_top_changeInfo);
        changeInfo.setVisibility(View.GONE);

        headView = ((ImageView) findViewById(com.jj.shows.R.id.me_top_head));
        genderView = ((ImageView) findViewById(com.jj.shows.R.id.me_top_female));
        nameView = (TextView) findViewById(com.jj.shows.R.id.me_top_name);
        // The header texts start empty until bindAnchorInfo fills them.
        nameView.setText("");
        idView = (TextView) findViewById(com.jj.shows.R.id.me_top_ID);
        idView.setText("");
        signatureView = ((TextView) findViewById(com.jj.shows.R.id.me_top_signature));
        signatureView.setText("");
        attentionButton = ((TextView) findViewById(R.id.me_top_attention_btn));
        // The follow and chat buttons start hidden. bindAnchorInfo shows them only when the
        // profile is not the logged-in user's.
        attentionButton.setVisibility(View.GONE);
        chatButton = ((TextView) findViewById(R.id.me_top_pchat_btn));
        chatButton.setVisibility(View.GONE);

        findViewById(R.id.personal_center_btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the popup anchored below the "more" button. Its shield and share buttons
                // have no listeners until loadAnchorInfo succeeds.
                moreWindow.showAsDropDown(view);
            }
        });

        viewPager = ((ViewPager) findViewById(com.jj.shows.R.id.pager));
        tabIndicator = ((TabPageIndicator) findViewById(com.jj.shows.R.id.indicator));
        pagerAdapter = new PersonalCenterAdapter(getSupportFragmentManager(), fragments, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection pushes the current anchorInfo into the matching fragment, so a
                // tab opened after the load gets the data. Before the load, null is passed.
                switch (position) {
                    case 0:
                        if (userInfoFragment != null) {
                            userInfoFragment.setAnchorInfo(anchorInfo);
                        }
                        break;
                    case 1:
                        if (userPhotoFragment != null) {
                            userPhotoFragment.setAnchorInfo(anchorInfo);
                        }
                        break;
                    case 2:
                        if (userDynamicFragment != null) {
                            userDynamicFragment.setAnchorInfo(anchorInfo);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 更多选项
     */
    private void initMorePopupWindow() {
        // Inflated with the application context and a null parent. The popup wraps its content in
        // both directions, and the final true makes it focusable.
        View view = LayoutInflater.from(getApplication()).inflate(R.layout.layout_personal_center_pupwindow, null);
        moreWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreWindow.setTouchable(true);
        moreWindow.setBackgroundDrawable(getResources().getDrawable(R.color.car_stateColor_Expired));
        shieldButton = (TextView) view.findViewById(R.id.personal_center_btn_shield);
        shareButton = ((TextView) view.findViewById(R.id.personal_center_btn_share));

        // The shield state is checked once, at creation. An already shielded user gets the
        // "already" label and a disabled button, so the listener attached later cannot fire.
        if (Utils.isShielded(userId)) {
            shieldButton.setText(getString(R.string.shield_hate_already));
            shieldButton.setEnabled(false);
        } else {
            shieldButton.setText(getString(R.string.shield_hate));
        }
    }

    /**
     * Fills the header from a loaded profile and wires the follow and chat actions. It is called
     * only from loadAnchorInfo after a successful parse.
     */
    private void bindAnchorInfo(final Anchorinfo anchorInfo) {
        ImageLoader.getInstance().displayImage(anchorInfo.getIcon(), headView, avatarOptions);

        // A sex value of 2 picks the female icon. Any other value picks the male icon.
        if (2 == anchorInfo.getSexInt()) {
            genderView.setImageResource(R.drawable.ic_female);
        } else {
            genderView.setImageResource(R.drawable.ic_male);
        }

        // Falls back to the user ID when the nickname is empty.
        nameView.setText(anchorInfo.getNickName());
        if (YValidateUtil.isEmpty(anchorInfo.getNickName())) {
            nameView.setText(anchorInfo.getUserId());
        }

        // Formats the ID line with the me_userId template, then clears it when the ID is empty so
        // the template never shows with a blank ID.
        idView.setText(String.format(getString(R.string.me_userId), anchorInfo.getUserId()));
        if (YValidateUtil.isEmpty(anchorInfo.getUserId())) {
            idView.setText("");
        }

        signatureView.setText(anchorInfo.getRemark());

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow state is read at click time: a stringCache key equal to the user ID
                // means already followed, so true is passed to unfollow, and otherwise false is
                // passed to follow.
                if (MelritiaApplication.getInstance().stringCache.containsKey(anchorInfo.getUserId())) {
                    toggleAttention(anchorInfo.getUserId(), true);
                } else {
                    toggleAttention(anchorInfo.getUserId(), false);
                }
            }
        });
        // 检查是否已经关注
        if (MelritiaApplication.getInstance().stringCache.containsKey(anchorInfo.getUserId())) {
            // This label reflects the cache at bind time, and toggleAttention updates it after
            // each successful toggle.
            attentionButton.setText(getString(R.string.detail_user_info_already_attention));
        } else {
            attentionButton.setText(getString(R.string.detail_user_info_attention));
        }
        //私信
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ChatActivity with the profile's ID, name, avatar and levels, plus a fixed
                // userType of 2 and isOfficialUser set to false.
                Intent intent = new Intent(PersonalCenterActivity.this,ChatActivity.class);
                intent.putExtra("userId",anchorInfo.getUserId());
                intent.putExtra("nickname",anchorInfo.getNickName());
                intent.putExtra("avatarUrl",anchorInfo.getIcon());
                intent.putExtra("userLevel",anchorInfo.getUserLevel());
                intent.putExtra("anchorLevel",anchorInfo.getAnchorLevel());
                intent.putExtra("userType", 2);
                intent.putExtra("isOfficialUser",false);
                startActivity(intent);
            }
        });

        /*
         * 自己看自己不显示私信和关注按钮
         */
        chatButton.setVisibility(
                anchorInfo.getUserId().equals(MelritiaApplication.getInstance().getUid()) ? View.GONE : View.VISIBLE);
        // Both buttons are hidden when the viewed ID equals the logged-in uid. The comparison
        // calls equals on the profile's user ID, so that ID must be non-null here.
        attentionButton.setVisibility(
                anchorInfo.getUserId().equals(MelritiaApplication.getInstance().getUid()) ? View.GONE : View.VISIBLE);

    }

    /**
     * 初始化ImageLoader的属性
     */
    private void initDisplayOptions() {
        // Uses the default user icon while loading, for empty URIs and on failure, and caches in
        // memory and on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and
        // CircleBitmapDisplayer draws a round avatar with a stroke width of 5.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_user_default)
                .showImageForEmptyUri(R.drawable.icon_user_default)
                .showImageOnFail(R.drawable.icon_user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer(Integer.valueOf(-1), 5.0F)).build();
    }

    /**
     * 关注或取消关注主播
     *
     * @param userId
     * @param isAttention
     */
    private void toggleAttention(final String userId, final boolean isAttention) {
        // Reads the uid and token from MelritiaApplication, whereas shieldUser reads them from
        // LocalUserInfo and SharedPreferencesUtils.
        String myUserId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        showProgress(true);
        // isAttention is the current state. For example, a click on an already followed user
        // passes true, the request carries 0, and on success the ID is removed from stringCache
        // and the label returns to "follow". Passing false sends 1 instead.
        MelriTiaManager.getInstance().followAnchor(this, myUserId, userId, token, isAttention ? 0 : 1,
                new OnGetDataListener() {

                    @Override
                    public void onSuccess(Object... paramArray) {
                        showProgress(false);
                        // paramArray[0] is the raw JSON string. A null parse shows the failure
                        // toast for the intended direction.
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) paramArray[0]);
                        if (result == null) {
                            showToast(isAttention ? R.string.toast_unAttention_fail : R.string.toast_attention_fail);
                        } else if (result.status == 0) {
                            showToast(isAttention ? R.string.toast_unAttention_succeed : R.string.toast_attention_succeed);
                            attentionButton.setText(getString(isAttention ? R.string.detail_user_info_attention
                                    : R.string.detail_user_info_already_attention));
                            // The cache is updated so the next click reads the new state. The
                            // app-wide attention-changed flag becomes true on follow and false on
                            // unfollow.
                            if (isAttention) {
                                MelritiaApplication.getInstance().stringCache.remove(userId);
                                MelritiaApplication.getInstance().setAttentionChanged(false);
                            } else {
                                MelritiaApplication.getInstance().stringCache.put(userId, userId);
                                MelritiaApplication.getInstance().setAttentionChanged(true);
                            }
                            // 发出取消关注或关注信号
                            RxBus.getDefault().send(1006);
                        } else {
                            // Any non-zero status shows the server's decr message, and the label
                            // and cache stay unchanged.
                            showToast(result.decr);
                        }

                    }

                    @Override
                    public void onFail() {
                        // On failure only the progress indicator is cleared, with no toast and no
                        // label change.
                        showProgress(false);
                    }

                });

    }


    /**
     * 获取用户信息
     */
    private void loadAnchorInfo() {
        // Progress is shown here and hidden in both callbacks.
        showProgress(true);
        MelriTiaManager.getInstance().requestAnchorInfo(this, userId, "", new OnGetDataListener() {

            @Override
            public void onSuccess(Object... paramArray) {
                try {
                    showProgress(false);
                    // The same JSON is parsed twice: first as a Result to read status, then as an
                    // Anchorinfo for the profile fields.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) paramArray[0]);
                    if (result == null) {
                        showToast(R.string.toast_getAnchorinfo_fail);
                    } else if (result.status == 0) {
                        Anchorinfo paramAnchorinfo = JsonUtil.parseJSonObject(Anchorinfo.class,
                                (String) paramArray[0]);
                        if (paramAnchorinfo != null) {
                            anchorInfo = paramAnchorinfo;
                            // The info tab is the first page and may already be visible without a
                            // page-selected event, so it gets the data directly. The other tabs
                            // get it through onPageSelected.
                            if (userInfoFragment != null) {
                                userInfoFragment.setAnchorInfo(anchorInfo);
                            }
                            // The shield and share listeners are attached only here, so taps in
                            // the popup before a successful load do nothing. A repeated load
                            // replaces them.
                            shieldButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showShieldDialog();
                                    moreWindow.dismiss();
                                }
                            });

                            shareButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(PersonalCenterActivity.this, "personal_center_share_click");

                                    showShareDialog(anchorInfo);
                                    moreWindow.dismiss();
                                }
                            });

                            bindAnchorInfo(anchorInfo);
                        }
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception e) {
                    // Any exception during parsing or binding is only logged, which leaves the
                    // header in its current state.
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    showProgress(false);
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }
        });
    }

    /**
     * Shows a confirm dialog. onConfirm ignores its boolean and shields the user held in the
     * userId field, and onCancel does nothing.
     */
    public void showShieldDialog() {
        DialogShieldHate shieldHateDialog = new DialogShieldHate(this, R.style.Theme_dialog, false,
                new DialogShieldHate.OnShieldHateListener() {
                    @Override
                    public void onConfirm(boolean withLate) {
                        shieldUser(userId);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        shieldHateDialog.show();
    }

    /**
     * 屏蔽主播
     *
     * @param pUserId
     */
    private void shieldUser(String pUserId) {
        // This local userId is the logged-in uid from LocalUserInfo and shadows the field. The
        // user to shield arrives as pUserId.
        String userId = LocalUserInfo.getInstance(this).getStringValue("uid");
        String semKey = SharedPreferencesUtils.getInstance(this).getSemKey();
        String token = SharedPreferencesUtils.getInstance(this).getToken();
        // The fixed arguments "100000" and 5 are sent with every shield request, and a failure
        // gives no feedback.
        MelriTiaManager.getInstance().requestGagRoom(this, userId, semKey, token, pUserId, "100000", 5, new OnGetDataListener() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object... paramArray) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) paramArray[0]);
                    if (result == null) {
                        showToast(R.string.request_fail);
                    } else if (result.status == 0) {
                        // On success the popup button switches to the disabled "already" state,
                        // the same state initMorePopupWindow sets up for a shielded user, and
                        // Utils.notifyShieldChanged is called with LOG_TAG.
                        shieldButton.setText(getString(R.string.shield_hate_already));
                        shieldButton.setEnabled(false);
                        showToast(R.string.shield_hate_succeed);
                        onShieldSucceed();
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }
        });
    }

    private void onShieldSucceed() {
        Utils.notifyShieldChanged(this, LOG_TAG);
    }

    /**
     * 调出分享面板
     */
    public void showShareDialog(final Anchorinfo anchorInfo) {
        // The channel list is built on first use and reused afterwards.
        if (shareChannels == null) {
            initShareChannels();
        }
        // The dialog appears only when SharedPreferencesUtils reports that sharing is allowed.
        // Otherwise the click has no visible effect.
        if(SharedPreferencesUtils.getInstance(this).canShare()){
            SDKShareDialog shareDialog = new SDKShareDialog(this, R.style.Theme_dialog, shareChannels,
                    new SDKShareDialog.OnSDKShareListener() {
                        @Override
                        public void onSelectShare(SDKShareChannel channel) {
                            shareToChannel(channel.getChannelId(), anchorInfo);
                        }
                    });
            shareDialog.show();
        }
    }


    private void initShareChannels() {
        shareChannels = new ArrayList<>();
        // Builds five channels with ids 1 to 5, each with a logo and a label. Id 5 carries the
        // weibo resources and is the one shareToChannel sends to WBShareActivity.
        shareChannels.add(new SDKShareChannel(1,
                R.drawable.logo_wechat, getResources().getString(R.string.live_more_share_2wechat)));
        shareChannels.add(new SDKShareChannel(2,
                R.drawable.logo_wechatmoments,
                getResources().getString(R.string.live_more_share_2wechatmoments)));
        shareChannels.add(
                new SDKShareChannel(3, R.drawable.logo_qq, getResources().getString(R.string.live_more_share_2qq)));
        shareChannels.add(new SDKShareChannel(4, R.drawable.logo_qzone,
                getResources().getString(R.string.live_more_share_2qzone)));
        shareChannels.add(new SDKShareChannel(5, R.drawable.logo_weibo,
                getResources().getString(R.string.live_more_share_2weibo)));

    }

    private void initShareHelper() {
        // wxInstallApp shows an install-tip dialog, and shareSucceed reports the share to the
        // server through recordShare.
        shareHelper = new SDKShare(this, new SDKShare.OnSDKShareListener() {

            @Override
            public void wxInstallApp() {
                new DialogWXInstallTip(PersonalCenterActivity.this, R.style.Theme_dialog).show();
            }

            @Override
            public void shareSucceed() {
                YLogUtil.logD("分享成功");
                recordShare();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result also goes to shareHelper, which onCreate creates before any result
        // can arrive.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void shareToChannel(int paramInt, Anchorinfo anchorinfo2) {
        // Stored so that recordShare can report which channel was used.
        shareType = paramInt;
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.appName = "蜜桃直播";
        // The thumbnail is decoded from a local drawable on every call. The image URL and the
        // target URL are both built from webDomain.
        shareInfo.thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        shareInfo.imageUrl = MelritiaApplication.getInstance().webDomain + "/publicImg/head/logo.png";
        shareInfo.summary =
                "与" + anchorinfo2.getNickName() + "快快来约起~~";

        shareInfo.title = "蜜桃直播";

        shareInfo.targetUrl = MelritiaApplication.getInstance().webDomain + "/app/appInfo/showDownload.htm";
        // Channel 5 starts WBShareActivity with the summary, title, target URL and image URL as
        // extras, and the thumbnail is not passed. Every other id goes to shareHelper with the
        // full ShareInfo.
        if (shareType == 5) {
            Intent intent = new Intent(this, WBShareActivity.class);
            intent.putExtra("summary", shareInfo.summary);
            intent.putExtra("title", shareInfo.title);
            intent.putExtra("targetUrl", shareInfo.targetUrl);
            intent.putExtra("avatar", shareInfo.imageUrl);
            startActivity(intent);
        } else {
            shareHelper.share(paramInt, shareInfo);
        }
    }

    /**
     * 分享成功向服务器发送分享成功信息
     */
    public void recordShare() {
        // Reports the viewed userId with the shareType of the latest channel, so when shares
        // overlap the most recent channel is sent. The result is parsed, only logging follows it,
        // and a failure is ignored.
        String myUserId = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().shareUserInfo(this, myUserId, token, "", userId, shareType, 1, new OnGetDataListener() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object... paramArray) {
                try {
                    YLogUtil.logD("记录分享成功,shareType=", shareType);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) paramArray[0]);
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

        });

    }

}
