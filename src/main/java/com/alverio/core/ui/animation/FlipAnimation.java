package com.alverio.core.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a card over about its vertical axis: the view being left shows for the first half turn,
 * the other one for the second.
 */
public class FlipAnimation extends Animation
{
	private Camera camera;
	private View fromView;
	private View toView;
	private float centerX;
	private float centerY;
	private boolean forward = true;
	
	public FlipAnimation(View fromView, View toView, int duration)
	{
		this.fromView = fromView;
		this.toView = toView;
		setDuration(duration);
		// The last frame is back at 0 degrees, so nothing needs keeping; the visibility swap is
		// what lasts.
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}
	
	/**
	 * Turns the other way, from the view that the last run showed back to the first one.
	 */
	public void reverse()
	{
		// Flipping the direction along with the views makes the card turn back the way it came.
		forward = !forward;
		View swap = toView;
		toView = fromView;
		fromView = swap;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
		camera = new Camera();
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// At 0.25 the angle is 45; at 0.75 it is 135 - 180 = -45. The second half starts edge-on
		// at -90 and ends flat at 0.
		float degrees = 180f * interpolatedTime;
		if (interpolatedTime >= 0.5f)
		{
			degrees -= 180f;
			// The swap happens edge-on, when neither face shows, and is repeated on every frame of
			// the second half.
			fromView.setVisibility(View.GONE);
			toView.setVisibility(View.VISIBLE);
		}
		if (forward)
		{
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the centre to the origin before the rotation and back after turns the view about
		// its middle, not its left edge.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
