/*
 * Plays a keyframe path by turning chained tween segments into one AnimParameter snapshot per
 * frame. Composer collects the segments, and each one takes the properties it leaves unchanged
 * from the previous segment's target. Its start() hands a new animator to the display. Frames
 * exist only after setFps, which rebuilds the whole frame list and ties each segment's callback to
 * that segment's last frame; until then update keeps returning the start state. Each update then
 * advances one frame, copies its values into the caller's parameter and runs any callback tied to
 * that frame.
 */
package com.cn.welnetec.animator;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.cn.welnetec.AnimParameter;
import com.cn.welnetec.Animator;
import com.cn.welnetec.DisplayBase;
import com.cn.welnetec.callback.AnimCallBack;
import com.cn.welnetec.easing.Ease;
import com.cn.welnetec.easing.EaseProvider;
import com.cn.welnetec.util.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 补间动画封装类
 * 
 * 
 */
public class TweenAnimator implements Animator {

	private boolean loop = false;
	private boolean frozen = false;
	/**
	 * Milliseconds per frame using integer division, so the default is 33 rather than 33.3; setFps
	 * replaces it.
	 */
	protected long frameInterval = 1000l / 30l;
	/**
	 * -1 means no frame has been shown yet; nextParameter increments before reading, so the first
	 * call yields frame 0.
	 */
	private int frameIndex = -1;
	private AnimParameter startParameter;
	/**
	 * Segments in play order; the coordinates each one inherits are that segment's target state.
	 */
	protected final List<TweenParameter> tweenParameters;
	protected final List<AnimParameter> frames;
	/**
	 * Maps a segment's last frame to the callback set for that segment; setFps fills it.
	 */
	private final Map<AnimParameter, AnimCallBack> callbacks;

	@Override
	public void draw(Canvas cavas, float x, float y) {

	}

	/**
	 * Entry point: returns a builder whose start() installs the finished animator on display.
	 */
	public static Composer compose(DisplayBase display) {
		return new Composer(display);
	}

	/**
	 * Returns the frame for this tick. With frozen set, it repeats the current frame without
	 * advancing. Past the end it wraps to 0 when looping; otherwise frameIndex is parked at size
	 * and the last frame is returned on every later call, so a finished animation holds its final
	 * state.
	 */
	protected AnimParameter nextParameter() {
		if (frames.size() == 0) {
			return startParameter;
		}
		if (frozen) {
			if (frameIndex == -1) {
				frameIndex = 0;
			}
			return frames.get(frameIndex);
		}
		frameIndex++;
		if (frames.size() <= frameIndex) {
			if (loop) {
				frameIndex = 0;
			} else {
				frameIndex = frames.size();
				return frames.get(frameIndex - 1);
			}
		}
		return frames.get(frameIndex);
	}

	/**
	 * tweenParameters is stored as given, so it is the same list object the Composer built.
	 */
	private TweenAnimator(boolean loop, AnimParameter startParameter, List<TweenParameter> tweenParameters) {
		this.loop = loop;
		this.startParameter = startParameter;
		this.tweenParameters = tweenParameters;
		this.frames = new ArrayList<AnimParameter>();
		callbacks = new HashMap<AnimParameter, AnimCallBack>();
	}

	@Override
	public void update(AnimParameter parameter) {
		// Values are copied field by field, so the caller keeps its own parameter object instead
		// of sharing the frame.
		AnimParameter next = nextParameter();
		parameter.x = next.x;
		parameter.y = next.y;
		parameter.alpha = next.alpha;
		parameter.scaleX = next.scaleX;
		parameter.scaleY = next.scaleY;
		parameter.rotation = next.rotation;
		AnimCallBack callback;
		// Lookup and removal happen together under the lock; when not looping the entry is
		// removed, so the callback fires once even though the last frame keeps being returned.
		synchronized (this) {
			callback = callbacks.get(next);
			if (!loop) {
				callbacks.remove(next);
			}
		}
		// The callback runs after the lock is released.
		if (callback != null) {
			callback.call();
		}
	}

	@Override
	public AnimParameter getStartParameter() {
		return startParameter;
	}

	/**
	 * Rebuilds every frame for the new rate. fps must be 1 to 1000: 0 throws here, and above 1000
	 * the integer interval becomes 0, which makes the division in buildFrames throw. Example: fps
	 * 30 gives frameInterval 33.
	 */
	@Override
	public void setFps(long fps) {
		this.frameInterval = 1000l / fps;
		// Clearing both first stops frames built at an older rate, and their callback keys, from
		// lingering.
		frames.clear();
		callbacks.clear();
		for (int i = 0, size = tweenParameters.size(); i < size; i++) {
			TweenParameter param = tweenParameters.get(i);
			// Segment i is expanded from segment i-1's target, or from the start state when i is
			// 0, so appending in order yields one continuous path.
			frames.addAll(buildFrames(param, i));
			if (param.callback != null) {
				// The callback is keyed on the frame object just appended, which is this segment's
				// last frame.
				callbacks.put(frames.get(frames.size() - 1), param.callback);
			}
		}
	}

