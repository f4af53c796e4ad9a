package com.zenvino.config;

/** The GSM pay code, and whether the price request gave the app's own price. */
public class AppConstants {
	public static final String gsmPayCode = "30000001";
	public static boolean leyingPrice = true;

	public static boolean isLeyingPrice() {
		return leyingPrice;
	}
}
