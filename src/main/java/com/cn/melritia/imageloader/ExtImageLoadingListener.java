/*
 * Times loads of anchor cover images whose URL contains "/images/anchor/cutImage/", keeping one
 * ImageLoaderEntity per URL in the shared ImageLoaderCondition map. A start creates the entry with
 * its start time. The first failure or completion then sets loadTime and errorCode, and later
 * outcomes are ignored. Nothing is recorded while isEnabled() returns true.
 */
package com.cn.melritia.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.bravatix.rxbus.RxBus;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 统计主播封面图片的加载耗时和结果
 */
public class ExtImageLoadingListener implements ImageLoadingListener {

  /**
   * Counts successful completions seen by this listener instance only; reaching exactly 72 sends
   * event 1029 on RxBus once.
   */
  private int loadedCount = 0;

  @Override
  public void onLoadingStarted(String url, View view) {
    /**
     * 如果开启统计->则生成实体类对象
     */
    if (ImageLoaderCondition.getInstance().isEnabled()){
      return;
    }

    if (!isCutImageUrl(url)){
      return;
    }

    // At most 73 URLs are tracked; a later new URL gets no entry, so its outcome is ignored.
    if (ImageLoaderCondition.getInstance().getEntities().size() >= 73){
      return;
    }

    if (ImageLoaderCondition.getInstance().getEntities().containsKey(url)){
      return;
    }

    ImageLoaderCondition.getInstance().getEntities().put(url, new ImageLoaderEntity(url, System.currentTimeMillis()));
  }

  @Override
  public void onLoadingFailed(String url, View view, FailReason reason) {
    if (ImageLoaderCondition.getInstance().isEnabled()){
      return;
    }

    if (!isCutImageUrl(url)){
      return;
    }

    ImageLoaderEntity entity = ImageLoaderCondition.getInstance().getEntities().get(url);
    if (entity == null){
      return;
    }

    // errorCode stays -1 until an outcome is recorded, so only the first outcome counts.
    if (entity.errorCode != -1){
      return;
    }

    entity.loadTime = System.currentTimeMillis() - entity.startTime;
    entity.errorCode = toErrorCode(reason);
  }

	@Override
	public void onLoadingCancelled(String url, View view) {

	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bitmap) {
    if (ImageLoaderCondition.getInstance().isEnabled()){
      return;
    }

    if (!isCutImageUrl(url)){
      return;
    }

    ImageLoaderEntity entity = ImageLoaderCondition.getInstance().getEntities().get(url);
    if (entity == null){
      return;
    }

    if (entity.errorCode != -1){
      return;
    }

    entity.loadTime = System.currentTimeMillis() - entity.startTime;
    entity.errorCode = 0;

    loadedCount = loadedCount + 1;
    if (loadedCount == 72){
    	//当达到72条记录，即可提交当前的统计
      NSLogUtils.INSTANCE.i("满足统计72条自动提交，准备--统计image加载情况");
      RxBus.getDefault().send(1029);
    }
  }

  private boolean isCutImageUrl(String url){
    if (TextUtils.isEmpty(url)){
      return false;
    }

    return url.contains("/images/anchor/cutImage/");
  }

  /**
   * Maps the four named fail types to 701–704; any other type becomes 705.
   */
  private int toErrorCode(FailReason reason){
    FailReason.FailType type = reason.getType();
    if (type == FailReason.FailType.IO_ERROR){
      return 701;
    }else if (type == FailReason.FailType.DECODING_ERROR){
      return 702;
    }else if (type == FailReason.FailType.NETWORK_DENIED){
      return 703;
    }else if (type == FailReason.FailType.OUT_OF_MEMORY){
      return 704;
    }

    return 705;
  }
}
