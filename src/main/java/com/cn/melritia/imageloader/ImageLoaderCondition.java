/*
 * Process-wide singleton holding the switch and the URL-to-entity map that ExtImageLoadingListener
 * reads and writes. getInstance uses double-checked locking on a volatile field so one instance is
 * created. The concurrent map lets load callbacks on different threads update entries.
 */
package com.cn.melritia.imageloader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ImageLoader条件类
 */
public class ImageLoaderCondition {
  private static volatile ImageLoaderCondition instance;
  private boolean enabled = false;//true->关闭统计
  private ConcurrentHashMap<String, ImageLoaderEntity> entities = new ConcurrentHashMap<>();

  protected ImageLoaderCondition(){}

  public static ImageLoaderCondition getInstance(){
    if (instance == null){
      synchronized (ImageLoaderCondition.class){
        if (instance == null) {
          instance = new ImageLoaderCondition();
        }
      }
    }

    return instance;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public ConcurrentHashMap<String, ImageLoaderEntity> getEntities() {
    if (entities == null){
      entities = new ConcurrentHashMap<>();
    }

    return entities;
  }
}
