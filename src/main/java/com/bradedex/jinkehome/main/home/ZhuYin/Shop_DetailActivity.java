/*
 * Shows a product's detail page in a WebView from a URL passed in the launching intent, with a
 * progress bar tracking the load, and passes the product fields it received on to
 * ReservationOrderActivity when the appointment area is tapped. onCreate copies the extras into
 * fields, then finds the views and attaches this activity as their click listener. onStart loads
 * the page each time the activity becomes visible. onClick reads the same fields to build the
 * outgoing bundle.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bradedex.jinkehome.R;

/**
 * 
 * @ClassName: Shop_DetailActivity
 * @Description: 商品详情
 */
public class Shop_DetailActivity extends Activity implements
		View.OnClickListener {
	private ProgressBar pb_shop_detail;
	private ImageView iv_back;
	private ImageView iv_share;
	private WebView wv_shop_detail;
	/**
	 * Address loaded into the WebView. The string fields below it are copied unchanged from the
	 * incoming extras into the reservation bundle.
	 */
	private String url_detail_img;
	private LinearLayout lay_appointment;
	private String shopName;
	private String id;
	private String RealPrice;
	private String StorePrice;
	private String Address;
	private String fromPage;
	private String packageName;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_detail_activity);
		// Starts as an empty string so the load and the log below get a non-null value when the
		// activity is opened without extras or without a detailImg.
		url_detail_img = "";
		Bundle bundle  = this.getIntent().getExtras();
		if (bundle!=null) {
			url_detail_img = bundle.getString("detailImg", "");
			shopName = bundle.getString("shopName");
			id  = bundle.getString("id");
			RealPrice = bundle.getString("RealPrice");
			StorePrice = bundle.getString("StorePrice");
			Address = bundle.getString("Address");
			fromPage = bundle.getString("fromPage");
			packageName = bundle.getString("packageName");
		}
		// initView must run before initEvent, because initEvent sets listeners on the views that
		// initView looks up.
		initView();
		initEvent();
		Log.e("url_detail_img", url_detail_img);
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		lay_appointment.setOnClickListener(this);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_shop_detail_back);
		iv_share = (ImageView) findViewById(R.id.iv_shop_detail_share);
		pb_shop_detail = (ProgressBar) findViewById(R.id.pb_shop_detail);
		wv_shop_detail = (WebView) findViewById(R.id.wv_shop_detail);
		lay_appointment = (LinearLayout) findViewById(R.id.lay_shop_detail_appointment);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, so coming back to this activity reloads the page, and new client
		// objects replace the previous ones each time.
		wv_shop_detail.loadUrl(url_detail_img);// 加载url
		wv_shop_detail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}
		});

		wv_shop_detail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {// 获得网页的标题
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {// 获得网页的加载进度并显示
				// newProgress runs from 0 to 100 as the WebView reports loading progress.
				pb_shop_detail.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.iv_shop_detail_back:
			finish();
			break;
		// 分享
		case R.id.iv_shop_detail_share:
			Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
			break;
		case R.id.lay_shop_detail_appointment:
			// Uses the same keys as the incoming extras, except detailImg, which is not passed on.
			// A field is null here when the activity was started without extras or without that
			// key.
			mIntent = new Intent(Shop_DetailActivity.this,ReservationOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("packageName", packageName);
			bundle.putString("shopName", shopName);
			bundle.putString("id", id);
			bundle.putString("RealPrice", RealPrice);
			bundle.putString("StorePrice", StorePrice);
			bundle.putString("Address", Address);
			bundle.putString("fromPage", fromPage);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
