/*
 * Starts a map location overlay only to obtain one location fix and hand it back through
 * setResult, finishing without an animation. The result code is always RESULT_OK; the boolean
 * extra "is_loaction_available" tells the caller whether position extras are meaningful. A failure
 * to enable location, an exception, or a touch on the main container ends the activity with that
 * flag false, and onDestroy turns location updates off.
 */
package org.zenrenex.together;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapActivity;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.MyLocationOverlay;

public class AmazonMapActivity extends MapActivity {
	public MyLocationOverlay mMyLocationOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amazon_map);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_container);
		// Returning false leaves the touch unconsumed, but the activity closes anyway, so a tap
		// acts as a cancel.
		relativeLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeActivityOnLocationError();
				return false;
			}
		});

		try {
			MapView mapView = new MapView(this, "");

			mMyLocationOverlay = new MyLocationOverlay(this, mapView);
			mMyLocationOverlay.enableMyLocation();
			if (!mMyLocationOverlay.isMyLocationEnabled()) {
				closeActivityOnLocationError();
			}
			// Fires when the overlay gets its first fix; getLocation then reports that position.
			mMyLocationOverlay.runOnFirstFix(new Runnable() {
				public void run() {
					getLocation();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			closeActivityOnLocationError();
		}
	}

	private void closeActivityOnLocationError() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("is_loaction_available", false);
		setResult(RESULT_OK, returnIntent);
		finish();
		overridePendingTransition(0, 0);
	}

	public void getLocation() {
		try {
			if (mMyLocationOverlay != null && mMyLocationOverlay.isMyLocationEnabled()) {
				GeoPoint geoPoint = mMyLocationOverlay.getMyLocation();
				double longitude = 0;
				double latitude = 0;
				if (geoPoint != null) {
					// Values are integer millionths of a degree stored as doubles: 48.5 degrees
					// arrives as 48500000.0; a null point leaves both at 0 while the flag is still
					// true.
					longitude = geoPoint.getLongitudeE6();
					latitude = geoPoint.getLatitudeE6();
				}
				Intent returnIntent = new Intent();
				returnIntent.putExtra("is_loaction_available", true);
				returnIntent.putExtra("latitude", latitude);
				returnIntent.putExtra("longitude", longitude);
				setResult(RESULT_OK, returnIntent);
				finish();
				overridePendingTransition(0, 0);
			} else {
				closeActivityOnLocationError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeActivityOnLocationError();
		}

	}

	@Override
	protected void onDestroy() {
		if (mMyLocationOverlay != null) {
			mMyLocationOverlay.disableMyLocation();
		}
		super.onDestroy();
	}

	/**
	 * No route is displayed on this map.
	 */
	@Override
	public boolean isRouteDisplayed() {
		return false;
	}
}
