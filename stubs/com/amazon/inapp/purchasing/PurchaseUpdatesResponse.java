// Stand-in for the Amazon In-App Purchasing v1 PurchaseUpdatesResponse.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {

	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final PurchaseUpdatesRequestStatus mStatus;
	private final Set<Receipt> mReceipts;
	private final Set<String> mRevokedSkus;

	/**
	 * Unlike Amazon's class, this stub carries no offset or more-updates flag, only status and
	 * sets.
	 */
	PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts,
			Set<String> revokedSkus) {
		mStatus = status;
		mReceipts = receipts;
		mRevokedSkus = revokedSkus;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return mStatus;
	}

	public Set<Receipt> getReceipts() {
		return mReceipts;
	}

	public Set<String> getRevokedSkus() {
		return mRevokedSkus;
	}

	@Override
	public String toString() {
		return "PurchaseUpdatesResponse(" + mStatus + ", receipts=" + mReceipts
				+ ", revokedSkus=" + mRevokedSkus + ")";
	}
}
