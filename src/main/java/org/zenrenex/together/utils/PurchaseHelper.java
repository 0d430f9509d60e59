package org.zenrenex.together.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The animal pack purchase, through the Amazon store on Kindle Fire devices and Google Play
 * billing elsewhere. The context given to getInstance must implement PurchaseListner: the store
 * helper calls it back when the purchase query and a purchase finish.
 */
public class PurchaseHelper {

	private static PurchaseHelper mInstance;

	private Context mContext;
	private GoogleIAPHelper mGoogleHelper;
	private AmazonPurchaseHelper mAmazonHelper;

	/**
	 * A new context (a new activity) gets a new helper, so that the store answers and the
	 * purchase dialog go to the activity that asked, not to one that is gone.
	 */
	public static PurchaseHelper getInstance(Context context) {
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new PurchaseHelper(context);
		}
		return mInstance;
	}

	private PurchaseHelper(Context context) {
		mContext = context;
		if (AppUtils.isKindleFire()) {
			mAmazonHelper = AmazonPurchaseHelper.getInstance(context);
		} else {
			mGoogleHelper = new GoogleIAPHelper(context);
		}
	}

	public boolean isPremium() {
		if (mAmazonHelper != null) {
			return mAmazonHelper.isPremium();
		}
		return mGoogleHelper.alreadyPurchased();
	}

	public void unlockAnimals(Activity activity) {
		if (mAmazonHelper != null) {
			mAmazonHelper.unlockAnimals(activity);
		} else {
			mGoogleHelper.unlockAnimals(activity);
		}
	}

	/**
	 * Only Google billing returns through onActivityResult; Amazon answers on its observer.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mGoogleHelper != null) {
			mGoogleHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
