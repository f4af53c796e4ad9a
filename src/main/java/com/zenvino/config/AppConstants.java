package com.zenvino.config;

/**
 * Constants of the ticket payment: the code the GSM pay channel is started with, and whether the
 * order is priced at the app's own (Leying) price or at the cinema's, as the price request said.
 */
public class AppConstants {
	public static final String gsmPayCode = "30000001";
	/** Set from the price request's answer. */
	public static boolean leyingPrice = true;

	public static boolean isLeyingPrice() {
		return leyingPrice;
	}
}
