/*
 * Hosts the five-tab main screen. initView collects the bottom tab buttons and restores the
 * selected index from saved state, defaulting to 2. setupFragments then builds the fragment array
 * through PackageDispatchCreator and caches typed references to the fragments found at fixed
 * positions. Tab clicks map a button id to an index, pass it to presenter.showFragment, and keep
 * tabIndex and currentFragment, both saved under the "home" key in onSaveInstanceState. LiveData
 * observers and RxBus subscriptions, registered in onCreate and removed in onDestroy, react to
 * messages, login results and socket events. A 30-second timer started in initView runs
 * image-loading statistics unless it is disposed first.
 */
package com.cn.melritia;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.activity.ForbidActivity;
import com.cn.melritia.activity.MainBaseActivity;
import com.cn.melritia.channel.PackageDispatchCreator;
import com.cn.melritia.dialog.DialogNotificationGuide;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.fragment.DynamicPopularNewFragment;
import com.cn.melritia.fragment.newHome.HomeNewFragment;
import com.cn.melritia.fragment.offbeat.OffbeatSix2MeTabFragment;
import com.cn.melritia.helper.AttentionHelper;
import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.helper.HomeRedPointLiveData;
import com.cn.melritia.helper.IMMsgLiveData;
import com.cn.melritia.helper.MainHelper;
import com.cn.melritia.imageloader.ImageLoaderCondition;
import com.cn.melritia.interceptor.OkHttpFactory;
import com.cn.melritia.jpush.JPushManager;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.presenter.activity.MainPresenter;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.ui.fragment.AttentionFragment;
import com.cn.melritia.ui.fragment.HodgepodgeTabFragment;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.FragmentSaveInstanceHelp;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.NetworkReportUtil;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceGuideUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.zego.ZGPlayHelper;
import com.cn.bravatix.rxbus.EventMsg;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 首页入口
 *
 */
public class MainActivity extends MainBaseActivity {
  /**
   * Passed as the tag argument to MainHelper.queryUserSetting after a successful login check.
   */
  private static final String TAG = MainActivity.class.getName();
  /**
   * Indexed 0 to 4 in the same order as tabButtons; filled by setupFragments and saved with the
   * instance state.
   */
  public Fragment[] fragments;
  /**
   * Set by switchTab, read by getCurrentIndex and written to the saved state; initView restores
   * the visible tab separately, defaulting to 2.
   */
  public int tabIndex = 1;
  private HomeNewFragment homeFragment;
  private DynamicPopularNewFragment dynamicFragment;
  private MeTabFragment2 meFragment;
  private HodgepodgeTabFragment hodgepodgeFragment;
  private AttentionFragment attentionFragment;
  /**
   * Holds the one-shot timer from registerImReceiver; initIMManager disposes it so the statistics
   * do not run after destroy or a second time.
   */
  private Disposable timerDisposable;
  private Fragment currentFragment;
  public Button[] tabButtons;

  @Override
  public Fragment[] getFragments() {
    return fragments;
  }

  @Override
  public int getCurrentIndex() {
    return tabIndex;
  }

  /**
   * Returns the fragment at index only when its runtime class equals clazz exactly, so subclasses
   * do not match; returns null when the array has no such index. Because position 0 may hold
   * either DynamicPopularNewFragment or AttentionFragment, at most one of those two fields ends up
   * non-null, which is why callers null-check them.
   */
  @SuppressWarnings("unchecked")
  private <T> T getFragmentOfType(int index, Class<T> clazz) {
    if (fragments.length > index) {
      Class<?> current = fragments[index].getClass();
      if (current.equals(clazz)) {
        return (T) fragments[index];
      }
    }
    return null;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // The array order fixes the indices used everywhere: 0 dynamic, 1 discover, 2 home, 3 msg, 4
    // me.
    tabButtons = new Button[5];
    tabButtons[0] = findViewById(R.id.main_tab_dynamic);
    tabButtons[1] = (Button) findViewById(R.id.main_tab_discover);
    tabButtons[2] = (Button) findViewById(R.id.main_tab_home);
    tabButtons[3] = (Button) findViewById(R.id.main_tab_msg);
    tabButtons[4] = (Button) findViewById(R.id.main_tab_me);


    redPointView = (TextView) findViewById(R.id.main_msg_redPoint);
    redPointView.setTag(0);
    // Index 2, the home tab, is used when the saved state holds no "home" index; the restored
    // value must be 0 to 4 because it indexes both tabButtons and fragments.
    int restoreIndex = 2;
    restoreIndex = FragmentSaveInstanceHelp.INSTANCE.restoreIndex(savedInstanceState, "home", restoreIndex);
    tabButtons[restoreIndex].setSelected(true);
    // Must run after tabButtons is filled, and before fetchExitContent, whose observers may touch
    // the fragments.
    setupFragments(savedInstanceState, restoreIndex);

    fetchExitContent();
    registerImReceiver();
  }

