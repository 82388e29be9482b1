/*
 * Text field that shows a clear icon, as its right compound drawable, only while it is focused and
 * non-empty. The focus and text callbacks toggle the drawable, and onTouchEvent clears the text
 * when a release lands on the icon.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.solledor.elevator_maint.R;

/**
 * 带删除按钮的输入框：有内容且获得焦点时右侧显示删除图标，点击图标清空内容
 */
public class ClearEditText extends EditText implements OnFocusChangeListener, TextWatcher {
	// 删除按钮的引用
	private Drawable mClearDrawable;
	private boolean hasFoucs;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 获取EditText的DrawableRight，没有设置就用默认的图片
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.sl_emotionstore_progresscancelbtn);
		}
		// setCompoundDrawables needs explicit bounds. The icon is a square 1.2 times the text
		// size, e.g. 48 px for 40 px text.
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		// 默认隐藏删除图标
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 按下的位置在删除图标范围内时清空输入框
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// The hit zone spans the right drawable and its padding: a width of 600, a total
				// right padding of 70 and a right padding of 10 give 530 < x < 590.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Clearing fires onTextChanged with empty text, which hides the icon; the
					// event still goes on to EditText.
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 焦点变化时按内容判断是否显示删除图标
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/** 显示或隐藏删除图标 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 输入内容变化时判断是否显示删除图标
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// The signature also matches TextView's own onTextChanged, so this runs from that hook as
		// well as from the watcher. The outcome depends only on focus and length.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
