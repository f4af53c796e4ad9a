package com.zenvino.model;

/**
 * A combo (snacks and drinks) sold with a coupon or a ticket type: its name, the price of one combo,
 * how many the coupon holds (quantity) and how many were chosen for the order (count).
 */
public class ComboMeal {
	private String name = "";
	private double price;
	public int quantity;
	public int count;

	public ComboMeal(String name, double price, int quantity) {
		this.name = name;
		this.price = price;
		this.quantity = quantity;
		this.count = quantity;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}
}
