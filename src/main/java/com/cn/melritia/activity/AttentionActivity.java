/*
 * Hosts the attention list screen: it sets up the layout, system bar and title, then adds a
 * MyAttentionFragment into R.id.frameLayout, and as a Go2LoginCallback opens the login page for a
 * result with request code 6.
 */
package com.cn.melritia.activity;

import android.os.Bundle;

import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.MyAttentionFragment;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.util.GotoActivityUtil;
import com.jj.shows.R;

public class AttentionActivity extends YFragmentActivity implements Go2LoginCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		initSystemBar();
		initTitleBar();
		setTitleText(getString(R.string.activity_attention_title));
		// Only on a fresh start, because after recreation the fragment manager restores the
		// existing fragment and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			MyAttentionFragment frag = new MyAttentionFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, frag).commit();
		}
	}

	@Override
	public void onGoToLogin() {
		GotoActivityUtil.startLoginNoBgForResult(this, 6);
	}

}
