/*
 * Flow layout: onMeasure places visible children left to right and starts a new row when the next
 * child would pass the available width, adding up row heights. onLayout repeats the same wrap rule
 * with the final width to position them. Children marked GONE are skipped in both passes, and
 * child margins are not taken into account.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 动态添加按钮（如会签人员）的布局：子控件横向排列，一行放不下时自动换行
 */
public class MyLinearLayout extends ViewGroup {

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit the row never wraps, so every child ends up on a single line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// The lineWidth > 0 test places a child wider than the whole row alone on its own row,
			// so an empty row is never emitted. Example: maxWidth 300 and children 120, 120, 120
			// give 240 on the first row, the third wraps (360 > 300), usedWidth ends at 240 and
			// totalHeight is the sum of both row heights.
			if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				// 换行
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// This closes the last row, which the loop never wraps itself.
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;

		// EXACTLY takes the parent's size. Otherwise the width is the widest row plus padding,
		// capped at widthSize under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth
				+ getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = resolveSize(totalHeight + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The wrap test has to match onMeasure, or rows would break at different children than
		// were measured. The usable right edge is this view's width minus the right padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// As in onMeasure, a child that starts a row is never wrapped, even if it overflows.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				// 换行
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
