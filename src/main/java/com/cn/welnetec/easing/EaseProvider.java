/*
 * Turns linear progress into a multiplier for a tween's ease.
 */
package com.cn.welnetec.easing;

/**
 * The factor a tween multiplies its linear progress t by, so that the result is the eased
 * progress: 1 for an even speed; for BACK_IN_OUT the curve that backs off a little at the start
 * and overshoots a little before the end.
 */
public class EaseProvider {
    private static final float BACK = 1.70158f * 1.525f;

    public static float getInterpolation(Ease ease, float t) {
        if (ease != Ease.BACK_IN_OUT) {
            return 1f;
        }
        // t at or below 0 returns 0, which also keeps the division below from dividing by zero.
        if (t <= 0f) {
            return 0f;
        }
        float eased;
        float u = t * 2;
        if (u < 1) {
            eased = 0.5f * (u * u * ((BACK + 1) * u - BACK));
        } else {
            u -= 2;
            eased = 0.5f * (u * u * ((BACK + 1) * u + BACK) + 2);
        }
        // Example: t 0.25 gives u 0.5 and eased about -0.0997, so the factor is about -0.399 and
        // 0.25 times it is the backed-off progress.
        return eased / t;
    }
}
