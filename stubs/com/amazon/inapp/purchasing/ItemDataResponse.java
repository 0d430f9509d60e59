// Stand-in for the Amazon In-App Purchasing v1 ItemDataResponse; the app only logs it.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class ItemDataResponse {

	private final Set<String> mUnavailableSkus;

	ItemDataResponse(Set<String> unavailableSkus) {
		mUnavailableSkus = unavailableSkus;
	}

	@Override
	public String toString() {
		return "ItemDataResponse(unavailableSkus=" + mUnavailableSkus + ")";
	}
}
