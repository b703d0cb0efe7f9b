/*
 * Three static init entry points, for an Application, an Activity or neither; each body is empty.
 */
package com.cn.melritia.hw;

import android.app.Activity;
import android.app.Application;

public class HWHelper {

	public static void initWithApplication(Application application) {

	}

	public static void initWithActivity(Activity activity) {

	}

	public static void init() {

	}

}
