/*
 * Reports a purchase attempt as one Purchase summary event that carries the amount and the result.
 * A single static instance is shared. getInstatce opens a new session whenever the static session
 * is null. purchaseFlowInitiated starts a fresh attribute map with the amount.
 * purchaseFlowCompleted adds the result, tags, uploads, and drops both the session and the map.
 * Calls come in that order, once per purchase.
 */
package org.zenrenex.together.tracking;

import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;

public class PurchaseTracker {
	
	/**
	 * Amount and result labels for callers to pass in.
	 */
	public static final String AMOUNT_10="$10";
	public static final String AMOUNT_25="$25";
	public static final String AMOUNT_50="$50";
	public static final String AMOUNT_5="$5";
	public static final String AMOUNT_NA="NA";
	public static final String AMOUNT_199="$1.99";
	public static final String PURCHASE_RESULT_PURCHASED="Purchased";
	public static final String PURCHASE_RESULT_CANCELLED="Cancelled";
	
	private static final String EVENT_PURCHASE="Purchase summary";
	private static final String ATTRIBUTE_PURCHASE="Purchase result";
	private static final String ATTRIBUTE_AMMOUNT="Amount";
	
	private static LocalyticsSession mLocalyticsSession;
	/**
	 * Created at class load; the constructor only nulls the session, so the same instance serves
	 * every purchase.
	 */
	private static PurchaseTracker mPurchaseTracker = new PurchaseTracker();
	private HashMap<String	,String >  mValues;
	
	private PurchaseTracker(){
		mLocalyticsSession = null;
	}
	
	public static PurchaseTracker getInstatce(Context context){
		// The session is null before the first purchase and after each completion, so each
		// purchase opens a new one.
		if(mLocalyticsSession == null){
			mLocalyticsSession = new LocalyticsSession(context.getApplicationContext());
			mLocalyticsSession.open();
			mLocalyticsSession.upload();
			Log.d("localytics", "purchase initial upload");
		}
		return mPurchaseTracker;
	}
	
	public void purchaseFlowInitiated(String ammount){
		mValues = new HashMap<String, String>();
		mValues.put(ATTRIBUTE_AMMOUNT,ammount);
		Log.d("localytics", "purchase initiated: ammount: "+ammount);
	}
	
	public void purchaseFlowCompleted(String result){
		// purchaseFlowInitiated must run first, because mValues is created there and nulled below.
		mValues.put(ATTRIBUTE_PURCHASE, result);
		mLocalyticsSession.tagEvent(EVENT_PURCHASE, mValues);
		mLocalyticsSession.upload();
		// Dropping the session makes the next getInstatce open a fresh one; it is not closed here.
		mLocalyticsSession= null;
		mValues = null;
		Log.d("localytics", "purchase finished : result: "+result);
	}
}
