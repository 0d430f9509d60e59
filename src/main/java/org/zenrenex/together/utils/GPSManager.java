package org.zenrenex.together.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the device's last location fix from the GPS and network providers. It is seeded from
 * the providers' last known locations and updated while listening, until clearContext.
 */
public class GPSManager implements LocationListener {

	private static final long MIN_TIME = 10000;
	private static final float MIN_DISTANCE = 10;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private Activity mActivity;
	private LocationManager mLocationManager;
	private Location mLocation;

	public GPSManager(Activity activity) {
		mActivity = activity;
		mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager == null) {
			return;
		}
		for (String provider : PROVIDERS) {
			try {
				Location last = mLocationManager.getLastKnownLocation(provider);
				// The newest of the cached fixes is the seed.
				if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
					mLocation = last;
				}
				mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// The device has no such provider.
			}
		}
	}

	/**
	 * @return the latitude of the last fix in degrees, or 0 when there is none
	 */
	public double getLatitude() {
		return mLocation == null ? 0 : mLocation.getLatitude();
	}

	/**
	 * @return the longitude of the last fix in degrees, or 0 when there is none
	 */
	public double getLongitude() {
		return mLocation == null ? 0 : mLocation.getLongitude();
	}

	/**
	 * Stops listening and drops the activity.
	 */
	public void clearContext() {
		if (mLocationManager != null) {
			try {
				mLocationManager.removeUpdates(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mLocationManager = null;
		mActivity = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			mLocation = location;
		}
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
}
