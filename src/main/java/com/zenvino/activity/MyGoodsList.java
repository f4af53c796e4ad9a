package com.zenvino.activity;

/** The money of the special-offer goods bought with a ticket order. */
public class MyGoodsList {
	public static double goodsMoney = 0;

	public static void reset() {
		goodsMoney = 0;
	}
}
