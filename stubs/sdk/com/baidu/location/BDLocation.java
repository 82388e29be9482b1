// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one position fix.
// Made from an android.location.Location; the coordinates are the device's (WGS84), not converted to bd09ll.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(Location location) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.radius = location.getAccuracy();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 定位精度，单位米 */
	public float getRadius() {
		return radius;
	}
}
