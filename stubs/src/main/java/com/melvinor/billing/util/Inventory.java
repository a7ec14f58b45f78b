/*
 * Stand-in for the in-app billing inventory: the owned purchases by product id. Billing answers
 * unpaid here, so it stays empty unless a test's own call adds a purchase.
 */
package com.melvinor.billing.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> mPurchases = new LinkedHashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	public void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	void erasePurchase(String sku) {
		mPurchases.remove(sku);
	}
}
