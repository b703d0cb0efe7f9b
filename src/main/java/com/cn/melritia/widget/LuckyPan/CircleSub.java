/*
 * Created once per rim point from that point's x and y coordinates.
 */
package com.cn.melritia.widget.LuckyPan;

public class CircleSub {

    public CircleSub(float x, float y) {
    }
}
