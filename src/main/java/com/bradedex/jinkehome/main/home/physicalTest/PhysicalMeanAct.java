/*
 * Builds the test-item meaning screen from two server requests started together: one fills a flow
 * layout with hot tags, the other fills a list with categories of tags. Each request is sent under
 * its own Volley tag, and onDestroy cancels both by those tags. Tapping a tag opens a detail
 * screen with that tag's name and id, and tapping the search bar opens a search screen. Only the
 * category request shows a loading dialog, which it dismisses on both success and error. With no
 * network, each request is skipped and a toast is shown instead.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.Tag;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.FlowLayout;
import com.bradedex.jinkehome.Util.ListViewForScrollView;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.home.physicalTest.Adapter.PhysicalMeanAdapter;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalMeanAct extends Title_Activity implements View.OnClickListener {

    private LinearLayout lay_search;
    private FlowLayout lay_flow;
    private ListViewForScrollView lv_mean;

    private Intent mIntent;
    private LayoutInflater mInflater;
    private Gson gson;
    /**
     * keyList and mListTags are parallel lists: the category named at index i of keyList owns the
     * tag list at index i of mListTags, and the adapter receives both.
     */
    private List<String> keyList;//检测分类
    /**
     * Replaced whole by each tag response; the tag click listeners read from this list by index.
     */
    private List<Tag> mTags;//标签集合
    private List<List<Tag>> mListTags;//分类集合

    private PhysicalMeanAdapter adapter;
    private LoadingDialog dialogFrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.activity_physical_mean);
        setTitle("检测项目意义");

        addActivity(this);

        initThisView();
        initThisEvent();
    }

    private void initThisEvent() {
        lay_search.setOnClickListener(this);
    }

    private void initThisView() {
        lay_search = (LinearLayout) findViewById(R.id.lay_physical_mean_search);
        lay_flow = (FlowLayout) findViewById(R.id.flow_physical_mean);
        lv_mean = (ListViewForScrollView) findViewById(R.id.lv_physical_mean_list);

        // Created once and reused, so getHotCategory checks isAdded before showing it.
        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中....");

        mTags = new ArrayList<>();
        gson = new Gson();
        mInflater = LayoutInflater.from(this);
        mListTags = new ArrayList<>();
        keyList = new ArrayList<>();

        // Both requests run at the same time, and nothing orders their responses; each fills a
        // different view, so either may arrive first.
        getHotTag();
        getHotCategory();
    }

    private void getHotTag() {
        boolean isNetworkAvailable = NetworkService.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();
            VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_MEAN_TAG, "physicalMeanTag", params, new volleyInterface() {

                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "getHotTag --- >" + result.toString());
                    boolean isSuccess = false;
                    try {
                        // A missing or non-boolean "success" field is only printed, so isSuccess
                        // stays false and the failure toast is shown.
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccess == true) {
                        //成功
                        try {
                            // Expects a response shaped like
                            // {"success":true,"msg":{"rows":[...]}}, where rows is an array of
                            // tags.
                            JSONArray ja = result.getJSONObject("msg").getJSONArray("rows");
                            mTags = gson.fromJson(ja.toString(), new TypeToken<List<Tag>>() {
                            }.getType());

                            final int count = mTags.size();
                            for (int i = 0; i < count; i++) {
                                // The view is inflated before the empty-name check, so a tag with
                                // an empty name costs an inflation but is never added to the flow.
                                final TextView tv = (TextView) mInflater.inflate(R.layout.tv_tag_show, lay_flow, false);

                                if (mTags.get(i).getItemName().isEmpty()) {
                                    continue;
                                }
                                tv.setText(mTags.get(i).getItemName());
                                lay_flow.addView(tv);
                                // finalI is the index into mTags, not the view's position in the
                                // flow, so skipped tags do not shift the id sent for later ones.
                                final int finalI = i;
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mIntent = new Intent(PhysicalMeanAct.this, PhysicalMeanDetailAct.class);
                                        mIntent.putExtra("title", tv.getText().toString());
                                        mIntent.putExtra("id", mTags.get(finalI).getItemId());
                                        startActivity(mIntent);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(PhysicalMeanAct.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(PhysicalMeanAct.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void getHotCategory() {
        boolean isNetworkAvailable = NetworkService.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();

            // The guard keeps the same dialog fragment from being shown twice if it is already
            // attached.
            if (dialogFrg.isAdded() == false) {
                dialogFrg.show(getSupportFragmentManager(), "dialog");
            }
            VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_MEAN_CATEGORY, "physicalMeanCategory", params, new volleyInterface() {

                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "mean --- >" + result.toString());
                    boolean isSuccess = false;
                    try {
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccess == true) {
                        //成功
                        try {
                            // Unlike the tag response, rows here is an object: each key is a
                            // category name and each value is an array of tags.
                            JSONObject rows = result.getJSONObject("msg").getJSONObject("rows");

                            // Categories appear in whatever order the JSONObject key iterator
                            // yields them.
                            Iterator itt = rows.keys();
                            // Both lists are cleared before refilling, so a repeated response
                            // replaces the categories instead of appending to them.
                            keyList.clear();
                            while (itt.hasNext()) {
                                String name = itt.next().toString();
                                keyList.add(name);
                            }

                            int count = keyList.size();
                            mListTags.clear();
                            for (int i = 0; i < count; i++) {
                                // Reads the array by the key now at index i, which can differ from
                                // the original i after earlier removals.
                                final JSONArray ja = rows.getJSONArray(keyList.get(i));
                                if (ja.length() > 0) {
                                    final List<Tag> tags = gson.fromJson(ja.toString(), new TypeToken<List<Tag>>() {
                                    }.getType());
                                    mListTags.add(tags);
                                } else {
                                    // 没有内容的分类不显示
                                    keyList.remove(i);
                                    count--;
                                    i--;
                                }
                            }

                            // A new adapter is built on each successful response rather than
                            // updating the old one.
                            adapter = new PhysicalMeanAdapter(PhysicalMeanAct.this, mListTags, keyList);
                            lv_mean.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after both success and a false "success" flag; in the latter case
                    // the dialog closes with no toast.
                    if (dialogFrg.isAdded()) {
                        dialogFrg.dismiss();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // On a network error only the dialog is closed; no message is shown, unlike
                    // the tag request.
                    if (dialogFrg.isAdded()) {
                        dialogFrg.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These tags must match the ones passed to RequestPost, so that both requests are dropped
        // once the screen is destroyed.
        MyApplication.gethttpQueues().cancelAll("physicalMeanTag");
        MyApplication.gethttpQueues().cancelAll("physicalMeanCategory");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the search layout registers this listener, so this is the only case handled.
            case R.id.lay_physical_mean_search:
                mIntent = new Intent(this, PhysicalMeanSearchActivity.class);
                startActivity(mIntent);
                break;
        }
    }
}
