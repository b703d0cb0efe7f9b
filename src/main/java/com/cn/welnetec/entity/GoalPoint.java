/*
 * Holds a target point as two public, mutable coordinates.
 */
package com.cn.welnetec.entity;

/** A target point of a gift animation, in surface pixels. */
public class GoalPoint {
    public float x;
    public float y;

    public GoalPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
