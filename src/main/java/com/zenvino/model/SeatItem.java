package com.zenvino.model;

import java.io.Serializable;

/** The price of one locked ticket (the service fee in it), and that fee. */
public class SeatItem implements Serializable {

	private int price;
	private String serviceFee = "0";

	public SeatItem(int price, String serviceFee) {
		this.price = price;
		this.serviceFee = serviceFee;
	}

	public int getPrice() {
		return price;
	}

	public String getServiceFee() {
		return serviceFee;
	}
}
