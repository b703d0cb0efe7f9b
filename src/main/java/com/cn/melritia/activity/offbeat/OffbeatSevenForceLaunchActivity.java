package com.cn.melritia.activity.offbeat;

import com.cn.melritia.activity.ForceLaunchActivity;

/**
 * Forced-login chooser of the offbeat seven packages: the default chooser (its layout and login
 * types), under the name the launch screen routes those packages to.
 */
public class OffbeatSevenForceLaunchActivity extends ForceLaunchActivity {
}
