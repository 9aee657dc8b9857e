/*
 * Searches test-meaning articles by keyword. The start button trims the input and, when it is
 * non-empty and the device is online, posts it as keyword under the tag physicalMeanSearch. A
 * success reply replaces mTags with the parsed msg.rows and lists their names. A tap uses the same
 * position in mTags to open the article with its name and id. The tagged request is cancelled in
 * onStop.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.Bean.Tag;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.ListViewForScrollView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测项目意义的文章搜索：关键字查文章，点击结果打开文章详情
 */
public class PhysicalMeanSearchActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_search;
    private ListViewForScrollView lv_search;
    /**
     * Parallel to the names in the list's adapter: index i in both is the same tag, which the
     * click handler relies on.
     */
    private List<Tag> mTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_physical);
        et_search = (EditText) findViewById(R.id.et_physical_search);
        lv_search = (ListViewForScrollView) findViewById(R.id.lv_physical_search_list);
        // The clear button is hidden for the life of this screen.
        findViewById(R.id.btn_physical_search_clear).setVisibility(View.GONE);
        findViewById(R.id.iv_physical_search_back).setOnClickListener(this);
        findViewById(R.id.iv_physical_search_start).setOnClickListener(this);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhysicalMeanSearchActivity.this, PhysicalMeanDetailAct.class);
                // The position indexes mTags directly, because the names were built from mTags in
                // the same order.
                intent.putExtra("title", mTags.get(position).getItemName());
                intent.putExtra("id", mTags.get(position).getItemId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_physical_search_back:
                finish();
                break;
            case R.id.iv_physical_search_start:
                String keyword = et_search.getText().toString().trim();
                // Input that is empty after trimming sends no request.
                if (!keyword.isEmpty()) {
                    search(keyword);
                }
                break;
        }
    }

    private void search(String keyword) {
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_MEAN_SEARCH, "physicalMeanSearch", params, new volleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // A false flag shows a toast and leaves the previous results in place.
                    if (!result.getBoolean("success")) {
                        Toast.makeText(PhysicalMeanSearchActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // mTags is replaced only when msg.rows is present; a missing key throws before
                    // assignment, so the old tags and list stay matched.
                    mTags = new Gson().fromJson(result.getJSONObject("msg").getJSONArray("rows").toString(),
                            new TypeToken<List<Tag>>() {
                            }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Names are built in mTags order to keep the click mapping.
                List<String> names = new ArrayList<>();
                for (Tag tag : mTags) {
                    names.add(tag.getItemName());
                }
                // A new adapter replaces the earlier results; an empty rows array shows an empty
                // list.
                lv_search.setAdapter(new ArrayAdapter<>(PhysicalMeanSearchActivity.this, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(PhysicalMeanSearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen drops any search still in flight.
        MyApplication.gethttpQueues().cancelAll("physicalMeanSearch");
    }
}
