/*
 * Shows the search screen: sets its layout after base setup, then calls the inherited init.
 */
package com.cn.melritia.activity;

import android.os.Bundle;

import com.cn.melritia.R;

public class SearchActivity extends SearchBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		init();
	}

}
