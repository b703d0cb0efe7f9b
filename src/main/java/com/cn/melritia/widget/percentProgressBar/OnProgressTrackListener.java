/*
 * Declares two callbacks, one for the start of tracking and one that carries an int progress
 * value.
 */
package com.cn.melritia.widget.percentProgressBar;

/**
 * <p>描述：百分比进度条接口<br/>
 */


public interface OnProgressTrackListener {

    void onTrackStart();

    void onTrackProgress(int progress);

}
