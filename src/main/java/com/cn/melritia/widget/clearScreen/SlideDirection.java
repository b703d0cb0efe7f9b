/*
 * Enumerates the two horizontal slide directions: left and right.
 */
package com.cn.melritia.widget.clearScreen;

/**
 * 滑动方向
 */
public enum SlideDirection {
    LEFT(),
    RIGHT()
}
