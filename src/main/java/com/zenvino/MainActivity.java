package com.zenvino;

/** The promotion type the activity list is asked for; home data tells it for the city. */
public class MainActivity
{
	public static String promotionType = "1";
}
