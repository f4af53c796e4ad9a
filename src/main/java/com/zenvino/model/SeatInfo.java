/*
 * A serializable record of a seat: its id, grid row and column, whether it is taken, and its shown
 * name.
 */
package com.zenvino.model;

import java.io.Serializable;

/** One seat of a hall's seat map. */
public class SeatInfo implements Serializable {

	public String seatId = "";
	public int row;
	public int col;
	public boolean taken;
	private String seatName = "";

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}
}
