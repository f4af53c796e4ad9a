/*
 * Shows one coupon order loaded from the network and lets the user save it as an image or share
 * it. onCreate reads the coupon id and couponType from the intent, hides the content and sends
 * either a CouponRequest (type 0) or a CouponOrderRequest (any other type). onConnected rebuilds
 * and resends that same request. When loading ends, abortLoading reveals the content and fills the
 * views from the static couponInfo and Activity_CouponPayResult.couponNumber. The save button
 * renders a separate layout into a screen-sized bitmap and passes it to saveBitmap.
 */
package com.zenvino.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvino.NetworkActiviy;
import com.zenvino.R;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Coupon;
import com.zenvino.net.request.CouponOrderRequest;
import com.zenvino.net.request.CouponRequest;
import com.zenvino.net.request.RequestParams;
import com.zenvino.util.StringUtils;

public class CouponDetail extends NetworkActiviy
{

	/**
	 * Taken from the "id" intent extra and passed to whichever request couponType selects; it is
	 * null if the extra is absent.
	 */
	private String couponId;// 优惠券ID
	private ScrollView contentScroll;
	private TextView couponNumberText;// 优惠券号码
	private TextView nameText;// 影片名字
	private TextView cinemaAddressText;
	private TextView ticketTimeText;
	private TextView hiddenText;
	private TextView priceText;// 价格
	private TextView statusText;// 订单状态
	private Button backButton;
	private RelativeLayout loadingLayout;
	private TextView titleText;

	private TextView extraText;

	/**
	 * Static, so one instance is shared by every CouponDetail; this class only reads its fields,
	 * in updateViews and createCouponBitmap.
	 */
	public static Coupon couponInfo = new Coupon();// 优惠券详细信息

	/**
	 * 0, which is also the default when the "couponType" extra is missing, selects CouponRequest;
	 * any other value selects CouponOrderRequest with RequestParams.userId.
	 */
	private int couponType = 0;

	private Button saveButton;

	private CouponOrderRequest orderRequest;
	private CouponRequest couponRequest;

