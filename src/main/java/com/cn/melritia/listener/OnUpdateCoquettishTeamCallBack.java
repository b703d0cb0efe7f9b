/*
 * Empty interface with no methods, so implementing it requires nothing at all.
 */
package com.cn.melritia.listener;

public interface OnUpdateCoquettishTeamCallBack {

}
