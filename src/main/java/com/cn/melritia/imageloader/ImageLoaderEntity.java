/*
 * One tracked image load: errorCode and loadTime stay -1 while pending, errorCode 0 means success,
 * loadTime is milliseconds.
 */
package com.cn.melritia.imageloader;

/**
 * 图片加载实体类
 * 自定义错误码:701->IO_ERROR; 702->DECODING_ERROR; 703->NETWORK_DENIED; 704->OUT_OF_MEMORY; 705->UNKNOWN
 */
public class ImageLoaderEntity {
  public String url;
  public int errorCode = -1;
  public long loadTime = -1;
  public long startTime;

  public ImageLoaderEntity(String url, long startTime) {
    this.url = url;
    this.startTime = startTime;
  }
}