  /**
   * -1 means no tab icon has been enlarged yet; only updateTabSelection reads or writes it.
   */
  private int currentTab = -1;

  @Override
  public void switchTab(int index) {
    tabIndex = index;
    StatusThemeUtils.INSTANCE.applyStatusBarMode(this, index);
    updateTabSelection(index);
  }

  /**
   * Only for the offbeat-six package variant: shrinks the previous tab's top drawable to 76x76 and
   * enlarges the new one to 90x90. getCompoundDrawables()[1] is the top drawable. Example:
   * switching from 2 to 4 sets button 2 to 76, button 4 to 90, and currentTab to 4. Repeating the
   * same index changes nothing.
   */
  private void updateTabSelection(int index) {
    if (!Utils.isOffbeatPackageSix(this)) {
      return;
    }
    if (currentTab == index) {
      return;
    }
    // Skipped on the first call, when no icon has been enlarged yet.
    if (currentTab > -1) {
      Drawable left = tabButtons[currentTab].getCompoundDrawables()[1];
      left.setBounds(0, 0, 76, 76);
      tabButtons[currentTab].setCompoundDrawables(null, left, null, null);
    }
    currentTab = index;
    Drawable left = tabButtons[currentTab].getCompoundDrawables()[1];
    left.setBounds(0, 0, 90, 90);
    tabButtons[currentTab].setCompoundDrawables(null, left, null, null);

  }

  /**
   * The dispatch creator either builds new fragments or restores them from savedInstanceState. The
   * presenter is then told the restored index, and that fragment becomes currentFragment.
   */
  public void setupFragments(Bundle savedInstanceState, int restoreIndex) {
    PackageDispatchCreator creator = PackageDispatchCreator.INSTANCE;
    fragments = creator.createMainDispatch(getSupportFragmentManager(), savedInstanceState).invoke();
    homeFragment = getFragmentOfType(2, HomeNewFragment.class);
    meFragment = getFragmentOfType(4, MeTabFragment2.class);
    dynamicFragment = getFragmentOfType(0, DynamicPopularNewFragment.class);
    hodgepodgeFragment = getFragmentOfType(3, HodgepodgeTabFragment.class);
    attentionFragment = getFragmentOfType(0, AttentionFragment.class);
    presenter.showFragment(restoreIndex);
    showFragment(fragments[restoreIndex]);
  }