	/**
	 * Expands one segment into frames running from the previous target toward this segment's
	 * target, either in a straight line or along a circular arc.
	 */
	private List<AnimParameter> buildFrames(TweenParameter param, int index) {
		List<AnimParameter> list = new ArrayList<AnimParameter>();

		// This local frames shadows the field and holds the frame count, which is at least 1.
		// Example: duration 1000 at interval 33 gives 30 frames, and a zero-duration segment still
		// yields one frame.
		long frames = param.duration / frameInterval;
		if (frames < 1) {
			frames = 1;
		}
		AnimParameter start;
		if (index == 0) {
			start = this.startParameter;
		} else {
			start = this.tweenParameters.get(index - 1);
		}
		// Per-frame steps. The alpha step uses integer division, so alpha going from 0 to 255 over
		// 30 frames steps by 8.
		float x_interval = (param.x - start.x) / frames;
		float y_interval = (param.y - start.y) / frames;
		int alpha_interval = (int) ((param.alpha - start.alpha) / frames);
		float rotation_interval = (param.rotation - start.rotation) / frames;
		float scalex_interval = (param.scaleX - start.scaleX) / frames;
		float scaley_interval = (param.scaleY - start.scaleY) / frames;
		int i = 0;
		// -9999 is the sentinel for a straight move; any other value is an arc angle in degrees.
		if (param.arcAngle == -9999) {// 直线运动
			// Frame i, for i from 0 to frames-1, is the start plus i steps scaled by the ease
			// value at i/frames. Frame 0 equals the start, so a one-frame segment only repeats its
			// start state.
			while (i < frames) {
				float ft = i * 1f / frames;
				float fp = EaseProvider.getInterpolation(param.ease, ft);
				AnimParameter parameter = new AnimParameter(start.x + i * x_interval * fp, start.y + i * y_interval * fp, (int) (start.alpha + i * alpha_interval * fp), start.scaleX + i * scalex_interval * fp,
						start.scaleY + i * scaley_interval * fp, start.rotation + i * rotation_interval * fp);
				list.add(parameter);
				i++;
			}
		} else {// 圆弧运动
			// 根据两点和圆弧角度求取圆心
			float x = param.x - start.x;
			float y = param.y - start.y;
			// x, y is the vector from start to target, and l is half its length.
			float l = (float) Math.sqrt((x / 2) * (x / 2) + (y / 2) * (y / 2));
			double angle1 = Math.atan2(y, x);
			double degree = Math.toDegrees(angle1);
			// The radius comes from the half chord as l / cos(90 - arcAngle/2). Example: arcAngle
			// 180 gives itemdegree 0 and distance l, so the chord is a diameter.
			double itemdegree = 90 - param.arcAngle / 2;
			// 求出半径
			double distance = l / Math.cos(Math.toRadians(itemdegree));
			float endDegree = 0;
			// endDegree is the angle at which the start point sits on the circle, with a different
			// formula for each side of the target the start can lie on.
			if ((start.x >= param.x) && start.y <= param.y)// 起始点在结束点的右上方。求圆心的角度
			{
				endDegree = (float) (((90 - param.arcAngle) / 2) + 0 + degree - 90 + -45);
			} else if ((start.x >= param.x) && (start.y > param.y))// 起始点在结束点的右下方
			{
				degree = -(-180 - degree);
				endDegree = (float) (((90 - param.arcAngle) / 2) + 90 + degree + -45);
			} else if ((start.x < param.x) && (start.y > param.y))// 起始点在结束点的左下方
			{
				degree = -(-90 - degree);
				endDegree = (float) (((90 - param.arcAngle) / 2) + 180 + degree + -45);
			} else if ((start.x < param.x) && (start.y <= param.y))// 起始点在结束点的左上方
			{
				endDegree = (float) (((90 - param.arcAngle) / 2) + 270 + degree + -45);
			}
			// 目标类圆心的偏移量
			PointF p = ConvertUtil.polarToPoint(distance, endDegree);

			// Adding this offset to every polar point moves the point at endDegree onto the start.
			float offsetX = start.x - p.x;
			float offsetY = start.y - p.y;
			// Angle swept per frame; for example, arcAngle 90 over 3 frames gives 30 degrees each.
			float anglePer = param.arcAngle / frames;
			while (i < frames) {
				float ft = i * 1f / frames;
				float fp = EaseProvider.getInterpolation(param.ease, ft);
				// This uses i + 1, unlike the straight branch, so frame 0 is already one step
				// along the arc; alpha, scale and rotation still step from i.
				PointF point = ConvertUtil.polarToPoint(distance, (anglePer * (i + 1) * fp + endDegree));
				point.x += offsetX;
				point.y += offsetY;
				AnimParameter parameter = new AnimParameter(point.x, point.y, (int) (start.alpha + i * alpha_interval * fp), start.scaleX + i * scalex_interval * fp, start.scaleY + i * scaley_interval * fp, start.rotation
						+ i * rotation_interval * fp);
				list.add(parameter);
				i++;
			}
		}
		return list;
	}

