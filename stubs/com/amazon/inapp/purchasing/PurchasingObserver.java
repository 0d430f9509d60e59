// Stand-in for the Amazon In-App Purchasing v1 observer (not available here): an abstract class
// with a Context constructor, as the app subclasses it.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class PurchasingObserver {

	public PurchasingObserver(Context context) {
	}

	public abstract void onSdkAvailable(boolean isSandboxMode);

	public abstract void onGetUserIdResponse(GetUserIdResponse response);

	public abstract void onItemDataResponse(ItemDataResponse response);

	public abstract void onPurchaseResponse(PurchaseResponse response);

	public abstract void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
