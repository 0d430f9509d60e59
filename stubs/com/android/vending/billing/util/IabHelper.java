// Stand-in for the In-app Billing v3 sample's IabHelper (older version; no Google Play billing
// service here). It answers unpaid: the inventory holds only SKUs in sOwnedSkus, which is empty
// unless a test adds to it, and a purchase flow never buys anything.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	/** SKUs the store holds for this user. Empty; only tests add to it. */
	static final Set<String> sOwnedSkus = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;

	// The purchase flow in progress, if any.
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		synchronized (sOwnedSkus) {
			for (String sku : sOwnedSkus) {
				inventory.addPurchase(new Purchase(sku));
			}
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * Starts no store activity: the flow ends on the main looper, without a purchase, as
	 * cancelled, or as already owned if the store holds the SKU.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (mPurchaseListener != null) {
			throw new IllegalStateException("Can't start purchase flow because another is in progress.");
		}
		logDebug("Purchase flow for " + sku);
		boolean owned;
		synchronized (sOwnedSkus) {
			owned = sOwnedSkus.contains(sku);
		}
		final IabResult result = owned
				? new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned")
				: new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		mHandler.post(new Runnable() {
			public void run() {
				endPurchaseFlow(result);
			}
		});
	}

	/**
	 * Returns false for request codes of no flow in progress; a result for the flow in progress
	 * ends it as cancelled.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		endPurchaseFlow(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."));
		return true;
	}

	private void endPurchaseFlow(IabResult result) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (listener == null) {
			return;
		}
		mPurchaseListener = null;
		mRequestCode = -1;
		logDebug("Purchase flow ended: " + result);
		listener.onIabPurchaseFinished(result, null);
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}
}
