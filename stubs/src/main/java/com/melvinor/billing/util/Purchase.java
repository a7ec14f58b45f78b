/*
 * Stand-in for an in-app billing purchase: the product id (sku) it is for.
 */
package com.melvinor.billing.util;

public class Purchase {

	private final String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase(" + mSku + ")";
	}
}
