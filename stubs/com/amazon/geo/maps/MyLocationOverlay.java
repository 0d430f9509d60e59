// Stand-in for the Amazon Maps v1 MyLocationOverlay (no Amazon maps engine here): it draws nothing and
// gives the device's fix from LocationManager (the GPS and network providers' last known location,
// then their updates on the main looper).
package com.amazon.geo.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
	private Location mLocation;
	private boolean mEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		((MapActivity) mapView.getContext()).addLocationOverlay(this);
	}

	/**
	 * Listens to each enabled provider and takes the newest last known location as the fix.
	 * 
	 * @return whether any provider could be listened to
	 */
	public synchronized boolean enableMyLocation() {
		if (mEnabled || mLocationManager == null) {
			return mEnabled;
		}
		for (String provider : PROVIDERS) {
			try {
				if (!mLocationManager.isProviderEnabled(provider)) {
					continue;
				}
				mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				mEnabled = true;
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
					mLocation = last;
				}
			} catch (SecurityException e) {
				// no location permission
			} catch (IllegalArgumentException e) {
				// no such provider on this device
			}
		}
		return mEnabled;
	}

	public synchronized void disableMyLocation() {
		if (mEnabled) {
			mLocationManager.removeUpdates(this);
			mEnabled = false;
		}
	}

	public synchronized boolean isMyLocationEnabled() {
		return mEnabled;
	}

	/**
	 * Runs the runnable on the main looper once there is a fix: soon when there is one already,
	 * else at the first location update.
	 * 
	 * @return whether a fix was there already
	 */
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (mLocation != null) {
			mHandler.post(runnable);
			return true;
		}
		mFirstFixRunnables.add(runnable);
		return false;
	}

	/** The last fix, or null when there is none yet. */
	public synchronized GeoPoint getMyLocation() {
		if (mLocation == null) {
			return null;
		}
		return new GeoPoint((int) Math.round(mLocation.getLatitude() * 1E6),
				(int) Math.round(mLocation.getLongitude() * 1E6));
	}

	@Override
	public void onLocationChanged(Location location) {
		List<Runnable> waiting;
		synchronized (this) {
			mLocation = location;
			waiting = new ArrayList<Runnable>(mFirstFixRunnables);
			mFirstFixRunnables.clear();
		}
		for (Runnable runnable : waiting) {
			runnable.run();
		}
	}
}