	/**
	 * A segment's target state plus its duration in ms, its ease, its arcAngle (-9999 for a
	 * straight line, otherwise degrees of arc) and an optional callback fired on the segment's
	 * last frame.
	 */
	private static class TweenParameter extends AnimParameter {
		private long duration;
		private Ease ease = Ease.NONE;
		private float arcAngle = -9999;
		private AnimCallBack callback;

		public TweenParameter(float x, float y, int alpha, float scalex, float scaley, float rotation, long duration, Ease ease) {
			this(x, y, alpha, scalex, scaley, rotation, duration, ease, -9999);
		}

		public TweenParameter(float x, float y, int alpha, float scalex, float scaley, float rotation, long duration, Ease ease, float arcAngle) {
			super(x, y, alpha, scalex, scaley, rotation);
			this.duration = duration;
			this.ease = ease;
			this.arcAngle = arcAngle;
		}

		@Override
		public String toString() {
			return "TweenParameter{" + "animDuration=" + duration + ", ease=" + ease + "} " + super.toString();
		}
	}

	/**
	 * Builder that queues segments. Most methods take the unchanged properties from the last
	 * queued target, or from startParameter when the queue is empty, so the calls chain.
	 */
	public static class Composer {

		private final DisplayBase display;
		protected List<TweenParameter> tweens = new ArrayList<TweenParameter>();
		private boolean loop = false;

		/**
		 * Initial state; setStart replaces it only while no segment is queued.
		 */
		private AnimParameter startParameter = new AnimParameter(0, 0);

		private Composer(DisplayBase display) {
			this.display = display;
		}

		/**
		 * Jumps to (x, y) while keeping the current alpha, scale and rotation; setStart decides
		 * how the jump is stored.
		 */
		public Composer moveTo(float x, float y) {
			AnimParameter source;
			if (this.tweens.size() > 0) {
				source = this.tweens.get(this.tweens.size() - 1);
			} else {
				source = this.startParameter;
			}
			setStart(x, y, source.alpha, source.scaleX, source.scaleY, source.rotation);
			return this;
		}

		public Composer tweenTo(long duration, float x, float y, Ease ease) {
			AnimParameter source;
			if (this.tweens.size() > 0) {
				source = this.tweens.get(this.tweens.size() - 1);
			} else {
				source = this.startParameter;
			}
			addTween(duration, x, y, source.alpha, source.scaleX, source.scaleY, source.rotation, ease);
			return this;
		}

		/**
		 * 
		 * tweenTo 线性移动到指定位置
		 * 
		 * @param duration
		 * @param x
		 * @param y
		 * @return
		 */
		public Composer tweenTo(long duration, float x, float y) {
			tweenTo(duration, x, y, Ease.LINEAR);
			return this;
		}

		/**
		 * 
		 * setStart 设置起始状态，已有补间时添加一个时长为0的补间
		 * 
		 * @param x
		 * @param y
		 * @return
		 */
		public Composer setStart(float x, float y, int alpha, float scalex, float scaley, float rotation) {
			// Once a segment exists the start state is fixed, so the jump becomes a zero-duration
			// segment, which buildFrames expands into a single frame.
			if (this.tweens.size() > 0) {
				addTween(0, x, y, alpha, scalex, scaley, rotation, Ease.NONE);
			} else {
				this.startParameter = new AnimParameter(x, y, alpha, scalex, scaley, rotation);
			}
			return this;
		}

		/**
		 * 
		 * tweenY 只改变y坐标
		 * 
		 * @param duration
		 * @param y
		 * @return
		 */
		public Composer tweenY(long duration, float y, Ease ease) {
			AnimParameter source;
			if (this.tweens.size() > 0) {
				source = this.tweens.get(this.tweens.size() - 1);
			} else {
				source = this.startParameter;
			}
			this.tweens.add(new TweenParameter(source.x, y, source.alpha, source.scaleX, source.scaleY, source.rotation, duration, ease));
			return this;
		}

