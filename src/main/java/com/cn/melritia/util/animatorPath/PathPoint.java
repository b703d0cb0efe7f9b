/*
 * Immutable value for one path step: the end position, an operation code and, for QUAD only, a
 * control point. The three factories are the only way to build one, and they set the control
 * coordinates to 0 when the operation has none.
 */
package com.cn.melritia.util.animatorPath;

/**
 * One point of an AnimatorPath: where the path is at its end (x, y), how it gets there (a jump, a
 * line, or a quadratic curve around the control point).
 */
public class PathPoint {

    /**
     * PathEvaluator compares these codes against the end point's operation.
     */
    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int QUAD = 2;

    public final float x;
    public final float y;
    public final float controlX;
    public final float controlY;
    public final int operation;

    private PathPoint(int operation, float controlX, float controlY, float x, float y) {
        this.operation = operation;
        this.controlX = controlX;
        this.controlY = controlY;
        this.x = x;
        this.y = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, 0, 0, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, 0, 0, x, y);
    }

    public static PathPoint quadTo(float controlX, float controlY, float x, float y) {
        return new PathPoint(QUAD, controlX, controlY, x, y);
    }
}
