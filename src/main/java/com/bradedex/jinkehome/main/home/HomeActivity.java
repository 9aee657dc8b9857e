/*
 * Fragment that builds a home screen with a circular four-page banner, today's date and a weather
 * panel for the saved city. onCreate opens the preferences file, and onCreateView then finds
 * views, fills the pager, shows the date, posts a weather request and starts four background-image
 * downloads. Each download stores its image as a string in preferences. setDot later reads that
 * string to set the background of framLay for the selected page, or falls back to a bundled
 * drawable. Picking a city in LocationActivity saves it and fetches the weather again. onDestroy
 * cancels every request by the tags used to start it.
 */
package com.bradedex.jinkehome.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.BeanWeather;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyBase64;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.Util.TwentyfourSolarTerms;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.MainActivity;
import com.bradedex.jinkehome.main.home.MedicalOversea.MedicalOverSeaActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.ZhuYinActivity;
import com.bradedex.jinkehome.main.home.physicalTest.physicalActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyImageInterface;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.widgets.RoundCornerImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivity extends Fragment implements OnClickListener {
	private Intent mIntent;
	private SharedPreferences sp;
	/**
	 * Sent with the LocationActivity request and checked in onActivityResult to recognise the
	 * reply.
	 */
	private static final int REQUEST_CODE = 0x0101;
	private TextView tv_city_select, tv_home_weather, tv_home_temperature, tv_home_wind, tv_home_airquality,
	tv_home_YearAndMonth, tv_home_Day, tv_home_solarterms, tv_home_week;
	private LinearLayout lay_city_select, framLay;
	private RoundCornerImageView iv_home_image;
	private NetworkImageView iv_home_zhuyin, iv_home_health, iv_home_season, iv_home_overseas_medical;
	/**
	 * Tags the weather request and, with the digit 0 to 3 appended, each background-image request,
	 * so onDestroy can cancel both kinds.
	 */
	private String TAG = "HomeActivity";
	ViewPager mViewPager;
	/**
	 * Filled with exactly four page views by initDatas; MyAdapter maps every virtual position onto
	 * one of them.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Index i holds the background URL for banner page i, matching the preference key chosen in
	 * getBackBannerImage and the case in setDot.
	 */
	private List<String> bg_viewList = new ArrayList<String>();
	private int[] bg_error = new int[] { R.drawable.bg_home_zhuyin, R.drawable.bg_home_zhuyin,
			R.drawable.bg_home_zhuyin, R.drawable.bg_home_zhuyin };
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0 and Saturday (7) to
	 * index 6.
	 */
	private String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here, before onCreateView, because initView and getDataFromNet read the
		// saved city from it.
		sp = getActivity().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_activity, container, false);
		// initView must come first: initEvent and initDatas use mViewPager and lay_city_select,
		// and ofDate and ofWeather write into the text views it finds.
		initView(view);
		initEvent();
		initDatas();
		ofDate();
		ofWeather();
		// Added in page order so that the index passed to getBackBannerImage selects the matching
		// preference key.
		bg_viewList.add(URLConstants.URL_BANNER_HOME_ZHUYIN_BACK);
		bg_viewList.add(URLConstants.URL_BANNER_HOME_HEALTH_BACK);
		bg_viewList.add(URLConstants.URL_BANNER_HOME_SEASON_BACK);
		bg_viewList.add(URLConstants.URL_BANNER_HOME_OVERSEAS_MEDICAL_BACK);
		// These downloads only store images; no background changes until setDot next runs for that
		// page.
		for (int i = 0; i < bg_viewList.size(); i++) {
			getBackBannerImage(i);
		}

		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Inflated without a parent, because MyAdapter attaches and detaches these views itself.
		View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_item1, null);
		View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_item2, null);
		View view3 = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_item3, null);
		View view4 = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_item4, null);
		iv_home_zhuyin = (NetworkImageView) view1.findViewById(R.id.iv_home_zhuyin);
		iv_home_health = (NetworkImageView) view2.findViewById(R.id.iv_home_health);
		iv_home_season = (NetworkImageView) view3.findViewById(R.id.iv_home_season);
		iv_home_overseas_medical = (NetworkImageView) view4.findViewById(R.id.iv_home_overseas_medical);

		// Default and error images are the same bundled resource, so it stays visible unless the
		// URL load succeeds.
		iv_home_zhuyin.setDefaultImageResId(R.drawable.home_zhuyin);
		iv_home_zhuyin.setErrorImageResId(R.drawable.home_zhuyin);
		iv_home_zhuyin.setImageUrl(URLConstants.URL_BANNER_HOME_ZHUYIN, imageLoader);

		iv_home_health.setDefaultImageResId(R.drawable.home_health);
		iv_home_health.setErrorImageResId(R.drawable.home_health);
		iv_home_health.setImageUrl(URLConstants.URL_BANNER_HOME_HEALTH, imageLoader);

		iv_home_season.setDefaultImageResId(R.drawable.home_season);
		iv_home_season.setErrorImageResId(R.drawable.home_season);
		iv_home_season.setImageUrl(URLConstants.URL_BANNER_HOME_SEASON, imageLoader);

		iv_home_overseas_medical.setDefaultImageResId(R.drawable.home_overseas_medical);
		iv_home_overseas_medical.setErrorImageResId(R.drawable.home_overseas_medical);
		iv_home_overseas_medical.setImageUrl(URLConstants.URL_BANNER_HOME_OVERSEAS_MEDICAL, imageLoader);
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		// The adapter reports 80000 pages, so starting at 40000 leaves room to swipe far in both
		// directions; 40000 % 4 = 0 opens the first page.
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setCurrentItem(40000);
		// Paints the first page's background directly, using the same position, which setDot
		// reduces to 0.
		setDot(40000);
		// 点击事件
		view1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mIntent is a shared field, overwritten by whichever page is tapped last.
				mIntent = new Intent(getActivity(), ZhuYinActivity.class);
				startActivity(mIntent);
			}
		});
		view2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent = new Intent(getActivity(), physicalActivity.class);
				startActivity(mIntent);
			}
		});
		view3.setOnClickListener(new OnClickListener() {

			// The third page starts no activity and instead switches the host's pager to index 1,
			// which requires the host to be a MainActivity.
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).mainViewPager.setCurrentItem(1);
			}
		});
		view4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent = new Intent(getActivity(), MedicalOverSeaActivity.class);
				startActivity(mIntent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// initEvent registers this listener on lay_city_select only, so that is the only id the
		// switch acts on.
		switch (v.getId()) {
		case R.id.lay_city_select:
			Intent in = new Intent(getActivity(), LocationActivity.class);
			startActivityForResult(in, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("homeActivity", "requestCode::" + requestCode + "    resultCode::" + resultCode);
		switch (requestCode) {
		case REQUEST_CODE:
			// Other result codes are ignored. On success the city name must come back under
			// "SelectCityName".
			if (resultCode == Activity.RESULT_OK) {
				String cityName = data.getStringExtra("SelectCityName");
				Editor editor = sp.edit();
				editor.putString(MyContants.SP_CurrentCity, cityName);
				// Saved before ofWeather runs, because getDataFromNet reads the city from
				// preferences, not from the text view.
				editor.commit();
				tv_city_select.setText(cityName);
				ofWeather();
			}
			break;
		default:
			break;
		}
	}

	private void initEvent() {
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the virtual position to a page, e.g. 40005 % 4 = 1 selects the second page.
				int newPosition = position % 4;
				if (newPosition < 0) {
					newPosition += 4;
				}
				Log.e("Tag", "position = " + newPosition);
				setDot(newPosition);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		lay_city_select.setOnClickListener(this);
	}

	private void initView(View view) {
		framLay = (LinearLayout) view.findViewById(R.id.id_framLay);
		lay_city_select = (LinearLayout) view.findViewById(R.id.lay_city_select);
		tv_city_select = (TextView) view.findViewById(R.id.tv_city_select);
		iv_home_image = (RoundCornerImageView) view.findViewById(R.id.iv_home_image);
		tv_home_weather = (TextView) view.findViewById(R.id.tv_home_weather);
		tv_home_temperature = (TextView) view.findViewById(R.id.tv_home_temperature);
		tv_home_wind = (TextView) view.findViewById(R.id.tv_home_wind);
		tv_home_airquality = (TextView) view.findViewById(R.id.tv_home_airquality);
		tv_home_YearAndMonth = (TextView) view.findViewById(R.id.tv_home_YearAndMonth);
		tv_home_Day = (TextView) view.findViewById(R.id.tv_home_Day);
		tv_home_solarterms = (TextView) view.findViewById(R.id.tv_home_solarterms);
		tv_home_week = (TextView) view.findViewById(R.id.tv_home_week);
		mViewPager = (ViewPager) view.findViewById(R.id.id_viewPager);
		// Shows "上海" when no city has been saved, the same default getDataFromNet sends.
		tv_city_select.setText(sp.getString(MyContants.SP_CurrentCity, "上海"));

	}

	/**
	 * Reduces the position to a page 0 to 3 and sets the background of framLay for that page. All
	 * four cases follow one pattern and differ only in preference key and fallback drawable. A
	 * stored string is turned into the Bitmap; otherwise the bundled drawable is decoded.
	 */
	private void setDot(int position) {

		Log.e("-----------------", position + "");
		int newPosition = position % 4;
		if (newPosition < 0) {
			newPosition += 4;
		}
		Bitmap bg_Bitmap;
		BitmapDrawable mBitmapDrawable;
		switch (newPosition) {
		case 0:
			String bg_imgstring = sp.getString(MyContants.SP_BANNER_HOME_ZHUYIN_BACK, "");
			// getString returns "" when nothing is stored for this page, meaning its background
			// download has not succeeded yet, so the bundled drawable is used.
			if (!(bg_imgstring.length() > 0 && bg_imgstring != null)) {
				// Before loading the fallback, the current background's bitmap is recycled to
				// release its memory unless it already was.
				mBitmapDrawable = (BitmapDrawable) (framLay).getBackground();
				if (mBitmapDrawable != null) {
					if (!mBitmapDrawable.getBitmap().isRecycled()) {
						mBitmapDrawable.getBitmap().recycle();
					}
				}
				bg_Bitmap = readBitMap(getActivity(), R.drawable.bg_home_zhuyin);
			} else {
				bg_Bitmap = MyBase64.base64ToImage(bg_imgstring);
				Log.e("----------bg_Bitmap", bg_Bitmap + "");
			}
			// Wraps the chosen Bitmap so it can become the view background, replacing whatever was
			// there.
			mBitmapDrawable = new BitmapDrawable(bg_Bitmap);
			framLay.setBackground(mBitmapDrawable);
			break;
		case 1:
			String bg_imgstring1 = sp.getString(MyContants.SP_BANNER_HOME_HEALTH_BACK, "");
			if (!(bg_imgstring1.length() > 0 && bg_imgstring1 != null)) {
				mBitmapDrawable = (BitmapDrawable) (framLay).getBackground();
				if (mBitmapDrawable != null) {
					if (!mBitmapDrawable.getBitmap().isRecycled()) {
						mBitmapDrawable.getBitmap().recycle();
					}
				}
				bg_Bitmap = readBitMap(getActivity(), R.drawable.bg_home_health);
			} else {
				bg_Bitmap = MyBase64.base64ToImage(bg_imgstring1);
				Log.e("----------bg_Bitmap", bg_Bitmap + "");
			}
			mBitmapDrawable = new BitmapDrawable(bg_Bitmap);
			framLay.setBackground(mBitmapDrawable);
			break;
		case 2:
			String bg_imgstring2 = sp.getString(MyContants.SP_BANNER_HOME_SEASON_BACK, "");
			if (!(bg_imgstring2.length() > 0 && bg_imgstring2 != null)) {
				mBitmapDrawable = (BitmapDrawable) (framLay).getBackground();
				if (mBitmapDrawable != null) {
					if (!mBitmapDrawable.getBitmap().isRecycled()) {
						mBitmapDrawable.getBitmap().recycle();
					}
				}
				bg_Bitmap = readBitMap(getActivity(), R.drawable.bg_home_season);
			} else {
				bg_Bitmap = MyBase64.base64ToImage(bg_imgstring2);
				Log.e("----------bg_Bitmap", bg_Bitmap + "");
			}
			mBitmapDrawable = new BitmapDrawable(bg_Bitmap);
			framLay.setBackground(mBitmapDrawable);
			break;
		case 3:
			String bg_imgstring3 = sp.getString(MyContants.SP_BANNER_HOME_OVERSEAS_MEDICAL_BACK, "");
			if (!(bg_imgstring3.length() > 0 && bg_imgstring3 != null)) {
				mBitmapDrawable = (BitmapDrawable) (framLay).getBackground();
				if (mBitmapDrawable != null) {
					if (!mBitmapDrawable.getBitmap().isRecycled()) {
						mBitmapDrawable.getBitmap().recycle();
					}
				}
				bg_Bitmap = readBitMap(getActivity(), R.drawable.bg_home_overseas_medical);
			} else {
				bg_Bitmap = MyBase64.base64ToImage(bg_imgstring3);
				Log.e("----------bg_Bitmap", bg_Bitmap + "");
			}
			mBitmapDrawable = new BitmapDrawable(bg_Bitmap);
			framLay.setBackground(mBitmapDrawable);
			break;

		default:
			break;
		}
	}

	// page_Adapter
	class MyAdapter extends PagerAdapter {

		// 相同时进行复用
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		// 返回要显示的条目内容，创建条目
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Folds the virtual position onto a real view, e.g. 40003 % 4 = 3 gives the fourth
			// view.
			int newPosition = position % viewList.size();
			if (newPosition < 0) {
				newPosition += viewList.size();
			}
			// 若父View已有，删掉
			ViewGroup vp = (ViewGroup) viewList.get(newPosition).getParent();
			if (vp != null) {
				vp.removeView(viewList.get(newPosition));
			}
			container.addView(viewList.get(newPosition));// 添加到容器中
			return viewList.get(newPosition);// 返回该对象
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {// 销毁条目
			int newPosition = position % viewList.size();
			if (newPosition < 0) {
				newPosition += viewList.size();
			}
			// Removes the shared view for this position; it is re-added when any position mapping
			// to it is instantiated.
			container.removeView(viewList.get(newPosition));

		}

		@Override
		public int getCount() {
			// A large virtual count over four real views makes the banner appear endless in both
			// directions.
			return 80000;
		}

	}

	private void ofDate() {
		Calendar aCalendar = Calendar.getInstance();
		int year = aCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March (2) is shown as 3.
		int month = (aCalendar.get(Calendar.MONTH) + 1);
		int day = aCalendar.get(Calendar.DAY_OF_MONTH);
		int date = (aCalendar.get(Calendar.DAY_OF_WEEK)) - 1;
		// Saved for showWeather to choose the day or night icon. It is the hour when the view was
		// created, not when the weather arrives.
		hour = aCalendar.get(Calendar.HOUR_OF_DAY);
		tv_home_YearAndMonth.setText(year + "年" + month + "月");
		tv_home_Day.setText(day + "");
		// Month is passed here in the 1 to 12 range, already shifted.
		tv_home_solarterms.setText(TwentyfourSolarTerms.solarTermToString(year, month, day));
		tv_home_week.setText(weeks[date]);
	}

	/**
	 * Hour 0 to 23, set by ofDate; onCreateView calls ofDate before ofWeather, so it is set before
	 * any weather response arrives.
	 */
	private int hour;

	private void ofWeather() {
		getDataFromNet();
	}

	private void showWeather(BeanWeather beanweather) {
		iv_home_image.setDefaultImageResId(R.drawable.light_rain);
		iv_home_image.setErrorImageResId(R.drawable.light_rain);
		// The day icon is used for hours 7 through 17; at 6 or 18 the night icon is chosen.
		if((hour>6)&&(hour<18)){
			iv_home_image.setImageUrl(beanweather.dayIconUrl, imageLoader);	
		}else{
			iv_home_image.setImageUrl(beanweather.nightIconUrl, imageLoader);	
		}
		
		tv_home_weather.setText(beanweather.weather);
		tv_home_temperature.setText(beanweather.temperature);
		tv_home_wind.setText(beanweather.wind);
		tv_home_airquality.setText(beanweather.airQuality);
		tv_home_airquality.setBackgroundResource(R.drawable.shape_airquality);

	}

	/**
	 * Created at field initialisation, so it exists before initDatas and showWeather use it; it
	 * draws on the application's request queue and a shared BitmapCache.
	 */
	ImageLoader imageLoader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());

	/**
	 * Posts a JSON body {"cityName": saved city} to the weather URL. A successful response is
	 * mapped to BeanWeather with MyGson and shown. An error is only logged, so the panel keeps its
	 * previous values.
	 */
	private void getDataFromNet() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityName", sp.getString(MyContants.SP_CurrentCity, "上海"));
		JSONObject params = new JSONObject(map);
		// Tagged with TAG so onDestroy can cancel it if the fragment goes away first.
		VolleyRequest.RequestPost(getActivity(), URLConstants.URL_HOME_WEATHER, TAG, params, new volleyInterface() {
			@Override
			public void onMySuccess(JSONObject result) {
				Log.e("result BeanWeather", result.toString());
				BeanWeather beanweather = MyGson.jsonToBean(result.toString(), BeanWeather.class);
				showWeather(beanweather);
			}

			@Override
			public void onMyError(VolleyError error) {
				Log.e("result BeanWeather", error.toString());
			}
		});
	}

	@Override
	public void onDestroy() {
		// framLay is null if the view was never created, so the recycle step is skipped.
		if (framLay != null) {
			BitmapDrawable mBitmapDrawable = (BitmapDrawable) (framLay).getBackground();
			if (mBitmapDrawable != null) {
				if (!mBitmapDrawable.getBitmap().isRecycled()) {
					mBitmapDrawable.getBitmap().recycle();
				}
			}
		}
		// Cancels the weather request (TAG) and the four image requests (TAG + 0 to TAG + 3)
		// started in onCreateView.
		MyApplication.gethttpQueues().cancelAll(TAG);
		MyApplication.gethttpQueues().cancelAll(TAG + 0);
		MyApplication.gethttpQueues().cancelAll(TAG + 1);
		MyApplication.gethttpQueues().cancelAll(TAG + 2);
		MyApplication.gethttpQueues().cancelAll(TAG + 3);
		super.onDestroy();
	}

	/**
	 * Decodes a raw resource in RGB_565, which takes 2 bytes per pixel instead of ARGB_8888's 4
	 * and has no alpha. The stream is closed automatically; an IOException yields null.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		try (InputStream is = context.getResources().openRawResource(resId)) {
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Downloads background image bg_viewList[position] under tag TAG + position. On success it
	 * stores the image string under that page's preference key, which setDot reads the next time
	 * the page is selected. Errors are ignored, so that page keeps its bundled fallback.
	 */
	private void getBackBannerImage(final int position) {

		VolleyRequest.RequestImage(getActivity(), bg_viewList.get(position), (TAG + position),
				new volleyImageInterface() {
					@Override
					public void onMySuccess(Bitmap response) {
						String image_base64_string = MyBase64.imageToBase64(response);
						Editor editor = sp.edit();
						MyBase64.base64ToImage(image_base64_string);
						if (position == 0) {
							editor.putString(MyContants.SP_BANNER_HOME_ZHUYIN_BACK, image_base64_string);
						}
						if (position == 1) {
							editor.putString(MyContants.SP_BANNER_HOME_HEALTH_BACK, image_base64_string);
						}
						if (position == 2) {
							editor.putString(MyContants.SP_BANNER_HOME_SEASON_BACK, image_base64_string);
						}
						if (position == 3) {
							editor.putString(MyContants.SP_BANNER_HOME_OVERSEAS_MEDICAL_BACK, image_base64_string);
						}
						// commit writes synchronously, so the string is stored when this callback
						// returns.
						editor.commit();
					}

					@Override
					public void onMyError(VolleyError error) {
					}
				});
	}
}
