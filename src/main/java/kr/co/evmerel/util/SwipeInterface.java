package kr.co.evmerel.util;

import android.view.View;

/**
 * There is one callback per swipe direction, and each receives the View supplied by the caller.
 */
public abstract interface SwipeInterface {
	public abstract void top2bottom(View v);

	public abstract void bottom2top(View v);

	public abstract void left2right(View v);

	public abstract void right2left(View v);
}
