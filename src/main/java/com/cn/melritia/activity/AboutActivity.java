package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.LogCatHelper;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.util.AgreePromptUtil;
import com.cn.melritia.util.BuildInfo;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.VersionUtil;

import java.lang.ref.WeakReference;

public class AboutActivity extends YActivity implements OnClickListener {
	private static final String TAG = AboutActivity.class.getSimpleName();
	/**
	 * Progress through the hidden sequence: the test labels tv1 to tv4 move it from 1 to 4, the
	 * next five icon taps move it to 9, and message 0 puts it back to 0.
	 */
	private int testStep = 0;
	private int copyrightClicks = 0;
	private int versionClicks = 0;
	/**
	 * Unlike the other counters, no message ever resets this one, so the test-server toggle fires
	 * only on the 5th and 10th icon taps in the activity's lifetime.
	 */
	private int iconClicks = 0;
	private TextView versionText;
	private TextView buildInfoText;
	private TimeHandler timeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Only the time spent inside onCreate is measured and logged.
		long startTime = System.currentTimeMillis();
		registerActivity();
		initTitleBar();
		setTitleText(getString(R.string.title_activity_about));
		// Created after initTitleBar, but the click handler needs it, so it exists before any tap
		// can arrive.
		timeHandler = new TimeHandler(this);
		NSLogUtils.INSTANCE
				.d(TAG, "初始化时间", System.currentTimeMillis() - startTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != timeHandler) {
			timeHandler.removeMessages(0);
			timeHandler.removeMessages(1);
			timeHandler.removeMessages(2);
			timeHandler.removeCallbacksAndMessages(null);
		}
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		versionText = findViewById(R.id.about_content_versioin);
		// The build string is passed as the second format argument, after the version name.
		versionText.setText(String.format(
				getString(R.string.about_content_versioin),
				MelritiaApplication.getInstance().getVersionName(), "20220519"));

		TextView textView = findViewById(R.id.about_9show);

