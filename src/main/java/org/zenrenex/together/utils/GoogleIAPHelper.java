/*
 * Wraps IabHelper to sell and detect one animal unlock offered in several pack sizes. The
 * constructor starts billing setup, and on success queries the inventory; mGotInventoryListener
 * sets mIsAlreadyPurchased from the first owned pack and calls QuerryFininshed. unlockAnimals
 * shows a PurchaseDialog, and on dismiss startPurchaseFlow launches the purchase for the chosen
 * amount. The hosting activity must pass its activity results to handleActivityResult so that
 * mPurchaseFinishedListener runs, sets the flag and calls PurchaseFinished.
 */
package org.zenrenex.together.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;

import org.zenrenex.together.PurchaseDialog;
import org.zenrenex.together.listeners.PurchaseListner;
import org.zenrenex.together.tracking.PurchaseTracker;

public class GoogleIAPHelper {


    Context mContext;

    protected IInAppBillingService mservice;
    private IabHelper mHelper;
    private ServiceConnection connection;
    /**
     * Bundle of SKU ids stored under ITEM_ID_LIST, filled in the constructor with the base pack
     * id.
     */
    ArrayList<String> mSkuList;
    Bundle mQuerySkus;
    private PurchaseDialog mDialog;

    private PurchaseListner mPurchaseListner;
    /**
     * False until the inventory query or a purchase finds an owned pack.
     */
    protected boolean mIsAlreadyPurchased;

