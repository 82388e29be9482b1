// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLngBounds: the rectangle between two corners.
package com.baidu.mapapi.model;

public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	public LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}
}
