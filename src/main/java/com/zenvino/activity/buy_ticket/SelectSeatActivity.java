/*
 * Base activity for seat selection that keeps order and seat state in public static fields shared
 * across screens: prices, amounts, counts, order numbers and ids, the chosen cinema, hall and
 * show, and the selected-seat lists. Because these are static, the values outlive any instance and
 * stay until something overwrites them; clearSeatData resets only seatArray. A private static
 * locked flag is set, cleared and read through three static methods. Subclasses get helpers that
 * open LoginCinemaCard for a result, return to TabManager while finishing, and format the selected
 * seats as text with buildSeatText.
 */
package com.zenvino.activity.buy_ticket;

import android.content.Intent;
import android.widget.EditText;

import com.zenvino.NetworkActiviy;
import com.zenvino.TabManager;
import com.zenvino.activity.LoginCinemaCard;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.common.AppConfig;
import com.zenvino.model.CinemaCard;
import com.zenvino.model.SeatInfo;
import com.zenvino.model.SeatItem;

import java.util.ArrayList;

public class SelectSeatActivity extends NetworkActiviy {
	public static SeatInfo[] seatArray;
	public static boolean seatsLocked = false;
	public static double ticketPrice = 0.0;
	public static double serviceFee = 0.0;
	public static double discount = 0.0;
	public static double totalAmount = 0.0;
	public static double payAmount = 0.0;
	public static int ticketCount = 0;
	public static double cardBalance = 0.0;
	public static double cashAmount = 0.0;
	public static String orderNo;
	public static String orderId;
	public static ArrayList selectedSeatList;
	public static CinemaCard cinemaInfo;
	private static boolean locked = false;
	protected EditText seatEdit;
	public CinemaHall selectedHall;
	public static String hallId = "42";
	public static String cinemaId = "23";
	public static String movieId = "";
	public static String movieName = "";
	public static String cinemaName = "";
	public static String seatRow = "a";
	public static String showDate = "01月01日";
	public static String showWeekday = "今  周一";
	public static String showDay = "2012-12-12";
	public static String filmCode = "";
	public static String lockTime = "0000-00-00 00:00:00";
	public static boolean hasSeatMap = false;
	/**
	 * buildSeatText casts each element to SeatInfo, so only SeatInfo objects may be added here.
	 */
	public static ArrayList selectedSeats = new ArrayList();

	public static ArrayList cashPrices = new ArrayList();
	public static ArrayList cardPrices = new ArrayList();
	public static SeatItem selectedSeat = null;
	public static SeatItem lockedSeat = null;
	public static ArrayList priceList = new ArrayList();
	public static ArrayList seatPrices = new ArrayList();

	public static ArrayList seatInfoList= new ArrayList();
	public static int[] seatCounts= new int[]{0,0,0};

	protected int[] seatPositions = new int[]{0,0,0};
	public static int maxSeats = 6;
	protected static int payType = 0;
	protected static double serviceRate = 0.0;
	public static int payStatus = 0;
	protected static int orderStatus = 0;
	public static double cardAmount = 0.0;
	public static double cashPaid = 0.0;
	protected static String selectedSeatInfo = new String();
	protected static int retryCount = 0;
	protected static int selectedIndex = -1;
	public static int seatLimit = 6;
	public static int cardType = 0;

	/**
	 * locked is private and changes only through setLocked and clearLocked; the public seatsLocked
	 * field is a separate flag that these methods never touch.
	 */
	public static void setLocked() {
		locked = true;
	}

	public static void clearLocked() {
		locked = false;
	}

	public static boolean isLocked() {
		return locked;
	}

	protected void goToLoginCinemaCard() {
		// Sets the static flag and LoginCinemaCard.resultCode before starting; that same value 3
		// becomes the request code, so onActivityResult receives requestCode 3.
		AppConfig.loginFromSeatSelection = true;
		Intent intent = new Intent(this, LoginCinemaCard.class);
		// putExtra only accepts an object that is Serializable or Parcelable, so CinemaHall has to
		// be one of these.
		intent.putExtra("selectHall", this.selectedHall);
		LoginCinemaCard.resultCode = 3;
		startActivityForResult(intent, LoginCinemaCard.resultCode);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    protected void clearSeatData() {
		seatArray = null;
    }

    // Joins up to six seat names, breaking the line after the third
    public String buildSeatText() {
		// An empty selectedSeats list skips every branch and returns "".
		String text = "";
		int len = selectedSeats.size();
		// The loop runs a fixed six times, so any seats past the sixth are left out.
		for (int i=0; i<6; i++) {
			if (i<len) {
				String name = ((SeatInfo)selectedSeats.get(i)).getSeatName();
				// The last seat gets no trailing spaces, and a non-last third seat also gets a
				// line break. For A, B, C the result is "A  B  C"; for A, B, C, D it is "A  B  C
				// ", a line separator, then "D".
				if (i==(len-1)) {
					text += name;
				} else if (i==2) {
					text = text + name + "  " + System.getProperty("line.separator");
				} else {
					text = text + name + "  ";
				}
			}
	    }
		return text;
    }

	protected void goToTabManagerAndFinish() {
		startActivity(new Intent(this, TabManager.class));
		finish();
	}
}
