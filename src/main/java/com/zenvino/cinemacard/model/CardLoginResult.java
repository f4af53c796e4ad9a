package com.zenvino.cinemacard.model;

/** The answer to the last card login (CardLoginRequest). status "0": the card failed verification. */
public class CardLoginResult
{
	public static String status = "0";
	public static String cardNumber = "";
	public static String level = "";
	public static String balance = "";
	public static String points = "";
	public static String expireDate = "";
	public static String discount = "";
}
