package com.melvinor.billing;

/**
 * The in-app products, by the index the engine buys with, and their prices in GBP at the same
 * index.
 */
public class IAPConstants {

	/**
	 * Index i here and index i in IAP_ITEM_PRICES name the same product. Keep both arrays the same
	 * length and in the same order.
	 */
	public static final String[] IAP_ITEM_IDS = {
			"snoopy_dollars_10",
			"snoopy_dollars_25",
			"snoopy_dollars_60",
			"snoopy_dollars_150",
			"snoopy_dollars_400",
			"snoopy_coins_1000",
			"snoopy_coins_2500",
			"snoopy_coins_6000",
			"snoopy_coins_15000"
	};

	public static final double[] IAP_ITEM_PRICES = { 0.69, 1.49, 2.99, 6.99, 14.99, 0.69, 1.49, 2.99, 6.99 };
}
