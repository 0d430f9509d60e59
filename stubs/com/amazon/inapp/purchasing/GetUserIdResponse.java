// Stand-in for the Amazon In-App Purchasing v1 GetUserIdResponse; the app reads nothing from it.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {

	GetUserIdResponse() {
	}
}
