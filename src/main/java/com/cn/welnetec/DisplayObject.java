/*
 * Display object whose content comes from a Drawer. tween() and parabolic() return composers that
 * install an animator on this object when started, and recycle also drops the drawer so later
 * ticks draw nothing.
 */
package com.cn.welnetec;

import android.graphics.Canvas;

import com.cn.welnetec.animator.ParabolicAnimator;
import com.cn.welnetec.animator.TweenAnimator;

/** A display object drawn by a Drawer and moved by a tween or a parabolic throw. */
public class DisplayObject extends DisplayBase {
    private Drawer drawer;

    public DisplayObject drawWith(Drawer drawer) {
        this.drawer = drawer;
        return this;
    }

    public TweenAnimator.Composer tween() {
        return TweenAnimator.compose(this);
    }

    public ParabolicAnimator.Composer parabolic() {
        return ParabolicAnimator.compose(this);
    }

    public float getWidth() {
        return drawer == null ? 0 : drawer.getWidth();
    }

    @Override
    protected void draw(Canvas canvas, AnimParameter p) {
        // A local copy, so a recycle on another thread between the check and the call cannot leave
        // it null.
        Drawer current = drawer;
        if (current != null) {
            current.draw(canvas, p.x, p.y, p.alpha, p.scaleX, p.scaleY, p.rotation);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        drawer = null;
    }
}