	/**
	 * Must run after setContentView, because every lookup targets activity_mycouponorder_detail;
	 * it also sets the starting visibility of the status, extra, loading and hidden views.
	 */
	private void findViews()
	{
		contentScroll = (ScrollView) findViewById(R.id.mycoupon_detail);
		couponNumberText = (TextView) findViewById(R.id.coupondetail_couponnumber);
		nameText = (TextView) findViewById(R.id.movie_name);
		cinemaAddressText = (TextView) findViewById(R.id.cinema_address);
		ticketTimeText = (TextView) findViewById(R.id.ticket_time);
		hiddenText = (TextView) findViewById(R.id.coupondetail_hidden);
		priceText = (TextView) findViewById(R.id.ticket_price);
		statusText = (TextView) findViewById(R.id.coupondetail_status);
		extraText = (TextView) findViewById(R.id.extra);
		extraText.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.head_title);
		titleText.setText("订单详情");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.GONE);
		hiddenText.setVisibility(View.GONE);

		backButton = (Button) findViewById(R.id.btn_back);
		// With no share text the whole share layout is hidden, although bindButtons still sets
		// that empty text on the button.
		if (StringUtils.isEmpty(AppConfig.shareText))
			findViewById(R.id.layout_share).setVisibility(View.GONE);
	}

	@Override
	protected void onConnected()
	{

		// Each call builds a new request object rather than reusing the one from onCreate.
		if (couponType == 0)
		{
			couponRequest = new CouponRequest(couponId);
			connectWithRequest(couponRequest);
		} else
		{
			orderRequest = new CouponOrderRequest(couponId,
					RequestParams.userId);
			connectWithRequest(orderRequest);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycouponorder_detail);
		// Must run before bindButtons, which sets a listener on the backButton bound here.
		findViews();
		initViews();
		bindButtons();

		// Without an intent there is nothing to load, so the activity closes.
		if (getIntent() != null)
		{
			couponId = getIntent().getStringExtra("id");
			couponType = getIntent().getIntExtra("couponType", 0);
			// The content stays hidden until abortLoading shows it.
			contentScroll.setVisibility(View.GONE);
			if (couponType == 0)
			{
				couponRequest = new CouponRequest(couponId);
				connectWithRequest(couponRequest);
			} else
			{
				orderRequest = new CouponOrderRequest(couponId,
						RequestParams.userId);
				connectWithRequest(orderRequest);
			}
		} else
			finish();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Depends on findViews having set backButton; the share button gets a CouponShareListener
	 * bound to this activity.
	 */
	private void bindButtons()
	{
		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				saveCouponImage();
			}
		});

		Button shareButton = (Button) findViewById(R.id.share_button);
		shareButton.setText(AppConfig.shareText);
		shareButton.setOnClickListener(new CouponShareListener(this));
		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	final void saveCouponImage()
	{
		// The file name uses the paid coupon number, not couponId; for example, number "123" gives
		// "优惠券_123.png".
		saveBitmap("优惠券_" + Activity_CouponPayResult.couponNumber + ".png",
				createCouponBitmap());
	}

	/**
	 * Inflates activity_myticket_qrcode unattached, fills its fields and draws it into a new
	 * ARGB_8888 bitmap. At 4 bytes per pixel, a 1080x1920 screen costs about 8.3 MB for bmp alone,
	 * plus the view's drawing cache.
	 */
	private Bitmap createCouponBitmap()
	{
		Bitmap bmp = Bitmap.createBitmap(AppConfig.screenWidth,
				AppConfig.screenHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_myticket_qrcode,
				null);

		TextView couponText = (TextView) view
				.findViewById(R.id.coupondetail_couponnumber);
		TextView movieNameText = (TextView) view.findViewById(R.id.movie_name);
		TextView addressText = (TextView) view.findViewById(R.id.cinema_address);
		TextView timeText = (TextView) view.findViewById(R.id.ticket_time);
		TextView priceText = (TextView) view.findViewById(R.id.ticket_price);

		couponText.setText(Activity_CouponPayResult.couponNumber);
		// Without couponInfo only the coupon number is drawn and the other fields keep their
		// layout defaults.
		if (couponInfo != null)
		{
			movieNameText.setText(couponInfo.movieName);
			addressText.setText(couponInfo.cinemaAddress);
			timeText.setText(couponInfo.ticketTime);
			priceText.setText(couponInfo.price);
		}

		// The view is never attached to a window, so measure and layout must be done by hand.
		// EXACTLY specs force it to the canvas size; without them the drawing cache would have no
		// size to draw.
		view.setDrawingCacheEnabled(true);
		view.measure(
				View.MeasureSpec.makeMeasureSpec(canvas.getWidth(),
						View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(canvas.getHeight(),
						View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = view.getDrawingCache();
		// Copies the cached rendering onto bmp at the origin, so the returned bitmap is bmp and
		// not the cache itself.
		canvas.drawBitmap(bitmap, 0, 0, new Paint());
		return bmp;
	}

	private void updateViews()
	{

		couponNumberText.setText(Activity_CouponPayResult.couponNumber);

		if (couponInfo != null)
		{
			nameText.setText(couponInfo.movieName);
			cinemaAddressText.setText(couponInfo.cinemaAddress);
			ticketTimeText.setText(couponInfo.ticketTime);
			priceText.setText(couponInfo.price);

			// Only status "1" counts as success; any other value hides the save button, so a
			// failed order cannot be saved as an image.
			if (couponInfo.status.equals("1"))
				statusText.setText("订单状态: 抢券成功");
			else
			{
				saveButton.setVisibility(View.GONE);
				statusText.setText("订单状态: 抢券失败");
			}
		}
	}

	/**
	 * Runs when a load finishes, so the views are filled only after the request has had its chance
	 * to update the shared coupon data.
	 */
	@Override
	protected void abortLoading()
	{
		contentScroll.setVisibility(View.VISIBLE);
		updateViews();
		super.abortLoading();
	}

	@Override
	protected void showOfflineState()
	{
		// Hides stale content while offline; abortLoading shows it again after a later load.
		contentScroll.setVisibility(View.GONE);
		super.showOfflineState();
	}

}
