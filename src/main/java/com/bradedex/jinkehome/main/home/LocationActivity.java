/*
 * Lets the user pick a city and hands its name back to the calling screen in the "SelectCityName"
 * extra with RESULT_OK, then closes. The list's row 0 is a block of hot-city buttons, and rows 1
 * onward show cityList, so a list position maps to city index position-1 and a city index maps to
 * row index+1. The side index bar and the search box only scroll the list to the first matching
 * row. They do not filter it. cityList is filled once in onCreate before the adapter is attached.
 * The adapter works out section headers lazily from buffer and firstlist as rows are drawn.
 */
package com.bradedex.jinkehome.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradedex.jinkehome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every hot-city button. initHotButton points each button at this
 * activity, so their presses all arrive in onClick below.
 */
public class LocationActivity extends Activity implements View.OnClickListener {

	private  ListView lv_citySelect ;
	private SiderBar siderBar;
	private TextView tv_Tips;
	private ImageView iv_back,iv_search;
	private EditText et_search;
	
	/**
	 * Holds the cities grouped by key in the order initCityDatas appends them. findIndex and the
	 * header logic in getView both depend on each key's cities sitting together, with the first
	 * one in the group coming first.
	 */
	private List<City> cityList = new ArrayList<City>();
	/**
	 * Filled only from getView as rows are drawn and never cleared. They record each sort key
	 * drawn so far and the first city of its group, the one that shows the header.
	 */
	private StringBuffer buffer = new StringBuffer();
	private List<String> firstlist = new ArrayList<String>();
	/**
	 * Used only as the loop bound in the search watcher, and refreshed from cityList on each text
	 * change.
	 */
	private int mCount ;
	/**
	 * The position of each name must match the case in onClick that reads it: index 0 for
	 * btn_city_shanghai, up to index 10 for btn_city_chongqing.
	 */
	private String[]HotCities = new String[]{"上海","北京","广州","深圳",
			"武汉","天津","西安","南京","杭州","成都","重庆"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select_activity);

