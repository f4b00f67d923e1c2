/*
 * Root layout of the main screen that hides its first child as a side menu once inflation
 * finishes, then flips it between visible and gone on each toggle.
 */
package kr.co.evmerel.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 메인 화면의 루트. 첫 번째 자식(사이드 메뉴 listview_slidingdrawer)을 열고 닫는다.
 */
public class MainLayout extends LinearLayout {

	private View menu;

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// menu is assigned only here, so isMenuShown and toggleMenu need inflation to have
		// finished first.
		menu = getChildAt(0);
		menu.setVisibility(View.GONE);
	}

	public boolean isMenuShown() {
		return menu.getVisibility() == View.VISIBLE;
	}

	public void toggleMenu() {
		menu.setVisibility(isMenuShown() ? View.GONE : View.VISIBLE);
	}
}
