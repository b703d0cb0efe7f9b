/*
 * Wraps one static java.util.Random shared by every instance and adds float helpers that return
 * values in [min, max), even when the bounds are passed swapped.
 */
package com.cn.melritia.widget.snowfall;

public class Random {
    private static final java.util.Random random = new java.util.Random();

    public float nextFloatBetween(float min, float max) {
        float dmin = Math.min(min, max);
        float dmax = Math.max(min, max);
        return nextFloatBelow(dmax - dmin) + dmin;
    }

    public float nextFloatBelow(float max) {
        return random.nextFloat() * max;
    }

    public int nextIntBelow(int max) {
        return random.nextInt(max);
    }

}
