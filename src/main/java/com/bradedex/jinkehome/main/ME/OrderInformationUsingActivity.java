/*
 * Shows the details of one order, fetched from the server by the id passed in the intent extras,
 * and offers actions that depend on the order's state string. onCreate reads the extras and sends
 * a POST request, then binds the views and click handlers. When the request succeeds, the response
 * is parsed into beanorderdetail and ofShow fills the views. ofShow also chooses which buttons,
 * labels and panels appear. onClick reads the same beanorderdetail to open refund, evaluation,
 * map, dialer or an alert dialog. onDestroy cancels the pending detail request by its tag.
 */
package com.bradedex.jinkehome.main.ME;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bradedex.jinkehome.Bean.BeanOrderDetail;
import com.bradedex.jinkehome.Bean.OrderMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.AlertActivity;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直接根据订单id到服务器请求订单详情并显示
 * 已使用订单详情页面，（提交信息）；（申请退款）
 */

@SuppressLint("ShowToast")
public class OrderInformationUsingActivity extends Title_Activity implements
		View.OnClickListener {

	/**
	 * TAG is both the log tag and the request tag given to RequestPost, so cancelAll(TAG) in
	 * onDestroy drops the detail request if the screen closes before the server answers.
	 */
	private String TAG = "OrderInformationUsingActivity";
	private ImageView iv_order_information_shop;// 商铺照片
	private TextView tv__order_information_title;// 商铺标题
	private TextView tv_order_information_money;// 商铺钱数
	private TextView tv_order_information_EvaluateAndRefund;// 评价或者退款、
	private FrameLayout fl__order_information_coupon;//输入劵的

	private TextView tv_order_information_number;// 订单编号
	private TextView tv_order_information_allottedTime;// 有效期
	private ImageView iv_order_information_used;// 已使用图标
	private RelativeLayout ll_order_information_detail;//详情
	private TextView tv_order_information_address;// 商铺地址
	private ImageView iv_order_information_address;// 商铺地址跳转
	private TextView tv_order_information_call;// 联系电话
	private ImageView iv_order_information_call;// 打电话
	private LinearLayout ll_order_information_examination;// 体检信息，有的话才显示，没有不显示
	private TextView tv_order_information_name;
	private TextView tv_order_information_examinationNum;// 体检次数
	private TextView tv_order_information_examinationMoney;// 体检金额
	private TextView tv_order_information_detailMoney;//实付金额
	private TextView tv_order_information_detailNumber;//次数
	private TextView tv_order_information_detailNo;//订单编号
	private TextView tv_order_information_detailphone;//原预留手机
	private TextView tv_order_information_detailEndtime;//发生时间
	private TextView tv_order_information_pay;// 支付

	/**
	 * Stays null until a detail response is parsed; onClick and ofShow both check it, so nothing
	 * runs against a missing order.
	 */
	private BeanOrderDetail beanorderdetail = null;
	/**
	 * Comes from the launching intent and is only forwarded unchanged to EvaluateActivity when the
	 * order state is "2".
	 */
	private OrderMessage message = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMainBody(R.layout.activity_order_information_using);
		setTitle("订单详情");
		addActivity(OrderInformationUsingActivity.this);
		// Without extras no request is sent, so beanorderdetail stays null, the layout keeps its
		// defaults and every click is ignored.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// Callers must put the order id under the key "position", not "id"; it is sent as the
			// request's "id" value.
			String id = bundle.getString("position");
			// ofShow runs from the request callback and uses the view fields, so initThisView must
			// have run before that callback fires.
			message = (OrderMessage) bundle.getSerializable("message");
			// 从服务器获取信息，
			getDataFromNet(id);
		}
		// 初始化控件
		initThisView();
		// 初始化事件
		initThisEvent();

	}

	// 初始化事件
	private void initThisEvent() {
		// All five views share this activity as listener; onClick tells them apart by view id.
		tv_order_information_EvaluateAndRefund.setOnClickListener(this);
		ll_order_information_detail.setOnClickListener(this);// 退款详情
		iv_order_information_address.setOnClickListener(this);// 地址跳转
		iv_order_information_call.setOnClickListener(this);// 打电话
		tv_order_information_pay.setOnClickListener(this);// 支付

	}

	// 初始化控件
	private void initThisView() {
		// Must run before initThisEvent and ofShow, which both use these fields and would fail on
		// nulls otherwise.
		iv_order_information_shop = (ImageView) findViewById(R.id.iv_order_information_shop);
		tv__order_information_title = (TextView) findViewById(R.id.tv__order_information_title);
		tv_order_information_money = (TextView) findViewById(R.id.tv_order_information_money);
		tv_order_information_EvaluateAndRefund = (TextView) findViewById(R.id.tv_order_information_EvaluateAndRefund);
		fl__order_information_coupon = (FrameLayout)findViewById(R.id.fl__order_information_coupon);
		
		tv_order_information_number = (TextView) findViewById(R.id.tv_order_information_number);
		tv_order_information_allottedTime = (TextView) findViewById(R.id.tv_order_information_allottedTime);
		iv_order_information_used = (ImageView) findViewById(R.id.iv_order_information_used);
		ll_order_information_detail = (RelativeLayout)findViewById(R.id.ll_order_information_detail);
		tv_order_information_address = (TextView) findViewById(R.id.tv_order_information_address);
		iv_order_information_address = (ImageView) findViewById(R.id.iv_order_information_address);
		tv_order_information_call = (TextView) findViewById(R.id.tv_order_information_call);
		iv_order_information_call = (ImageView) findViewById(R.id.iv_order_information_call);
		ll_order_information_examination = (LinearLayout) findViewById(R.id.ll_order_information_examination);
		tv_order_information_name = (TextView) findViewById(R.id.tv_order_information_name);
		tv_order_information_examinationNum = (TextView) findViewById(R.id.tv_order_information_examinationNum);
		tv_order_information_examinationMoney = (TextView) findViewById(R.id.tv_order_information_examinationMoney);
		tv_order_information_detailMoney = (TextView) findViewById(R.id.tv_order_information_detailMoney);
		tv_order_information_detailNumber = (TextView)findViewById(R.id.tv_order_information_detailNumber);
		tv_order_information_detailNo = (TextView)findViewById(R.id.tv_order_information_detailNo);
		tv_order_information_detailphone = (TextView)findViewById(R.id.tv_order_information_detailphone);
		tv_order_information_detailEndtime = (TextView)findViewById(R.id.tv_order_information_detailEndtime);
		tv_order_information_pay = (TextView) findViewById(R.id.tv_order_information_pay);

	}

	@Override
	public void onClick(View v) {
		// A single guard covers every case below, since each branch reads beanorderdetail.msg.
		if (beanorderdetail == null) {// the order has not arrived (or failed to load)
			return;
		}
		switch (v.getId()) {
		case R.id.tv_order_information_EvaluateAndRefund:
			Intent intent = new Intent();
			// States "1" and "5" open the refund form with the order id under "id", and state "2"
			// opens evaluation. Any other state returns before startActivity, so tapping a label
			// such as "已评价" does nothing.
			if("1".equals(beanorderdetail.msg.state)||"5".equals(beanorderdetail.msg.state)){
				intent.setClass(OrderInformationUsingActivity.this,
						ApplyRefundActivity.class);// 跳去退款
				intent.putExtra("id", beanorderdetail.msg.id);
			}else if("2".equals(beanorderdetail.msg.state)){
				intent.setClass(OrderInformationUsingActivity.this,
						EvaluateActivity.class);// 跳去评价
				Bundle bundle = new Bundle();
				bundle.putSerializable("message", message);
				intent.putExtras(bundle);
			}else{
				return;
			}
			startActivity(intent);
			break;
		case R.id.ll_order_information_detail://详情
			// Opens the refund details with the order id and a fixed finishSize of "1"; ofShow
			// makes this row visible only for states "6" to "9".
			Intent mIntent = new Intent(this,RefundDetailAct.class);
			Bundle bundle = new Bundle();
			bundle.putString("id",beanorderdetail.msg.id);
			bundle.putString("finishSize","1");
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			break;
		case R.id.iv_order_information_address:
			intent = new Intent();
			intent.setClass(OrderInformationUsingActivity.this,
					WebViewActivity.class);// 跳去地图位置
			intent.putExtra("title", "位置详情");
			// The shop address is appended to a web map search query and opened in the in-app
			// WebViewActivity under a fixed title.
			intent.putExtra("url",
					"http://map.baidu.com/mobile/webapp/search/search/qt=s&wd="
							+ beanorderdetail.msg.address);
			startActivity(intent);
			break;
		case R.id.iv_order_information_call:
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call itself.
			intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + beanorderdetail.msg.telNo);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.tv_order_information_pay:// 支付
			/*
			 * 支付功能暂未开通，只弹出提示
			 */
			AlertActivity myDialog11 = new AlertActivity(
					OrderInformationUsingActivity.this);
			myDialog11.setAlertTitle("提示信息");
			myDialog11.setAlertContent("支付功能暂未开通，请到实体店支付");
			// The listener body is empty, so pressing the alert's button runs no extra code here.
			myDialog11.setmOnAlertClickListener(new AlertActivity.OnAlertClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			myDialog11.show();
			break;
		}
	}

	// 根据数据显示页面
	@SuppressLint("ResourceAsColor")
	private void ofShow() {
		if (beanorderdetail != null) {
			// fromPage picks whether the examination block is shown; any value other than the two
			// listed leaves the layout's default visibility.
			if(beanorderdetail.msg.fromPage.equals("竹隐养生馆")){
				ll_order_information_examination.setVisibility(View.GONE);
			}else if(beanorderdetail.msg.fromPage.equals("高端体检")){
				ll_order_information_examination.setVisibility(View.VISIBLE);
			}
			//订单状态显示操作
			if("0".equals(beanorderdetail.msg.state)||"4".equals(beanorderdetail.msg.state)){
				// States "0" and "4" show the pay button and hide the action button and coupon
				// area. Every other state does the reverse and then sets the action label below.
				tv_order_information_EvaluateAndRefund.setVisibility(View.GONE);//评价或者申请退款
				tv_order_information_pay.setVisibility(View.VISIBLE);//支付
				fl__order_information_coupon.setVisibility(View.GONE);
			}else{
				tv_order_information_EvaluateAndRefund.setVisibility(View.VISIBLE);//评价或者申请退款
				tv_order_information_pay.setVisibility(View.GONE);//支付
				fl__order_information_coupon.setVisibility(View.VISIBLE);
				
				// Label and colour follow the state. For example, state "6" gives "审核中" in pale
				// red and reveals the refund-detail row. A state with no branch, such as "10",
				// keeps the layout's text.
				if("1".equals(beanorderdetail.msg.state)||"5".equals(beanorderdetail.msg.state)){
					tv_order_information_EvaluateAndRefund.setText("申请退款");
					tv_order_information_EvaluateAndRefund.setTextColor(getResources().getColor(R.color.paleRed));
					tv_order_information_EvaluateAndRefund.setBackgroundResource(R.drawable.shape_order_detailrefund);
				}else if("2".equals(beanorderdetail.msg.state)){
					tv_order_information_EvaluateAndRefund.setText("评价");
					tv_order_information_EvaluateAndRefund.setTextColor(getResources().getColor(R.color.login_text_normal));
					tv_order_information_EvaluateAndRefund.setBackgroundResource(R.drawable.shape_order_detailevaluate);
				}else if("3".equals(beanorderdetail.msg.state)){
					tv_order_information_EvaluateAndRefund.setText("已评价");
					tv_order_information_EvaluateAndRefund.setTextColor(getResources().getColor(R.color.login_text_normal));
				}else if("6".equals(beanorderdetail.msg.state)){
					tv_order_information_EvaluateAndRefund.setText("审核中");
					tv_order_information_EvaluateAndRefund.setTextColor(getResources().getColor(R.color.paleRed));
					ll_order_information_detail.setVisibility(View.VISIBLE);
				}else if("7".equals(beanorderdetail.msg.state)){
					tv_order_information_EvaluateAndRefund.setText("审核通过");
					tv_order_information_EvaluateAndRefund.setTextColor(getResources().getColor(R.color.login_text_normal));
					ll_order_information_detail.setVisibility(View.VISIBLE);
				}else if("8".equals(beanorderdetail.msg.state)){
					tv_order_information_EvaluateAndRefund.setText("已到账");
					tv_order_information_EvaluateAndRefund.setTextColor(getResources().getColor(R.color.login_text_normal));
					ll_order_information_detail.setVisibility(View.VISIBLE);
				}else if("9".equals(beanorderdetail.msg.state)){
					tv_order_information_EvaluateAndRefund.setText("审核失败");
					tv_order_information_EvaluateAndRefund.setTextColor(getResources().getColor(R.color.paleRed));
					ll_order_information_detail.setVisibility(View.VISIBLE);
				}
				// Within this branch, the used icon is hidden only for the refundable states "1"
				// and "5". In states "0" and "4" it is not touched.
				if("1".equals(beanorderdetail.msg.state)||"5".equals(beanorderdetail.msg.state)){
					iv_order_information_used.setVisibility(View.GONE);
				}else{
					iv_order_information_used.setVisibility(View.VISIBLE);
				}
			}
			// The image loads in its own request; the text fields below are filled whether or not
			// it succeeds.
			getImage(beanorderdetail.msg.recImg);
			tv__order_information_title.setText(beanorderdetail.msg.recName);
			tv_order_information_money.setText("¥ "+beanorderdetail.msg.totalPrice);
			tv_order_information_number.setText(beanorderdetail.msg.orderCode);
			// The validity period is shown as the start date, then "至", then the end date.
			tv_order_information_allottedTime.setText(beanorderdetail.msg.orderCodeStartDate+"至"+beanorderdetail.msg.orderCodeEndDate);
			tv_order_information_address.setText(beanorderdetail.msg.address);
			tv_order_information_call.setText(beanorderdetail.msg.telNo);
			// Keeps the text after the first "-". For "店名-套餐A", indexOf gives 2 and substring(3)
			// gives "套餐A". With no dash, indexOf is -1 and substring(0) returns the whole name.
			tv_order_information_name.setText(beanorderdetail.msg.recName.substring(beanorderdetail.msg.recName.indexOf("-")+1));
			tv_order_information_examinationNum.setText(beanorderdetail.msg.num+"次");//次数
			tv_order_information_examinationMoney.setText("¥ "+beanorderdetail.msg.recPrice);//金额
			tv_order_information_detailMoney.setText("¥ "+beanorderdetail.msg.totalPrice);//实付
			// Unlike tv_order_information_examinationNum, this shows num without the "次" suffix.
			tv_order_information_detailNumber.setText(beanorderdetail.msg.num);//次数
			tv_order_information_detailNo.setText(beanorderdetail.msg.id);//订单信息
			tv_order_information_detailphone.setText(beanorderdetail.msg.contactTelNo);//电话号码
			tv_order_information_detailEndtime.setText(beanorderdetail.msg.orderTime);//发生时间
		}

	}

	// 获取网络数据
	private void getDataFromNet(String id) {
		// The request body is a one-key JSON object {"id": id}, posted to the order-detail URL
		// under TAG.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		JSONObject jsonData = new JSONObject(map);
		VolleyRequest.RequestPost(this, URLConstants.URL_ORDER_DETAIL, TAG, jsonData,
				new volleyInterface() {
					@Override
					public void onMySuccess(JSONObject result) {
						Log.e(TAG, result.toString());
						// The whole response text is converted to BeanOrderDetail and then
						// rendered. On error only a toast appears, beanorderdetail stays null and
						// clicks remain ignored.
						beanorderdetail = MyGson.jsonToBean(result.toString(),
								BeanOrderDetail.class);
						ofShow();
					}

					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(OrderInformationUsingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void getImage(String url) {
		RequestQueue mQueue = MyApplication.gethttpQueues();
		// Cancelling by tag before the network check means a new call drops any earlier pending
		// image request, even when it then returns early because the device is offline.
		mQueue.cancelAll("OrderInformationImage");
		if (!NetworkService.isNetworkAvailable(this)) {
			Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Width and height of 0 tell Volley's ImageRequest not to scale the bitmap. RGB_565 stores
		// 2 bytes per pixel instead of 4 and has no alpha.
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						iv_order_information_shop.setImageBitmap(response);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					// On failure the shop image view keeps whatever the layout set.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		imageRequest.setTag("OrderInformationImage");
		mQueue.add(imageRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged TAG, which covers the detail request; the image request carries
		// its own tag, "OrderInformationImage".
		MyApplication.gethttpQueues().cancelAll(TAG);
	}
}
