/*
 * Builds ready-made animations for views and returns them without starting them; each call creates
 * a new object, and no state is shared between calls. Four methods return the older view Animation
 * type, which only changes how the view is drawn; the rest return property animators that write
 * real view properties such as x, y, alpha, scale and rotation. The keyframe methods give timing
 * as fractions of the duration, so a fraction times the duration gives the moment in milliseconds.
 * Several animators and one Animation repeat forever, and the caller must cancel them to stop.
 */
package com.cn.melritia.util;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class AnimationUtils {
	/**
	 * 横向抖动
	 */
	public static Animation horizontalShake() {
		// Values are pixels relative to the view's laid-out position: X moves from 0 to 3 px left,
		// and Y never moves.
		TranslateAnimation animation = new TranslateAnimation(0, -3, 0, 0);
		// The overshoot interpolator carries each leg slightly past -3 px before it settles, which
		// adds to the jitter.
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(100);
		// Five repeats in REVERSE mode give six runs of 100 ms, or 600 ms in all. The odd runs go
		// left and the even runs come back, so the sixth run ends at the start position.
		animation.setRepeatCount(5);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}

	/**
	 * 消失 
	 */
	public static Animation fadeOut() {
		// Fades from opaque to invisible over one second, speeding up near the end. fillAfter is
		// not set, so the view is drawn at its normal alpha again when the animation ends, unless
		// the caller hides it.
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(1000);
		animation.setRepeatCount(0);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
	
	public static ScaleAnimation scaleXAnticipate(float srcScale, float dstScale) {
		// Only X is scaled; Y stays at 1. Both pivots are RELATIVE_TO_SELF 1.0, so the right (and
		// bottom) edge stays fixed and the left edge moves. For example, src 1 and dst 0.5 shrink
		// the view toward its right edge to half its width.
		ScaleAnimation scaleAni = new ScaleAnimation(srcScale,dstScale,1.0f,1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAni.setDuration(500);
		scaleAni.setRepeatCount(0);
		// fillAfter keeps dstScale on screen after the 500 ms end. fillBefore false means no scale
		// is applied before the animation starts.
		scaleAni.setFillAfter(true);
		scaleAni.setFillBefore(false);
		// First dips the opposite way from dstScale, then overshoots past it, and finally settles
		// on it.
		scaleAni.setInterpolator(new AnticipateOvershootInterpolator());
		return scaleAni;
	}

	/**
	 * 从天空中出现 
	 */
	public static Animation slideInFromTop(final float height) {
		// Starts height pixels above the laid-out position and drops into place. For example,
		// height 300 starts 300 px higher. The accelerating interpolator makes it move fastest at
		// the moment it lands.
		TranslateAnimation ta = new TranslateAnimation(0, 0, -height, 0);
		ta.setInterpolator(new AccelerateInterpolator());
		ta.setDuration(2000);
		return ta;
	}


	/**
	 * 横向匀速移动，然后停留3秒
	 */
	public static AnimatorSet slideXThenFade(final LinearLayout layout,
			final float startX, final float endX) {
		// The "x" property is the view's absolute left position within its parent. It moves at
		// constant speed from startX to endX over 7 s.
		ObjectAnimator js = ObjectAnimator.ofFloat(layout, "x",
				new float[] { startX, endX}).setDuration(7000);
		js.setRepeatCount(0);
		js.setInterpolator(new LinearInterpolator());
		// Alpha goes from 1 to 1, so the view stays fully visible for these 3 s. In the sequence
		// this acts as a pause after the slide.
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(layout, "alpha",
				new float[] { 1f, 1f}).setDuration(3000);
		AnimatorSet sets = new AnimatorSet();
		// Played one after the other, so the set lasts 10 s. Any end listener on the set fires
		// only after the 3 s hold.
		sets.playSequentially(js, fadeOut);
		return sets;
	}

	/**
	 * 向上移动，加速
	 */
	public static ObjectAnimator translateYAccelerate(
			final LinearLayout layout, final float startY, final float offset) {
		// The "y" property is absolute, and screen y grows downward, so a positive offset moves
		// the view up. For example, startY 500 and offset 200 animate y from 500 to 300 in one
		// second, speeding up.
		ObjectAnimator translateAnim = ObjectAnimator.ofFloat(layout, "y",
				new float[] { startY, startY - offset}).setDuration(1000);
		translateAnim.setInterpolator(new AccelerateInterpolator());
		return translateAnim;
	}

	/**
	 * 向上移动，加速
	 */
	public static ObjectAnimator translateYAccelerateAlt(
			final LinearLayout layout, final float startY, final float offset) {
		// Builds the same animator as translateYAccelerate, with the same property, values,
		// duration and interpolator.
		ObjectAnimator translateAnim = ObjectAnimator.ofFloat(layout, "y",
				new float[] { startY, startY - offset}).setDuration(1000);
		translateAnim.setInterpolator(new AccelerateInterpolator());
		return translateAnim;
	}

	/**
	 * 慢速移动，然后回弹一下
	 */
	public static ObjectAnimator slideXOvershoot(final LinearLayout layout,
			final float startX, final float endX) {
		// Unlike "x" elsewhere in this class, "translationX" is an offset from the laid-out
		// position, so startX and endX are offsets rather than positions. Over 1200 ms the view
		// passes endX slightly and then springs back to it.
		ObjectAnimator overShoot = ObjectAnimator.ofFloat(layout,
				"translationX", new float[] { startX, endX});
		overShoot.setDuration(1200);
		overShoot.setInterpolator(new OvershootInterpolator());
		overShoot.setRepeatCount(0);
		return overShoot;
	}

	public static ObjectAnimator wobbleScaleRotate(final View layout) {
		// One 3000 ms cycle. Scale rests at 1 until 150 ms and grows to 1.9 by 300 ms. It holds
		// until 600 ms, drops to 1 at 750 ms, grows to 1.9 again at 900 ms, holds until 1500 ms
		// and returns to 1 at 1650 ms. Between 300 ms and 1650 ms, rotation flips between -12 and
		// 12 degrees every 150 ms. It reaches 0 at 1800 ms, and the view then rests until 3000 ms.
		ObjectAnimator changeBtnIcon = ObjectAnimator
				.ofPropertyValuesHolder(
						layout,
						PropertyValuesHolder
								.ofKeyframe(
										View.SCALE_X,
										new Keyframe[] {
												Keyframe.ofFloat(0.0f, 1.0f),
												Keyframe.ofFloat(0.05f, 1.0f),
												Keyframe.ofFloat(0.1f, 1.9f),
												Keyframe.ofFloat(0.2f, 1.9f),
												Keyframe.ofFloat(0.25f, 1.0f),
												Keyframe.ofFloat(0.3f, 1.9f),
												Keyframe.ofFloat(0.5f, 1.9f),
												Keyframe.ofFloat(0.55f, 1.0f),
												Keyframe.ofFloat(1.0f, 1.0f) }),
						PropertyValuesHolder
								.ofKeyframe(
										View.SCALE_Y,
										new Keyframe[] {
												Keyframe.ofFloat(0.0f, 1.0f),
												Keyframe.ofFloat(0.05f, 1.0f),
												Keyframe.ofFloat(0.1f, 1.9f),
												Keyframe.ofFloat(0.2f, 1.9f),
												Keyframe.ofFloat(0.25f, 1.0f),
												Keyframe.ofFloat(0.3f, 1.9f),
												Keyframe.ofFloat(0.5f, 1.9f),
												Keyframe.ofFloat(0.55f, 1.0f),
												Keyframe.ofFloat(1.0f, 1.0f) }),
						PropertyValuesHolder
								.ofKeyframe(
										View.ROTATION,
										new Keyframe[] {
												Keyframe.ofFloat(0.0f, 0.0f),
												Keyframe.ofFloat(0.05f, 0.0f),
												Keyframe.ofFloat(0.1f, -12.0f),
												Keyframe.ofFloat(0.15f, 12.0f),
												Keyframe.ofFloat(0.2f, -12.0f),
												Keyframe.ofFloat(0.25f, 12.0f),
												Keyframe.ofFloat(0.3f, -12.0f),
												Keyframe.ofFloat(0.35f, 12.0f),
												Keyframe.ofFloat(0.4f, -12.0f),
												Keyframe.ofFloat(0.45f, 12.0f),
												Keyframe.ofFloat(0.5f, -12.0f),
												Keyframe.ofFloat(0.55f, 12.0f),
												Keyframe.ofFloat(0.6f, 0.0f),
												Keyframe.ofFloat(1.0f, 0.0f) }));
		// Each repeat restarts from fraction 0. The first and last keyframes match (scale 1,
		// rotation 0), so the loop has no visible jump. It runs until the caller cancels it.
		changeBtnIcon.setRepeatCount(ValueAnimator.INFINITE);
		changeBtnIcon.setDuration(3000);
		return changeBtnIcon;
	}

	/**
	 * 弹性缩放
	 */
	public static ObjectAnimator elasticScaleIn(final View layout,
			final float initScale) {
		// Over 350 ms both axes go from initScale to 0.4 at 35 ms, to 1.2 at 175 ms, and settle at
		// 1.0. For example, initScale 0 gives 0, 0.4, 1.2, 1.0. The view always ends at normal
		// size, whatever initScale is.
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
				layout,
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_X,
						new Keyframe[] { Keyframe.ofFloat(0.0f, initScale),
								Keyframe.ofFloat(0.1f, 0.4f),
								Keyframe.ofFloat(0.5f, 1.2f),
								Keyframe.ofFloat(1.0f, 1.0f) }),
				PropertyValuesHolder.ofKeyframe(

				View.SCALE_Y, new Keyframe[] {
						Keyframe.ofFloat(0.0f, initScale),
						Keyframe.ofFloat(0.1f, 0.4f),
						Keyframe.ofFloat(0.5f, 1.2f),
						Keyframe.ofFloat(1.0f, 1.0f) }));
		anim.setDuration(350);
		return anim;
	}
	
	public static ObjectAnimator rotateAndPulse(final View layout) {
		// One 1000 ms pass. Rotation holds -5 degrees from 100 to 200 ms, then flips between 5 and
		// -5 every 100 ms, and returns to 0 at 1000 ms. Scale stays at 1.2 except for a dip to 1.0
		// at 500 ms. The repeat count is not set, so it plays once and ends at rest.
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(layout,
				PropertyValuesHolder.ofKeyframe(View.ROTATION,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 0.0f),
								Keyframe.ofFloat(0.1f, -5.0f),
								Keyframe.ofFloat(0.2f, -5.0f), Keyframe.ofFloat(0.3f, 5.0f),
								Keyframe.ofFloat(0.4f, -5.0f), Keyframe.ofFloat(0.5f, 5.0f),
								Keyframe.ofFloat(0.6f, -5.0f), Keyframe.ofFloat(0.7f, 5.0f),
								Keyframe.ofFloat(0.8f, -5.0f), Keyframe.ofFloat(0.9f, 5.0f),
								Keyframe.ofFloat(1.0f, 0.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_X,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.2f),
								Keyframe.ofFloat(0.2f, 1.2f),
								Keyframe.ofFloat(0.3f, 1.2f), Keyframe.ofFloat(0.4f, 1.2f),
								Keyframe.ofFloat(0.5f, 1.0f), Keyframe.ofFloat(0.6f, 1.2f),
								Keyframe.ofFloat(0.7f, 1.2f), Keyframe.ofFloat(0.8f, 1.2f),
								Keyframe.ofFloat(0.9f, 1.2f), Keyframe.ofFloat(1.0f, 1.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_Y,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.2f),
								Keyframe.ofFloat(0.2f, 1.2f), Keyframe.ofFloat(0.3f, 1.2f),
								Keyframe.ofFloat(0.4f, 1.2f), Keyframe.ofFloat(0.5f, 1.0f),
								Keyframe.ofFloat(0.6f, 1.2f), Keyframe.ofFloat(0.7f, 1.2f),
								Keyframe.ofFloat(0.8f, 1.2f), Keyframe.ofFloat(0.9f, 1.2f),
								Keyframe.ofFloat(1.0f, 1.0f) }));
		anim.setDuration(1000);
		return anim;
	}
	
	/**
	 * 循环伸缩运动
	 */
	public static ObjectAnimator pulseScaleLoop(final View layout) {
		// Uses the same 3000 ms timing as the scale in wobbleScaleRotate, but peaks at 1.1 and has
		// no rotation. Two swells end by 1650 ms, and the view then rests until the cycle
		// restarts.
		ObjectAnimator pulseLoop = ObjectAnimator.ofPropertyValuesHolder(
				layout,
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_X,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.05f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.1f),
								Keyframe.ofFloat(0.2f, 1.1f),
								Keyframe.ofFloat(0.25f, 1.0f),
								Keyframe.ofFloat(0.3f, 1.1f),
								Keyframe.ofFloat(0.5f, 1.1f),
								Keyframe.ofFloat(0.55f, 1.0f),
								Keyframe.ofFloat(1.0f, 1.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_Y,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.05f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.1f),
								Keyframe.ofFloat(0.2f, 1.1f),
								Keyframe.ofFloat(0.25f, 1.0f),
								Keyframe.ofFloat(0.3f, 1.1f),
								Keyframe.ofFloat(0.5f, 1.1f),
								Keyframe.ofFloat(0.55f, 1.0f),
								Keyframe.ofFloat(1.0f, 1.0f) }));
		// ValueAnimator.INFINITE makes the pulse repeat until it is cancelled. The equal first and
		// last keyframes keep each restart smooth.
		pulseLoop.setRepeatCount(ValueAnimator.INFINITE);
		pulseLoop.setDuration(3000);
		return pulseLoop;
	}
	/**
	 * 循环伸缩运动与轻微摇晃动画
	 */
	public static ObjectAnimator pulseScaleSmallWobble(final View layout) {
		// Scales exactly like pulseScaleLoop. The added rotation uses the same 150 ms flip timing
		// as wobbleScaleRotate, but only between -1 and 1 degree.
		ObjectAnimator pulseLoop = ObjectAnimator.ofPropertyValuesHolder(
				layout,
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_X,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.05f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.1f),
								Keyframe.ofFloat(0.2f, 1.1f),
								Keyframe.ofFloat(0.25f, 1.0f),
								Keyframe.ofFloat(0.3f, 1.1f),
								Keyframe.ofFloat(0.5f, 1.1f),
								Keyframe.ofFloat(0.55f, 1.0f),
								Keyframe.ofFloat(1.0f, 1.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_Y,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.05f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.1f),
								Keyframe.ofFloat(0.2f, 1.1f),
								Keyframe.ofFloat(0.25f, 1.0f),
								Keyframe.ofFloat(0.3f, 1.1f),
								Keyframe.ofFloat(0.5f, 1.1f),
								Keyframe.ofFloat(0.55f, 1.0f),
								Keyframe.ofFloat(1.0f, 1.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.ROTATION,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 0.0f),
								Keyframe.ofFloat(0.05f, 0.0f),
								Keyframe.ofFloat(0.1f, -1.0f),
								Keyframe.ofFloat(0.15f, 1.0f),
								Keyframe.ofFloat(0.2f, -1.0f),
								Keyframe.ofFloat(0.25f, 1.0f),
								Keyframe.ofFloat(0.3f, -1.0f),
								Keyframe.ofFloat(0.35f, 1.0f),
								Keyframe.ofFloat(0.4f, -1.0f),
								Keyframe.ofFloat(0.45f, 1.0f),
								Keyframe.ofFloat(0.5f, -1.0f),
								Keyframe.ofFloat(0.55f, 1.0f),
								Keyframe.ofFloat(0.6f, 0.0f),
								Keyframe.ofFloat(1.0f, 0.0f) }));
		pulseLoop.setRepeatCount(ValueAnimator.INFINITE);
		pulseLoop.setDuration(3000);
		return pulseLoop;
	}


	/**
	 * 绕Z轴旋转
	 */
	public static ObjectAnimator shakeRotation(final View layout) {
		// Rotation only, with the same keyframes as rotateAndPulse but a 2000 ms duration, so each
		// flip takes 200 ms. It starts and ends at 0 degrees, so the endless repeat has no jump.
		ObjectAnimator shakeRotate = ObjectAnimator.ofPropertyValuesHolder(
				layout,
				PropertyValuesHolder.ofKeyframe(
						View.ROTATION,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 0.0f),
								Keyframe.ofFloat(0.1f, -5.0f),
								Keyframe.ofFloat(0.2f, -5.0f),
								Keyframe.ofFloat(0.3f, 5.0f),
								Keyframe.ofFloat(0.4f, -5.0f),
								Keyframe.ofFloat(0.5f, 5.0f),
								Keyframe.ofFloat(0.6f, -5.0f),
								Keyframe.ofFloat(0.7f, 5.0f),
								Keyframe.ofFloat(0.8f, -5.0f),
								Keyframe.ofFloat(0.9f, 5.0f),
								Keyframe.ofFloat(1.0f, 0.0f) }));
		shakeRotate.setDuration(2000);
		shakeRotate.setRepeatCount(ValueAnimator.INFINITE);
		return shakeRotate;
	}

	/**
	 * 绕Z轴旋转
	 */
	public static ObjectAnimator shakeRotationAlt(final View layout) {
		// Builds the same animator as shakeRotation: the same keyframes, 2000 ms and endless
		// repeat.
		ObjectAnimator shakeRotate = ObjectAnimator.ofPropertyValuesHolder(
				layout,
				PropertyValuesHolder.ofKeyframe(
						View.ROTATION,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 0.0f),
								Keyframe.ofFloat(0.1f, -5.0f),
								Keyframe.ofFloat(0.2f, -5.0f),
								Keyframe.ofFloat(0.3f, 5.0f),
								Keyframe.ofFloat(0.4f, -5.0f),
								Keyframe.ofFloat(0.5f, 5.0f),
								Keyframe.ofFloat(0.6f, -5.0f),
								Keyframe.ofFloat(0.7f, 5.0f),
								Keyframe.ofFloat(0.8f, -5.0f),
								Keyframe.ofFloat(0.9f, 5.0f),
								Keyframe.ofFloat(1.0f, 0.0f) }));
		shakeRotate.setDuration(2000);
		shakeRotate.setRepeatCount(ValueAnimator.INFINITE);
		return shakeRotate;
	}

	/**
	 * 循环运动的淡出效果
	 */
	public static Animation fadeOutLoopedDelayed(long delay) {
		// ValueAnimator.INFINITE has the same value, -1, as Animation.INFINITE, so this view
		// Animation loops forever. The repeat mode is the default RESTART, so each one-second
		// cycle jumps back to fully opaque.
		Animation fadeout = new AlphaAnimation(1f, 0f);
		fadeout.setDuration(1000);
		fadeout.setRepeatCount(ValueAnimator.INFINITE);
		fadeout.setInterpolator(new AccelerateInterpolator());
		// delay is in milliseconds; nothing is drawn differently until that time has passed.
		fadeout.setStartOffset(delay);
		return fadeout;
	}

	public static ObjectAnimator shakeRotationAndPulse(final View layout) {
		// Builds the same keyframes and 1000 ms duration as rotateAndPulse, and plays once.
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
				layout,
				PropertyValuesHolder.ofKeyframe(
						View.ROTATION,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 0.0f),
								Keyframe.ofFloat(0.1f, -5.0f),
								Keyframe.ofFloat(0.2f, -5.0f),
								Keyframe.ofFloat(0.3f, 5.0f),
								Keyframe.ofFloat(0.4f, -5.0f),
								Keyframe.ofFloat(0.5f, 5.0f),
								Keyframe.ofFloat(0.6f, -5.0f),
								Keyframe.ofFloat(0.7f, 5.0f),
								Keyframe.ofFloat(0.8f, -5.0f),
								Keyframe.ofFloat(0.9f, 5.0f),
								Keyframe.ofFloat(1.0f, 0.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_X,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.2f),
								Keyframe.ofFloat(0.2f, 1.2f),
								Keyframe.ofFloat(0.3f, 1.2f), Keyframe.ofFloat(0.4f, 1.2f),
								Keyframe.ofFloat(0.5f, 1.0f), Keyframe.ofFloat(0.6f, 1.2f),
								Keyframe.ofFloat(0.7f, 1.2f), Keyframe.ofFloat(0.8f, 1.2f),
								Keyframe.ofFloat(0.9f, 1.2f), Keyframe.ofFloat(1.0f, 1.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_Y,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.2f),
								Keyframe.ofFloat(0.2f, 1.2f), Keyframe.ofFloat(0.3f, 1.2f),
								Keyframe.ofFloat(0.4f, 1.2f), Keyframe.ofFloat(0.5f, 1.0f),
								Keyframe.ofFloat(0.6f, 1.2f), Keyframe.ofFloat(0.7f, 1.2f),
								Keyframe.ofFloat(0.8f, 1.2f), Keyframe.ofFloat(0.9f, 1.2f),
								Keyframe.ofFloat(1.0f, 1.0f) }));
		anim.setDuration(1000);
		return anim;
	}

	public static ObjectAnimator shakeRotationAndPulseAlt(final View layout) {
		// Builds the same keyframes and 1000 ms duration as shakeRotationAndPulse and
		// rotateAndPulse, and plays once.
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
				layout,
				PropertyValuesHolder.ofKeyframe(
						View.ROTATION,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 0.0f),
								Keyframe.ofFloat(0.1f, -5.0f),
								Keyframe.ofFloat(0.2f, -5.0f),
								Keyframe.ofFloat(0.3f, 5.0f),
								Keyframe.ofFloat(0.4f, -5.0f),
								Keyframe.ofFloat(0.5f, 5.0f),
								Keyframe.ofFloat(0.6f, -5.0f),
								Keyframe.ofFloat(0.7f, 5.0f),
								Keyframe.ofFloat(0.8f, -5.0f),
								Keyframe.ofFloat(0.9f, 5.0f),
								Keyframe.ofFloat(1.0f, 0.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_X,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.2f),
								Keyframe.ofFloat(0.2f, 1.2f),
								Keyframe.ofFloat(0.3f, 1.2f), Keyframe.ofFloat(0.4f, 1.2f),
								Keyframe.ofFloat(0.5f, 1.0f), Keyframe.ofFloat(0.6f, 1.2f),
								Keyframe.ofFloat(0.7f, 1.2f), Keyframe.ofFloat(0.8f, 1.2f),
								Keyframe.ofFloat(0.9f, 1.2f), Keyframe.ofFloat(1.0f, 1.0f) }),
				PropertyValuesHolder.ofKeyframe(
						View.SCALE_Y,
						new Keyframe[] { Keyframe.ofFloat(0.0f, 1.0f),
								Keyframe.ofFloat(0.1f, 1.2f),
								Keyframe.ofFloat(0.2f, 1.2f), Keyframe.ofFloat(0.3f, 1.2f),
								Keyframe.ofFloat(0.4f, 1.2f), Keyframe.ofFloat(0.5f, 1.0f),
								Keyframe.ofFloat(0.6f, 1.2f), Keyframe.ofFloat(0.7f, 1.2f),
								Keyframe.ofFloat(0.8f, 1.2f), Keyframe.ofFloat(0.9f, 1.2f),
								Keyframe.ofFloat(1.0f, 1.0f) }));
		anim.setDuration(1000);
		return anim;
	}
}
