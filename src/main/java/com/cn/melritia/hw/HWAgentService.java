/*
 * Offers login and pay constructors, startPay and setDebugMode, all with empty bodies, so calls
 * have no effect.
 */
package com.cn.melritia.hw;

import com.cn.melritia.entity.HWOrder;

public class HWAgentService {
	public HWAgentService(IHWLoginCallback hwLoginCallback) {

	}

	public HWAgentService(IHWPayCallback hwPayCallback) {

	}

	public void startPay(HWOrder hwOrder) {

	}

	public void setDebugMode(boolean isDebug) {

	}
}
