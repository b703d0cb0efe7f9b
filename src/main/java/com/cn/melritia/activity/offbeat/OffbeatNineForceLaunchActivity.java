package com.cn.melritia.activity.offbeat;

import com.cn.melritia.activity.ForceLaunchActivity;

/**
 * Force-login screen that LaunchActivity routes the Toutiao channels to; it shows the common
 * force-login screen.
 */
public class OffbeatNineForceLaunchActivity extends ForceLaunchActivity {
}
