// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView. No map tiles: it is a plain view that
// keeps the BaiduMap state (centre, zoom, markers, location data), draws the markers and the user's
// position as points, hands marker taps to the marker listener and shows the InfoWindow views.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE0));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 与Activity共用生命周期：没有瓦片要加载，无事可做 */
	public void onResume() {
	}

	/** 与Activity共用生命周期：没有瓦片要加载，无事可做 */
	public void onPause() {
	}

	public void onDestroy() {
		map.hideInfoWindow();
		map.overlays.clear();
		map.myLocationData = null;
	}

	int viewWidth() {
		int w = getWidth();
		return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
	}

	int viewHeight() {
		int h = getHeight();
		return h > 0 ? h : getResources().getDisplayMetrics().heightPixels;
	}

	void showInfoWindow(InfoWindow window) {
		View view = window.view;
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		float[] p = map.toPixel(window.position);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = (int) p[0] - view.getMeasuredWidth() / 2;
		lp.topMargin = (int) p[1] - view.getMeasuredHeight() + window.yOffset;
		addView(view, lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				float[] p = map.toPixel(marker.position);
				if (marker.icon != null && marker.icon.bitmap != null) {
					canvas.drawBitmap(marker.icon.bitmap, p[0] - marker.icon.bitmap.getWidth() / 2f,
							p[1] - marker.icon.bitmap.getHeight(), null);
				} else {
					paint.setColor(Color.GRAY);
					canvas.drawCircle(p[0], p[1], markerRadius(), paint);
				}
			}
		}
		if (map.myLocationData != null) {
			float[] p = map.toPixel(new com.baidu.mapapi.model.LatLng(map.myLocationData.latitude,
					map.myLocationData.longitude));
			paint.setColor(Color.BLUE);
			// The accuracy and direction of the location data are ignored here; the SDK also draws
			// an accuracy circle around the position.
			canvas.drawCircle(p[0], p[1], markerRadius() / 2, paint);
		}
	}

	private float markerRadius() {
		return 12 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only marker taps are handled, so dragging or pinching neither moves nor zooms the map,
		// unlike the SDK's MapView.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
			Marker nearest = null;
			float best = 2 * markerRadius();
			for (Overlay overlay : map.overlays) {
				if (overlay instanceof Marker) {
					float[] p = map.toPixel(((Marker) overlay).position);
					// 图标画在点的上方
					float d = (float) Math.hypot(p[0] - event.getX(), p[1] - markerRadius() - event.getY());
					if (d <= best) {
						best = d;
						nearest = (Marker) overlay;
					}
				}
			}
			if (nearest != null) {
				return map.markerClickListener.onMarkerClick(nearest);
			}
		}
		return super.onTouchEvent(event);
	}
}
