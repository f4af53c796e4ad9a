package com.zenvino.model;

import java.io.Serializable;

/**
 * One coupon of the user, or one coupon order, as the server gives it. useFlag "1" means it can be
 * used; otherwise state tells why not ("2" expired, "3" used). status "1" is a coupon order that
 * succeeded. selected marks a coupon chosen for the order being paid.
 */
public class Coupon implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id = "";
	private String title = "";
	private String name = "";
	private String validTime = "";
	private ComboMeal comboMeal;
	public String useFlag = "0";
	public String state = "";
	public String remark = "";
	public boolean selected;
	public String couponNumber = "";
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
