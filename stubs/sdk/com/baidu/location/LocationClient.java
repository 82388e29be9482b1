// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. The device is Android's own
// LocationManager: start() asks the enabled providers (GPS only when the option opens it) for fixes every
// scanSpan milliseconds (once when scanSpan < 1000) and hands each fix, as a BDLocation, to the registered
// listeners on the main thread. The last known fix is handed over at once.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String TAG = "LocationClient";

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		Location last = null;
		// Without location permission this loop ends with only a log line and the listeners get
		// nothing, whereas the Baidu SDK still calls onReceiveLocation with a BDLocation whose
		// location type reports the failure.
		try {
			for (String provider : manager.getProviders(true)) {
				if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) {
					continue;
				}
				if (option.scanSpan >= 1000) {
					manager.requestLocationUpdates(provider, option.scanSpan, 0, deviceListener, Looper.getMainLooper());
				} else {
					manager.requestSingleUpdate(provider, deviceListener, Looper.getMainLooper());
				}
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限：收不到位置
			Log.w(TAG, "no location permission: " + e);
		}
		if (last != null) {
			final Location fix = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(deviceListener);
		}
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		BDLocation bdLocation = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
