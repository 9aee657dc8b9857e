/*
 * Shows a paged, pull-to-refresh list of departments filtered by the name passed in the extras.
 * XListView's refresh and load-more callbacks set the isRefresh/isLoadMore flags and both go
 * through getDepartmentList. getDepartmentList either restarts from page 1 and replaces the list,
 * or appends the next page until the loaded count reaches the server total. curPage, number and
 * mTotal carry the paging state between calls. Tapping a row opens MedicalInformationActivity with
 * that Department.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.home.physicalTest.Adapter.MedicalListAdapter;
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

public class MedicalListActivity extends Title_Activity implements XListView.IXListViewListener {

    private XListView lv_detail;
    private MedicalListAdapter adapter;
    private Intent mIntent;
    private LoadingDialog dialogFrg;

    private Gson gson;
    private List<Department> mDepartment;
    private String title;

    // 分页
    private int curPage = 1;
    private final int PAGESIZE = 10;
    /**
     * number counts the rows loaded so far. mTotal is the server's totalNo; it starts at 1 so the
     * load-more check cannot stop the first page.
     */
    private int number = 0;
    private int mTotal = 1;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_medical_list_activity);
        title = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The name extra serves as both the screen title and the departName query.
            title = bundle.getString("name");
        }
        setTitle(title);
        addActivity(this);

        initThisView();
        initThisEvent();
    }

    private void initThisEvent() {
        lv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Department is passed under the key "department", which
                // MedicalInformationActivity reads.
                Department department = (Department) parent.getAdapter().getItem(position);
                mIntent = new Intent(MedicalListActivity.this, MedicalInformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("department", department);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        });
    }

    private void initThisView() {
        lv_detail = (XListView) findViewById(R.id.lv_medical_list_detail);
        lv_detail.setPullRefreshEnable(true);
        lv_detail.setPullLoadEnable(true);
        lv_detail.setXListViewListener(this);

        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中....");
        gson = new Gson();
        mDepartment = new ArrayList<Department>();
        adapter = new MedicalListAdapter(this, mDepartment);
        lv_detail.setAdapter(adapter);
        // The first page is loaded through the refresh path, which shows the loading dialog.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The two flags are always set as opposites and tell the shared callback which mode it is
        // in.
        isRefresh = true;
        isLoadMore = false;
        getDepartmentList();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        isRefresh = false;
        getDepartmentList();
    }

    /**
     * Stops both XListView indicators and stamps the time, for example 9:05 becomes "9时5分" (no
     * zero padding).
     */
    private void onLoad() {
        lv_detail.stopRefresh();
        lv_detail.stopLoadMore();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        lv_detail.setRefreshTime(hour + "时" + minute + "分");
    }

    private void getDepartmentList() {
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
            // onLoad still runs when offline, so a pull gesture does not keep spinning.
            onLoad();
        } else {
            if (isRefresh) {
                // A refresh resets the counters, re-enables load-more and goes back to page 1
                // before the request is sent.
                number = 0;
                if (dialogFrg.isAdded()) {
                    dialogFrg.dismiss();
                }
                dialogFrg.show(getSupportFragmentManager(), "dialog");

                lv_detail.setPullLoadEnable(true);
                curPage = 1;
            } else {
                // For example, with totalNo 23, pages of 10 bring number to 10, 20 and then 23.
                // The next load-more hits 23 >= 23, so it shows the toast and disables pull-load.
                if (number >= mTotal) {
                    Toast.makeText(this, "没有更多数据.", Toast.LENGTH_SHORT).show();
                    lv_detail.setPullLoadEnable(false);
                    onLoad();
                    return;
                }
            }

            JSONObject params = new JSONObject();
            try {
                params.put("departName", title);
                // The page number is sent as a string, and 10 rows per page are requested.
                params.put("page", curPage + "");
                params.put("rows", "10");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_GREEN_SEARCH,
                    "greenSearch", params, new volleyInterface() {

                @Override
                public void onMySuccess(JSONObject result) {
                    boolean isSuccess = false;
                    try {
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccess) {
                        if (isRefresh) {
                            try {
                                JSONObject msg = result.getJSONObject("msg");
                                mTotal = Integer.valueOf(msg.getString("totalNo"));
                                JSONArray ja = msg.getJSONArray("rows");
                                // A refresh replaces the list and builds a new adapter on it, so
                                // later appends go to the list this adapter holds.
                                mDepartment = gson.fromJson(ja.toString(), new TypeToken<List<Department>>() {}.getType());
                                number = mDepartment.size();
                                adapter = new MedicalListAdapter(MedicalListActivity.this, mDepartment);
                                lv_detail.setAdapter(adapter);
                                if (dialogFrg.isAdded()) {
                                    dialogFrg.dismiss();
                                }
                                // Advancing the page here means the next load-more requests the
                                // following page.
                                curPage++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONObject msg = result.getJSONObject("msg");
                                // totalNo is re-read on every page, so the stop check uses the
                                // latest total.
                                mTotal = Integer.valueOf(msg.getString("totalNo"));
                                JSONArray ja = msg.getJSONArray("rows");
                                List<Department> list = gson.fromJson(ja.toString(), new TypeToken<List<Department>>() {}.getType());
                                int count = list.size();
                                for (int i = 0; i < count; i++) {
                                    mDepartment.add(list.get(i));
                                }
                                // The new rows were appended to the list the adapter was built
                                // with, so notifying it is enough.
                                adapter.notifyDataSetChanged();
                                number += count;
                                curPage++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (isRefresh) {
                            dialogFrg.dismiss();
                        }
                        Toast.makeText(MedicalListActivity.this, "获取失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both success and failure to stop the pull indicators.
                    onLoad();
                }

                @Override
                public void onMyError(VolleyError error) {
                    if (isRefresh) {
                        dialogFrg.dismiss();
                    }
                    Toast.makeText(MedicalListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    onLoad();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending list request so its callback does not touch the views after
        // destruction.
        MyApplication.gethttpQueues().cancelAll("greenSearch");
    }
}
