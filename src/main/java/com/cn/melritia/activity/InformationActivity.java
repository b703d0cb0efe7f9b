/*
 * Hosts the message-center fragment in R.id.relativeLayout, titled with the message-tab string.
 * The fragment is added only when the container is empty, so recreating the activity does not
 * stack a second copy. Message callbacks are accepted but ignored.
 */
package com.cn.melritia.activity;

import android.os.Bundle;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.offbeat.OffbeatThreeInformationFragment;
import com.cn.melritia.listener.OnMsgCallback;

/**
 * 消息中心。
 *
 */
public class InformationActivity extends YFragmentActivity implements OnMsgCallback {

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (getSupportFragmentManager().findFragmentById(R.id.relativeLayout) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, OffbeatThreeInformationFragment.newInstance()).show(OffbeatThreeInformationFragment.newInstance()).commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offbeat_three_activity_information);
		registerActivity();
		// Called after setContentView, because it looks up the fragment container in the layout.
		initTitleBar();
		setTitleText(getString(R.string.main_tab_msg));
	}

	@Override
	public void onMsgReceived() {

	}
}
