package com.zenvino.activity;

/**
 * The special-offer goods bought with a ticket order: their money goes into every price sum of the
 * order, and is cleared when the order's screen closes.
 */
public class MyGoodsList {
	public static double goodsMoney = 0;

	public static void reset() {
		goodsMoney = 0;
	}
}
