// Stand-in for the Amazon In-App Purchasing v1 Offset: where purchase updates start from.
package com.amazon.inapp.purchasing;

public final class Offset {

	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String mValue;

	private Offset(String value) {
		mValue = value;
	}

	@Override
	public String toString() {
		return mValue;
	}
}
