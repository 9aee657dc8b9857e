/*
 * Shows a web page in a WebView and lets the user add it to or remove it from their collection.
 * ofTitle reads the URL, title, item id, source page and whether to show the collect box from the
 * launching intent. onStart loads the URL and keeps link clicks inside the WebView. A CheckBox
 * mirrors the collected state: showCollect asks the server for it on create, and a tap either
 * sends the user to login or calls oFCollect, whose reply sets the box. Both requests send the
 * stored user id, item id and source page, and onDestroy cancels them by their tags.
 */
package com.bradedex.jinkehome.main.health;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
	private WebView myWebView;
	private String MyURL;
	/**
	 * Overwritten in ofTitle from the "show" extra, which defaults to false.
	 */
	private boolean showShare = true;
	private TextView tv_title;
	private ProgressBar pb_webview;
	private SharedPreferences sp;
	private CheckBox iv_oversea_resorce_detail_collect;
	private String id;
	private String fromPage;
	private String TAG = "WebViewActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		sp = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_oversea_resorce_detail_collect = (CheckBox) findViewById(R.id.iv_oversea_resorce_detail_collect);
		pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
		pb_webview.setMax(100);

		myWebView = (WebView) findViewById(R.id.my_webview);
		// Must run before the showShare check below, since it sets showShare, MyURL, id and
		// fromPage, which the rest of onCreate and showCollect use.
		ofTitle(tv_title, getString(R.string.app_name));
		if (!showShare) {
			iv_oversea_resorce_detail_collect.setVisibility(View.GONE);
		}
		iv_oversea_resorce_detail_collect
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isLogin = sp.getBoolean(MyContants.LOGIN_STATUS,
								false);
						// A CheckBox toggles itself before onClick runs, so for a logged-out user
						// the click is reversed here and the login screen opens instead.
						if (!isLogin) {
							if (iv_oversea_resorce_detail_collect.isChecked()) {
								iv_oversea_resorce_detail_collect
										.setChecked(false);
							} else {
								iv_oversea_resorce_detail_collect
										.setChecked(true);
							}
							Intent mIntent = new Intent(WebViewActivity.this,
									UserLoginActivity.class);
							WebViewActivity.this.startActivity(mIntent);
						} else {
							oFCollect();
						}
					}
				});

		showCollect();
	}

	/**
	 * 显示title
	 * 
	 * @param textView
	 * @param defult
	 */
	public void ofTitle(TextView textView, String defult) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String title = extras.getString("title", defult);
		MyURL = extras.getString("url");
		this.showShare = extras.getBoolean("show", false);
		this.id = extras.getString("id");
		this.fromPage = extras.getString("fromPage");
		textView.setText(title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// only the first start loads the page; coming back keeps where the user browsed to
		if (myWebView.getUrl() == null) {
			myWebView.loadUrl(MyURL);
		}
		myWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// this screen rather than handing it to another browser.
				view.loadUrl(url);
				return true;
			}
		});

		myWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
			}

			public void onProgressChanged(WebView view, int newProgress) {
				// Progress arrives as 0..100, matching the bar's max set in onCreate.
				pb_webview.setProgress(newProgress);

				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.gethttpQueues().cancelAll(TAG);
		// The status request uses its own tag, so both tags are cancelled.
		MyApplication.gethttpQueues().cancelAll("showCollect");
		myWebView.destroy();
	}

	// 收藏或取消收藏

	private void oFCollect() {
		Map<String, String> map = new HashMap<String, String>();
		// An empty string is sent as userId if none is stored.
		map.put("userId", sp.getString(MyContants.USER_ID, ""));
		map.put("productId", id);
		map.put("fromPage", fromPage);
		org.json.JSONObject params = new org.json.JSONObject(map);
		VolleyRequest.RequestPost(this,
				URLConstants.URL_ADD_COLLECT,
				TAG, params, new volleyInterface() {

					@Override
					public void onMySuccess(JSONObject result) {
						Log.e(TAG, result.toString());
						try {
							// The reply text decides the box: the server's cancel-confirmation
							// message unchecks it, any other message checks it, and the message is
							// shown as a toast.
							if (result.getString("msg").equals("收藏已取消收藏")) {
								iv_oversea_resorce_detail_collect
										.setChecked(false);
							} else {
								iv_oversea_resorce_detail_collect
										.setChecked(true);
							}
							Toast.makeText(WebViewActivity.this,
									result.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (Exception e) {
							// If the reply has no readable msg, the toggle from the click is
							// undone.
							if (iv_oversea_resorce_detail_collect.isChecked()) {
								iv_oversea_resorce_detail_collect
										.setChecked(false);
							} else {
								iv_oversea_resorce_detail_collect
										.setChecked(true);
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// On a failed request the box is flipped back to the state it had before
						// the click.
						if (iv_oversea_resorce_detail_collect.isChecked()) {
							iv_oversea_resorce_detail_collect.setChecked(false);
						} else {
							iv_oversea_resorce_detail_collect.setChecked(true);
						}
						Toast.makeText(WebViewActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 显示收藏状态

	private void showCollect() {
		org.json.JSONObject params = new org.json.JSONObject();
		try {
			params.put("userId", sp.getString(MyContants.USER_ID, ""));
			params.put("productId", id);
			params.put("fromPage", fromPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyRequest.RequestPost(this,
				URLConstants.URL_SHOW_COLLECT,
				"showCollect", params, new volleyInterface() {
					@Override
					public void onMySuccess(JSONObject result) {
						Log.e("TAG", "show collect --- >" + result.toString());
						String msg = "";
						try {
							msg = result.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only a msg of "1" marks the item as collected; any other value unchecks
						// the box, including the empty default left when msg is missing.
						if (msg.equals("1")) {
							iv_oversea_resorce_detail_collect.setChecked(true);
						} else {
							iv_oversea_resorce_detail_collect.setChecked(false);
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(WebViewActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
