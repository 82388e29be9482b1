/*
 * Vertical index bar for A–Z and "#". onDraw splits the height into equal slots and draws one
 * letter per slot, with the touched one highlighted. dispatchTouchEvent maps the touch y to a
 * slot, reports each newly touched letter to the listener, and shows it in the optional TextView.
 * Lifting the finger clears the highlight and hides that TextView.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solledor.elevator_maint.R;

/**
 * 列表右侧的A-Z字母索引条，触摸到的字母显示在中间的TextView里
 */
public class SideBar extends View {
	// 触摸字母变化的监听
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 26个字母
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	/**
	 * -1 means no letter is touched, so nothing is highlighted.
	 */
	private int choose = -1;// 选中的字母
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置显示当前字母的TextView */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division. Example: height 540 gives 540 / 27 = 20 px per letter, and any
		// remainder is left blank at the bottom.
		int singleHeight = height / letters.length;// 每个字母的高度
		// This is 12 scaled pixels (sp), so the text follows the user's font size setting.
		float textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// The text size is capped at the slot height so letters do not overlap on a short bar.
			paint.setTextSize(Math.min(textSize, singleHeight));
			// 选中的字母换颜色
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// drawText takes a baseline, so each letter sits on the bottom edge of its slot.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// The Paint is reset after each letter so the highlight colour and fake bold of the
			// chosen letter do not carry over to the next one.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();// 点击的y坐标
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Example: height 540 and y = 100 give 100 / 540 × 27 ≈ 5.0, so the letter is "F". The
		// cast truncates toward zero, so a y just above the bar still maps to 0. A y below the bar
		// gives an index past the end, which the range check discards.
		final int index = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*数组长度就是点中的字母下标

		switch (action) {
		// Only ACTION_UP clears the state. Every other action, DOWN and MOVE included, goes
		// through the default branch.
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.sl_sidebar_background);
			// The listener fires only when the index changes, so dragging within one slot reports
			// the letter once.
			if (oldChoose != index && index >= 0 && index < letters.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = index;
				invalidate();
			}
			break;
		}
		// Returning true keeps every event of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/** 触摸字母变化的回调 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
