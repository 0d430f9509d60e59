// Stand-in for the Amazon In-App Purchasing v1 Item; the app uses only its item types.
package com.amazon.inapp.purchasing;

public final class Item {

	public enum ItemType {
		CONSUMABLE, ENTITLED, SUBSCRIPTION
	}

	private Item() {
	}
}
