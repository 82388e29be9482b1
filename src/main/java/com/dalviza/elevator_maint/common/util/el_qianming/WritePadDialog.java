/*
 * Shows a signature pad in a title-less, full-width dialog. PaintView collects each stroke in path
 * while the finger moves and draws it onto a white cached bitmap when the finger lifts. OK hands
 * that bitmap to dialogListener, dismisses the dialog and, when the dialog was opened from a
 * BaseActivity, calls subImgSign on it. Clear wipes both the bitmap and the current path; Cancel
 * closes the dialog without calling the listener.
 */
package com.dalviza.elevator_maint.common.util.el_qianming;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

/**
 * 手写签名对话框：在写字板上签名，确定后把签名图片（Bitmap）交给DialogListener
 */
public class WritePadDialog extends Dialog {

	Context context;
	DialogListener dialogListener;
	PaintView mView;

	public WritePadDialog(Context context, DialogListener dialogListener) {
		super(context);
		this.context = context;
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_write_pad);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		FrameLayout tablet_view = (FrameLayout) findViewById(R.id.tablet_view);
		mView = new PaintView(context);
		tablet_view.addView(mView);
		mView.requestFocus();

		Button btnClear = (Button) findViewById(R.id.tablet_clear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.clear();
			}
		});

		Button btnOk = (Button) findViewById(R.id.tablet_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCachebBitmap first makes sure a bitmap exists, creating a blank white one if
				// nothing was drawn.
				dialogListener.refreshActivity(mView.getCachebBitmap());
				WritePadDialog.this.dismiss();
				// 签名保存后上传签名图片
				if (context instanceof BaseActivity) {
					((BaseActivity) context).subImgSign();
				}
			}
		});

		Button btnCancel = (Button) findViewById(R.id.tablet_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * 写字板：手指划过的轨迹画在白底的图片上
	 */
	class PaintView extends View {
		private Paint paint;
		private Canvas cacheCanvas;
		private Bitmap cachebBitmap;
		private Path path;
		/**
		 * The last touch point, used as the control point of the next curve segment.
		 */
		private float cur_x, cur_y;

		public PaintView(Context context) {
			super(context);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(Color.BLACK);
			path = new Path();
		}

		public Bitmap getCachebBitmap() {
			initCache(getWidth(), getHeight());
			return cachebBitmap;
		}

		// 按写字板大小建白底图片（还没排版时按屏幕宽、写字板布局高）
		private void initCache(int w, int h) {
			// Same size: the bitmap is kept. Unknown size with an existing bitmap: it is kept as
			// well.
			if (cachebBitmap != null && cachebBitmap.getWidth() == w && cachebBitmap.getHeight() == h) {
				return;
			}
			if (cachebBitmap != null && (w <= 0 || h <= 0)) {
				return;
			}
			// Before layout, the width falls back to the screen width and the height to the parent
			// frame's layout height.
			if (w <= 0) {
				w = getResources().getDisplayMetrics().widthPixels;
			}
			if (h <= 0) {
				h = ((View) getParent()).getLayoutParams().height;
			}
			Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas newCanvas = new Canvas(newBitmap);
			newCanvas.drawColor(Color.WHITE);
			// On a resize, the old drawing is copied onto the new white bitmap at the top-left, so
			// earlier strokes survive.
			if (cachebBitmap != null) {
				newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			cachebBitmap = newBitmap;
			cacheCanvas = newCanvas;
		}

		public void clear() {
			if (cacheCanvas != null) {
				cacheCanvas.drawColor(Color.WHITE);
			}
			path.reset();
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (w > 0 && h > 0) {
				initCache(w, h);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (cachebBitmap != null) {
				canvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				path.moveTo(cur_x, cur_y);
				break;
			case MotionEvent.ACTION_MOVE:
				// Smooths the stroke by using the previous point as the control point and the
				// midpoint as the end. Example: from (10,10), a move to (20,30) curves to (15,20).
				path.quadTo(cur_x, cur_y, (x + cur_x) / 2, (y + cur_y) / 2);
				cur_x = x;
				cur_y = y;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// Makes sure cacheCanvas exists before the stroke is drawn into it; the path is
				// then reset, so onDraw shows the stroke only through the bitmap.
				initCache(getWidth(), getHeight());
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;
			}
			// Returning true claims the gesture, so the later MOVE and UP events are delivered
			// here.
			invalidate();
			return true;
		}
	}
}
