// Stand-in for the In-app Billing v3 sample's Purchase: an item the store says the user owns.
package com.android.vending.billing.util;

public class Purchase {

	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku;
	}
}
