/*
 * Extends Gallery so that each child's look depends on its horizontal distance from the gallery's
 * centre. effectOffset turns that distance into a signed fraction from -1 to 1;
 * getChildStaticTransformation uses it for fading, turning about the vertical axis and scaling,
 * and drawChild uses it to desaturate the child through an off-screen layer. All three read the
 * same effect fields at draw time, and the defaults leave every child unchanged until the setters
 * are called.
 */
package com.lorvolia.android.apps.luminousradio;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery that draws the children away from its centre faded, desaturated, scaled down and
 * turned, each effect growing with the child's distance from the centre up to actionDistance. The
 * centred child is drawn as it is.
 */
public class FancyCoverFlow extends Gallery {

	/**
	 * Each value is the effect at full strength, reached at offset ±1; the defaults of 1, 1, 1 and
	 * 0 degrees give no effect at all.
	 */
	private float unselectedAlpha = 1.0f;
	private float unselectedSaturation = 1.0f;
	private float unselectedScale = 1.0f;
	private int maxRotation = 0;// degrees
	private float scaleDownGravity = 0.5f;// 0 scales toward the top, 1 toward the bottom
	private int actionDistance = Integer.MAX_VALUE;// Integer.MAX_VALUE: the view's own width

	/**
	 * Shared by every child's draw; each use sets them fully before reading, so nothing carries
	 * over from one child to the next.
	 */
	private final Camera camera = new Camera();
	private final Paint saturationPaint = new Paint();
	private final ColorMatrix colorMatrix = new ColorMatrix();

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does not call super, so the value is used only by the distance-based alpha below.
	 */
	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	/**
	 * How far the child is from the centre, from 0 (centred) to 1 (actionDistance or more away),
	 * negative on the left.
	 */
	private float effectOffset(View child) {
		// Centre of the content area between the paddings: with width 400 and padding 20 on both
		// sides it is 20 + 360 / 2 = 200.
		int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCentre = child.getLeft() + child.getWidth() / 2;
		// With the default, a child one gallery width or more from the centre gets the full
		// effect.
		int distance = actionDistance == Integer.MAX_VALUE ? getWidth() : actionDistance;
		// A zero or negative distance, from the setter or from a width of 0 before layout, gives
		// no effect instead of an infinite or undefined quotient.
		if (distance <= 0) {
			return 0;
		}
		// Example: width 400, centre 200, child centre at 300 gives (300 - 200) / 400 = 0.25; a
		// child at 700 would give 1.25, clamped to 1.
		return Math.max(-1.0f, Math.min(1.0f, (childCentre - centre) / (float) distance));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float offset = effectOffset(child);
		float strength = Math.abs(offset);
		// The Transformation may arrive again for another child, so whatever it held is reset
		// first.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		// Alpha falls linearly from 1 at the centre to unselectedAlpha at full offset: with
		// unselectedAlpha 0.4 and offset 0.25 it is 1 - 0.25 * 0.6 = 0.85.
		t.setAlpha(1.0f - strength * (1.0f - unselectedAlpha));

		float width = child.getWidth(), height = child.getHeight();
		Matrix matrix = t.getMatrix();
		// save and restore keep each child's turn from adding onto the previous one.
		camera.save();
		camera.rotateY(-offset * maxRotation);// turned toward the centre
		camera.getMatrix(matrix);
		camera.restore();
		// The camera turns about the child's top-left corner, so the matrix is shifted to turn
		// about the child's middle instead.
		matrix.preTranslate(-width / 2, -height / 2);
		matrix.postTranslate(width / 2, height / 2);

		// Same linear rule as alpha, applied after the turn about the horizontal middle at the
		// height set by scaleDownGravity: unselectedScale 0.5 at offset 0.25 gives 0.875.
		float scale = 1.0f - strength * (1.0f - unselectedScale);
		matrix.postScale(scale, scale, width / 2, height * scaleDownGravity);
		// Returning true makes the view group apply t when it draws the child.
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// For the centred child, or for any child when unselectedSaturation is 1, this is exactly
		// 1.0 and the plain path without a layer is taken.
		float saturation = 1.0f - Math.abs(effectOffset(child)) * (1.0f - unselectedSaturation);
		if (saturation == 1.0f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		colorMatrix.setSaturation(saturation);
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// The child is drawn into an off-screen layer composited through the desaturating paint;
		// restoring to the saved count applies the filter and also drops any saves the child left
		// behind.
		int layer = canvas.saveLayer(null, saturationPaint);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(layer);
		return more;
	}
}
