/*
 * Lists the ticket types CardInfoRequest last loaded, each as its name and price, under a title
 * made from the showing's cinema name. Tapping a row stores the type's id in TicketPriceData, its
 * price here and sets cinemaCardTicket, then closes, so the screen that opened this one reads
 * these statics when it returns. Back closes without changing any of them.
 */
package com.zenvino.activity.buy_ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.LyShareActiviy;
import com.zenvino.R;
import com.zenvino.cinemacard.model.CinemaHall;
import com.zenvino.cinemacard.request.CardInfoRequest;
import com.zenvino.net.request.TicketPriceData;

import org.json.JSONObject;

import java.util.ArrayList;

/** The ticket types the member card may buy; choosing one makes the order a card ticket of that type. */
public class Ticket_CinemaCard_TicketType extends LyShareActiviy {
	/**
	 * Only chooseType sets this, and nothing in this class clears it.
	 */
	public static boolean cinemaCardTicket = false;
	/** The price of one ticket of the chosen type, paid by card. */
	static int ticketTypePrice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_type_list);
		CinemaHall hall = (CinemaHall) getIntent().getSerializableExtra("selectHall");
		((TextView) findViewById(R.id.title)).setText(hall.getCinemaName() + " 会员卡票类");
		findViewById(R.id.menubar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ArrayList<String> rows = new ArrayList<String>();
		// Rows follow the order of ticketTypes, so a row's position indexes ticketTypes directly
		// in the click handler. A missing name shows as "" and a missing price as 0.
		for (JSONObject type : CardInfoRequest.ticketTypes) {
			rows.add(type.optString("name") + "  ¥" + type.optInt("price"));
		}
		ListView list = (ListView) findViewById(R.id.ticket_type_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This relies on ticketTypes being unchanged since the rows were built.
				chooseType(CardInfoRequest.ticketTypes.get(position));
			}
		});
	}

	void chooseType(JSONObject type) {
		TicketPriceData.ticketTypeId = type.optString("id");
		// For example, {"id":"7","name":"成人","price":35} gives ticketTypeId "7" and
		// ticketTypePrice 35.
		ticketTypePrice = type.optInt("price");
		cinemaCardTicket = true;
		finish();
	}
}
