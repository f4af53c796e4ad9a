package com.zenvino.util;

import com.zenvino.cinemacard.model.CinemaHall;

/** The showings chosen on the way to the seat map. */
public class CinemaUtil {
	private static final CinemaHall[] halls = new CinemaHall[2];

	public static void setHall(int index, CinemaHall hall) {
		halls[index] = hall;
	}

	public static CinemaHall getHall(int index) {
		return halls[index];
	}
}
