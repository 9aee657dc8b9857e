/*
 * Shows a product's reviews, page by page, in a pull-to-refresh XListView. Each request posts
 * productId, page, rows and fromPage. On a refresh (or the first load) the response replaces the
 * list and the adapter, and on a load-more it is appended to the list. The fields number, mTotal
 * and curPage track how many reviews are held, the server's total and the next page to ask for.
 * Once number reaches mTotal, no request is sent and pull-to-load is turned off. Pending requests
 * tagged "evaluate" are cancelled in onStop.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.EvaluateMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Shop_EvaluateActivity
 */
public class Shop_EvaluateActivity extends Title_Activity implements
		XListView.IXListViewListener {
	private int productId;
	private XListView mListView;
	/**
	 * Count of reviews currently in messageList. It is compared with mTotal to decide whether
	 * another page is fetched.
	 */
	private int number = 0;
	/**
	 * Starts at 1 so the first check, 0 < 1, passes before the server's real total is known.
	 */
	private int mTotal = 1; // 服务器返回的总条数
	private int curPage = 1; // 需要加载的那一页

	private final int PAGESIZE = 10; // 每次加载多少个

	/**
	 * When true, the next successful response replaces the list and rebuilds the adapter. When
	 * false, the rows are appended to the existing list.
	 */
	private boolean isRefresh = true; // 判断是否刷新
	private String fromPage = "";

	private ShopEvaluateAdapter adapter;
	private List<EvaluateMessage> messageList;

	private Gson gson;
	private LoadingDialog dialogFrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMainBody(R.layout.layout_shop_evaluate_activity);
		setTitle("商品评价");
		addActivity(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The id arrives as a string extra and is parsed to an int here.
			productId = Integer.valueOf(bundle.getString("productId"));
			fromPage = bundle.getString("fromPage", "");
			Log.e("TAG", "productId --- >" + productId + "formPage --- >"
					+ fromPage);
		}
		initThisView();
	}

	private void initThisView() {
		mListView = (XListView) findViewById(R.id.lv_shop_evaluate);
		gson = new Gson();

		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		dialogFrg = new LoadingDialog();
		dialogFrg.setMsg("加载中...");
		messageList = new ArrayList<EvaluateMessage>();
		// First fetch: isRefresh is true and 0 < 1, so page 1 is requested and fills the list.
		getEvaluatedList();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		number = 0;
		mTotal = 1;
		// Resets paging to its starting values so the guard in getEvaluatedList passes again and
		// page 1 replaces the list.
		curPage = 1;
		// Pull-to-load may have been turned off after the last page was reached, so it is turned
		// back on for the fresh paging.
		mListView.setPullLoadEnable(true);
		getEvaluatedList();
	}

	@Override
	public void onLoadMore() {
		isRefresh = curPage == 1; // page 1 replaces the list (paging was reset, or the first load failed or is pending)
		getEvaluatedList();
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one is active. The time is
	 * shown without padding, so 9:05 becomes "9时5分".
	 */
	private void onLoad() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		mListView.setRefreshTime(hour + "时" + minute + "分");
	}

	/**
	 * 获取商品评价数据
	 */
	private void getEvaluatedList() {

		// Without a network, only the toast is shown, and the counters are left as they were.
		if (!NetworkService.isNetworkAvailable(this)) {
			Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			// Example with totalNo 23 and PAGESIZE 10: after page 1 number is 10, after page 2 it
			// is 20, and after page 3 it is 23. The next call sees 23 < 23 as false and ends
			// paging.
			if (number < mTotal) {
				JSONObject params = new JSONObject();

				try {
					params.put("productId", productId);
					params.put("page", curPage);
					params.put("rows", PAGESIZE);
					params.put("fromPage", fromPage);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}

				VolleyRequest.RequestPost(Shop_EvaluateActivity.this,
						URLConstants.URL_SHOP_EVALUATE,
						"evaluate", params, new volleyInterface() {
							@Override
							public void onMySuccess(JSONObject result) {
								Log.e("TAG", "shop Evaluate --- >"
										+ result.toString());
								boolean isSuccess = false;

								try {
									// If "success" is missing, isSuccess stays false and the
									// response is handled as a failure.
									isSuccess = result.getBoolean("success");
								} catch (JSONException e2) {
									e2.printStackTrace();
								}

								if (isSuccess) {
									if (isRefresh) { // 刷新
										try {
											JSONObject msg = result
													.getJSONObject("msg");
											JSONArray ja = msg
													.getJSONArray("rows");
											messageList.clear();
											// The field now points at the list Gson built, and the
											// new adapter is built on that same list, so later
											// appends in the load branch reach the adapter.
											messageList = gson
													.fromJson(
															ja.toString(),
															new TypeToken<List<EvaluateMessage>>() {
															}.getType());

											adapter = new ShopEvaluateAdapter(
													Shop_EvaluateActivity.this,
													messageList);
											mListView.setAdapter(adapter);

											// totalNo arrives as a string. If a JSONException is
											// thrown anywhere in this block, the remaining updates
											// are skipped, so curPage does not advance and the
											// same page is asked for again.
											mTotal = Integer.valueOf(msg
													.getString("totalNo"));
											number = messageList.size();
											curPage++;
											isRefresh = false;
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {// 加载
										try {
											JSONObject msg = result
													.getJSONObject("msg");
											JSONArray ja = msg
													.getJSONArray("rows");
											List<EvaluateMessage> list = gson
													.fromJson(
															ja.toString(),
															new TypeToken<List<EvaluateMessage>>() {
															}.getType());

											int len = list.size();
											for (int i = 0; i < len; i++) {
												// Appends to the same list object the adapter holds,
												// so notifyDataSetChanged is enough to show the new
												// rows.
												messageList.add(list.get(i));
											}
											adapter.notifyDataSetChanged();
											mTotal = Integer.valueOf(msg
													.getString("totalNo"));
											number = messageList.size();
											curPage++;
											isRefresh = false;
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								} else {
									Toast.makeText(Shop_EvaluateActivity.this,
											"获取失败", Toast.LENGTH_SHORT).show();
								}
								// Called after both success and failure responses so the pull
								// indicators always stop.
								onLoad();
								if (dialogFrg.isAdded())
									dialogFrg.dismiss();
							}

							@Override
							public void onMyError(VolleyError error) {
								Toast.makeText(Shop_EvaluateActivity.this,
										"网络异常", Toast.LENGTH_SHORT).show();
								if (dialogFrg.isAdded())
									dialogFrg.dismiss();
								onLoad();

							}

						});
			} else {
				Toast.makeText(Shop_EvaluateActivity.this, "已经没有更多数据了",
						Toast.LENGTH_SHORT).show();
				// Only onRefresh turns pull-to-load back on.
				mListView.setPullLoadEnable(false);
				onLoad();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling by the "evaluate" tag stops Volley from delivering pending responses to this
		// activity after it has stopped.
		MyApplication.gethttpQueues().cancelAll("evaluate");
	}

	/**
	 * Shows the given list directly rather than a copy. The activity changes that list and then
	 * calls notifyDataSetChanged.
	 */
	class ShopEvaluateAdapter extends BaseAdapter {
		private Context mContext;
		private List<EvaluateMessage> datas;
		private ImageLoader loader;

		public ShopEvaluateAdapter(Context context,
				List<EvaluateMessage> list) {
			this.mContext = context;
			this.datas = list;

			// The image loader shares the application's request queue and the bitmap cache
			// returned by BitmapCache.getInstance().
			loader = new ImageLoader(MyApplication.gethttpQueues(),
					BitmapCache.getInstance());
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			// A holder is created once for each inflated row and stored as its tag, so recycled
			// rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new MyViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.lv_shop_evaluate_item, parent, false);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_zan);
				holder.iv_photo = (NetworkImageView) convertView
						.findViewById(R.id.iv_shop_evaluate_photo);
				holder.name = (TextView) convertView
						.findViewById(R.id.iv_shop_evaluate_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_shop_evaluate_time);
				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_shop_evaluate_desc);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_shop_evaluate_num);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingbar_shop_evaluate);
				convertView.setTag(holder);

			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			// A new listener is attached each time the row is bound, replacing the previous one on
			// a recycled view.
			holder.tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(Shop_EvaluateActivity.this,
							"向网络发送点赞", Toast.LENGTH_SHORT).show();
				}
			});
			EvaluateMessage message = (EvaluateMessage) getItem(position);

			holder.tv_time.setText(message.getEvalTime());
			holder.tv_desc.setText(message.getEvalDesc());
			holder.name.setText(message.getUserName());
			// The score string is parsed to a float, so "4.5" sets a rating of 4.5.
			holder.ratingBar.setRating(Float.valueOf(message.getEvalScore()));

			// The photo view is only updated when the user photo is non-empty. Otherwise it keeps
			// whatever the view last showed.
			if (!message.getUserPhoto().isEmpty()) {
				holder.iv_photo.setDefaultImageResId(R.drawable.empty);
				holder.iv_photo.setErrorImageResId(R.drawable.icon_error);
				holder.iv_photo.setImageUrl(message.getUserPhoto(), loader);
			}

			return convertView;
		}

		/**
		 * Caches one row's child views so they can be looked up from the row's tag.
		 */
		class MyViewHolder {
			TextView tv;
			NetworkImageView iv_photo;
			TextView name;
			TextView tv_time;
			TextView tv_desc;
			TextView tv_num;
			RatingBar ratingBar;
		}
	}
}
