/*
 * Animates one gift icon inside a supplied child view. startAnimation first fills the child's
 * ImageView from a bitmap cache or an image loader. It then plays a move from start to end,
 * followed by a 300 ms fade-out, as one sequential AnimatorSet. The registered OneGiftCallBack
 * hears onStart when the set begins and onEnd when it finishes, so setOneGiftCallBack must be
 * called before startAnimation. Only the most recently started set is kept, so cancelAnimation
 * stops just that one.
 */
package com.cn.melritia.widget.snowfall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.ChildViewVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.jj.shows.R;

public class OneGiftView extends FrameLayout {
    /**
     * Replaced on every startAnimation call; a set started earlier keeps running but can no longer
     * be reached through this field.
     */
    private AnimatorSet animatorSet;
    OneGiftCallBack callBack;

    public OneGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * start and end are translation offsets from the moveView's laid-out position, and duration
     * covers only the movement; the fade adds a fixed 300 ms after it.
     */
    public void startAnimation(PointF start, PointF end, final ChildViewVo childView, int duration, String giftIconUrl) {
        setGiftImage(childView.moveView,giftIconUrl);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", start.x, end.x);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", start.y, end.y);
        //平移动画，随后淡出
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(childView.moveView, pvhX, pvhY).setDuration(duration);
        final ObjectAnimator anim = ObjectAnimator.ofFloat(childView.moveView, "alpha", 1, 0).setDuration(300);
        // Cubic Bezier easing with control points (0.25, 0.1) and (0.25, 1), so the movement slows
        // as it nears the end point.
        animator.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1));
        //组合动画
        animatorSet = new AnimatorSet();
        // The fade starts only after the movement has finished, so the icon disappears at its end
        // point.
        animatorSet.playSequentially(animator, anim);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束时，将view的透明度还原
                childView.moveView.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Passes the same childView back so the receiver knows which view this animation
                // is driving.
                callBack.onStart(childView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also delivers onAnimationEnd after a cancel, so cancelAnimation still
                // leads to onEnd for a started set.
                callBack.onEnd(childView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    public void setOneGiftCallBack(OneGiftCallBack callBack){
        this.callBack=callBack;
    }
    //自定义动画返回值通知
    public interface OneGiftCallBack {
        void onEnd(ChildViewVo childView);
        void onStart(ChildViewVo childView);
    }

    //直线运动轨迹估值器
    TypeEvaluator<PointF> typeEvaluator = new TypeEvaluator<PointF>() {
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            float x = startValue.x + (endValue.x - startValue.x) * fraction;
            float y = startValue.y + fraction * (endValue.y - startValue.y);
            return new PointF(x, y);
        }
    };

    /**
     * Delegates to the three-argument constructor with defStyle 0; the one-argument constructor
     * chains here with null attributes.
     */
    public OneGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneGiftView(Context context) {
        this(context, null);
    }

    /**
     * Requires childView to contain an ImageView with id imageView; a cached bitmap for the URL is
     * shown at once, otherwise the URL is handed to the image loader.
     */
    private void setGiftImage(View childView, String giftIconUrl) {
        ImageView imageView = (ImageView) childView.findViewById(R.id.imageView);
        Bitmap bitmap = MelritiaApplication.getInstance().getCacheUtils().getBitmap(giftIconUrl);
        if (bitmap == null) {
            ImageLoaderUtilsKt.setImageDefaultGiftIconUrl(imageView, giftIconUrl, false);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Does nothing before the first startAnimation, while animatorSet is still null.
     */
    public void cancelAnimation(){
        if(animatorSet!=null){
            animatorSet.cancel();
        }
    }

}