		// This is a substring test on the literal, so any package name contained in it, including
		// an empty one, shows the domain link.
		if (!"com.jj.shows".contains(VersionUtil.getAppPackageName(this))) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			// Strips the scheme so only the host and path are shown; the tap handler still opens
			// the full URL.
			textView.setText(RequestDomainConfig.getInstance().wwwUrl.replace("https://", "").replace("http://", ""));
		}

		TextView about_agreement = findViewById(R.id.about_agreement);

		// Exact package match; for any other package the single agreement link is hidden and the
		// grouped user/privacy links are shown instead.
		if (!"com.jj.shows".equals(getPackageName())) {
			about_agreement.setVisibility(View.GONE);
			findViewById(R.id.about_agreement_group).setVisibility(View.VISIBLE);
		}

		ImageView about_icon = findViewById(R.id.about_icon);
		TextView about_test_tv1 = findViewById(R.id.about_test_tv1);
		TextView about_test_tv2 = findViewById(R.id.about_test_tv2);
		TextView about_test_tv3 = findViewById(R.id.about_test_tv3);
		TextView about_test_tv4 = findViewById(R.id.about_test_tv4);
		TextView about_copyright = findViewById(R.id.about_copyright);
		about_icon.setOnClickListener(this);
		about_test_tv1.setOnClickListener(this);
		about_test_tv2.setOnClickListener(this);
		about_test_tv3.setOnClickListener(this);
		about_test_tv4.setOnClickListener(this);
		about_copyright.setOnClickListener(this);
		versionText.setOnClickListener(this);
		textView.setOnClickListener(this);
		about_agreement.setOnClickListener(this);
		findViewById(R.id.about_agreement2).setOnClickListener(this);
		findViewById(R.id.about_agreement3).setOnClickListener(this);

		buildInfoText = findViewById(R.id.about_test_buildInfo);
		// Lets the build-info text scroll inside its own view when it is longer than its box.
		buildInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.about_icon:
			// Once the sequence has reached 9, each further icon tap starts the live screen and
			// returns early, so the reset is not rescheduled.
			if(testStep == 9){
				LiveStartActionHelper.startLive(this, "103742", "104573",
						"直播吃饭月入百万",
						RequestDomainConfig.getInstance().cdnUrl + "/images/icon/20181115/154228125150445.jpg", "", "", 0);
				return;
			}
			iconClicks++;
			if(iconClicks == 5){
				ToastUtil.showToast(this, "切换成9shows，开启活动测试服，重启app生效", 1);
                SharePreferenceControlUtils.putBoolean2(this, "enableActTest", true);
			}else if(iconClicks == 10){
				ToastUtil.showToast(this, "切换成9mitao，开启版本测试服，重启app生效", 1);
                SharePreferenceControlUtils.putBoolean2(this, "enableActTest", false);
			}
			// The checks run from highest to lowest so each tap moves at most one step; ascending
			// order would jump 4 straight to 9 in a single tap.
			if (testStep == 8) {
				showMsgToast("蜜桃啊，赐我力量吧！");
				testStep = 9;
			}
			if (testStep == 7) {
				testStep = 8;
			}
			if (testStep == 6) {
				testStep = 7;
			}
			if (testStep == 5) {
				testStep = 6;
			}
			if (testStep == 4) {
				testStep = 5;
			}
			// Remove before sending so only the latest tap's three-second reset is pending.
			timeHandler.removeMessages(0);
			timeHandler.sendEmptyMessageDelayed(0, 3*1000);
			break;
		case R.id.about_test_tv1:
			testStep = 1;
			timeHandler.removeMessages(0);
			timeHandler.sendEmptyMessageDelayed(0, 3*1000);
			break;
		case R.id.about_test_tv2:
			if (testStep == 1) {
				testStep = 2;
			}
			timeHandler.removeMessages(0);
			timeHandler.sendEmptyMessageDelayed(0, 3*1000);
			break;
		case R.id.about_test_tv3:
			if (testStep == 2) {
				testStep = 3;
			}
			timeHandler.removeMessages(0);
			timeHandler.sendEmptyMessageDelayed(0, 3*1000);
			break;
		case R.id.about_test_tv4:
			if (testStep == 3) {
				testStep = 4;
			}
			timeHandler.removeMessages(0);
			timeHandler.sendEmptyMessageDelayed(0, 3*1000);
			break;
		case R.id.about_copyright:
			// The counter is checked before it is incremented, so the toast comes on the 9th quick
			// tap and the recharge screen opens on the 10th.
			if (copyrightClicks == 8) {
				showMsgToast("再点击一次进入VIP充值模式");
			}

			if (copyrightClicks == 9) {
				long gold = LocalUserInfo.getInstance(this).getLongValue("newGold");
				Intent intent=new Intent(this,RechargeActivity.class);
				intent.putExtra("gold",gold);
				intent.putExtra("isTestMode",true);
				intent.putExtra("source",10);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(intent,0);
			}
			// The counter keeps rising past 9, so the recharge screen opens once per streak;
			// message 1 must reset it first.
			copyrightClicks++;
			timeHandler.removeMessages(1);
			timeHandler.sendEmptyMessageDelayed(1, 3*1000);
			break;
		case R.id.about_content_versioin:
            // On the 5th quick tap (count 4), the version line is replaced with device details and
            // the build info is filled in.
            if(versionClicks == 4){
                versionText.setText(String.format(
                        "当前版本：%s\nmodel：%s，sdk：%s，v：%s",
                        MelritiaApplication.getInstance().getVersionName(),
                        android.os.Build.MODEL,
                        android.os.Build.VERSION.SDK_INT,
                        android.os.Build.VERSION.RELEASE));
                buildInfoText.setText(BuildInfo.getBuildInfo(this));
            }
			if (versionClicks == 8) {
				showMsgToast("再点击一次进入调试模式");
			}

			if (versionClicks == 9) {// 调试模式
				// Log capture starts only when logging is off, so repeated streaks do not start it
				// twice.
				if(!NSLogUtils.INSTANCE.getSHOW_LOG()){
					NSLogUtils.INSTANCE.setSHOW_LOG(true);
					LogCatHelper.getInstance().start();
				}
			}
			versionClicks++;
			timeHandler.removeMessages(2);
			timeHandler.sendEmptyMessageDelayed(2, 3*1000);
			break;
		case R.id.about_agreement2:
			openWebPage(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
			break;
		case R.id.about_agreement3:
			openWebPage(AgreePromptUtil.INSTANCE.buildPrivacyAgreementUrl());
			break;
		case R.id.about_9show:
			openWebPage(RequestDomainConfig.getInstance().wwwUrl);
			break;
		case R.id.about_agreement:
			openWebPage(AgreePromptUtil.INSTANCE.buildUserAgreementUrl());
			break;
		default:
			break;
		}
	}
	private static class TimeHandler extends Handler {
		WeakReference<AboutActivity> activityRef;

		public TimeHandler(AboutActivity activity) {
			activityRef =  new WeakReference<AboutActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			AboutActivity activity = activityRef.get();
			super.handleMessage(msg);
			// The message can arrive after the activity was collected; in that case nothing is
			// reset.
			if (null == activity) {//Activity已经回收，无需再处理UI了
			    return;
			}
			switch (msg.what) {
			case 0:
				activity.testStep = 0;
				break;
			case 1:
				activity.copyrightClicks = 0;
				break;
			case 2:
				activity.versionClicks = 0;
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Every link on this screen goes through here; the URL is passed to WebviewActivity in the
	 * "url" extra.
	 */
	private void openWebPage(String url) {
		Intent intent = new Intent();
		intent.setClass(this, WebviewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
