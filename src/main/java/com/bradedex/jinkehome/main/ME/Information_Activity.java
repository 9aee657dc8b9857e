/*
 * Shows the current user's saved contacts in a pull-to-refresh XListView, where they can be added,
 * opened, picked or deleted. getInformation posts the stored user ID to the contact-list URL and
 * rebuilds the persons list in place, which the adapter displays. onRefresh, onLoadMore,
 * onNewIntent, a successful delete and onRestart all reload through it. When launched with the
 * "Reservation" extra set to true, tapping a contact hands it to the application object and closes
 * the screen instead of opening its details. Each request kind has its own tag, so starting one
 * cancels the pending one of the same kind, and onStop cancels both kinds.
 */
package com.bradedex.jinkehome.main.ME;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.MyDialog;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.ME.MeAdapter.Adapter_contact;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Information_Activity extends Title_Activity implements XListView.IXListViewListener, View.OnClickListener {
	
	private Button btn_add_contact;
	private XListView infor_listView;
	private Intent mIntent;
	/**
	 * Owned by this activity and shared with the adapter, which was built on this same list
	 * object. It is always mutated in place and followed by notifyDataSetChanged.
	 */
	private List<Person> persons;
	private int code;
	/**
	 * Stays false unless the launching extras hold "Reservation" = true, which switches item taps
	 * to pick mode.
	 */
	private boolean isReservation = false;
	private Bundle bundle;
	private String url_contact;
	
	private Adapter_contact adapter;
	private RequestQueue mQueue;
	/*
	 * 对话框相关
	 */
	private LoadingDialog dialogFrg;
	private Toast mToast;
	private MyApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMainBody(R.layout.information_activity);
        setTitle("常用信息");
        addActivity(this);
        app = (MyApplication) getApplication();
        persons = new ArrayList<Person>();
        bundle = getIntent().getExtras();
        if(bundle!=null){
        	isReservation = bundle.getBoolean("Reservation");
        }
		initThisView();
		initThisEvent();
    }
    
    private void initThisEvent() {
		btn_add_contact.setOnClickListener(this);
		infor_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The item is read through the parent's adapter rather than by indexing persons,
				// so the header offset is handled by the adapter the list view holds.
				Person p = (Person) parent.getAdapter().getItem(position);
				if(isReservation){
					// The chosen contact is handed over through the application object before this
					// screen is popped, so a caller can read it afterwards.
					app.setPerson(p);
					MyActivityManager.getActivityManager().popActivity(Information_Activity.this);
				}else{
					mIntent = new Intent(Information_Activity.this,ShowInformationAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Person", p);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				}
			}
		});
		infor_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row, so adapter positions are shifted by one
				final Person p = persons.get(position-1);
				final MyDialog dialog = new MyDialog(Information_Activity.this);
				dialog.setMyDialogTitle("确定要删除联系人").setMyDialogPositive("确定").setMyDialogClickListener(new MyDialog.myDialogClickListener() {
					
					@Override
					public void onClickPositive(View view) {
						dialog.dismiss();
						// Closing the dialog first keeps it off screen while the delete request
						// shows the loading dialog.
						deleteContact(p);
					}
					@Override
					public void onClickNegative(View view) {
					}
				});
				dialog.show();
				return true;
			}
		});
	}

	private void initThisView() {
		btn_add_contact = (Button) findViewById(R.id.btn_add_contact);
		infor_listView = (XListView) findViewById(R.id.lv_contact);
		adapter = new Adapter_contact(Information_Activity.this,persons);
		infor_listView.setAdapter(adapter);
		// Load-more is turned off, so the list is always fetched whole through pull-to-refresh.
		infor_listView.setPullRefreshEnable(true);
		infor_listView.setPullLoadEnable(false);
		infor_listView.setXListViewListener(this);
		mToast = new Toast(this);
		dialogFrg = new LoadingDialog();
		dialogFrg.setMsg("请稍候.....");
		mQueue = Volley.newRequestQueue(this);
		// The first load runs last here, because getInformation needs the queue, dialog, toast and
		// adapter created above.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		getInformation();
	}
	
	@Override
	public void onLoadMore() {
		onRefresh();
	}
	
	/**
	 * Stops both header and footer indicators and stamps the time without zero-padding: 9:05 shows
	 * as hour 9, minute 5, "9时5分".
	 */
	private void onLoad() {
		infor_listView.stopRefresh();
		infor_listView.stopLoadMore();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		infor_listView.setRefreshTime(hour + "时" + minute + "分");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_contact:
			mIntent = new Intent(Information_Activity.this,EditInformationAct.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 
	 * 获取当前用户的联系人
	 * 
	 */
	private void getInformation() {
		if(!NetworkService.isNetworkAvailable(Information_Activity.this)){
			mToast.makeText(Information_Activity.this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
			onLoad();
		}else{
			// Cancelling by tag drops an older list request, so two responses cannot both rebuild
			// the list.
			mQueue.cancelAll("getContactList");
			dialogFrg.show(getSupportFragmentManager(), "dialog");
			
			SharedPreferences preferences = getSharedPreferences(MyContants.SPNAME, Activity.MODE_PRIVATE);
			String userId = preferences.getString(MyContants.USER_ID, "");
			// An empty stored user ID sends the user to the login screen. onLoad still runs so the
			// pull-to-refresh header stops spinning.
			if(userId.isEmpty()){
				//说明为空信息有误，返回到登录视图
				mToast.makeText(Information_Activity.this, "信息错误，请重新登录", Toast.LENGTH_SHORT).show();
				dialogFrg.dismiss();
				onLoad();
				mIntent = new Intent(Information_Activity.this,UserLoginActivity.class);
				startActivity(mIntent);
			}else{
				JSONObject params = new JSONObject();
				try {
					params.put("userId", userId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String url = URLConstants.URL_CONTACT_LIST;
				JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("TAG", response.toString());
						dialogFrg.dismiss();
						
						boolean isSuccess = false;
						try {
							isSuccess = response.getBoolean("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The list is cleared before the success check. A failed response
						// therefore shows an empty list rather than stale contacts.
						persons.clear();
						if(isSuccess){
							try {
								JSONArray msg = response.getJSONArray("msg");
								int count = msg.length();
								// Every item must carry all six keys, since getString throws on a
								// missing one. The loop then stops, and contacts parsed before
								// that item stay in the list.
								for (int i = 0; i < count; i++) {
									JSONObject object = msg.getJSONObject(i);
									Person person = new Person();
									person.setAddress(object.getString("address"));
									person.setGender(object.getString("gender"));
									person.setIdCard(object.getString("idCard"));
									person.setNickName(object.getString("name"));
									person.setTelNumber(object.getString("telNumber"));
									person.setContactId(object.getString("contactId"));
									Log.e("TAG","ContactId --- >"+person.getContactId());
									persons.add(person);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							mToast.makeText(Information_Activity.this, "获取失败，请重试...", Toast.LENGTH_SHORT).show();
						}
						Log.e("TAG", "notifyDataSetChanged");
						// Runs on both the success and failure paths, because the list was already
						// cleared above.
						adapter.notifyDataSetChanged();
						onLoad();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialogFrg.dismiss();
						mToast.makeText(Information_Activity.this, "网络错误，请重试...", Toast.LENGTH_SHORT).show();
						onLoad();
					}
				})
				{
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String , String> map = new HashMap<String, String>();
						map.put("Accept", "application/json");
						map.put("Content-Type", "application/json; charset=UTF-8");
						return map;
					}
				};
				// As with the reset request, there is one retry after a 30 s timeout, and the
				// second attempt waits 60 s.
				request.setRetryPolicy(new DefaultRetryPolicy( 30*1000, 1, 1.0f));
				request.setTag("getContactList");
				mQueue.add(request);
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads whenever an intent is delivered to this existing instance, so the list reflects
		// changes made elsewhere.
		super.onNewIntent(intent);
		onRefresh();
	}

	/*
	 * 删除联系人
	 */
	private void deleteContact(Person person) {
		if(!NetworkService.isNetworkAvailable(Information_Activity.this)){
			mToast.makeText(Information_Activity.this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
		}else{
			dialogFrg.show(getSupportFragmentManager(), "dialog");
			mQueue.cancelAll("deleteContact");
			JSONObject params = new JSONObject();
			try {
				// Only the contact ID is sent. It comes from the "contactId" field parsed in
				// getInformation.
				params.put("contactId", person.getContactId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = URLConstants.URL_DELATE_CONTACT;
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params,new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dialogFrg.dismiss();
					boolean isSuccess = false;
					String msg = "操作失败";
					try {
						isSuccess = response.getBoolean("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// On success, the server's "msg" is toasted and the list reloaded. If "msg" is
					// missing, the exception skips both the toast and the refresh.
					if(isSuccess){
						try {
							msg = response.getString("msg");
							mToast.makeText(Information_Activity.this, msg, Toast.LENGTH_LONG).show();
							onRefresh();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// On failure, the fixed fallback text is shown and any server message is
						// not read.
						mToast.makeText(Information_Activity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dialogFrg.dismiss();
					mToast.makeText(Information_Activity.this, "网络出错", Toast.LENGTH_LONG).show();
				}
			}
			){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String , String> map = new HashMap<String, String>();
					map.put("Accept", "application/json");
					map.put("Content-Type", "application/json; charset=UTF-8");
					return map;
				}
			};
			request.setRetryPolicy(new DefaultRetryPolicy(30*1000, 1, 1.0f));
			request.setTag("deleteContact");
			mQueue.add(request);
		}
	}
	@Override
	protected void onStop() {
		// Both request kinds are cancelled once the screen is hidden, so their callbacks do not
		// update a list or dialog that is not visible.
		super.onStop();
		mQueue.cancelAll("getContactList");
		mQueue.cancelAll("deleteContact");
	}
	// a request cancelled in onStop left its loading dialog open: close it, and load the list again once the screen is back
	@Override
	protected void onRestart() {
		super.onRestart();
		if (dialogFrg.isAdded()) {
			dialogFrg.dismiss();
			infor_listView.post(new Runnable() {
				@Override
				public void run() {
					onRefresh();
				}
			});
		}
	}
}
