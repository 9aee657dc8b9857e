/*
 * Physical-exam home screen built inside the titled base layout. Three fixed banner images load
 * through one shared ImageLoader. Three posts fill the hot tags, the green-channel hospitals and
 * the exam packages. Each post goes through Rows, which unwraps a success reply and hands msg.rows
 * to that section's onRows, or shows a failure or network toast. Tags open a hospital list by
 * name, package rows open the shopping screen by product id, and two panels open the search and
 * test-meaning screens. All three requests are cancelled by tag in onStop.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.Bean.PhysicalProduct;
import com.bradedex.jinkehome.Bean.Tag;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.FlowLayout;
import com.bradedex.jinkehome.Util.ListViewForScrollView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.home.physicalTest.Adapter.MedicalChannelAdapter;
import com.bradedex.jinkehome.main.home.physicalTest.Adapter.MedicalTestAdapter;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高端体检首页：轮播图、热门标签、绿色通道就医渠道、体检预约套餐，以及医院搜索和检测项目意义的入口
 */
public class physicalActivity extends Title_Activity implements View.OnClickListener {

    private FlowLayout lay_tag;
    private ListViewForScrollView lv_channel, lv_test;
    private LayoutInflater mInflater;
    /**
     * One Gson instance serves all three reply parsers.
     */
    private Gson gson = new Gson();
    /**
     * Replaced by getPackages; the click handler indexes it by list position, so it must be the
     * same list passed to lv_test's adapter.
     */
    private List<PhysicalProduct> mProducts = new ArrayList<>();
    /**
     * Reused for each launch and holds only the latest intent.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.activity_physical);
        setTitle("高端体检");
        addActivity(this);
        mInflater = LayoutInflater.from(this);

        // One loader serves all three banners, sharing the app-wide queue and bitmap cache.
        ImageLoader loader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());
        // banners and urls are parallel arrays: view i loads URL i, so both need the same length.
        int[] banners = {R.id.iv_physical_banner_1, R.id.iv_physical_banner_2, R.id.iv_physical_banner_3};
        String[] urls = {URLConstants.URL_BANNER_MedicalChannel_1, URLConstants.URL_BANNER_MedicalChannel_2,
                URLConstants.URL_BANNER_MedicalChannel_3};
        for (int i = 0; i < banners.length; i++) {
            NetworkImageView iv = (NetworkImageView) findViewById(banners[i]);
            iv.setDefaultImageResId(R.drawable.empty);
            iv.setErrorImageResId(R.drawable.icon_error);
            iv.setImageUrl(urls[i], loader);
        }

        lay_tag = (FlowLayout) findViewById(R.id.flow_physical_green_tag);
        lv_channel = (ListViewForScrollView) findViewById(R.id.lv_physical_green_channel);
        lv_test = (ListViewForScrollView) findViewById(R.id.lv_physical_test);
        findViewById(R.id.lay_physical_search).setOnClickListener(this);
        findViewById(R.id.lay_physical_mean).setOnClickListener(this);
        lv_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(physicalActivity.this, PhysicalShoppingAct.class);
                // Before any package reply arrives, mProducts is empty and lv_test has no adapter,
                // so no row can be clicked.
                mIntent.putExtra("id", mProducts.get(position).getProductId());
                startActivity(mIntent);
            }
        });

        // The three requests run independently, so sections fill in whatever order replies arrive
        // and any one can fail alone.
        getHotTag();
        getChannel();
        getPackages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_physical_search:
                startActivity(new Intent(this, PhysicalSearchActivity.class));
                break;
            case R.id.lay_physical_mean:
                startActivity(new Intent(this, PhysicalMeanAct.class));
                break;
        }
    }

    /** 热门标签：点击按科室名查医院 */
    private void getHotTag() {
        VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_GREEN_TAG, "greenTag", new JSONObject(), new Rows() {
            @Override
            void onRows(Object rows) {
                // Here rows is a JSON array; its text form is handed to Gson.
                List<Tag> tags = gson.fromJson(rows.toString(), new TypeToken<List<Tag>>() {
                }.getType());
                // Each reply appends to whatever lay_tag already holds.
                for (final Tag tag : tags) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv_tag_show, lay_tag, false);
                    tv.setText(tag.getItemName());
                    lay_tag.addView(tv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mIntent = new Intent(physicalActivity.this, MedicalListActivity.class);
                            // The tag's display name, not an id, is what the hospital list
                            // receives.
                            mIntent.putExtra("name", tag.getItemName());
                            startActivity(mIntent);
                        }
                    });
                }
            }
        });
    }

    /** 绿色通道：rows 以渠道名为键，值为该渠道的医院 */
    private void getChannel() {
        VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_GREEN_PASSWAY, "greenPassway", new JSONObject(), new Rows() {
            @Override
            void onRows(Object rows) throws JSONException {
                // Here rows must be a JSON object whose keys are channel titles and whose values
                // are Department arrays. Example: {"A":[two items],"B":[one item]} gives titles
                // [A, B] and datas [[2 items], [1 item]], in the order keys() returns.
                JSONObject channels = (JSONObject) rows;
                List<String> titles = new ArrayList<>();
                List<List<Department>> datas = new ArrayList<>();
                Iterator<String> keys = channels.keys();
                while (keys.hasNext()) {
                    String title = keys.next();
                    titles.add(title);
                    // A value that is not an array throws JSONException; Rows.onMySuccess catches
                    // it and the channel list stays unfilled.
                    datas.add(gson.fromJson(channels.getJSONArray(title).toString(),
                            new TypeToken<List<Department>>() {
                            }.getType()));
                }
                // titles and datas are parallel, index for index.
                lv_channel.setAdapter(new MedicalChannelAdapter(physicalActivity.this, datas, titles));
            }
        });
    }

    /** 体检预约：套餐列表 */
    private void getPackages() {
        VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_TEST_APPOINTMENT, "testAppointment", new JSONObject(), new Rows() {
            @Override
            void onRows(Object rows) {
                // The whole list is replaced, and the click handler reads this same object.
                mProducts = gson.fromJson(rows.toString(), new TypeToken<List<PhysicalProduct>>() {
                }.getType());
                lv_test.setAdapter(new MedicalTestAdapter(physicalActivity.this, mProducts));
            }
        });
    }

    /** 读取 {success, msg:{rows}} 的回复 */
    private abstract class Rows extends volleyInterface {
        /**
         * Receives the raw rows value, typed Object, so each section can read it as an array or an
         * object.
         */
        abstract void onRows(Object rows) throws JSONException;

        @Override
        public void onMySuccess(JSONObject result) {
            try {
                if (result.getBoolean("success")) {
                    // A missing msg or rows key throws JSONException, which is caught below; no
                    // toast is shown for it.
                    onRows(result.getJSONObject("msg").get("rows"));
                } else {
                    // A false success flag leaves the section empty.
                    Toast.makeText(physicalActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMyError(VolleyError error) {
            // Any Volley error shows the same toast; no retry is made.
            Toast.makeText(physicalActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only onCreate starts these requests, so a section whose reply is cancelled here stays as
        // it was when the screen comes back.
        MyApplication.gethttpQueues().cancelAll("greenTag");
        MyApplication.gethttpQueues().cancelAll("greenPassway");
        MyApplication.gethttpQueues().cancelAll("testAppointment");
    }
}