		initView();
		// Must run before the adapter is set, so that getCount already sees the full list when the
		// ListView first lays out.
		initCityDatas();
		lv_citySelect.setAdapter(new MyCityAdapter());
		initEvent();

	}

	private void initView() {
		lv_citySelect =(ListView) findViewById(R.id.lv_citySelect);
		tv_Tips = (TextView) findViewById(R.id.tv_tips);
		siderBar = (SiderBar) findViewById(R.id.id_siderBar);
		iv_back = (ImageView) findViewById(R.id.iv_location_back);
		iv_search =(ImageView) findViewById(R.id.iv_location_search);
		et_search =(EditText) findViewById(R.id.et_location_search);

	}
	private void initEvent() {
		lv_citySelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				Intent i = new Intent();
				//第0项是热门城市列表，其余项需减去1才对应城市集合的下标
				i.putExtra("SelectCityName", cityList.get(position-1).getCity_Name());
				setResult(Activity.RESULT_OK,i);
				finish();
			}
		});
		siderBar.setListener(new SiderBar.onTouchChangedListener() {
			
			
			@Override
			public void onTouchUp() {
			// Hides the letter bubble once the finger leaves the side bar. onTouchChanged shows it
			// again on the next touch.
			tv_Tips.setVisibility(View.GONE);
			}
			
			@Override
			public void onTouchChanged(String s) {
				if(s.equals("热门")){
					lv_citySelect.setSelection(0);
				}else{
					//实际构建的集合和listview上显示的信息有一条差别，所以索引需要＋1
					lv_citySelect.setSelection(findIndex(s)+1);
				}
				tv_Tips.setText(s);
				tv_Tips.setVisibility(View.VISIBLE);
				
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Scans from the start on every edit and scrolls to the first city whose key
				// contains the upper-cased input or whose name contains the raw trimmed input. For
				// example, typing "c" becomes "C" and lands on row i+1, where i is the first city
				// keyed "C", unless an earlier city's name already contains "c". Empty input
				// matches the first city, row 1.
				mCount = cityList.size();
				for(int i=0;i<mCount;i++){
					if(cityList.get(i).getCity_Key().contains(et_search.getText().toString()
							.toUpperCase().trim()) || cityList.get(i).getCity_Name().contains(et_search
							.getText().toString().trim())){
						lv_citySelect.setSelection(i+1);
						break;
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/*查找索引字母在城市集合中首次出现的位置*/
	private int findIndex(String s) {
		// Linear scan that returns the first index whose key equals s exactly, or -1 when none
		// does.
		if(cityList !=null){
			for(int i=0;i<cityList.size();i++){
				City city = cityList.get(i);
				if(s.equals(city.getCity_Key())){
					return i;
				}
			}
		}else{
			Toast.makeText(LocationActivity.this,"暂时没有数据",Toast.LENGTH_SHORT).show();
		}
		return -1;
	}
	
	/**
	 * Appends one group per key letter, reading one string array per letter in alphabetical order.
	 * Letters with no array here, such as I, O, U and V, get no group. The method only appends and
	 * never clears, so each call adds another full copy of the list.
	 */
	private void initCityDatas() {
		 String[]strings;
		 strings =getResources().getStringArray(R.array.CityKey_A);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"A");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_B);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"B");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_C);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"C");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_D);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"D");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_E);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"E");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_F);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"F");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_G);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"G");
			 cityList.add(city);
		}
		 strings =getResources().getStringArray(R.array.CityKey_H);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"H");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_J);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"J");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_K);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"K");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_L);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"L");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_M);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"M");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_N);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"N");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_P);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"P");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_Q);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"Q");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_R);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"R");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_S);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"S");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_T);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"T");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_W);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"W");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_X);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"X");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_Y);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"Y");
			 cityList.add(city);
		 }
		 strings =getResources().getStringArray(R.array.CityKey_Z);
		 for(int i=0;i<strings.length;i++){
			 City city =new City(strings[i],"Z");
			 cityList.add(city);
		 }
	}

	/*点击热门列表部分控件响应*/
	@Override
	public void onClick(View v) {
		// Each case returns the HotCities entry at its own fixed index and then closes the screen.
		// A view id not listed here does nothing.
		switch(v.getId()){
		case R.id.btn_city_shanghai:
			Intent i0 = new Intent();
			i0.putExtra("SelectCityName",HotCities[0]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i0);
			finish();
			break;
		case R.id.btn_city_beijing:
			Intent i1 = new Intent();
			i1.putExtra("SelectCityName",HotCities[1]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i1);
			finish();
			break;
		case R.id.btn_city_guangzhou:
			Intent i2 = new Intent();
			i2.putExtra("SelectCityName",HotCities[2]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i2);
			finish();
			break;
		case R.id.btn_city_shenzhen:
			Intent i3 = new Intent();
			i3.putExtra("SelectCityName",HotCities[3]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i3);
			finish();
			break;
		case R.id.btn_city_wuhan:
			Intent i4 = new Intent();
			i4.putExtra("SelectCityName",HotCities[4]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i4);
			finish();
			break;
		case R.id.btn_city_tianjin:
			Intent i5 = new Intent();
			i5.putExtra("SelectCityName",HotCities[5]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i5);
			finish();
			break;
		case R.id.btn_city_xian:
			Intent i6 = new Intent();
			i6.putExtra("SelectCityName",HotCities[6]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i6);
			finish();
			break;
		case R.id.btn_city_nanjing:
			Intent i7 = new Intent();
			i7.putExtra("SelectCityName",HotCities[7]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i7);
			finish();
			break;
		case R.id.btn_city_hangzhou:
			Intent i8 = new Intent();
			i8.putExtra("SelectCityName",HotCities[8]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i8);
			finish();
			break;
		case R.id.btn_city_chengdu:
			Intent i9 = new Intent();
			i9.putExtra("SelectCityName",HotCities[9]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i9);
			finish();
			break;
		case R.id.btn_city_chongqing:
			Intent i10 = new Intent();
			i10.putExtra("SelectCityName",HotCities[10]);
			LocationActivity.this.setResult(Activity.RESULT_OK,i10);
			finish();
			break;
		}
	}

	/**
	 * Presents one extra leading row for the hot-city block. Every city row reads cityList at
	 * position-1.
	 */
	class MyCityAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			//第0项为热门城市列表，所以需要多一项
			return cityList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Shifts the list position down by one to skip the hot-city row, the same mapping
			// getView uses.
			return cityList.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//当position为0时显示热门城市列表
			if(position == 0){
				// Inflated fresh on every draw and never tagged. If the ListView later recycles
				// this view for a city row, the tag check below sees null and inflates a proper
				// city item instead of casting it.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_list_remen,null);
				initHotButton(convertView);
				
			}else{
				Holder holder = null;
				// Reuses the cached Holder only when the recycled view carries one, which avoids a
				// findViewById on every bind.
				if(convertView !=null && convertView.getTag() !=null){
					holder = (Holder) convertView.getTag();
				}else{
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_list_item,null);
					holder = new Holder();
					holder.sortKey = (TextView) convertView.findViewById(R.id.tv_title);//城市索引
					holder.Name = (TextView) convertView.findViewById(R.id.tv_Content);//城市名
					convertView.setTag(holder);
				}
				City city = cityList.get(position-1);//获得城市对象
				String name = city.getCity_Name();
				String sortKey = city.getCity_Key();

				//记录每个索引首次出现时对应的城市名
				if(buffer.indexOf(sortKey)==-1){
					buffer.append(sortKey);
					firstlist.add(cityList.get(findIndex(sortKey)).getCity_Name());
				}
				//相同索引的只显示一次
				if(firstlist.contains(name)){
					holder.sortKey.setText(sortKey);
					holder.sortKey.setVisibility(View.VISIBLE);
				}else{
					// Set explicitly on this branch too, because a recycled view may still show a
					// header from the city it displayed before.
					holder.sortKey.setVisibility(View.GONE);
					
				}
				holder.Name.setText(name);
			}
			return convertView;
		}
		/*给热门列表中的按钮设置响应点击事件
		* */
		private void initHotButton(View convertView) {
			Button btn_p1 = (Button) convertView.findViewById(R.id.btn_city_shanghai);
			Button btn_p2 = (Button) convertView.findViewById(R.id.btn_city_beijing);
			Button btn_p3 = (Button) convertView.findViewById(R.id.btn_city_guangzhou);
			Button btn_p4 = (Button) convertView.findViewById(R.id.btn_city_shenzhen);
			Button btn_p5 = (Button) convertView.findViewById(R.id.btn_city_wuhan);
			Button btn_p6 = (Button) convertView.findViewById(R.id.btn_city_tianjin);
			Button btn_p7 = (Button) convertView.findViewById(R.id.btn_city_xian);
			Button btn_p8 = (Button) convertView.findViewById(R.id.btn_city_nanjing);
			Button btn_p9 = (Button) convertView.findViewById(R.id.btn_city_hangzhou);
			Button btn_p10 = (Button) convertView.findViewById(R.id.btn_city_chengdu);
			Button btn_p11 = (Button) convertView.findViewById(R.id.btn_city_chongqing);
			
			btn_p1.setOnClickListener(LocationActivity.this);
			btn_p2.setOnClickListener(LocationActivity.this);
			btn_p3.setOnClickListener(LocationActivity.this);
			btn_p4.setOnClickListener(LocationActivity.this);
			btn_p5.setOnClickListener(LocationActivity.this);
			btn_p6.setOnClickListener(LocationActivity.this);
			btn_p7.setOnClickListener(LocationActivity.this);
			btn_p8.setOnClickListener(LocationActivity.this);
			btn_p9.setOnClickListener(LocationActivity.this);
			btn_p10.setOnClickListener(LocationActivity.this);
			btn_p11.setOnClickListener(LocationActivity.this);
		}
		/**
		 * Cached on each city row through setTag, so rebinding a recycled row only sets text and
		 * visibility.
		 */
		class Holder {
			TextView sortKey;//城市索引
			TextView Name;//城市名
		}
	}
}
