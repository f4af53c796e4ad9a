package com.zenvino.cinemacard.model;

/**
 * The cinema chosen as the card's issuer (CinemasInTheCity, or the hall LoginCinemaCard was given)
 * and its online status: "0" means it has no online sale.
 */
public class SelectedCinema
{
	public static String cinemaId = "";
	public static String cinemaName = "";
	public static String status = "";
}
