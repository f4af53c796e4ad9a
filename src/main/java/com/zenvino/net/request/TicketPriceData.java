package com.zenvino.net.request;

/** The server's price of one ticket (fee in it), the fee and the ticket count; the chosen card ticket type. */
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
