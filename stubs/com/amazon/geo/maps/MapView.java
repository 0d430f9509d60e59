// Stand-in for the Amazon Maps v1 MapView (no Amazon maps engine here): an empty view that draws no map.
package com.amazon.geo.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	/** @throws IllegalArgumentException when the context is not a MapActivity */
	public MapView(Context context, String apiKey) {
		super(context);
		if (!(context instanceof MapActivity)) {
			throw new IllegalArgumentException("MapViews can only be created inside instances of MapActivity.");
		}
	}
}
