/*
 * Names the easing curves; EaseProvider gives NONE and LINEAR the same even speed.
 */
package com.cn.welnetec.easing;

/** How a tween's speed changes over its duration. */
public enum Ease {
    NONE, LINEAR, BACK_IN_OUT
}