		/**
		 * 
		 * addArcTween
		 * 
		 * @param duration
		 * @param x
		 * @param y
		 * @param arcAngle
		 *            圆弧角度
		 * @param alpha
		 * @param scalex
		 * @param scaley
		 * @param rotation
		 * @param ease
		 * @return
		 */
		public Composer addArcTween(long duration, float x, float y, float arcAngle, int alpha, float scalex, float scaley, float rotation, Ease ease) {
			// Angles strictly between -1 and 1 become straight moves, which keeps near-zero angles
			// out of the radius formula, whose divisor would approach zero.
			if (arcAngle < 1 && arcAngle > -1) {
				addTween(duration, x, y, alpha, scalex, scaley, rotation, ease);
			} else {
				tweens.add(new TweenParameter(x, y, alpha, scalex, scaley, rotation, duration, ease, arcAngle));
			}

			return this;
		}

		public Composer addTween(long duration, float x, float y, int alpha, float scalex, float scaley, float rotation, Ease ease) {
			tweens.add(new TweenParameter(x, y, alpha, scalex, scaley, rotation, duration, ease));
			return this;
		}

		/**
		 * 
		 * tweenAlpha透明度变化
		 * 
		 * @param duration
		 * @param alpha
		 * @return
		 */
		public Composer tweenAlpha(long duration, float alpha) {
			tweenAlpha(duration, alpha, Ease.LINEAR);
			return this;
		}

		public Composer tweenAlpha(long duration, float alpha, Ease ease) {
			AnimParameter source;
			if (this.tweens.size() > 0) {
				source = this.tweens.get(this.tweens.size() - 1);
			} else {
				source = this.startParameter;
			}
			// The float alpha goes through ConvertUtil.floatToAlpha before it is stored as the int
			// alpha.
			this.tweens.add(new TweenParameter(source.x, source.y, ConvertUtil.floatToAlpha(alpha), source.scaleX, source.scaleY, source.rotation, duration, ease));
			return this;
		}

		/**
		 * 
		 * tweenScale缩放变化
		 * 
		 * @param duration
		 * @param scalex
		 * @param scaley
		 * @return
		 */
		public Composer tweenScale(long duration, float scalex, float scaley) {
			tweenScale(duration, scalex, scaley, Ease.LINEAR);
			return this;
		}

		public Composer tweenScale(long duration, float scalex, float scaley, Ease ease) {
			AnimParameter source;
			if (this.tweens.size() > 0) {
				source = this.tweens.get(this.tweens.size() - 1);
			} else {
				source = this.startParameter;
			}
			this.tweens.add(new TweenParameter(source.x, source.y, source.alpha, scalex, scaley, source.rotation, duration, ease));
			return this;
		}

		/**
		 * 
		 * arcTo 沿圆弧移动到指定位置，圆弧角度接近0时按直线移动
		 * 
		 * @param duration
		 * @param x
		 * @param y
		 * @param arcAngle
		 *            圆弧角度
		 * @return
		 */
		public Composer arcTo(long duration, float x, float y, float arcAngle) {
			// Ease.NONE is used either way; the five-argument overload repeats the same range
			// check.
			if (arcAngle < 1 && arcAngle > -1) {
				tweenTo(duration, x, y, Ease.NONE);
			} else {
				arcTo(duration, x, y, arcAngle, Ease.NONE);
			}
			return this;
		}

		public Composer arcTo(long duration, float x, float y, float arcAngle, Ease ease) {
			AnimParameter source;
			if (this.tweens.size() > 0) {
				source = this.tweens.get(this.tweens.size() - 1);
			} else {
				source = this.startParameter;
			}
			if (arcAngle < 1 && arcAngle > -1) {
				addTween(duration, x, y, source.alpha, source.scaleX, source.scaleY, source.rotation, ease);
			} else {
				addArcTween(duration, x, y, arcAngle, source.alpha, source.scaleX, source.scaleY, source.rotation, ease);
			}

			return this;
		}

		/**
		 * 
		 * delay 保持当前状态等待一段时间
		 * 
		 * @return
		 */
		public Composer delay(long duration) {
			AnimParameter source;
			if (this.tweens.size() > 0) {
				source = this.tweens.get(this.tweens.size() - 1);
			} else {
				source = this.startParameter;
			}
			// The target equals the current state, so every step in buildFrames is zero and all
			// frames hold that state for the duration.
			this.tweens.add(new TweenParameter(source.x, source.y, source.alpha, source.scaleX, source.scaleY, source.rotation, duration, Ease.NONE));
			return this;
		}

		/**
		 * Attaches the callback to the most recently queued segment, replacing any callback
		 * already on it; with no segments the call is ignored.
		 */
		public Composer setCallback(AnimCallBack callback) {
			if (!tweens.isEmpty()) {
				tweens.get(tweens.size() - 1).callback = callback;
			}
			return this;
		}

		public void start() {
			// The animator keeps this same list, so segments queued after start() are picked up
			// the next time setFps runs.
			display.setAnimator(new TweenAnimator(loop, startParameter, tweens));
		}
	}

}
