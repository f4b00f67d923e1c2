/*
 * A callback contract with one method for each of four swipe directions, each given the View that
 * was swiped.
 */
package kr.co.evmerel.util;

import android.view.View;

public interface SwipeInterface {
	public void top2bottom(View v);

	public void bottom2top(View v);

	public void left2right(View v);

	public void right2left(View v);
}