  /** 查看功能红点（首页） */
  private void fetchExitContent() {
    // Bound to this activity's lifecycle; only an unread message triggers a red-point query, while
    // read messages and null are ignored.
    IMMsgLiveData.instance.getInstance().observe(this, new Observer<MsgData>() {
      @Override
      public void onChanged(@Nullable MsgData msgData) {
        if (msgData != null && !msgData.isRead) {
          queryRedPoint();
        }
      }
    });

    // true queries red points including new-user ones, false runs the plain query, and null is
    // ignored.
    HomeRedPointLiveData.instance.getInstance().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean aBoolean) {
        if (aBoolean != null) {
          if (aBoolean) {
            queryRedPointWithNewPeople();
          } else {
            queryRedPoint();
          }
        }
      }
    });
  }

  /**
   * The null check covers the case where the timer was never started; called from onDestroy and
   * rxBusStatisticsImageLoader.
   */
  private void initIMManager() {
    //取消统计计时
    if (timerDisposable != null) {
      timerDisposable.dispose();
    }
  }

  /**
   * 满足条件时弹出推送引导
   */
  private void registerUserInfoReceiver() {
    // Looks up a URL keyed by the current uid in the application's stringMap; an empty or missing
    // value means no guide. Because this runs from onResume, the whole chain is checked on every
    // resume.
    String url = MelritiaApplication.getInstance().stringMap.get(MelritiaApplication.getInstance().getUid());
    // The map is cleared as soon as a URL is found, even if a later check stops the guide, so the
    // same entry is not evaluated again.
    if (!YValidateUtil.isEmpty(url)) {
      //清空该map
      MelritiaApplication.getInstance().stringMap.clear();
      //进房间次数
      long intoRoomCount = SharePreferenceGuideUtils.getLong2(MelritiaApplication.getInstance(), "intoRoomCount", MelritiaApplication.getInstance().getUid());
      // Counts of 0 or 1 go on to the next check; 2 or more stop here.
      if (intoRoomCount > 1) {
        NSLogUtils.INSTANCE.i("不显示推送引导--userId", MelritiaApplication.getInstance().getUid(), "进房间次数", intoRoomCount);
        return;
      }
      //是否新用户
      boolean isNewUser = LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getBooleanValue("isNewUser_OnlyForUser");
      if (!isNewUser) {
        NSLogUtils.INSTANCE.i("不显示推送引导--不是新用户--userId", MelritiaApplication.getInstance().getUid());
        return;
      }
      //是否已经开启推送权限
      boolean notifyEnabled = Utils.isNotificationEnabled();
      if (notifyEnabled) {
        NSLogUtils.INSTANCE.i("不显示推送引导--已开启推送权限");
        return;
      }
      //是否弹出过弹框
      boolean hadShow = SharePreferenceControlUtils.getBooleanForUser(MelritiaApplication.getInstance(), "hadShowNewUserNotificationGuide", false);
      if (hadShow) {
        NSLogUtils.INSTANCE.i("不显示推送引导--在mainActivity弹出过--userId", MelritiaApplication.getInstance().getUid());
        return;
      }
      //保存弹框状态
      SharePreferenceControlUtils.putBooleanForUser(MelritiaApplication.getInstance(), "hadShowNewUserNotificationGuide", true);

      // The shown flag is already stored above, so a dismissed guide is not offered again to this
      // user.
      DialogNotificationGuide guide = new DialogNotificationGuide(this, R.style.Theme_dialog, url);
      guide.refreshText();
      guide.show();
    }
  }

  /** 停留30秒后统计 image 加载情况 */
  private void registerImReceiver() {
    // Emits once after 30 seconds and delivers on the main thread; the result is kept so it can be
    // disposed early.
    timerDisposable = Observable.timer(30, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long aLong) throws Exception {
            NSLogUtils.INSTANCE.i("停留非直播间30秒，准备--统计image加载情况");
            MainHelper.INSTANCE.statisticsImageLoader(this);
          }
        });
  }

  /**
   * Resets the home timer, refreshes the attention list if tab 0 is showing, and closes the chat
   * activity by class name when MainHelper's flag is set.
   */
  @Override
  public void onUserLoggedIn() {
    if (homeFragment != null)
      homeFragment.resetTimeHandler();
    connectIMAsVisitor();
    if (MainHelper.INSTANCE.getFlag()) {
      MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.ChatActivity");
    }
  }

  /**
   * Hides check-in, moves away from the me tab (4) to home (2), refreshes attention and red
   * points, then broadcasts RxBus code 1028.
   */
  @Override
  public void onUserLoggedOut() {
    if (homeFragment != null)
      homeFragment.updateCheckInVisibility(false);
    if (getCurrentIndex() == 4) {
      presenter.showFragment(2);
    }
    connectIMAsVisitor();
    queryRedPointWithNewPeople();
    RxBus.getDefault().send(1028);
  }

  @SuppressLint("http响应状态码")
  @Subscribe(//
      code = 1010, //
      threadMode = ThreadMode.MAIN)
  public void httpStatusCode(EventMsg eventMsg) {
    // The event's code and msg are logged as the HTTP status and URL, then the whole event is
    // handed to the CDN status report.
    Object code = eventMsg.code;
    Object url = eventMsg.msg;
    NSLogUtils.INSTANCE.i("httpStatusCode", code, url);
    NetworkReportUtil.INSTANCE.submitCDNHttpStatus(eventMsg);
  }

  /**
   * Moves away from tab 4 first, then opens the login screen with request code 6; any exception is
   * only logged.
   */
  @Override
  public void onGoToLogin() {
    try {
      if (getCurrentIndex() == 4) {
        presenter.showFragment(2);
      }
      GotoActivityUtil.startLoginNoBgForResult(this, 6);
    }catch (Exception e){
      NSLogUtils.INSTANCE.e(e.getMessage());
    }
  }

  @Override
  public void onMsgReceived() {

  }

  @Override
  public void onBannerRefresh() {

  }

  /**
   * Returns the id of the fragment container view.
   */
  @Override
  public int getDefaultIndex() {
    return R.id.main_content;
  }

  @Override
  public void onUnreadCountChanged(int count) {
    // Only has an effect when an HodgepodgeTabFragment sits at index 3.
    if (hodgepodgeFragment != null)
      hodgepodgeFragment.setUnreadCount(count);
  }

  /*****
   * 请求通用数据，如果账号被封则跳转到封号提示页
   */
  public void loginIMByStatus() {
    MelriTiaManager.getInstance().getCommonData(this, new OnGetDataListener() {
      @Override
      public void onSuccess(Object... args) {
        try {
          // args[0] must be the JSON string; a failed cast or parse is caught and logged. Status
          // 7001 opens ForbidActivity in a new task, and onFail does nothing.
          String json = (String) args[0];
          Result one = JsonUtil.parseJSonObject(Result.class, json);
          if (null != one && one.status == 7001) {
            Intent intent = new Intent(MainActivity.this, ForbidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
          }
        } catch (Exception e) {
          NSLogUtils.INSTANCE.e(e.getMessage());
        }
      }

      @Override
      public void onFail() {
      }
    });
  }

  @Override protected MainPresenter initPopWindow() {
    return new MainPresenter();
  }

  //=============================================================== 系统回调 ===============================================================
  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // setTheme must come before views are inflated, which is why it runs before super.onCreate.
    if (Utils.isOffbeatPackageEight(this)) {
      this.setTheme(R.style.StyledIndicators_offbeat_eight_home);
    }
    super.onCreate(savedInstanceState);
    //如果账号被封弹给用户号被封的提示
    if (Utils.isForbiddenApp(this)) {
      loginIMByStatus();
    }
    // The speed test started here is stopped in onDestroy.
    OkHttpFactory.INSTANCE.startSpeedTest();

    //注册RxBus
    RxBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    // Tears down what onCreate and initView started: the speed test, the RxBus registration,
    // pending reports and the statistics timer.
    OkHttpFactory.INSTANCE.stopSpeedTest();
    //取消RxBus
    RxBus.getDefault().unregister(this);
    NetworkReportUtil.INSTANCE.cancelAll();
    initIMManager();
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Uses the same "home" key that initView reads through restoreIndex, so the tab and fragments
    // come back after recreation.
    FragmentSaveInstanceHelp.INSTANCE.saveFragments(getSupportFragmentManager(), fragments, outState, "home");
    FragmentSaveInstanceHelp.INSTANCE.saveIndex(tabIndex, outState, "home");
  }

  @Override
  protected void onResume() {
    super.onResume();
    //检查是否弹出推送引导
    registerUserInfoReceiver();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  public void onTabClicked(View view) {
    // An unrecognised view id leaves index 0 and an empty event name.
    int index = 0;
    String eventName = "";
    int i = view.getId();
    if (i == R.id.main_tab_dynamic) {
      //动态
      index = 0;
      eventName = "main_bottom_dynamic";
    } else if (i == R.id.main_tab_discover) {
      //发现
      index = 1;
      eventName = "main_bottom_discover";
    } else if (i == R.id.main_tab_home) {
      //首页
      index = 2;
      eventName = "main_bottom_live";
    } else if (i == R.id.main_tab_msg) {
      //杂烩
      index = 3;
      eventName = "main_bottom_msg";
    } else if (i == R.id.main_tab_me) {
      //我的
      index = 4;
      eventName = "main_bottom_me";
    }
    // Tapping the me tab without both login flags set opens login instead of switching. The
    // package named "com.jj.shows" and the offbeat-six variant skip this check.
    if (!(SharedPreferencesUtils.getInstance(this).isIfUserLogin() && SharedPreferencesUtils.getInstance(this).isLoggedIn())
        && view.getId() == R.id.main_tab_me && !"com.jj.shows".equals(this.getPackageName()) && !Utils.isOffbeatPackageSix(this)) {
      onGoToLogin();
      return;
    }

    MobclickAgent.onEvent(this, eventName);
    //切换
    presenter.showFragment(index);
    //如果进入 我的列表，就去 刷新用户信息
    if (4 == index) {
      if (meFragment != null)
        meFragment.resetUserInfo();
    }

    refreshMeTabIfNeeded(index);
  }

  /**
   * In the offbeat-six variant, index 4 holds an OffbeatSix2MeTabFragment, so meFragment stays
   * null and this cast path refreshes user info instead.
   */
  private <T> void refreshMeTabIfNeeded(int index) {
    if (Utils.isOffbeatPackageSix(this)
        && 4 == index
        && fragments[4] != null) {
      ((OffbeatSix2MeTabFragment) fragments[4]).resetUserInfo();
    }
  }

  @Override
  public FragmentManager getContentFragmentManager() {
    return getSupportFragmentManager();
  }

  @Override
  public boolean isSwitchable() {
    return isFinishing();
  }

  @Override
  public void showFragment(Fragment target) {
    currentFragment = target;
  }

  @Override
  public Fragment getCurrentFragment() {
    return currentFragment;
  }

  /**
   * 当前在第一个 Tab 时刷新关注列表
   */
  public void connectIMAsVisitor() {
    // Refreshes only while tab 0 is current and an AttentionFragment occupies it.
    if (getCurrentIndex() == 0) {
      if (attentionFragment != null)
        attentionFragment.refreshData();
    }
  }

  @Override
  public View[] getTabViews() {
    return tabButtons;
  }

  //================================================================================= RxBus 回调 =================================================================================

  /**
   * 获取所有关注用户的id
   */
  @SuppressLint("获取所有关注用户的id")
  @Subscribe(//
      code = 1005, //
      threadMode = ThreadMode.MAIN)
  public void rxBusGetAttention() {
    NSLogUtils.INSTANCE.i("rxBusGetAttention");
    AttentionHelper.loadAttentionList();
  }

  /**
   * 连接IM失败
   */
  @SuppressLint("连接IM失败")
  @Subscribe(//
      code = 1012, //
      threadMode = ThreadMode.MAIN)
  public void rxBusConnectSocketFail(String eventMsg) {
    //上报错误接口
    NSLogUtils.INSTANCE.e("rxBusConnectSocketFail", eventMsg);
    NetworkReportUtil.INSTANCE.submitSocketReport(eventMsg);
    DomainHelper.INSTANCE.switchSocketDomain();
  }

  /**
   * 由于特殊方式进入直播间，再从直播间退出后，直接回到主页热播页
   */
  @SuppressLint("由于特殊方式进入直播间，再从直播间退出后，直接回到主页热播页")
  @Subscribe(//
      code = 2003, //
      threadMode = ThreadMode.MAIN)
  public void rxBusAccostToHotLive() {
    presenter.showFragment(2);
    homeFragment.showHotTab();
  }

  /**
   * 验证用户登录失败
   */
  @SuppressLint("验证用户登录失败")
  @Subscribe(//
      code = 1017, //
      threadMode = ThreadMode.MAIN)
  public void verificationLoginFail() {
    // While a live room activity exists, the failure is only logged and no forced login is
    // attempted.
    boolean openRoomAnim = MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH);
    NSLogUtils.INSTANCE.w("收到RxBus---验证用户登录失败--main--在房间？", openRoomAnim);
    if (!openRoomAnim) {
      tryForceLogin();
    }
  }

  /**
   * 验证用户登录成功
   */
  @SuppressLint("验证用户登录成功")
  @Subscribe(//
      code = 1016, //
      threadMode = ThreadMode.MAIN)
  public void verificationLoginSucceed() {
    //刷新页面
    NSLogUtils.INSTANCE.i("收到RxBus---验证用户登录成功--main");
    // Refreshes pages, starts push, updates user info and young-mode checks, then red points,
    // broadcasts 1028 and queries user settings.
    sendRefreshEvent();

    //初始化推送
    JPushManager.initJPush(MelritiaApplication.getInstance());
    notifyUserInfoChanged();
    startExceptVideoUpdate();

    checkYoungMode();

    //登录成功
    queryRedPointWithNewPeople();
    RxBus.getDefault().send(1028);
    MainHelper.INSTANCE.queryUserSetting((Object) TAG);
  }

  /**
   * 释放即构播放
   */
  @SuppressLint("释放即构播放")
  @Subscribe(//
      code = 1013, //
      threadMode = ThreadMode.MAIN)
  public void rxBusReleaseZGPlay(String eventMsg) {
    NSLogUtils.INSTANCE.iTag("NSLogZeGo", "rxBusReleaseZGPlay", eventMsg);
    // Stops the stream and leaves the socket room for the same id string carried by the event.
    ZGPlayHelper.INSTANCE.stopPlayingStream(eventMsg);
    SocketManager.getInstance().exitRoom(eventMsg);
  }

  /**
   * 批量请求直播地址
   */
  @SuppressLint("批量请求直播地址")
  @Subscribe(//
      code = 1015, //
      threadMode = ThreadMode.MAIN)
  public void rxBusRequestBatchLiveURL(ArrayList<Anchorinfo> eventMsg) {
    // The event is consumed and only logged.
    NSLogUtils.INSTANCE.i("获取批量拉流地址去掉了");
  }

  /**
   * 统计主页image加载情况
   */
  @SuppressLint("统计主页image加载情况")
  @Subscribe(//
      code = 1029, //
      threadMode = ThreadMode.MAIN)
  public void rxBusStatisticsImageLoader() {
    //统计image加载情况
    if (ImageLoaderCondition.getInstance().isEnabled()) {
      return;
    }
    NSLogUtils.INSTANCE.i("进入房间或满足72条，准备--统计image加载情况");
    initIMManager();
    MainHelper.INSTANCE.statisticsImageLoader(this);
  }
}
