// Stand-in for the Amazon Maps v1 MapActivity (no Amazon maps engine here): a plain Activity that stops
// the location updates of its MyLocationOverlays when it is destroyed.
package com.amazon.geo.maps;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class MapActivity extends Activity {

	private final List<MyLocationOverlay> mLocationOverlays = new ArrayList<MyLocationOverlay>();

	/** Whether the map shows a route; the maps terms require every MapActivity to say so. */
	protected abstract boolean isRouteDisplayed();

	void addLocationOverlay(MyLocationOverlay overlay) {
		mLocationOverlays.add(overlay);
	}

	@Override
	protected void onDestroy() {
		for (MyLocationOverlay overlay : mLocationOverlays) {
			overlay.disableMyLocation();
		}
		mLocationOverlays.clear();
		super.onDestroy();
	}
}
