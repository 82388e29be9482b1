/*
 * Draws a scanning overlay on top of a camera preview. onDraw fills the four bands around a
 * centred square with the mask colour, then strokes the square's outline in the frame colour.
 * getFramingRect recomputes the square from the current view size on every call, so drawing and
 * any caller of that package-visible method see the same rectangle.
 */
package com.dalviza.elevator_maint.common.util.qrcode.example.qr_codescan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solledor.elevator_maint.R;

/**
 * 扫描框：盖在相机预览上，框外半透明遮罩，中间是对准二维码的方框
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.possible_result_points);
	}

	// 居中的正方形扫描框，边长为短边的5/8
	Rect getFramingRect() {
		int width = getWidth();
		int height = getHeight();
		// Multiplying before dividing keeps precision. For 1080×1920 the side is 1080*5/8 = 675,
		// and integer division then gives left 202 and top 622.
		int size = Math.min(width, height) * 5 / 8;
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect frame = getFramingRect();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(frameColor);
		canvas.drawRect(frame, paint);
	}
}
