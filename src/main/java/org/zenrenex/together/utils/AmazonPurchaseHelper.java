/*
 * Wraps the Amazon in-app purchasing SDK to restore and buy the animal packs. The constructor
 * registers an anonymous PurchasingObserver and sends the user-id and item-data requests. The
 * user-id response then triggers a purchase-updates query, and any entitled pack receipt sets the
 * premium flag before the listener's QuerryFininshed callback. unlockAnimals shows a
 * PurchaseDialog: on dismissal it either starts a purchase for the chosen amount or tracks a
 * cancelled flow. The purchase response sets the same flag and then calls PurchaseFinished, and
 * isPremium reads that flag.
 */
package org.zenrenex.together.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Set;

import org.zenrenex.together.PurchaseDialog;
import org.zenrenex.together.listeners.PurchaseListner;
import org.zenrenex.together.tracking.PurchaseTracker;

public class AmazonPurchaseHelper {

	/**
	 * Reassigned on every getInstance call, so it holds only the most recently built helper.
	 */
	private static AmazonPurchaseHelper mInstance;

	PurchaseDialog mDialog;

	Context mContext;
	/**
	 * Written by the observer callbacks, which only ever set it to true, and read by isPremium; it
	 * stays false until a restore or purchase response marks a pack.
	 */
	protected boolean mIsAlreadyPurchased;
	PurchaseListner mPurchaseListner;

	private PurchasingObserver mAmazonHelper;

	/**
	 * Builds a new helper on each call, which registers an observer again and sends the user-id
	 * and item-data requests again; the context must implement PurchaseListner or the
	 * constructor's cast throws ClassCastException.
	 */
	public static AmazonPurchaseHelper getInstance(Context context) {
		mInstance = new AmazonPurchaseHelper(context);
		return mInstance;
	}

	private AmazonPurchaseHelper(Context context) {

		mContext = context;
		mPurchaseListner = (PurchaseListner) context;

		mIsAlreadyPurchased = false;
		// setup purchasing Observer
		mAmazonHelper = new PurchasingObserver(mContext) {
			private boolean mPurchaseAlreadyStarted;

			@Override
			public void onSdkAvailable(final boolean isSandboxMode)
			{
			}

			/**
			 * Restores the purchase state from the entitled receipts and
			 * notifies the listener once the query is done.
			 */
			@Override
			public void onPurchaseUpdatesResponse(
					final PurchaseUpdatesResponse response) {
				Log.d("IAP", "PurchaseUpdatesResponse:" + response);
				// Only a SUCCESSFUL status inspects receipts; any other status goes straight to
				// the listener callback and leaves the flag as it was.
				switch (response.getPurchaseUpdatesRequestStatus()) {
				case SUCCESSFUL:
					// Revoked SKUs are only logged; they never clear the premium flag.
					for (final String sku : response.getRevokedSkus()) {
						Log.d("IAP", "Revoked Sku:" + sku);
					}

					for (final Receipt receipt : response.getReceipts()) {

						// Only ENTITLED receipts count, and only the five animal pack SKUs set the
						// flag; other SKUs are ignored.
						switch (receipt.getItemType()) {
						case ENTITLED:
							// Non-consumable item
							Log.d("IAP", "Entitled Sku:" + receipt.getSku());

							if (receipt.getSku().equals(
									"org.zenrenex.together.animalpack")) {

								Log.d("IAP", "Premium member 1.99");
								mIsAlreadyPurchased = true;

							}

							else if (receipt.getSku().equals(
									"org.zenrenex.together.animalpack5")) {

								Log.d("IAP", "Premium member 5");
								mIsAlreadyPurchased = true;

							} else if (receipt
									.getSku()
									.equals("org.zenrenex.together.animalpack10")) {

								Log.d("IAP", "Premium member 10");
								mIsAlreadyPurchased = true;

							} else if (receipt
									.getSku()
									.equals("org.zenrenex.together.animalpack25")) {

								Log.d("IAP", "Premium member 25 ");
								mIsAlreadyPurchased = true;

							} else if (receipt
									.getSku()
									.equals("org.zenrenex.together.animalpack50")) {

								Log.d("IAP", "Premium member 50");
								mIsAlreadyPurchased = true;

							}
							break;
						default:
							break;
						}
					}
					break;
				default:
					break;
				}
				
				// Called after every updates response, whatever its status, so the listener can
				// read isPremium once restoration is done.
				mPurchaseListner.QuerryFininshed();
			}

			/**
			 * Response to a purchase attempt; marks the user as premium for a
			 * known pack or when the item is already entitled.
			 */
			@Override
			public void onPurchaseResponse(final PurchaseResponse response) {
				mPurchaseAlreadyStarted = false;

				Log.d("IAP", "PurchaseResponse recieved:" + response);

				final PurchaseResponse.PurchaseRequestStatus status = response
						.getPurchaseRequestStatus();
				// A successful purchase of a pack SKU sets the flag; ALREADY_ENTITLED sets it too
				// and also stores false under AppRuningForFirstTime. Any other status leaves the
				// flag untouched.
				if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {

					if (response.getReceipt().getSku()
							.equals("org.zenrenex.together.animalpack")) {

						mIsAlreadyPurchased = true;

					} else if (response.getReceipt().getSku()
							.equals("org.zenrenex.together.animalpack")) {

						mIsAlreadyPurchased = true;

					} else if (response.getReceipt().getSku()
							.equals("org.zenrenex.together.animalpack5")) {

						mIsAlreadyPurchased = true;

					} else if (response
							.getReceipt()
							.getSku()
							.equals("org.zenrenex.together.animalpack10")) {

						mIsAlreadyPurchased = true;

					} else if (response
							.getReceipt()
							.getSku()
							.equals("org.zenrenex.together.animalpack25")) {

						mIsAlreadyPurchased = true;

					} else if (response
							.getReceipt()
							.getSku()
							.equals("org.zenrenex.together.animalpack50")) {

						mIsAlreadyPurchased = true;

					}

				} else if (status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
					mIsAlreadyPurchased = true;
					AppUtils.saveToPreference(mContext.getApplicationContext(),
							"AppRuningForFirstTime", false);

				}
				// Fires for every purchase response, failures included, so the listener has to
				// check isPremium itself.
				mPurchaseListner.PurchaseFinished();
			}

			/**
			 * Item data response; only logged.
			 */
			@Override
			public void onItemDataResponse(final ItemDataResponse response) {
				Log.d("IAP", "ItemDataResponse" + response);
			}

			/**
			 * Once the user id is known, requests the purchase updates from the
			 * beginning to restore entitlements.
			 */
			@Override
			public void onGetUserIdResponse(final GetUserIdResponse response) {
				Log.d("IAP", "userIDResponse recieved");
				// Offset.BEGINNING requests the whole receipt history, which
				// onPurchaseUpdatesResponse scans to restore entitlements.
				PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
			}
		};

		// register observers
		PurchasingManager.registerObserver(mAmazonHelper);
		// get user id
		PurchasingManager.initiateGetUserIdRequest();

		// get item data for the SKU being queried
		final Set<String> skuList = new HashSet<String>(1);
		// Only the base pack SKU is queried, and onItemDataResponse merely logs the result.
		skuList.add("org.zenrenex.together.animalpack");
		PurchasingManager.initiateItemDataRequest(skuList);
	}

