/*
 * Month calendar drawn entirely in onDraw. setCalendarData and the month-step methods move a
 * Calendar pinned to the first of the month, and fillCells turns it into 42 dated cells.
 * onSizeChanged derives header and cell sizes from the view size. Touches are mapped back to cells
 * by cellAt, and onCellClick updates the single or range selection, redraws and notifies the
 * listener. Every cell date is at midnight, so today and the selection compare to cells directly.
 */
package com.dalviza.elevator_maint.module.wait.plan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 计划日历：按月显示的日期网格（周日开头，6行7列），可左右翻月，点击某天回调
 */
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private Calendar calendar = Calendar.getInstance(); // 当前显示的月份（该月1日）
	private Date[] cellDates = new Date[ROWS * COLS]; // 每个格子对应的日期
	private boolean[] cellInMonth = new boolean[ROWS * COLS]; // 格子是否属于当前月

	private boolean selectMore = false; // 是否多选（选择起止日期）
	private Date selectedStartDate; // 选中的开始日期
	private Date selectedEndDate; // 选中的结束日期
	private Date downDate; // 点击的日期
	private int downIndex = -1; // 按下时的格子

	private OnItemClickListener onItemClickListener;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();

	private float cellWidth;
	private float cellHeight;
	private float weekHeight;

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		setCalendarData(new Date());
	}

	/**
	 * 点击日期的回调
	 */
	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	/**
	 * 显示某日期所在的月份
	 */
	public void setCalendarData(Date date) {
		calendar.setTime(date);
		// Pinning the day to 1 and the time to midnight means add(MONTH) never overflows into
		// another month. It also gives fillCells midnight dates that equals() can match against
		// dayOf(today).
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		fillCells();
		invalidate();
	}

	/**
	 * 当前显示的年月，形如 2015-01
	 */
	public String getYearAndmonth() {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		return year + "-" + (month < 10 ? "0" + month : "" + month);
	}

	/**
	 * 上一月
	 */
	public String clickLeftMonth() {
		calendar.add(Calendar.MONTH, -1);
		fillCells();
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * 下一月
	 */
	public String clickRightMonth() {
		calendar.add(Calendar.MONTH, 1);
		fillCells();
		invalidate();
		return getYearAndmonth();
	}

	// 计算6x7个格子的日期，首行从当月1日所在周的周日开始
	private void fillCells() {
		Calendar c = (Calendar) calendar.clone();
		int month = c.get(Calendar.MONTH);
		// DAY_OF_WEEK runs from SUNDAY=1, so if the 1st falls on a Wednesday (4) the start moves
		// back 3 days; if the 1st is a Sunday, the grid begins on it. 42 cells always cover a
		// month, since at most 6 leading days plus 31 days is 37.
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int i = 0; i < ROWS * COLS; i++) {
			cellDates[i] = c.getTime();
			// Leading and trailing days belong to neighbouring months and get false, which greys
			// them out and blocks taps on them.
			cellInMonth[i] = c.get(Calendar.MONTH) == month;
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = (int) (320 * getResources().getDisplayMetrics().density);
		}
		float cw = width / (float) COLS;
		// The header is 0.6 and each row 0.8 of a cell width: a 700 px width gives 100 px cells
		// and a height of 60 + 480 = 540. Only an EXACTLY height replaces this; an AT_MOST limit
		// is not applied.
		int height = (int) (cw * 0.6f + cw * 0.8f * ROWS);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cellWidth = w / (float) COLS;
		// The header is 0.75 of a row. For h = 540: 540 / 6.75 = 80, so weekHeight is 60,
		// cellHeight is 80 and the text size is 32.
		weekHeight = h / (ROWS + 0.75f) * 0.75f;
		cellHeight = (h - weekHeight) / ROWS;
		textPaint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 星期标题
		bgPaint.setColor(Color.parseColor("#3fbdac"));
		canvas.drawRect(0, 0, getWidth(), weekHeight, bgPaint);
		textPaint.setColor(Color.WHITE);
		for (int i = 0; i < COLS; i++) {
			drawCenterText(canvas, WEEK[i], i * cellWidth, 0, cellWidth, weekHeight);
		}
		Date today = dayOf(new Date());
		for (int i = 0; i < ROWS * COLS; i++) {
			float left = (i % COLS) * cellWidth;
			float top = weekHeight + (i / COLS) * cellHeight;
			Date d = cellDates[i];
			// Selection wins over today, today wins over in-month days, and out-of-month days are
			// drawn grey.
			if (isSelected(d)) {
				bgPaint.setColor(Color.parseColor("#3fbdac"));
				canvas.drawRect(left, top, left + cellWidth, top + cellHeight, bgPaint);
				textPaint.setColor(Color.WHITE);
			} else if (d.equals(today)) {
				bgPaint.setColor(Color.parseColor("#D7F2EE"));
				canvas.drawRect(left, top, left + cellWidth, top + cellHeight, bgPaint);
				textPaint.setColor(Color.parseColor("#3fbdac"));
			} else if (cellInMonth[i]) {
				textPaint.setColor(Color.parseColor("#333333"));
			} else {
				textPaint.setColor(Color.parseColor("#BBBBBB"));
			}
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			drawCenterText(canvas, String.valueOf(c.get(Calendar.DAY_OF_MONTH)), left, top, cellWidth, cellHeight);
		}
		// Seven horizontal rules run from the top of the first row to the bottom of the last; no
		// vertical lines are drawn.
		for (int r = 0; r <= ROWS; r++) {
			float y = weekHeight + r * cellHeight;
			canvas.drawLine(0, y, getWidth(), y, linePaint);
		}
	}

	private void drawCenterText(Canvas canvas, String text, float left, float top, float w, float h) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so with ascent -30 and descent 8 the baseline sits 11 px below the
		// box centre, which centres the glyphs vertically.
		float baseline = top + h / 2 - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, left + w / 2, baseline, textPaint);
	}

	// 日期是否在选中范围内
	private boolean isSelected(Date d) {
		// With no start, nothing is highlighted. A start without an end, halfway through a range
		// pick, highlights that single day. Both ends are inclusive.
		if (selectedStartDate == null) {
			return false;
		}
		Date end = selectedEndDate == null ? selectedStartDate : selectedEndDate;
		return !d.before(selectedStartDate) && !d.after(end);
	}

	private Date dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	// 触点所在的格子，不在日期区域时为-1
	private int cellAt(float x, float y) {
		// Touches on the week header, outside the width, or before a size is known map to no cell.
		if (y < weekHeight || x < 0 || x >= getWidth() || cellWidth <= 0 || cellHeight <= 0) {
			return -1;
		}
		int col = (int) (x / cellWidth);
		int row = (int) ((y - weekHeight) / cellHeight);
		if (col >= COLS || row >= ROWS) {
			return -1;
		}
		return row * COLS + col;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on DOWN lets this view receive the matching UP.
			downIndex = cellAt(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			int index = cellAt(event.getX(), event.getY());
			// 只响应当前月份内、按下与抬起在同一格的点击
			if (index >= 0 && index == downIndex && cellInMonth[index]) {
				onCellClick(cellDates[index]);
				performClick();
			}
			downIndex = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			downIndex = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void onCellClick(Date date) {
		downDate = date;
		if (selectMore) {
			// 多选：第一次点为开始，第二次点为结束（按先后排序），再点则重新开始
			if (selectedStartDate == null || selectedEndDate != null) {
				// Worked sequence: tapping the 10th sets start 10. Tapping the 5th then swaps to
				// start 5, end 10. A third tap on the 20th restarts with start 20 and no end.
				selectedStartDate = date;
				selectedEndDate = null;
			} else if (date.before(selectedStartDate)) {
				selectedEndDate = selectedStartDate;
				selectedStartDate = date;
			} else {
				selectedEndDate = date;
			}
		} else {
			selectedStartDate = date;
			selectedEndDate = date;
		}
		invalidate();
		if (onItemClickListener != null) {
			// While a range has only its start, the listener receives that start as both ends.
			onItemClickListener.OnItemClick(selectedStartDate,
					selectedEndDate == null ? selectedStartDate : selectedEndDate, downDate);
		}
	}
}
