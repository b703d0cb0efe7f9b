/*
 * Collects the steps of a path as PathPoint values in call order; PathEvaluator later moves
 * between consecutive points, each point saying how it is reached from the one before.
 */
package com.cn.melritia.util.animatorPath;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A path for an ObjectAnimator to follow (with PathEvaluator): a start point, then lines and
 * quadratic curves.
 */
public class AnimatorPath {

    private final ArrayList<PathPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        points.add(PathPoint.moveTo(x, y));
    }

    public void lineTo(float x, float y) {
        points.add(PathPoint.lineTo(x, y));
    }

    public void quadTo(float controlX, float controlY, float x, float y) {
        points.add(PathPoint.quadTo(controlX, controlY, x, y));
    }

    /**
     * Returns the list itself, not a copy, so later moveTo, lineTo or quadTo calls show up in it.
     */
    public Collection<PathPoint> getPoints() {
        return points;
    }
}
