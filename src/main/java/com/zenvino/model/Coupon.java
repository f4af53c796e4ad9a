package com.zenvino.model;

/**
 * A coupon of the user, or a coupon order. useFlag "1": usable; else state says why not ("2"
 * expired, "3" used). status "1": an order that succeeded. selected: chosen for the order being paid.
 */
public class Coupon {
	public String id = "";
	private String title = "";
	private String name = "";
	private String validTime = "";
	private ComboMeal comboMeal;
	public String useFlag = "0";
	public String state = "";
	public String remark = "";
	public boolean selected;
	public String movieName = "";
	public String cinemaAddress = "";
	public String ticketTime = "";
	public String price = "";
	public String status = "";

	public Coupon() {
	}

	public Coupon(String title, String name, String validTime, ComboMeal comboMeal) {
		this.title = title;
		this.name = name;
		this.validTime = validTime;
		this.comboMeal = comboMeal;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getValidTime() {
		return validTime;
	}

	public ComboMeal getComboMeal() {
		return comboMeal;
	}
}
