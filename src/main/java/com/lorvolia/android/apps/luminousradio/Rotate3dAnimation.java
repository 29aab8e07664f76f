/*
 * An Animation that on each frame interpolates an angle and a depth, builds a Camera matrix from
 * them and centres it on the given point. The camera is made in initialize, so the view system
 * must initialize the animation, as it does before the first frame, before applyTransformation can
 * run.
 */
package com.lorvolia.android.apps.luminousradio;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY) from fromDegrees to toDegrees,
 * pushed back along Z by up to depthZ: the push grows over the run when reverse is true and
 * shrinks when it is false.
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees, toDegrees, centerX, centerY, depthZ;
	private final boolean reverse;
	/**
	 * Null until initialize runs.
	 */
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

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in the interpolated time: from 0 to 180 degrees at time 0.25 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		// With depthZ 300 at time 0.25 the push is 75 when reverse is true and 225 when it is
		// false.
		float push = depthZ * (reverse ? interpolatedTime : 1.0f - interpolatedTime);

		Matrix matrix = t.getMatrix();
		// save and restore leave the camera as it was, so each frame starts from no turn and no
		// push.
		camera.save();
		camera.translate(0.0f, 0.0f, push);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// turn about the centre instead of the view's corner
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
