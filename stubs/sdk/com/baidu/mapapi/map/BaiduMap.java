// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the map controller of a MapView.
// It keeps the centre, zoom, overlays and location data it is given (clear() drops the overlays; the
// markers inside a rectangle can be asked for, as in the SDK), tells the status listener
// when the centre/zoom changes (with the visible rectangle worked out from the view size) and
// passes marker taps of the MapView to the marker listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	static final float MAX_ZOOM = 21f;
	static final float MIN_ZOOM = 3f;

	final MapView mapView;
	LatLng target = new LatLng(0, 0);
	float zoom = 12f;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MyLocationData myLocationData;
	InfoWindow infoWindow;
	private OnMapStatusChangeListener statusChangeListener;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** 没有动画：直接换到新的状态 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlay.map = this;
		overlays.add(overlay);
		mapView.invalidate();
		return overlay;
	}

	/** 清除地图上的所有覆盖物和信息窗 */
	public void clear() {
		hideInfoWindow();
		overlays.clear();
		mapView.invalidate();
	}

	/** 在给定范围内的Marker */
	public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).position;
				if (p.latitude <= bounds.northeast.latitude && p.latitude >= bounds.southwest.latitude
						&& p.longitude <= bounds.northeast.longitude && p.longitude >= bounds.southwest.longitude) {
					markers.add((Marker) overlay);
				}
			}
		}
		return markers;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
		mapView.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.showInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	/**
	 * Start, change and finish are all reported at once and synchronously, whereas the SDK reports
	 * the change over its animation and may call onMapStatusChange many times.
	 */
	private void changeStatus(MapStatusUpdate update) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(currentStatus());
		}
		if (update.target != null) {
			target = update.target;
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		mapView.invalidate();
		if (statusChangeListener != null) {
			MapStatus status = currentStatus();
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	MapStatus currentStatus() {
		// The visible rectangle is an estimate from the view size and zoom around the centre, not
		// the SDK's projection of a drawn map.
		double halfWidth = mapView.viewWidth() / 2.0 * degreesPerPixel();
		double halfHeight = mapView.viewHeight() / 2.0 * degreesPerPixel() * Math.cos(Math.toRadians(target.latitude));
		LatLngBounds bound = new LatLngBounds(
				new LatLng(target.latitude + halfHeight, target.longitude + halfWidth),
				new LatLng(target.latitude - halfHeight, target.longitude - halfWidth));
		return new MapStatus(target, zoom, bound);
	}

	/** 一个像素对应的经度（墨卡托投影，256像素的瓦片） */
	double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	/** 经纬度在视图中的像素位置 {x, y} */
	float[] toPixel(LatLng point) {
		double perPixel = degreesPerPixel();
		double x = mapView.viewWidth() / 2.0 + (point.longitude - target.longitude) / perPixel;
		double y = mapView.viewHeight() / 2.0
				- (point.latitude - target.latitude) / (perPixel * Math.cos(Math.toRadians(target.latitude)));
		return new float[] { (float) x, (float) y };
	}
}
