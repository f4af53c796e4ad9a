package com.zenvino.net.request;

/**
 * The price the server gives for the locked seats of an order (PriceRequest): the price of one
 * ticket with its service fee, that fee, and how many tickets it counts. currentPrice is the one
 * for the order being paid; ticketTypeId is the ticket type chosen for it.
 */
public class TicketPriceData {
	public static TicketPriceData currentPrice = new TicketPriceData();
	public static String ticketTypeId = "";

	private int price;
	private String serviceFee = "0";
	private int count;

	public int getPrice() {
		return price;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public int getCount() {
		return count;
	}

	void set(int price, String serviceFee, int count) {
		this.price = price;
		this.serviceFee = serviceFee;
		this.count = count;
	}
}
