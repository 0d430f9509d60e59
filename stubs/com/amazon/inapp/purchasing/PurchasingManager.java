// Stand-in for the Amazon In-App Purchasing v1 PurchasingManager (no Amazon store here). It
// answers unpaid, on the main looper: the user is entitled only to SKUs in sOwnedSkus, which is
// empty unless a test adds to it, and a purchase request never buys anything.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class PurchasingManager {

	/** SKUs the store has entitled this user to. Empty; only tests add to it. */
	static final Set<String> sOwnedSkus = new HashSet<String>();

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static PurchasingObserver sObserver;

	private PurchasingManager() {
	}

	public static void registerObserver(PurchasingObserver observer) {
		sObserver = observer;
		post(new Answer() {
			void to(PurchasingObserver o) {
				// Not the live store.
				o.onSdkAvailable(true);
			}
		});
	}

	public static void initiateGetUserIdRequest() {
		post(new Answer() {
			void to(PurchasingObserver o) {
				o.onGetUserIdResponse(new GetUserIdResponse());
			}
		});
	}

	public static void initiateItemDataRequest(Set<String> skus) {
		// The stand-in store has no catalogue: every SKU asked for is unavailable.
		final Set<String> unavailable = new HashSet<String>(skus);
		post(new Answer() {
			void to(PurchasingObserver o) {
				o.onItemDataResponse(new ItemDataResponse(unavailable));
			}
		});
	}

	public static void initiatePurchaseRequest(String sku) {
		final PurchaseResponse response = owns(sku)
				? new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, null)
				: new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		post(new Answer() {
			void to(PurchasingObserver o) {
				o.onPurchaseResponse(response);
			}
		});
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		final Set<Receipt> receipts = new HashSet<Receipt>();
		synchronized (sOwnedSkus) {
			for (String sku : sOwnedSkus) {
				receipts.add(new Receipt(sku, Item.ItemType.ENTITLED));
			}
		}
		post(new Answer() {
			void to(PurchasingObserver o) {
				o.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts,
						new HashSet<String>()));
			}
		});
	}

	private static boolean owns(String sku) {
		synchronized (sOwnedSkus) {
			return sOwnedSkus.contains(sku);
		}
	}

	private abstract static class Answer implements Runnable {
		abstract void to(PurchasingObserver observer);

		public void run() {
			// Answers go to the observer registered when they are delivered, if any.
			if (sObserver != null) {
				to(sObserver);
			}
		}
	}

	private static void post(Answer answer) {
		sHandler.post(answer);
	}
}
