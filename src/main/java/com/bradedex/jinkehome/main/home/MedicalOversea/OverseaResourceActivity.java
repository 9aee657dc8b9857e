/*
 * Lists overseas hospital resources for one of four countries and loads them page by page from a
 * POST endpoint. Tapping a country panel highlights it, stores its code (1 to 4) in fromCountry
 * and reloads the list, and tapping the list footer asks for the next page. Each successful
 * response is parsed into a bean, and its rows are flattened into string maps in dlist. The
 * adapter draws rows from dlist, and item taps read it to open a detail screen by id. page, rows
 * and totalNo are shared by the request builder and its callbacks, which use them to decide what
 * to ask for and when to stop.
 */
package com.bradedex.jinkehome.main.home.MedicalOversea;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bradedex.jinkehome.Bean.BeanOverseaResource;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.widgets.RoundCornerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OverseaResourceActivity extends Title_Activity implements View.OnClickListener {

	private LinearLayout lay_usa,lay_uk,lay_gemany,lay_japan;
	private ListView lv;
	private Intent mIntent;
	private MyAdapter myadapter;
	private int rows = 10 ;
	private int page = 1;
	/**
	 * -1 means no response has reported a total yet, so a load-more request is never refused
	 * before the first reply.
	 */
	private int totalNo = -1;
	private String TAG = "OverseaResourceActivity";
	/**
	 * Country code sent as fromCountry and appended to the request tag: 1 USA, 2 UK, 3 Japan, 4
	 * Germany; 0 until the first selection.
	 */
	private int fromCountry = 0;
	private LoadingDialog loadingdialog;
	/**
	 * Backing list for the adapter; each entry holds one row's fields as strings keyed by field
	 * name.
	 */
	private ArrayList<HashMap<String, String>> dlist;
	private BeanOverseaResource beanoversearesource = null;

	/**
	 * listview_footer;  用于返回加载更多数据显示
	 */

	public OverseaResourceActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMainBody(R.layout.activity_oversea_resource);
		setTitle("海外资源");
		addActivity(this);

		loadingdialog = new LoadingDialog();
		loadingdialog.setMsg("拼命加载中...");
		dlist = new ArrayList<HashMap<String, String>>();

		initThisView();
		// Selecting USA here also sends the first refresh request.
		setNationalBackground(1);
		initThisEvent();
	}

	private void initThisEvent() {
		lay_usa.setOnClickListener(this);
		lay_uk.setOnClickListener(this);
		lay_gemany.setOnClickListener(this);
		lay_japan.setOnClickListener(this);
		myadapter = new MyAdapter();
		lv.setAdapter(myadapter);
		// The footer comes after the data rows, so its position equals dlist.size(); the click
		// listener uses that to tell a footer tap from an item tap.
		lv.addFooterView(getLayoutInflater().inflate(R.layout.listview_footer, null));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// get data more
				if( position == dlist.size()){
					getDataFromNet(false);
				}else {
					mIntent = new Intent();
					Bundle mBundle = new Bundle();
					// Only the row's id goes into the extras for the detail screen.
					mBundle.putString("id", dlist.get(position).get("id"));
					mIntent.putExtras(mBundle);
					mIntent.setClass(OverseaResourceActivity.this, DetailOverseaResourceActivity.class);
					startActivity(mIntent);
				}
			}
		});
	}

	/**
	 * Shared request queue and bitmap cache, used by each row's image view to fetch its picture by
	 * URL.
	 */
	ImageLoader imageLoader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());
	private enum COUNTRY{USA, UK, JAPAN, GERMANY};
	private void initThisView() {
		lv = (ListView) findViewById(R.id.lv_resource_list);
		lay_usa = (LinearLayout) findViewById(R.id.lay_resource_usa);
		lay_uk = (LinearLayout) findViewById(R.id.lay_resource_uk);
		lay_gemany = (LinearLayout) findViewById(R.id.lay_resource_germany);
		lay_japan = (LinearLayout) findViewById(R.id.lay_resource_japan);

	}

	@Override
	public void onClick(View v) {
		// A tap on the country already selected does nothing; otherwise the old panel's highlight
		// is cleared before the new one is set and its data reloaded.
		switch (v.getId()){
			case R.id.lay_resource_usa:
				if (fromCountry !=1){
					clearBackGround(fromCountry);
					setNationalBackground(1);

				}
				break;
			case R.id.lay_resource_uk:
				if (fromCountry !=2){
					clearBackGround(fromCountry);
					setNationalBackground(2);

				}
				break;
			case R.id.lay_resource_germany:
				if (fromCountry !=4){
					clearBackGround(fromCountry);
					setNationalBackground(4);

				}
				break;
			case R.id.lay_resource_japan:
				if (fromCountry !=3){
					clearBackGround(fromCountry);
					setNationalBackground(3);

				}
				break;
		}

	}

	/**
	 * 清除上一个点击小结点的背景
	 */
	private void clearBackGround(int fc){
		// Codes map to panels as in setNationalBackground; any other value, such as the initial 0,
		// clears nothing.
		if (fc==1){
			lay_usa.setBackground(null);
		}else if (fc ==2 ){
			lay_uk.setBackground(null);
		}else if (fc ==3 ){
			lay_japan.setBackground(null);
		}else if (fc ==4) {
			lay_gemany.setBackground(null);
		}
	}

	/**
	 * 获取国家数据
	 * @param position
	 */
	private void setNationalBackground(int position){
		// Records the code and highlights its panel, then refreshes; a code outside 1 to 4 changes
		// neither but still sends a refresh with the previous fromCountry.
		switch (position){
			case 1:
				fromCountry = 1;
				lay_usa.setBackgroundResource(R.drawable.medical_oversea_bg);
				break;
			case 2:
				fromCountry = 2;
				lay_uk.setBackgroundResource(R.drawable.medical_oversea_bg);
				break;
			case 3:
				fromCountry = 3;
				lay_japan.setBackgroundResource(R.drawable.medical_oversea_bg);
				break;
			case 4:
				fromCountry = 4;
				lay_gemany.setBackgroundResource(R.drawable.medical_oversea_bg);
				break;
		}
		getDataFromNet(true);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The footer is not counted here; ListView adds it after these rows.
			return dlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			MyViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, so the child views are looked up
			// only once per inflated row.
			if (convertView == null){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oversea_resorce_list, parent, false);
				holder = new MyViewHolder(view);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (MyViewHolder) view.getTag();
			}
			holder.title.setText(dlist.get(position).get("hospitalName"));
			holder.location.setText(dlist.get(position).get("location"));
			// The default image shows while the URL loads, and the error image shows if loading
			// fails.
			holder.image.setDefaultImageResId(R.drawable.empty);
			holder.image.setErrorImageResId(R.drawable.icon_error);
			holder.image.setImageUrl(dlist.get(position).get("img"), imageLoader);
			return view;
		}
	}

	private void getDataMore(boolean refesh) {
		// Reads the most recently parsed response; this local rows hides the page-size field of
		// the same name.
		ArrayList<BeanOverseaResource.MyMsg.MyRow> rows = beanoversearesource.msg.rows;
		// A refresh replaces the list, since its single request already covered every loaded page;
		// load-more appends.
		if (refesh)
			dlist.clear();
		for (int i = 0; i < rows.size(); i++) {
			HashMap<String, String> map = new HashMap<>();
			// tags is stored in its toString form, not as a list.
			map.put("tags", rows.get(i).tags.toString());
			map.put("id", rows.get(i).id);
			map.put("advantages", rows.get(i).advantages);
			map.put("webSite", rows.get(i).webSite);
			map.put("location", rows.get(i).location);
			map.put("contactTelNo", rows.get(i).contactTelNo);
			map.put("hospitalName", rows.get(i).hospitalName);
			map.put("img", rows.get(i).img);
			map.put("fromCountry", rows.get(i).fromCountry);
			map.put("telNo", rows.get(i).telNo);
			map.put("introduction", rows.get(i).introduction);
			map.put("isCollected", rows.get(i).isCollected);
			dlist.add(map);
		}
		loadingdialog.dismissShowing();
		myadapter.notifyDataSetChanged();
	}

	private void getDataFromNet(boolean refesh) { //berfesh true:first loading or change another country like USA
		loadingdialog.setShowing(getSupportFragmentManager(), "dialog");
		Map<String, String> map = new HashMap<>();
		if (refesh) {
			map.put("page", "1");
			// A refresh reloads everything shown so far in one request: after three pages, page=3
			// and rows=10 give page 1 with 30 rows. page is not reset, so a country switch keeps
			// the same depth.
			map.put("rows", "" + page * rows);
		}else{
			// Stops when the loaded pages cover the total: totalNo=25 and page=3 give 30 >= 25, so
			// a toast is shown and nothing is sent.
			if (totalNo != -1 && page * rows >= totalNo) {
				Toast.makeText(this, "已全部加载", Toast.LENGTH_SHORT).show();
				loadingdialog.dismissShowing();
				return;
			}
			// page advances before the request and is rolled back in each failure path, so after a
			// failure it again counts only the pages loaded.
			page++;
			map.put("page",""+page);
			map.put("rows",""+rows);
		}
		map.put("fromCountry",""+fromCountry);
		JSONObject params = new JSONObject(map);
        Log.e(TAG, params.toString());
		// The tag carries the country code, so onDestroy can cancel a pending request for any of
		// the four countries.
		VolleyRequest.RequestPost(this, URLConstants.URL_FORERIGNHEALTHL_FORERIGNRESOURCES,
				TAG + fromCountry, params, new volleyInterface() {
					@Override
					public void onMySuccess(JSONObject result) {
                        Log.e(TAG, result.toString());
						try {
							if (result.getBoolean("success")) {
								beanoversearesource = MyGson.jsonToBean(result.toString(), BeanOverseaResource.class);
								// totalNo arrives as a string; a non-numeric value throws and
								// lands in the catch below, which undoes the page increment.
								totalNo = Integer.parseInt(beanoversearesource.msg.totalNo);
								getDataMore(refesh);
							} else {
								Toast.makeText(OverseaResourceActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
								// A refresh never advanced page, so only load-more rolls it back.
								if (!refesh) page--;
								loadingdialog.dismissShowing();
							}
						} catch (Exception e) {
							if (!refesh) page--;
							loadingdialog.dismissShowing();
							Toast.makeText(OverseaResourceActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// the page that failed is asked for again on the next footer tap
						if (!refesh) page--;
						loadingdialog.dismissShowing();
						Toast.makeText(OverseaResourceActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One cancel per country-code tag, matching TAG + fromCountry for codes 1 to 4.
		MyApplication.gethttpQueues().cancelAll(TAG+"1");
		MyApplication.gethttpQueues().cancelAll(TAG+"2");
		MyApplication.gethttpQueues().cancelAll(TAG+"3");
		MyApplication.gethttpQueues().cancelAll(TAG+"4");
	}

	private class MyViewHolder {
		TextView title,location;
		RoundCornerImageView image;
		public MyViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_oversea_resorce_title);
			location = (TextView) view.findViewById(R.id.tv_oversea_resorce_location);
			image = (RoundCornerImageView) view.findViewById(R.id.iv_oversea_resorce_image);
		}
	}
}
