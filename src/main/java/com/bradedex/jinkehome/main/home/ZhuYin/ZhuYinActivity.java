/*
 * Wellness home screen. On create it checks the network, shows a loading dialog and posts an empty
 * JSON body tagged zhuyinIndex. A success reply's msg.rows is parsed by Gson into Product objects
 * that fill the list. Tapping a product opens its detail screen with the product id. The header
 * buttons go back, open search or open the full product list. The tagged request is cancelled in
 * onDestroy, so its callbacks are not delivered after the screen is gone.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.Product;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.home.ZhuYin.Adapter.Zhuyin_home_Adapter;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Description: 竹隐养生馆首页，展示推荐商品，进入搜索和商品列表
 */
public class ZhuYinActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back, iv_search;
    private TextView tv_all;
    private ListView lv_index;
    private LoadingDialog dialogFrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhuyin_activity);
        iv_back = (ImageView) findViewById(R.id.iv_zhuyin_back);
        iv_search = (ImageView) findViewById(R.id.iv_zhuyin_search);
        tv_all = (TextView) findViewById(R.id.tv_zhuyin_all);
        lv_index = (ListView) findViewById(R.id.lv_zhuyin_index);
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        lv_index.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through parent.getAdapter() returns the clicked product even if header
                // rows are added later, because a header-wrapping adapter offsets positions
                // itself.
                Product product = (Product) parent.getAdapter().getItem(position);
                Intent intent = new Intent(ZhuYinActivity.this, Shop_InformationActivity.class);
                intent.putExtra("id", product.getId());
                startActivity(intent);
            }
        });
        // Created once and shown again for each request.
        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中...");
        getIndex();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhuyin_back:
                finish();
                break;
            case R.id.iv_zhuyin_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_zhuyin_all:
                startActivity(new Intent(this, Shopping_ListActivity.class));
                break;
        }
    }

    private void getIndex() {
        // Offline, it shows a toast and returns before the dialog appears, leaving the list empty.
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        dialogFrg.show(getSupportFragmentManager(), "dialog");
        VolleyRequest.RequestPost(this, URLConstants.URL_ZHUYIN_INDEX, "zhuyinIndex", new JSONObject(), new volleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                // Dismissed first, so the dialog closes whatever the reply holds.
                dialogFrg.dismiss();
                try {
                    // Only a true success flag fills the list. A false flag, or a missing key that
                    // raises JSONException, reaches the failure toast below.
                    if (result.getBoolean("success")) {
                        String rows = result.getJSONObject("msg").getJSONArray("rows").toString();
                        List<Product> list = new Gson().fromJson(rows, new TypeToken<List<Product>>() {
                        }.getType());
                        lv_index.setAdapter(new Zhuyin_home_Adapter(ZhuYinActivity.this, list));
                        // Returning here skips the failure toast.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ZhuYinActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onMyError(VolleyError error) {
                dialogFrg.dismiss();
                Toast.makeText(ZhuYinActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the same tag given to RequestPost.
        MyApplication.gethttpQueues().cancelAll("zhuyinIndex");
    }
}
