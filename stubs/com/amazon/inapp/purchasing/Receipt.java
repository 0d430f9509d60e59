// Stand-in for the Amazon In-App Purchasing v1 Receipt: an item the store says the user has.
package com.amazon.inapp.purchasing;

public class Receipt {

	private final String mSku;
	private final Item.ItemType mItemType;

	Receipt(String sku, Item.ItemType itemType) {
		mSku = sku;
		mItemType = itemType;
	}

	public String getSku() {
		return mSku;
	}

	public Item.ItemType getItemType() {
		return mItemType;
	}

	@Override
	public String toString() {
		return "Receipt(" + mSku + ", " + mItemType + ")";
	}
}
