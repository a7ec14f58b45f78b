/*
 * Stand-in for the game's Google Play billing helper: holds the latest purchase, which stays
 * unpaid here since no billing service is reached.
 */
package com.melvinor.billing;

public class BillingHelper {

	public static Transaction latestPurchase = new Transaction();

	public static class Transaction {
		public String productId;
		public int purchaseState = -1;

		public boolean isPurchased() {
			return purchaseState == 0;
		}
	}
}
