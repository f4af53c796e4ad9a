package com.zenvino.cinemacard.model;

import java.io.Serializable;

/**
 * One showing of a film in a cinema's hall, as the showing lists give it and the card and pay
 * screens receive it ("selectHall").
 */
public class CinemaHall implements Serializable
{
	/** The showing must be asked for again before it is used. */
	public boolean needsQuery;
	/** The movie, day and time of the showing, for the showing lists and the ticket (tickets). */
	public String movieName = "";
	public String showDate = "";
	public String showTime = "";

	private String id = "";
	private String cinemaId = "";
	private String cinemaName = "";
	private String userId = "";
	private String hallId = "";
	private String hallName = "";
	private String orderId = "";
	private String seatInfo = "";
	private String price = "0";
	private String originalPrice = "0";
	private String showCode = "";
	private String useCard = "0";
	private String useCoupon = "0";

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCinemaId()
	{
		return cinemaId;
	}

	public void setCinemaId(String cinemaId)
	{
		this.cinemaId = cinemaId;
	}

	public String getCinemaName()
	{
		return cinemaName;
	}

	public void setCinemaName(String cinemaName)
	{
		this.cinemaName = cinemaName;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getHallId()
	{
		return hallId;
	}

	public void setHallId(String hallId)
	{
		this.hallId = hallId;
	}

	public String getHallName()
	{
		return hallName;
	}

	public void setHallName(String hallName)
	{
		this.hallName = hallName;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public String getSeatInfo()
	{
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo)
	{
		this.seatInfo = seatInfo;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getOriginalPrice()
	{
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice)
	{
		this.originalPrice = originalPrice;
	}

	public String getShowCode()
	{
		return showCode;
	}

	public void setShowCode(String showCode)
	{
		this.showCode = showCode;
	}

	/** "1": a member card may pay for this showing. */
	public String getUseCard()
	{
		return useCard;
	}

	public void setUseCard(String useCard)
	{
		this.useCard = useCard;
	}

	/** "1": a coupon may pay for this showing. */
	public String getUseCoupon()
	{
		return useCoupon;
	}

	public void setUseCoupon(String useCoupon)
	{
		this.useCoupon = useCoupon;
	}
}
