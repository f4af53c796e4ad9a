package com.zenvino.cinemacard.model;

/** The card settings of the cinema last asked about, and the balance of the card being recharged. */
public class CinemaCardConfig
{
	/** The smallest recharge the cinema takes on a card, as the server sends it. */
	public static String minRecharge = "";
	public static String balance = "";
	/** The fees per ticket paid with a card. */
	public static double cardServiceFee = 0;
	public static double cardServiceCharge = 0;
}
