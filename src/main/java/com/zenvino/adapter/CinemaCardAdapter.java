/*
 * Renders a list of cinema cards into card_one_line rows, reusing row views through CardViewHolder
 * tags. Each row shows the nickname, the card number and a default label. In cinema mode it also
 * shows a status line that marks unsupported cards. The default card is set by setDefaultCard and
 * matches only when both card number and cinema id are equal.
 */
package com.zenvino.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.model.CinemaCard;
import com.zenvino.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CinemaCardAdapter extends ArrayAdapter<Object> {
	
	private List<CinemaCard> cards = new ArrayList<CinemaCard>();

	private LayoutInflater inflater;
	
	private String defaultCardNum;
	
	private String defaultCinemaId;
	
	private boolean cinemaMode;
	
	/**
	 * Passes resource id 0 to ArrayAdapter because getCount and getView are overridden to read
	 * cards directly. defaultCinemaId stays null until setDefaultCard is called.
	 */
	public CinemaCardAdapter(Activity activity,List<CinemaCard> list,boolean cinemaMode){
		super(activity,0);
		this.inflater=LayoutInflater.from(activity);
		this.cards = list;
		this.defaultCardNum = "";
		this.cinemaMode = cinemaMode;
	}
	
	public void setDefaultCard(String num,String cinemaId){
		this.defaultCardNum = num;
		this.defaultCinemaId = cinemaId;
	}
	
	@Override
	public int getCount(){
		return cards.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder = null;
		final CinemaCard card=cards.get(position);

		if (convertView==null) {
			convertView = inflater.inflate(R.layout.card_one_line, null);
			holder = new CardViewHolder(this);
			holder.nameView = (TextView)convertView.findViewById(R.id.card_nickname);
			holder.cardNumView=(TextView)convertView.findViewById(R.id.card_num);
			holder.defaultView=(TextView)convertView.findViewById(R.id.card_default);
			holder.imageView=(ImageView) convertView.findViewById(R.id.card_icon);
			holder.statusView = (TextView)convertView.findViewById(R.id.card_selected_status);
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder)convertView.getTag();
		}
		
		holder.nameView.setText(card.nickname);
		holder.cardNumView.setText("卡号:"+card.cardNumber);
		
		// Every branch sets defaultView's text, so a recycled row never keeps a stale default
		// label.
		if(cinemaMode){
			holder.statusView.setVisibility(View.VISIBLE);
			if(card.supported){ //是支持的卡
				holder.statusView.setText("");
				Logger.log("", "card.cinemaCardNum:"+card.cardNumber);
				Logger.log("", "card.cinemaId"+card.cinemaId);
				Logger.log("", "cineCardNumber_default_Pay"+defaultCardNum);
				Logger.log("", "cineCardCinemaId_default_Pay"+defaultCinemaId);
				// For example, a card numbered 123 at cinema 8 is not marked when the default is
				// 123 at cinema 7.
				if(card.cardNumber.equals(defaultCardNum) && card.cinemaId.equals(defaultCinemaId)){ // 等于默认卡时还要匹配影院ID
					holder.defaultView.setText("默认");
				}else{
					holder.defaultView.setText("");
				}
			}else{ //不是支持的卡
				holder.statusView.setText("不支持本场次");
				holder.defaultView.setText("");
			}
		}else{
			// Outside cinema mode the status line is hidden and unsupported cards get no special
			// text.
			holder.statusView.setVisibility(View.GONE);
			// A lone card is labelled default regardless of setDefaultCard.
			if(cards.size()==1){
				holder.defaultView.setText("默认");
			}else if(card.cardNumber.equals(defaultCardNum) && card.cinemaId.equals(defaultCinemaId)){ // 等于默认卡号时还要匹配影院ID
				holder.defaultView.setText("默认");
			}else{
				holder.defaultView.setText("");
			}
		}

		return convertView;
	}

	
}