	/**
	 * The purchase starts only when the dialog is dismissed and reports continuePurchase;
	 * otherwise the flow is tracked as initiated with "NA" and then completed as "Cancelled".
	 */
	public void unlockAnimals(Activity activity) {

		mDialog = new PurchaseDialog(mContext);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mDialog.continuePurchase()) {
					startPurcahseFlow();
				} else {
					PurchaseTracker.getInstatce(
							mContext.getApplicationContext())
							.purchaseFlowInitiated("NA");
					PurchaseTracker.getInstatce(
							mContext.getApplicationContext())
							.purchaseFlowCompleted("Cancelled");
				}
			}
		});
		mDialog.show();
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		// Scales the dialog by the screen width over 1280: a 1920 px wide screen gives 1.5, so the
		// window becomes 1206 by 825 px.
		mDialog.getWindow()
				.setLayout(
						(int) (AppUtils.getScreenWidthRatio(activity) * 804.0f),
						(int) (AppUtils.getScreenWidthRatio(activity) * 550.0f));

	}

	protected void startPurcahseFlow() {

		// Maps the dialog amount to a SKU: 2 is the base pack, and 5, 10, 25 and 50 pick the pack
		// with that suffix. Any other amount starts no purchase.
		switch (mDialog.getAmmount()) {
		case 2:
			PurchasingManager
					.initiatePurchaseRequest("org.zenrenex.together.animalpack");
			break;
		case 5:
			PurchasingManager
					.initiatePurchaseRequest("org.zenrenex.together.animalpack5");
			break;
		case 10:
			PurchasingManager
					.initiatePurchaseRequest("org.zenrenex.together.animalpack10");
			break;
		case 25:
			PurchasingManager
					.initiatePurchaseRequest("org.zenrenex.together.animalpack25");
			break;
		case 50:
			PurchasingManager
					.initiatePurchaseRequest("org.zenrenex.together.animalpack50");
			break;

		default:
			break;
		}
	}

	/**
	 * Reflects only the responses received so far, so it returns false before the updates query
	 * has finished, even for an entitled user.
	 */
	public boolean isPremium() {
		return mIsAlreadyPurchased;
	}
}
