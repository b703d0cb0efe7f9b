/*
 * Reads seven preference files ahead of use on a worker thread. preload hands a ReloadTask to
 * HttpThreadManager and returns at once. The task calls getAll on each helper in a fixed order,
 * passing the application instance as context, then logs the total time.
 */
package com.cn.melritia.util.sp;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceGuideUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * 预加载
 * 
 * 
 *         在后台线程中预加载各sp文件
 */
public class SharedPreferencesHelper {
	public static void preload() {
		HttpThreadManager.execute(new ReloadTask());
	}

	private static class ReloadTask implements Runnable {

		@Override
		public void run() {
			long startTime=System.currentTimeMillis();
			// The reads run one after another on this thread, so the logged total spans all seven
			// getAll calls.
			SharePreferenceBaseInfoUtils.getInstance(MelritiaApplication.getInstance()).getAll();
			SharePreferenceControlUtils.getInstance(MelritiaApplication.getInstance()).getAll();
			SharePreferenceGuideUtils.getInstance(MelritiaApplication.getInstance()).getAll();
			LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getAll();
			SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).getAll();
			SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getAll();
			SharePreferenceMarginUtils.getInstance(MelritiaApplication.getInstance()).getAll();
			NSLogUtils.INSTANCE.i("预加载sp--总耗时",(System.currentTimeMillis()-startTime));


		}
	}
}
