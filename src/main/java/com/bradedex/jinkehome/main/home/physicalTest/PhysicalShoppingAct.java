/*
 * Shows the detail page of a checkup package whose id comes from the launching intent's "id"
 * extra, and lets the user book it, view its contents, read reviews, open its location, dial the
 * shop or add it to favourites. onCreate finds the views and wires the click listeners;
 * initThisView ends by posting the detail request, whose success callback fills mPhysicalDetail,
 * populates the views and then asks the server for the favourite state. Until mPhysicalDetail is
 * set, onClick ignores every tap except the evaluate row, because the other actions read fields
 * from it. The detail and add-favourite requests share one loading dialog, and onDestroy cancels
 * both by their Volley tags.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.bradedex.jinkehome.Bean.PhysicalTestDetail;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Share_Activity;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.ReservationOrderActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_DetailActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_EvaluateActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检购买页面
 */
public class PhysicalShoppingAct extends Title_Share_Activity implements View.OnClickListener{

	private LinearLayout lay_appointment;//预约按钮
	private RelativeLayout lay_evaluate;//评价条目
	private RelativeLayout lay_detail;//体检检查详情条目
	
	/**
	 * Reused for every navigation; each click branch overwrites it with a fresh Intent before
	 * starting it.
	 */
	private Intent mIntent;
	private ImageView iv_img;//图片
	private TextView tv_name;//套餐名称
	private TextView tv_hosName;//商家名称
	private TextView tv_time;//有效时间
	private TextView tv_realPrice;//实际价格
	private TextView tv_oriPrice;//原价
	private TextView tv_address;//店铺地址
	private ImageView iv_physical_test_location;//地址跳转按钮
	private TextView tv_telNum;//店铺电话
	private ImageView iv_physical_test_call;//拨打电话
	private TextView tv_evaCount;//评价数量
	private TextView tv_physical_test_process;//预约规则
	private TextView tv_physical_test_know;//购买须知
	private SharedPreferences preferences;//用户id本地存储
	/**
	 * One dialog instance is shared by the detail and add-favourite requests, so every show and
	 * dismiss first checks isAdded to avoid adding the fragment twice or dismissing one that is
	 * not attached.
	 */
	private LoadingDialog dialogFrg;//加载提示框
	private Gson gson;//json解析
	/**
	 * Read from the intent in onCreate and sent as proId. It is also the only id the evaluate row
	 * needs, which is why that row works before the detail arrives.
	 */
	private String productId;//商品id
	/**
	 * Stays null until the detail request succeeds, and also after a failed or offline load.
	 */
	private PhysicalTestDetail mPhysicalDetail;//体检详情
	/**
	 * Passed as "fromPage" to the booking, detail and evaluate screens. sendCollect and
	 * showCollect send the same text as a literal.
	 */
	private final String FROMPAGE = "高端体检";//来源页面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMainBody(R.layout.layout_physical_information_activity); 
		setTitle("体检详情");
		// getExtras returns null when the activity is started without extras; productId then stays
		// null.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			productId = bundle.getString("id");
		}
		addActivity(this);
		// initThisView must run first: it assigns the views that initThisEvent attaches listeners
		// to, and it also starts the network load.
		initThisView();
		initThisEvent();
	}

	private void initThisEvent() {
		lay_appointment.setOnClickListener(this);
		lay_detail.setOnClickListener(this);
		lay_evaluate.setOnClickListener(this);
		// iv_collection is inherited from Title_Share_Activity, and its clicks arrive here with
		// the id iv_baseShare_collection.
		iv_collection.setOnClickListener(this);
		iv_physical_test_location.setOnClickListener(this);
		iv_physical_test_call.setOnClickListener(this);
	}

	private void initThisView() {
		lay_appointment = (LinearLayout) findViewById(R.id.lay_shop_information_appointment_physical);
		lay_evaluate = (RelativeLayout) findViewById(R.id.lay_physical_shop_evaluate);
		lay_detail = (RelativeLayout) findViewById(R.id.lay_physical_shop_detail);
		iv_img = (ImageView) findViewById(R.id.iv_physical_test_detail_img);
		tv_name = (TextView) findViewById(R.id.tv_physical_test_name);
		tv_hosName = (TextView) findViewById(R.id.tv_physical_test_hosName);
		tv_time = (TextView) findViewById(R.id.tv_physical_test_time);
		tv_realPrice = (TextView) findViewById(R.id.tv_physical_test_realPrice);
		tv_oriPrice = (TextView) findViewById(R.id.tv_physical_test_oriPrice);
		tv_address = (TextView) findViewById(R.id.tv_physical_test_address);
		iv_physical_test_location = (ImageView) findViewById(R.id.iv_physical_test_location);
		tv_telNum = (TextView) findViewById(R.id.tv_physical_test_telNum);
		iv_physical_test_call = (ImageView) findViewById(R.id.iv_physical_test_call);
		tv_evaCount = (TextView) findViewById(R.id.tv_physical_test_evalCount);
		tv_physical_test_process = (TextView) findViewById(R.id.tv_physical_test_process);
		tv_physical_test_know = (TextView) findViewById(R.id.tv_physical_test_know);
		
		//加删除线
		tv_oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		// setFlags replaces every paint flag, including anti-aliasing, so anti-aliasing is
		// switched back on after the strike-through is set.
		tv_oriPrice.getPaint().setAntiAlias(true);
		
		// Starts in the not-collected state. The detail response and showCollect may switch it to
		// the collected icon later.
		iv_collection.setImageResource(R.drawable.collection_green);
		gson = new Gson();
		dialogFrg = new LoadingDialog();
		dialogFrg.setMsg("加载中....");
		// Called only after dialogFrg exists, because getPhysicalTestDetail shows it.
		getPhysicalTestDetail();
	}

	@Override
	public void onClick(View v) {
		if (mPhysicalDetail == null && v.getId() != R.id.lay_physical_shop_evaluate) {
			return;// the detail has not arrived (still loading, or it failed)
		}
		switch (v.getId()) {
		case R.id.lay_shop_information_appointment_physical://预约
			mIntent = new Intent(this,ReservationOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("packageName", mPhysicalDetail.getPackageName());
			bundle.putString("shopName", mPhysicalDetail.getHosName());
			bundle.putString("id",mPhysicalDetail.getProId());
			bundle.putString("RealPrice",mPhysicalDetail.getRealPrice());
			bundle.putString("StorePrice",mPhysicalDetail.getOrigPrice());
			bundle.putString("Address",mPhysicalDetail.getAddress());
			bundle.putString("fromPage", FROMPAGE);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			break;
		case R.id.iv_baseShare_collection://收藏
			// An empty stored user id means nobody is logged in, so the login screen opens instead
			// of sending the favourite request.
			preferences = this.getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
			String userId = preferences.getString(MyContants.USER_ID, "");
			// This local shadows the field and takes the id returned by the server rather than the
			// one from the intent.
			String productId = mPhysicalDetail.getProId();
			if(userId.isEmpty()){
				mIntent = new Intent(this,UserLoginActivity.class);
				startActivity(mIntent);
			}else{
				sendCollect(userId,productId);
			}
			break;
		case R.id.lay_physical_shop_detail://体检检查套餐
			mIntent = new Intent(this,Shop_DetailActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("packageName", mPhysicalDetail.getPackageName());
			bundle1.putString("shopName", mPhysicalDetail.getHosName());
			bundle1.putString("id",mPhysicalDetail.getProId());
			bundle1.putString("RealPrice",mPhysicalDetail.getRealPrice());
			bundle1.putString("StorePrice",mPhysicalDetail.getOrigPrice());
			bundle1.putString("Address",mPhysicalDetail.getAddress());
			bundle1.putString("fromPage", FROMPAGE);
			// The description address is the base constant with the server's product id appended,
			// e.g. id "42" gives the constant followed by "42".
			bundle1.putString("detailImg", URLConstants.URL_PHYSICAL_PACKAGEDETAILDESCRIPTION+mPhysicalDetail.getProId());
			mIntent.putExtras(bundle1);
			startActivity(mIntent);
			break;
		case R.id.lay_physical_shop_evaluate://评价
			mIntent = new Intent(this,Shop_EvaluateActivity.class);
			// Uses the intent's id field, not mPhysicalDetail, so this branch is safe to reach
			// while the detail is still null.
			mIntent.putExtra("productId", this.productId);
			mIntent.putExtra("fromPage", FROMPAGE);
			startActivity(mIntent);
			break;
		case R.id.iv_physical_test_location://位置
			mIntent = new Intent();
			mIntent.setClass(PhysicalShoppingAct.this, WebViewActivity.class);
			mIntent.putExtra("title", "位置详情");
			// Opens an in-app web view on a map search page, with the address text appended to the
			// query as it stands.
			mIntent.putExtra("url", "http://map.baidu.com/mobile/webapp/search/search/qt=s&wd="+mPhysicalDetail.getAddress());
			startActivity(mIntent);
			break;
		case R.id.iv_physical_test_call:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			mIntent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mPhysicalDetail.getTelNo());
            mIntent.setData(data);
            startActivity(mIntent);
			break;
		}
	}

	/**
	 * 获取商品详情数据
	 */
	private void getPhysicalTestDetail() {
		// When offline only a toast appears; no request is sent, so mPhysicalDetail stays null and
		// only the evaluate row responds to taps.
		if (!NetworkService.isNetworkAvailable(this)) {
			Toast.makeText(this, "数据连接不可用,请连接网络",Toast.LENGTH_SHORT).show();
		}else{
			preferences = this.getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
			String userId = preferences.getString(MyContants.USER_ID, "");
			JSONObject params = new JSONObject();
			// Guard against adding the same dialog fragment a second time.
			if(!dialogFrg.isAdded()){
				dialogFrg.show(getSupportFragmentManager(), "dialog");
			}
			try {
				params.put("proId", productId);
				params.put("userId", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The "testDetail" tag lets onDestroy cancel this request if the page closes before
			// the response arrives.
			VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_TEST_DETAIL,
					"testDetail", params, new volleyInterface() {
						@Override
						public void onMySuccess(JSONObject result) {
							Log.e("TAG",result.toString());
							// A response without a "success" key leaves this false, so it is
							// handled like a failure and its "msg" is shown as a toast.
							boolean isSuccess = false;
							try {
								isSuccess = result.getBoolean("success");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if(isSuccess){
								try {
									JSONObject msg = result.getJSONObject("msg");
									mPhysicalDetail = gson.fromJson(
											msg.toString(),
											PhysicalTestDetail.class);
									//图片
									ImageLoader mImageLoader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());
									ImageLoader.ImageListener listener = ImageLoader.getImageListener(
											iv_img, R.drawable.empty,
											R.drawable.icon_error);
									mImageLoader.get(mPhysicalDetail.getImg(), listener);
									//套餐名称
									tv_name.setText(mPhysicalDetail.getPackageName());
									//商家名称
									tv_hosName.setText(mPhysicalDetail.getHosName());
									//有效时间
									tv_time.setText(mPhysicalDetail.getStartTime()+"-"+mPhysicalDetail.getEndTime());
									//实际价格
									tv_realPrice.setText(mPhysicalDetail.getRealPrice());
									//总价格
									tv_oriPrice.setText(mPhysicalDetail.getOrigPrice());
									//地址
									tv_address.setText(mPhysicalDetail.getAddress());
									//电话
									tv_telNum.setText(mPhysicalDetail.getTelNo());
									//评价数量
									if(mPhysicalDetail.getEvalCount().isEmpty()){
										tv_evaCount.setText("0");
									}else{
										tv_evaCount.setText(mPhysicalDetail.getEvalCount());
									}
									//预约规则
									tv_physical_test_process.setText(mPhysicalDetail.getDetailProcess());
									//购买须知
									tv_physical_test_know.setText(mPhysicalDetail.getBuyNotice());
									//设置收藏标志
									if(mPhysicalDetail.getIsCollected().equals("1")){
										iv_collection.setImageResource(R.drawable.already_collection);
									}
									preferences = PhysicalShoppingAct.this.getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
									// The user id is read again here because this callback runs
									// after the request completes. The favourite query then uses
									// the server's product id.
									String userId = preferences.getString(MyContants.USER_ID, "");
									String productId = mPhysicalDetail.getProId();
									showCollect(userId,productId);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								try {
									String msg = result.getString("msg");
									Toast.makeText(PhysicalShoppingAct.this,msg,Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The dialog is dismissed after both the success and the failure
							// branch, so it does not stay on screen when the server reports an
							// error.
							if(dialogFrg.isAdded()){
								dialogFrg.dismiss();
							}
						}

						@Override
						public void onMyError(VolleyError error) {
							if(dialogFrg.isAdded()){
								dialogFrg.dismiss();
							}
							Toast.makeText(PhysicalShoppingAct.this, "网络异常",Toast.LENGTH_SHORT).show();
						}
					});
		}		
	}
	
	/**
	 * 添加收藏
	 * @param userId
	 * @param productId
	 */
	private void sendCollect(String userId,String productId){
		if (!NetworkService.isNetworkAvailable(this)) {
			Toast.makeText(this, "数据连接不可用,请连接网络",Toast.LENGTH_SHORT).show();
		}else{
			JSONObject params = new JSONObject();
			try {
				params.put("userId", userId);
				params.put("productId", productId);
				params.put("fromPage","高端体检");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any dialog still on screen is dismissed first, so the show call below never adds a
			// fragment that is already attached.
			if(dialogFrg.isAdded()){
				dialogFrg.dismiss();
			}
			dialogFrg.show(getSupportFragmentManager(), "dialog");
			// Tagged "colletZY" so onDestroy can cancel it.
			VolleyRequest.RequestPost(this, URLConstants.URL_ADD_COLLECT,
					"colletZY", params, new volleyInterface() {
						@Override
						public void onMySuccess(JSONObject result) {
							Log.e("TAG","collect --- >" +result.toString());
							String msg = "";
							try {
								msg = result.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Success is decided by an exact match on the server's message text.
							// Any other text, or a missing "msg" (left as ""), switches the icon
							// back to not collected.
							if(msg.equals("添加收藏成功")){
								iv_collection.setImageResource(R.drawable.already_collection);
							}else{
								iv_collection.setImageResource(R.drawable.collection_green);
							}
							if(dialogFrg.isAdded()){
								dialogFrg.dismiss();
							}
						}

						@Override
						public void onMyError(VolleyError error) {
							if(dialogFrg.isAdded()){
								dialogFrg.dismiss();
							}
							Toast.makeText(PhysicalShoppingAct.this, "网络异常",Toast.LENGTH_SHORT).show();
						}
					});
		}		
	}
	
	/**
	 * 展示收藏
	 * @param userId
	 * @param productId
	 */
	private void showCollect(String userId,String productId){
			// The query is sent as soon as the detail arrives, whether or not the user id is
			// empty, and it runs without the loading dialog.
			JSONObject params = new JSONObject();
			try {
				params.put("userId", userId);
				params.put("productId", productId);
				params.put("fromPage","高端体检");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			VolleyRequest.RequestPost(this, URLConstants.URL_SHOW_COLLECT,
					"showCollect", params, new volleyInterface() {
						@Override
						public void onMySuccess(JSONObject result) {
							Log.e("TAG","show collect --- >" +result.toString());
							String msg = "";
							try {
								msg = result.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// "1" means collected. Anything else, including a missing "msg", shows
							// the not-collected icon.
							if(msg.equals("1")){
								iv_collection.setImageResource(R.drawable.already_collection);
							}else{
								iv_collection.setImageResource(R.drawable.collection_green);
							}
						}

						@Override
						public void onMyError(VolleyError error) {
						}
					});	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled by tag so their callbacks do not update views or the
		// dialog after the activity is gone.
		MyApplication.gethttpQueues().cancelAll("testDetail");
		MyApplication.gethttpQueues().cancelAll("colletZY");
	}
}
