/*
 * Turns raw touch events into swipe and double-tap callbacks. The activity passes each MotionEvent
 * to handleTouch, which feeds a GestureDetector whose listener is this class. In mode 2, events
 * the detector handled are cancelled for the views below, the UP that ends a tap is rewritten to
 * DOWN, and a confirmed single tap is sent back through the activity marked with action -13. When
 * it returns to handleTouch, that marked event is turned into ACTION_UP.
 */
package com.welnodor.hindi.gkquiz;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener {
	private GestureDetector detector;
	private Activity activity;
	private int minSwipeDistance = 100;
	private int maxSwipeDistance = 350;
	private SwipeCallback callback;
	private int minSwipeVelocity = 100;

	// 1: cancel every touch event; 2: cancel handled gestures and re-dispatch confirmed single taps
	private int mode = 2;
	private boolean enabled = true;
	private boolean tapPending = false;

	public SwipeListener(Activity activity, SwipeCallback callback) {
		this.activity = activity;
		this.detector = new GestureDetector(activity, this);
		this.callback = callback;
	}

	public void handleTouch(MotionEvent ev) {
		if (!this.enabled)
			return;

		boolean result = this.detector.onTouchEvent(ev);

		switch (this.mode) {
		case 1:
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case 2:
			if (ev.getAction() == -13) {
				ev.setAction(MotionEvent.ACTION_UP);
			} else if (!result) {
				if (this.tapPending) {
					ev.setAction(MotionEvent.ACTION_DOWN);
					this.tapPending = false;
				}
			} else {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		this.callback.onDoubleTapped();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		float deltaX = Math.abs(event1.getX() - event2.getX());
		float deltaY = Math.abs(event1.getY() - event2.getY());

		// A move longer than 350 pixels on either axis is rejected even if fast, and horizontal
		// wins when both axes qualify. Example: x from 300 to 150 at 500 px/s gives deltaX 150 >
		// 100, so onSwipe(3) reports a left swipe.
		if (deltaX > this.maxSwipeDistance || deltaY > this.maxSwipeDistance) {
			return false;
		}
		velocityX = Math.abs(velocityX);
		velocityY = Math.abs(velocityY);

		if (velocityX > this.minSwipeVelocity && deltaX > this.minSwipeDistance) {

			if (event1.getX() > event2.getX()) {
				// swiped left
				this.callback.onSwipe(3);
			} else {
				// swiped right
				this.callback.onSwipe(4);
			}

			return true;
		} else if (velocityY > this.minSwipeVelocity
				&& deltaY > this.minSwipeDistance) {
			if (event1.getY() > event2.getY()) {
				// swiped up
				this.callback.onSwipe(1);
			} else {
				// swiped down
				this.callback.onSwipe(2);
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (this.mode == 2) {
			e.setAction(-13);
			this.activity.dispatchTouchEvent(e);
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		this.tapPending = true;
		return false;
	}

	interface SwipeCallback {
		void onSwipe(int direction);

		void onDoubleTapped();
	}

}
