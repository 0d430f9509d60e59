// Stand-in for the In-app Billing v3 sample's Inventory: the purchases the store reports as owned.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	/**
	 * The purchase of the given SKU, or null if it is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
