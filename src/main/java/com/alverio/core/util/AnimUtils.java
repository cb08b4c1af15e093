/*
 * Static helpers that start view animations: a slide transition that swaps one view for another,
 * staggered alpha fades over a list of views, an animated height change and a translation. Each
 * helper starts its animation and returns at once. Only transitionViews and resizeViewHeight react
 * when an animation ends, the first by hiding the outgoing view and the second through the
 * caller's listener. The height and translate helpers use the older Animation framework with
 * fill-after, while the fades animate each view's own alpha property with ObjectAnimator.
 */
package com.alverio.core.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import java.util.List;

public class AnimUtils {
	
	// transits between two views supplied
	public static void transitionViews(final View view, final View nextView, Boolean fromRight)
	{
		// The incoming view is made visible before its animation starts, so it is drawn while it
		// slides in.
		nextView.setVisibility(View.VISIBLE);
		Animation nextview_anim = AnimationUtils.makeInAnimation(view.getContext(), fromRight);
		nextView.startAnimation(nextview_anim);
		
		// The outgoing view is forced visible so it can be seen sliding out even if it was hidden;
		// it becomes GONE only in onAnimationEnd, so it does not vanish mid-slide.
		view.setVisibility(View.VISIBLE);
		Animation view_anim = AnimationUtils.makeOutAnimation(view.getContext(), fromRight);
		view_anim.setAnimationListener(new Animation.AnimationListener()
	    {

			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation)
			{
				 view.setVisibility(View.GONE);
			}
	    });
		view.startAnimation(view_anim);
	}
	
	// fades in multiple views in sequence 
	public static void fadeViewsInSequence(final List<View> views, float fromAlpha, float toAlpha, long fadeTimeMills, long timeBetweenMills, Interpolator interpolator, long delay)
	{
		for(int i = 0; i < views.size(); i++)
		{
			final View view = views.get(i);
			view.setVisibility(View.VISIBLE);
			// Alpha is set before the animator starts, so views still waiting on their start delay
			// already show fromAlpha instead of their old alpha.
			view.setAlpha(fromAlpha);
			
			// The view's own alpha is animated, so it ends at the end value and keeps it.
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha);
			// Delays grow by timeBetweenMills per index; e.g. delay 50 and timeBetweenMills 100
			// give index 2 a start after 250 ms.
			anim.setStartDelay((i * timeBetweenMills) + delay);
			anim.setDuration(fadeTimeMills);
			anim.setInterpolator(interpolator);
			anim.start();
		}
	}
	
	// resize view height by growing or shrinking
	public static void resizeViewHeight(final View view, final float fromHeight, final float toHeight, long duration, Interpolator interpolator, long delay, Animation.AnimationListener listener)
	{
		Animation anim = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // Height is interpolated linearly each frame and truncated to int; e.g. from 0 to
	            // 200 at interpolatedTime 0.25 gives 50. requestLayout makes the new layout height
	            // take effect.
	            view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight)*interpolatedTime);
	            view.requestLayout();
	        }
	        @Override
	        public boolean willChangeBounds() { return true; }
	    };
		
	    // The start offset holds back the first frame, so the height does not change before the
	    // delay has passed.
	    anim.setStartOffset(delay);
	    anim.setDuration(duration);
	    anim.setInterpolator(interpolator);
	    anim.setFillAfter(true);
	    anim.setAnimationListener(listener);
	    view.startAnimation(anim);
	}
	
	// move view to x and y position
	public static void translateView(View view, float fromX, float toX, float fromY, float toY, long duration, Interpolator interpolator, long delay)
	{
		Animation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setStartOffset(delay);
		anim.setDuration(duration);
		anim.setInterpolator(interpolator);
		// A TranslateAnimation moves only where the view is drawn, not its layout position;
		// fill-after keeps it drawn at the end point.
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
}
