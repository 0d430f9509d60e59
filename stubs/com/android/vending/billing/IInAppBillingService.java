// Stand-in for the Google Play In-app Billing AIDL interface (not available here); the app only
// declares a field of this type.
package com.android.vending.billing;

public interface IInAppBillingService {
}
