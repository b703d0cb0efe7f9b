/*
 * Interpolates between two PathPoints for an animator: the end point's operation picks a quadratic
 * Bézier through its control point, a straight line, or an immediate jump, and the result is
 * always a plain MOVE position.
 */
package com.cn.melritia.util.animatorPath;

import android.animation.TypeEvaluator;

/**
 * Walks from one PathPoint to the next the way the next one says: straight, along its curve, or
 * (for a jump) straight to it.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
        float x;
        float y;
        if (end.operation == PathPoint.QUAD) {
            float u = 1 - t;
            // At t = 0.5 the weights are 0.25, 0.5 and 0.25, so start 0, control 100 and end 0
            // give x = 50.
            x = u * u * start.x + 2 * u * t * end.controlX + t * t * end.x;
            y = u * u * start.y + 2 * u * t * end.controlY + t * t * end.y;
        } else if (end.operation == PathPoint.LINE) {
            x = start.x + t * (end.x - start.x);
            y = start.y + t * (end.y - start.y);
        } else {
            // A MOVE end ignores t, so the value jumps to the end point at once.
            x = end.x;
            y = end.y;
        }
        return PathPoint.moveTo(x, y);
    }
}
