/*
 * Swipeable row whose first child is the menu underneath and whose last child is the surface,
 * which the user drags to reveal the menu from drag_edge. A ViewDragHelper receives the touch
 * stream from onInterceptTouchEvent and onTouchEvent, and the callback keeps the surface between
 * its closed and open positions. On release the helper slides the surface fully open or shut, and
 * computeScroll drives each animation frame. In PullOut mode the menu is laid out again beside the
 * surface on every move; in LayDown mode it stays in place beneath it.
 */
package com.dalviza.elevator_sale.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.solledor.elevator_maint.R;

/**
 * 侧滑布局：第一个子View是底部菜单，第二个子View是表面内容，
 * 拖动表面露出菜单（drag_edge：从哪一边露出，show_mode：菜单不动/跟随拉出）
 */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Left, Right, Top, Bottom
	}

	public enum ShowMode {
		LayDown, PullOut
	}

	private ViewDragHelper mDragHelper;
	private DragEdge mDragEdge = DragEdge.Right;
	private ShowMode mShowMode = ShowMode.PullOut;
	private float mDownX;
	private float mDownY;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
		// The attribute values index straight into the enum order. drag_edge 0 to 3 must therefore
		// mean Left, Right, Top, Bottom, and show_mode 0 and 1 must mean LayDown and PullOut; an
		// out-of-range value throws.
		mDragEdge = DragEdge.values()[a.getInt(R.styleable.SwipeLayout_drag_edge, DragEdge.Right.ordinal())];
		mShowMode = ShowMode.values()[a.getInt(R.styleable.SwipeLayout_show_mode, ShowMode.PullOut.ordinal())];
		a.recycle();
	}

	private View getSurfaceView() {
		// With exactly two children, the surface is child 1 and the menu is child 0.
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private boolean isHorizontal() {
		return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
	}

	/* 菜单能露出的距离 */
	private int getDragDistance() {
		// Uses measured sizes, so the result only means something after the menu has been
		// measured.
		View bottom = getBottomView();
		return isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
	}

	/* 打开时表面的位置 */
	private int getOpenLeft() {
		// Example: with the Right edge, no padding and a 200 px wide menu, the surface opens at
		// left -200, sliding left to uncover the menu on the right.
		if (mDragEdge == DragEdge.Left) {
			return getPaddingLeft() + getDragDistance();
		} else if (mDragEdge == DragEdge.Right) {
			return getPaddingLeft() - getDragDistance();
		}
		return getPaddingLeft();
	}

	private int getOpenTop() {
		// Works like getOpenLeft on the vertical axis: Top moves the surface down by the menu
		// height to open it, and Bottom moves it up.
		if (mDragEdge == DragEdge.Top) {
			return getPaddingTop() + getDragDistance();
		} else if (mDragEdge == DragEdge.Bottom) {
			return getPaddingTop() - getDragDistance();
		}
		return getPaddingTop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Any other number of children falls back to plain FrameLayout layout, so swiping needs
		// exactly a menu and a surface.
		if (getChildCount() != 2) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		View surface = getSurfaceView();
		int l = getPaddingLeft();
		int t = getPaddingTop();
		// Every layout pass puts the surface back at its closed position, at the padding corner.
		surface.layout(l, t, l + surface.getMeasuredWidth(), t + surface.getMeasuredHeight());
		layoutBottom(l, t);
	}

	/* 按表面的位置摆放菜单 */
	private void layoutBottom(int surfaceLeft, int surfaceTop) {
		View surface = getSurfaceView();
		View bottom = getBottomView();
		int w = bottom.getMeasuredWidth();
		int h = bottom.getMeasuredHeight();
		int l, t;
		// PullOut attaches the menu to the surface's edge so it moves with it. Example with the
		// Right edge: a surface at left -50 that is 400 wide puts the menu at left 350.
		if (mShowMode == ShowMode.PullOut) {
			switch (mDragEdge) {
			case Left:
				l = surfaceLeft - w;
				t = surfaceTop;
				break;
			case Right:
				l = surfaceLeft + surface.getMeasuredWidth();
				t = surfaceTop;
				break;
			case Top:
				l = surfaceLeft;
				t = surfaceTop - h;
				break;
			default:
				l = surfaceLeft;
				t = surfaceTop + surface.getMeasuredHeight();
				break;
			}
		} else {
			// LayDown pins the menu inside the layout against the drag edge, so the moving surface
			// uncovers it while the menu stays still.
			switch (mDragEdge) {
			case Left:
				l = getPaddingLeft();
				t = getPaddingTop();
				break;
			case Right:
				l = getPaddingLeft() + surface.getMeasuredWidth() - w;
				t = getPaddingTop();
				break;
			case Top:
				l = getPaddingLeft();
				t = getPaddingTop();
				break;
			default:
				l = getPaddingLeft();
				t = getPaddingTop() + surface.getMeasuredHeight() - h;
				break;
			}
		}
		bottom.layout(l, t, l + w, t + h);
	}

	private ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the surface can be dragged; touches on the menu are not captured.
			return child == getSurfaceView();
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// Returning zero on the unused axis stops ViewDragHelper from dragging along it.
			return isHorizontal() ? getDragDistance() : 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return isHorizontal() ? 0 : getDragDistance();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (!isHorizontal()) {
				return getPaddingLeft();
			}
			int open = getOpenLeft();
			int closed = getPaddingLeft();
			// Clamps left between the open and closed positions, whichever is smaller. Example
			// with open -200 and closed 0: left 50 gives 0, left -300 gives -200, and left -80
			// stays -80.
			return Math.max(Math.min(open, closed), Math.min(left, Math.max(open, closed)));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (isHorizontal()) {
				// For horizontal swipes the surface stays pinned at the top padding.
				return getPaddingTop();
			}
			int open = getOpenTop();
			int closed = getPaddingTop();
			return Math.max(Math.min(open, closed), Math.min(top, Math.max(open, closed)));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			if (mShowMode == ShowMode.PullOut) {
				// Only PullOut moves the menu; in LayDown mode it stays put and invalidate redraws
				// the part being uncovered.
				layoutBottom(left, top);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			View surface = getSurfaceView();
			int moved = isHorizontal() ? Math.abs(surface.getLeft() - getPaddingLeft())
					: Math.abs(surface.getTop() - getPaddingTop());
			// The surface settles by distance alone and ignores fling speed. With a 200 px menu,
			// releasing after 101 px opens it and releasing after 100 px closes it.
			if (moved > getDragDistance() / 2) {
				open();
			} else {
				close();
			}
		}
	};

	/* 打开菜单 */
	public void open() {
		// smoothSlideViewTo returns true while there is still movement left, and computeScroll
		// then keeps the animation going frame by frame.
		if (mDragHelper.smoothSlideViewTo(getSurfaceView(), getOpenLeft(), getOpenTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/* 关闭菜单 */
	public void close() {
		if (mDragHelper.smoothSlideViewTo(getSurfaceView(), getPaddingLeft(), getPaddingTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public boolean isOpen() {
		View surface = getSurfaceView();
		// Any offset from the closed corner counts as open, including a surface still sliding or
		// only partly dragged. With no children the result is false.
		return surface != null && (surface.getLeft() != getPaddingLeft() || surface.getTop() != getPaddingTop());
	}

	@Override
	public void computeScroll() {
		// Each frame advances the settle started by open or close and asks for another frame until
		// it ends.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the drag helper first, so a drag can start even when the touch began
		// here rather than being intercepted.
		mDragHelper.processTouchEvent(event);
		// getAction is not masked, so multi-touch actions that carry a pointer index fall outside
		// these cases.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - mDownX);
			float dy = Math.abs(event.getY() - mDownY);
			// 沿拖动方向滑动时不让列表拦截
			if (isHorizontal() ? (dx > mDragHelper.getTouchSlop() && dx > dy)
					: (dy > mDragHelper.getTouchSlop() && dy > dx)) {
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int slop = mDragHelper.getTouchSlop();
			// A release within the touch slop of the press point counts as a tap.
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
				// 没有拖动：打开时收起，否则当作列表项点击
				if (isOpen()) {
					close();
				} else {
					performItemClick();
				}
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/* 把点击交给所在的列表 */
	private void performItemClick() {
		View item = this;
		ViewParent parent = getParent();
		// Climbs until the parent is an AdapterView, so item ends up as that list's direct child,
		// which is the view whose position the list can look up.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			item = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> listView = (AdapterView<?>) parent;
			int position = listView.getPositionForView(item);
			// Nothing happens if the list no longer knows the row, or if no AdapterView encloses
			// this layout.
			if (position != AdapterView.INVALID_POSITION) {
				listView.performItemClick(item, position, listView.getItemIdAtPosition(position));
			}
		}
	}
}
