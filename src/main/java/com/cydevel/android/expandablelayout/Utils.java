/*
 * Turns an integer index into a newly built animation interpolator.
 */
package com.cydevel.android.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Holds only a static factory; each call creates a fresh interpolator, so no two callers share
 * one.
 */
public class Utils {
	/**
	 * The interpolator for an index: 0 accelerate-decelerate, 1 accelerate, 2 anticipate,
	 * 3 anticipate-overshoot, 4 bounce, 5 decelerate, 6 overshoot; 8 and any other index linear.
	 */
	public static TimeInterpolator createInterpolator(int index) {
		// Index 7 has no case either, so it falls to default as well: 7 gives linear, the same as
		// -1 or 8.
		switch (index) {
		case 0:
			return new AccelerateDecelerateInterpolator();
		case 1:
			return new AccelerateInterpolator();
		case 2:
			return new AnticipateInterpolator();
		case 3:
			return new AnticipateOvershootInterpolator();
		case 4:
			return new BounceInterpolator();
		case 5:
			return new DecelerateInterpolator();
		case 6:
			return new OvershootInterpolator();
		default:
			return new LinearInterpolator();
		}
	}
}