    /**
     * Public key string passed to IabHelper when it is constructed.
     */
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public GoogleIAPHelper(final Context context) {

    this.mContext = context;

        // The context must implement PurchaseListner, or this cast throws ClassCastException.
        mPurchaseListner=(PurchaseListner)context;

    mSkuList = new ArrayList<>();

    mSkuList.add("org.zenrenex.together.animalpack");

    mQuerySkus=new Bundle();
    mQuerySkus.putStringArrayList("ITEM_ID_LIST",mSkuList);

        mHelper = new IabHelper(mContext, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        // Setup is asynchronous, so alreadyPurchased() reports false until the inventory query
        // below completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("IAP", "Setup finished.");

                if (!result.isSuccess()) {
                    Log.d("AIP", "Setup unsuccessful." + result);
                } else {
                    // IAB is set up; query the items we own.
                    if (mHelper != null) {
                        Log.d("IAP", "Setup successful. Querying inventory.");

                        mHelper.queryInventoryAsync(mGotInventoryListener);

                    }
                }
            }
        });


        }

    /**
     * Runs when the inventory query ends; a failed query only logs and does not notify the
     * listener.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                Log.d("IAP", "Query inventory finished.");
                // Skip if the helper has been disposed of in the meantime.
                if (mHelper != null) {

                    // Is it a failure?
                    if (result.isFailure()) {
                        Log.d("IAP", "Query inventory was unsuccessful." + result);

                    } else {
                        Log.d("IAP", "Query inventory was successful.");

                    /*
                     * Check for items we own. Notice that for each purchase,
                     * we check the developer payload to see if it's correct!
                     * See
                     * verifyDeveloperPayload().
                     */

                    // Do we have the premium upgrade?
                        Purchase premiumPurchase = inventory.getPurchase("org.zenrenex.together.animalpack");
                        // Each nested else tries the next pack id in turn (base, then 5, 10, 25,
                        // 50); the first owned one decides the flag, and if none is owned the flag
                        // keeps its current value.
                        if (premiumPurchase != null) {
                            // verifyDeveloperPayload returns true, so owning the pack alone makes
                            // the flag true.
                            mIsAlreadyPurchased = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                            Log.d("IAP", "User is " + (mIsAlreadyPurchased ? "PREMIUM" : "NOT PREMIUM"));

                        } else {
                            premiumPurchase = inventory.getPurchase("org.zenrenex.together.animalpack");
                            if (premiumPurchase != null) {
                                mIsAlreadyPurchased = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                                Log.d("IAP", "User is " + (mIsAlreadyPurchased ? "PREMIUM" : "NOT PREMIUM"));

                            } else {
                                premiumPurchase = inventory.getPurchase("org.zenrenex.together.animalpack5");
                                if (premiumPurchase != null) {
                                    mIsAlreadyPurchased = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                                    Log.d("IAP", "User is " + (mIsAlreadyPurchased ? "PREMIUM" : "NOT PREMIUM"));
                                } else {
                                    premiumPurchase = inventory.getPurchase("org.zenrenex.together.animalpack10");
                                    if (premiumPurchase != null) {
                                        mIsAlreadyPurchased = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                                        Log.d("IAP", "User is " + (mIsAlreadyPurchased ? "PREMIUM" : "NOT PREMIUM"));
                                    } else {
                                        premiumPurchase = inventory.getPurchase("org.zenrenex.together.animalpack25");
                                        if (premiumPurchase != null) {
                                            mIsAlreadyPurchased = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                                            Log.d("IAP", "User is " + (mIsAlreadyPurchased ? "PREMIUM" : "NOT PREMIUM"));
                                        } else {
                                            premiumPurchase = inventory.getPurchase("org.zenrenex.together.animalpack50");
                                            if (premiumPurchase != null) {
                                                mIsAlreadyPurchased = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
                                                Log.d("IAP", "User is " + (mIsAlreadyPurchased ? "PREMIUM" : "NOT PREMIUM"));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        Log.d("IAP", "Initial inventory query finished");

                        // Reached only after a successful query while mHelper is set, so
                        // QuerryFininshed means the flag is current.
                        mPurchaseListner.QuerryFininshed();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };



    // Callback for when the purchase flow finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Maps the purchase result to mIsAlreadyPurchased and then notifies the listener.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            try {
                Log.d("IAP", "Purchase finished: " + result + ", purchase: " + purchase);
                Log.d("IAP", "purchase: " + purchase);
                Log.d("IAP", "response: " + result.getResponse());


                // Skip if the helper has been disposed of in the meantime.
                if (mHelper != null) {
                    if (result.isFailure()) {
                        Log.d("IAP", "Error purchasing: " + result);

                        // Item already owned
                        if (result.getResponse() == 7) {
                            Log.d("IAP", "already");
                            mIsAlreadyPurchased = true;
                            // Besides setting the flag, the already-owned case stores false under
                            // AppRuningForFirstTime.
                            AppUtils.saveToPreference(mContext.getApplicationContext(),"AppRuningForFirstTime",false);

                        }
                    } else if (!verifyDeveloperPayload(purchase)) {
                        Log.d("IAP", "Error purchasing. Authenticity verification failed.");
                    } else if (purchase.getSku().equals("org.zenrenex.together.animalpack")) {
                        Log.d("IAP", "Purchase is premium upgrade");
                        mIsAlreadyPurchased = true;

                    } else if (purchase.getSku().equals("org.zenrenex.together.animalpack5")) {
                        Log.d("IAP", "Purchase is premium upgrade 5");
                        mIsAlreadyPurchased = true;
                    } else if (purchase.getSku().equals("org.zenrenex.together.animalpack10")) {
                        Log.d("IAP", "Purchase is premium upgrade 10");
                        mIsAlreadyPurchased = true;
                    } else if (purchase.getSku().equals("org.zenrenex.together.animalpack25")) {
                        Log.d("IAP", "Purchase is premium upgrade 25");
                        mIsAlreadyPurchased = true;
                    } else if (purchase.getSku().equals("org.zenrenex.together.animalpack50")) {
                        Log.d("IAP", "Purchase is premium upgrade 50");
                        mIsAlreadyPurchased = true;
                    }

                    // Called for every outcome while mHelper is set, failures included, so the
                    // listener must check alreadyPurchased() itself.
                    mPurchaseListner.PurchaseFinished();

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        }};


    /**
     * Shows the pack chooser; the purchase flow starts only when the dialog is dismissed with
     * continuePurchase() true.
     */
    public void unlockAnimals(final Activity activity) {

        mDialog= new PurchaseDialog(mContext);

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mDialog.continuePurchase()){
                    startPurchaseFlow(activity);
                }else {
                    // A dismiss without continuing is tracked as a flow started with amount NA and
                    // completed as Cancelled.
                    PurchaseTracker.getInstatce(mContext.getApplicationContext()).purchaseFlowInitiated("NA");
                    PurchaseTracker.getInstatce(mContext.getApplicationContext()).purchaseFlowCompleted("Cancelled");
                }
            }
        });

        mDialog.show();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Sizes the window after show() to 804 by 550 base units scaled by the screen width ratio,
        // e.g. ratio 0.5 gives 402 by 275 px.
        mDialog.getWindow().setLayout((int) (804f * AppUtils.getScreenWidthRatio(activity)),
                (int) (550f * AppUtils.getScreenWidthRatio(activity)));

    }

    /**
     * Maps the dialog's amount to a SKU: 2 is the base pack and 5, 10, 25 and 50 pick the matching
     * packs; any other amount launches nothing.
     */
    private void startPurchaseFlow(Activity activity){


        Log.d("IAP", "Launching purchase flow");
        String payload = "";
        try {
            switch (mDialog.getAmmount()) {
                case 2:
                    // Every pack uses request code 10001 and the same finish listener, and the
                    // result arrives through handleActivityResult.
                    mHelper.launchPurchaseFlow(activity, "org.zenrenex.together.animalpack", 10001,
                            mPurchaseFinishedListener, payload);
                    break;
                case 5:
                    mHelper.launchPurchaseFlow(activity, "org.zenrenex.together.animalpack5", 10001,
                            mPurchaseFinishedListener, payload);
                    break;
                case 10:
                    mHelper.launchPurchaseFlow(activity, "org.zenrenex.together.animalpack10", 10001,
                            mPurchaseFinishedListener, payload);
                    break;
                case 25:
                    mHelper.launchPurchaseFlow(activity, "org.zenrenex.together.animalpack25", 10001,
                            mPurchaseFinishedListener, payload);
                    break;
                case 50:
                    mHelper.launchPurchaseFlow(activity, "org.zenrenex.together.animalpack50", 10001,
                            mPurchaseFinishedListener, payload);
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Accepts every purchase, so no developer payload is compared anywhere in this class.
     */
    protected boolean verifyDeveloperPayload(Purchase premiumPurchase) {
        return true;
    }

    void onDestroy() {
    }

    public boolean alreadyPurchased() {
        return mIsAlreadyPurchased;
    }

    /**
     * Must be called from the host activity's onActivityResult; IabHelper returns false for
     * requests it did not start, which are only logged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IAP", "inside helper: onActivityResult(" + requestCode + "," + resultCode + ","+  data);

        if(mHelper!=null){
            if(!mHelper.handleActivityResult(requestCode, resultCode, data)) {

                Log.d("IAP","onActivityResult is not handled by IABUtil.");

            }else {
                Log.d("IAP","onActivityResult handled by IABUtil.");
            }
        }

    }

}
