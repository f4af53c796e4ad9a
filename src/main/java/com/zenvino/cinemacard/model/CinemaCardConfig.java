package com.zenvino.cinemacard.model;

/**
 * The member-card settings of the cinema last asked about (CinemaStatusRequest) and the balance of
 * the card being recharged.
 */
public class CinemaCardConfig
{
	/** The smallest recharge the cinema takes on a card, as the server sends it. */
	public static String balanceString = "";
	/** The balance of the card on the recharge screen. */
	public static String balance = "";
	/** The fees per ticket paid with a card. */
	public static double cardServiceFee = 0;
	public static double cardServiceCharge = 0;
}
