package com.cn.melritia.activity.offbeat;

import com.cn.melritia.activity.ForceLaunchActivity;

/**
 * Forced-login chooser of the Toutiao channel: the default chooser (its layout and login types),
 * under the name the launch screen routes that channel to.
 */
public class OffbeatNineForceLaunchActivity extends ForceLaunchActivity {
}
