/*
 * Marker interface with no methods, passed to an HWAgentService constructor.
 */
package com.cn.melritia.hw;

public interface IHWLoginCallback {

}
