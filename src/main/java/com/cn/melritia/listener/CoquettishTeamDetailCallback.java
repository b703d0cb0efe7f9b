/*
 * Callback with one no-argument method that signals that team details were updated.
 */
package com.cn.melritia.listener;

public interface CoquettishTeamDetailCallback {

    void onTeamDetailUpdate();

}
