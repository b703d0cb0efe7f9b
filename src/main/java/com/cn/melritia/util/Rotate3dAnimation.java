/*
 * Animates a view turning about a vertical axis through a given pivot, while a Z offset moves it
 * nearer to or farther from the camera as it turns.
 */
package com.cn.melritia.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	private float centerX;
	private float centerY;
	private float depthZ;
	private float fromDegrees;
	private boolean reverse;
	private float toDegrees;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	/**
	 * Degrees are interpolated linearly, so 0 to 90 at interpolatedTime 0.5 gives 45; with reverse
	 * false the Z offset shrinks from depthZ to 0, with reverse true it grows from 0 to depthZ.
	 * The camera exists only after initialize has run.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
		float centerX = this.centerX;
		float centerY = this.centerY;
		Camera camera = this.camera;
		Matrix matrix = transformation.getMatrix();
		camera.save();
		if (this.reverse)
			camera.translate(0.0F, 0.0F, this.depthZ * interpolatedTime);
		else
			camera.translate(0.0F, 0.0F, this.depthZ * (1.0F - interpolatedTime));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the rotation and back after it makes the turn
		// happen around (centerX, centerY) instead of the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public void initialize(int width, int height,
			int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.camera = new Camera();
	}
}
