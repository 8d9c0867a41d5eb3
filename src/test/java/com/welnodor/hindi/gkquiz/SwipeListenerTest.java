/*
 * Calls SwipeListener.onFling directly with event pairs and velocities and appends each reported
 * direction to a string, so one assertion shows which flings counted and in what order.
 */
package com.welnodor.hindi.gkquiz;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeListenerTest {
	private String swipes = "";

	@Test
	public void onlyFlingsWithinTheLimitsAreSwipes() {
		SwipeListener listener = new SwipeListener(Robolectric.buildActivity(Activity.class).get(),
				new SwipeListener.SwipeCallback() {
					public void onSwipe(int direction) {
						swipes += direction;
					}
					public void onDoubleTapped() {
					}
				});
		// up, down, left, right, a diagonal (left); then past 350 px, under 100 px, under 100 px/s
		float[][] flings = {{200, 300, 200, 100, 0, -500}, {200, 100, 200, 300, 0, 500},
				{300, 200, 100, 200, -500, 0}, {100, 200, 300, 200, 500, 0}, {300, 300, 150, 150, -500, -500},
				{0, 200, 400, 200, 500, 0}, {100, 200, 190, 200, 500, 0}, {100, 200, 300, 200, 90, 0}};
		// Each row holds start x, y, end x, y, then x and y velocity; the end event is 100 ms
		// after the down event.
		for (float[] f : flings) {
			listener.onFling(MotionEvent.obtain(0, 0, ACTION_DOWN, f[0], f[1], 0),
					MotionEvent.obtain(0, 100, ACTION_UP, f[2], f[3], 0), f[4], f[5]);
		}
		// Up gives 1, down 2, left 3 and right 4, and the last three flings add nothing.
		assertEquals("12343", swipes);
	}
}
