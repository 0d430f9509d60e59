// Stand-in for the Amazon In-App Purchasing v1 PurchaseResponse.
package com.amazon.inapp.purchasing;

public class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
	}

	private final PurchaseRequestStatus mStatus;
	private final Receipt mReceipt;

	PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
		mStatus = status;
		mReceipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return mStatus;
	}

	/**
	 * The receipt of the item bought; null unless the status is SUCCESSFUL.
	 */
	public Receipt getReceipt() {
		return mReceipt;
	}

	@Override
	public String toString() {
		return "PurchaseResponse(" + mStatus + ", receipt=" + mReceipt + ")";
	}
}
