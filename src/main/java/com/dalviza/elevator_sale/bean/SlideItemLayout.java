/*
 * Row wrapper that puts a menu view just past the right edge of the content and reveals it by
 * scrolling horizontally. onTouchEvent follows a horizontal drag clamped to the menu width, then
 * snaps open or shut through a Scroller that computeScroll advances frame by frame. A tap with no
 * drag closes an open menu, or otherwise forwards an item click to the enclosing AdapterView.
 */
package com.dalviza.elevator_sale.bean;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 列表项：左滑露出右侧的菜单（删除），未滑动时点击仍按列表项点击处理
 */
public class SlideItemLayout extends ViewGroup {
	private static final int SCROLL_DURATION = 200;

	private View contentView;
	private View menuView;
	private Scroller mScroller;
	private int mTouchSlop;
	/**
	 * Start of the gesture, used for the slop and direction test.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * Last x seen, so each MOVE scrolls by only the step since the previous event.
	 */
	private float mLastX;
	/**
	 * True once the gesture counts as a horizontal drag. It decides on UP between snapping and
	 * clicking.
	 */
	private boolean mDragging;

	/**
	 * @param contentView 列表项内容
	 * @param menuView 滑出的菜单
	 * @param contentLayout 内容的布局参数，为null时宽度占满
	 * @param menuLayout 菜单的布局参数，为null时自适应
	 */
	public SlideItemLayout(View contentView, View menuView, LayoutParams contentLayout, LayoutParams menuLayout) {
		// Both views are added here, so neither may already have a parent. addView throws in that
		// case.
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		addView(contentView, contentLayout != null ? contentLayout
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, menuLayout != null ? menuLayout
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec comes from the content's own layout params, and the row takes the
		// content's measured height.
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Under UNSPECIFIED the content picks its own width. Otherwise it is forced to the full
		// row width, so the menu starts off screen.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// 未限定宽度（如按内容计算列表高度时）按内容自身的宽度
			contentView.measure(widthMeasureSpec, childHeightSpec);
			width = contentView.getMeasuredWidth();
		} else {
			contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
		}
		int height = contentView.getMeasuredHeight();
		// The menu may be at most the row's width and is forced to the content's height.
		menuView.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
				menuView.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// The content fills the row, and the menu sits at x = width, outside the visible area
		// until scrollX grows.
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
	}

	private int getMenuWidth() {
		return menuView.getMeasuredWidth();
	}

	public boolean isOpen() {
		// This is true for any positive scroll, including a partly opened menu.
		return getScrollX() > 0;
	}

	/* 滑出菜单 */
	public void open() {
		smoothScrollTo(getMenuWidth());
	}

	/* 收起菜单 */
	public void close() {
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int x) {
		// Example: scrollX 60 with target 200 starts a 140 px scroll over 200 ms. invalidate
		// triggers computeScroll.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current x and asks for another frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// A new touch stops any running snap where it is, so the drag continues from that
				// position.
				mScroller.abortAnimation();
			}
			mDownX = mLastX = event.getX();
			mDownY = event.getY();
			mDragging = false;
			// DOWN is consumed so the rest of the gesture is delivered here.
			return true;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			// A drag starts only after the finger has moved past the touch slop horizontally, and
			// more horizontally than vertically. Vertical gestures stay with the list.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > Math.abs(event.getY() - mDownY)) {
				mDragging = true;
				ViewParent parent = getParent();
				if (parent != null) {
					// From then on the parent list stops intercepting, so it cannot take the
					// gesture and scroll.
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				// Moving the finger left lowers x, which raises scrollX. Example: menu 200,
				// scrollX 150, finger 80 px left gives 230, clamped to 200.
				int scrollX = getScrollX() + (int) (mLastX - x);
				scrollTo(Math.max(0, Math.min(scrollX, getMenuWidth())), 0);
			}
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// On release, a menu open past its half width snaps open, and anything less snaps
				// shut.
				if (getScrollX() > getMenuWidth() / 2) {
					open();
				} else {
					close();
				}
			} else if (isOpen()) {
				close();
			} else {
				performItemClick();
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps by the same half-width rule without clicking.
			if (getScrollX() > getMenuWidth() / 2) {
				open();
			} else {
				close();
			}
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/* 未滑动的点击交给所在的列表 */
	private void performItemClick() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> listView = (AdapterView<?>) parent;
			// The click is sent only if the parent can still find this row's position.
			int position = listView.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				listView.performItemClick(this, position, listView.getItemIdAtPosition(position));
			}
		}
	}
}
