/*
 * Binds coupons to coupon_list_item rows and opens a message dialog when a row's expand button is
 * tapped. Each bind first resets the price, unit and status text to green. It then picks
 * backgrounds and status text from useFlag, the activity's selectMode and the coupon's selected
 * flag, or from state for coupons that are not usable. A CouponClickListener created fresh on each
 * bind calls showUseDialog with that row's coupon.
 */
package com.zenvino.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.activity.MyCouponListCenter;
import com.zenvino.model.ComboMeal;
import com.zenvino.model.Coupon;
import com.zenvino.util.StringUtils;
import com.zenvino.widget.GalleryButton;
import com.zenvino.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for coupons shown in MyCouponListCenter. It reads the list passed in.
 */
public class CouponAdapter extends ArrayAdapter<Object> {
	
	private static int flag;
	private MyCouponListCenter activity;
	private LayoutInflater inflater;
	private List<Coupon> coupons = new ArrayList<Coupon>();
	private MessageDialog dialog;
	
	/**
	 * Keeps the caller's list reference, so getCount and getView follow it. Setting flag here
	 * changes a static field shared by every CouponAdapter.
	 */
	public CouponAdapter(MyCouponListCenter activity,List<Coupon> list){
		super(activity,0);
		this.activity = activity;
		this.inflater=LayoutInflater.from(activity);
		this.coupons = list;
		flag = 1111;
	}
	
	/**
	 * 显示优惠券信息的Dialog
	 * 
	 */
	final void showUseDialog(Coupon coupon){
		// Content stays null unless the coupon carries a combo meal; for example, meal A, quantity
		// 2, price 30 gives 您选择的套餐:A[2套￥30]. Each call replaces the dialog field with a new
		// dialog.
		String title = coupon.getTitle();
		String content = null;
		if(coupon.getComboMeal() !=null){
			ComboMeal cm = coupon.getComboMeal();
			content = "您选择的套餐:"+cm.getName()+"["+cm.quantity + "套￥"+cm.getPrice()+"]";
		}
		dialog = new MessageDialog(activity, title, content);
		dialog.showDialog();
	}
	
	@Override
	public int getCount(){
		
		return coupons.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder = null;
		final Coupon coupon = coupons.get(position);

		if (convertView==null) {
			
			// Inflates and caches the row views only when no recycled view is passed in.
			convertView = inflater.inflate(R.layout.coupon_list_item, null);
			holder = new CouponViewHolder(this);
			holder.nameView = (TextView)convertView.findViewById(R.id.coupon_name);
			holder.validView = (TextView)convertView.findViewById(R.id.coupon_validate);
			holder.statusView = (TextView)convertView.findViewById(R.id.coupon_ori_price);
			holder.leftLayout = (RelativeLayout)convertView.findViewById(R.id.coupon_left);
			holder.rightLayout = (RelativeLayout)convertView.findViewById(R.id.coupon_right);
			holder.expandButton = (GalleryButton)convertView.findViewById(R.id.coupon_expand_btn);
			holder.priceView = (TextView) convertView.findViewById(R.id.coupon_price);
			holder.yuanView = (TextView) convertView.findViewById(R.id.coupon_yuan);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder)convertView.getTag();
		}
		
		holder.nameView.setText(coupon.getName());
		// Shows only the text before the first space of validTime; with no space the whole string
		// is shown.
		String[] sp = coupon.getValidTime().split(" ");
		holder.validView.setText("有效期:"+sp[0]+"日");
		
		if(activity.selectMode){
		}
		// A new listener on each bind ties the button to this position's coupon, so a recycled row
		// never opens the previous coupon.
		holder.expandButton.setOnClickListener(new CouponClickListener(this,coupon));
		
		// Green is reset first because recycled rows may still carry the gray from a selected
		// coupon.
		holder.priceView.setTextColor(activity.getResources().getColor(R.color.text_green));
		holder.yuanView.setTextColor(activity.getResources().getColor(R.color.text_green));
		holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_green));
		// useFlag "1" takes the usable branch. In select mode a selected coupon turns gray with
		// cancel text and an unselected one shows use-now text; outside select mode the text reads
		// usable.
		if(coupon.useFlag.equals("1")){
			if(activity.selectMode){
				if(coupon.selected){ //取消使用时
					holder.priceView.setTextColor(activity.getResources().getColor(R.color.text_gray));
					holder.yuanView.setTextColor(activity.getResources().getColor(R.color.text_gray));
					holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_gray));
					holder.statusView.setText("取消使用");
					holder.expandButton.setBackgroundResource(R.drawable.coupon_expand_b);
					holder.leftLayout.setBackgroundResource(R.drawable.coupon_t_grey_bg);
					holder.rightLayout.setBackgroundResource(R.drawable.coupon_ori_grey_bg);
				}else{ //正常可使用时
					holder.leftLayout.setBackgroundResource(R.drawable.coupon_left_bg);
					holder.rightLayout.setBackgroundResource(R.drawable.coupon_right_bg);
					holder.expandButton.setBackgroundResource(R.drawable.coupon_expand_t);
					holder.statusView.setText("立即使用");
				}
			}else{
				holder.leftLayout.setBackgroundResource(R.drawable.coupon_left_bg);
				holder.rightLayout.setBackgroundResource(R.drawable.coupon_right_bg);
				holder.expandButton.setBackgroundResource(R.drawable.coupon_expand_t);
				holder.statusView.setText("可使用");
			}

			if(StringUtils.isNotEmpty(coupon.remark)){
				
			}	
			
		}else{
			// For coupons that are not usable, state "2" gets the gray expired look and "3" gets
			// the red used look.
			if(coupon.state.equals("2")){ //过期
				holder.leftLayout.setBackgroundResource(R.drawable.coupon_left_grey_bg);
				holder.rightLayout.setBackgroundResource(R.drawable.coupon_right_grey_bg);
				holder.expandButton.setBackgroundResource(R.drawable.coupon_expand_t_grey);
				holder.statusView.setText("已过期");
			}
			else if(coupon.state.equals("3")){ //已经使用
				holder.leftLayout.setBackgroundResource(R.drawable.coupon_left_red_bg);
				holder.rightLayout.setBackgroundResource(R.drawable.coupon_right_red_bg);
				holder.expandButton.setBackgroundResource(R.drawable.coupon_expand_t_red);
				holder.statusView.setText("已使用");
			}
			
			if(StringUtils.isNotEmpty(coupon.remark)){
				
			}	
			
		}

		return convertView;
	}
}
