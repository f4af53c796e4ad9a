package com.zenvino.model;

import java.io.Serializable;

/** A cinema's member card: the number and the issuing cinema identify it. */
public class CinemaCard implements Serializable
{
	public String cardNumber;
	public String password;
	public String cinemaName;
	public String cinemaId;
	public String cinemaCode = "";
	public String nickname;
	public String level;
	public String balance;
	public String points;
	public String expireDate;
	public String discount;
	/** The card's state for the chosen showing: it can pay for it (usable, supported: one answer). */
	public boolean usable;
	public boolean supported;
	/** How the card pays for the showing: ending in "1", the card amount is paid in cash. */
	public String payFlag = "";

	public String getCardNo()
	{
		return cardNumber;
	}

	public void setBalance(String balance)
	{
		this.balance = balance;
	}
}
