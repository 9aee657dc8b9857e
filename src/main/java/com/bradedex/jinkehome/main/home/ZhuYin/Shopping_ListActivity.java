/*
 * Shows a paged, sortable product list. onCreate reads an optional search name from the intent,
 * binds views and listeners, highlights the default tab and requests page one. Each tab tap or
 * pull-to-refresh resets the paging counters and calls getShopList, while pull-up calls it again
 * for the next page. getShopList picks a URL and sort parameters from position and isFirst and
 * posts them with Volley; the callback then replaces or extends productList depending on
 * isRefresh. These paths share curPage, number and mTotal, which decide whether another request is
 * sent at all, and tapping a row opens the product detail screen with that product's id.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.Product;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.home.ZhuYin.Adapter.Zhuyin_home_Adapter;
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

public class Shopping_ListActivity extends AppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {
    private ImageView iv_back;
    private XListView lv_shoping_list;
    private TextView tv_default, tv_hot, tv_new, tv_price;
    private LinearLayout lay_price;
    private ImageView iv_price;
    /**
     * Price sort toggle, flipped by setTextView when the price tab is tapped and read by
     * getShopList. True means ascending with the arrow rotated to 180 degrees; false means
     * descending with the arrow unrotated. Any other tab sets it back to true, so the first price
     * tap after another tab yields false and sorts descending.
     */
    private boolean isFirst = true;
    /**
     * Rows shown in the list; replaced wholesale by a refresh response and appended to by a
     * load-more response.
     */
    private List<Product> productList;
    private Intent mIntent;
    private Zhuyin_home_Adapter adapter;

    private LoadingDialog dialogFrg;
    private Gson gson;
    /**
     * Next page to request, starting at 1; it is incremented only after a successful response is
     * parsed, so a failed request leaves the same page to be asked for again.
     */
    private int curPage = 1;
    //已加载的商品数量
    private int number = 0;
    //服务端返回的总数
    private int mTotal = 1;
    private final int PAGE_SIZE = 10;
    //sortDirection 排序方向 || sortField 排序属性
    private String sortField, sortDirection = "ASC";

    /**
     * Chooses how the next response is applied: true replaces productList and rebuilds the
     * adapter, false appends. It is set by onRefresh and onLoadMore and read only in the response
     * callback, so it reflects whichever of them ran last.
     */
    private boolean isRefresh = true;

    //标签值
    private int position = 0;

    /**
     * Search name taken from the launching intent's "name" extra and sent with every request; it
     * stays empty when no extras are passed.
     */
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhuyin_shoping_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name", "");
        }

        intView();

        initEvent();

        // Runs before the first request so that position 0 is highlighted and isFirst is true when
        // getShopList builds its parameters.
        setTextView();

        getShopList();

    }


    private void initEvent() {
        iv_back.setOnClickListener(this);
        lv_shoping_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product comes from the list's own adapter at the clicked position, and only
                // its id is passed on, under the "id" key.
                Product product = (Product) parent.getAdapter().getItem(position);
                mIntent = new Intent(parent.getContext(), Shop_InformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", product.getId());
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        });


        tv_default.setOnClickListener(this);
        tv_hot.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        lay_price.setOnClickListener(this);
    }

    private void intView() {
        iv_back = (ImageView) findViewById(R.id.iv_shoppinglist_back);
        lv_shoping_list = (XListView) findViewById(R.id.lv_shopping_list);
        // Both pull gestures start enabled; getShopList switches pull-up loading off once all rows
        // are loaded, and onRefresh switches it back on.
        lv_shoping_list.setPullLoadEnable(true);
        lv_shoping_list.setPullRefreshEnable(true);
        lv_shoping_list.setXListViewListener(this);

        tv_default = (TextView) findViewById(R.id.tv_zhuyin_shopping_default);
        tv_hot = (TextView) findViewById(R.id.tv_zhuyin_shopping_hot);
        tv_new = (TextView) findViewById(R.id.tv_zhuyin_shopping_new);
        lay_price = (LinearLayout) findViewById(R.id.lay_zhuyin_shopping_price);
        tv_price = (TextView) findViewById(R.id.tv_zhuyin_shopping_price);
        iv_price = (ImageView) findViewById(R.id.iv_zhuyin_shopping_price);

        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("拼命加载中....");

        gson = new Gson();
        productList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Each sort tab sets position and recolours the tabs, which also flips the price direction
        // when the price tab is tapped again. It then restarts paging from page one through
        // onRefresh.
        switch (v.getId()) {
            case R.id.iv_shoppinglist_back:
                finish();
                break;
            case R.id.tv_zhuyin_shopping_default:
                position = 0;
                setTextView();

                onRefresh();
                break;
            case R.id.tv_zhuyin_shopping_hot:
                position = 1;
                setTextView();
                onRefresh();
                break;
            case R.id.tv_zhuyin_shopping_new:
                position = 2;
                setTextView();
                onRefresh();
                break;
            case R.id.lay_zhuyin_shopping_price:
                position = 3;
                setTextView();
                onRefresh();

                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the end check in getShopList passes again: number 0 is below mTotal 1,
        // and the response replaces the list instead of appending to it.
        isRefresh = true;
        curPage = 1;
        number = 0;
        mTotal = 1;

        // Re-enables pull-up loading, which may have been switched off when the previous ordering
        // ran out of rows.
        lv_shoping_list.setPullLoadEnable(true);

        getShopList();
    }

    @Override
    public void onLoadMore() {

        isRefresh = curPage == 1; // page 1 replaces the list (paging was reset, or the first load failed or is pending)
        getShopList();
    }

    /**
     * Stops whichever pull animation is running and stamps the list header with the current time.
     * For example, 9:05 becomes "9时5分", because the fields are not zero-padded.
     */
    private void onLoad() {
        lv_shoping_list.stopRefresh();
        lv_shoping_list.stopLoadMore();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        lv_shoping_list.setRefreshTime(hour + "时" + minute + "分");
    }

    /**
     * Resets all four tabs to black and the price arrow to the plain down icon at zero rotation,
     * then highlights the tab for position.
     */
    private void setTextView() {
        tv_default.setTextColor(Color.parseColor("#000000"));
        tv_hot.setTextColor(Color.parseColor("#000000"));
        tv_new.setTextColor(Color.parseColor("#000000"));
        tv_price.setTextColor(Color.parseColor("#000000"));
        iv_price.setImageResource(R.drawable.down);

        // A 10 ms animation from 0 to 0 degrees sets the arrow's rotation back to zero, undoing an
        // earlier 180-degree turn.
        ObjectAnimator.ofFloat(iv_price, "rotation", 0f, 0f).setDuration(10).start();

        switch (position) {
            case 0:
                tv_default.setTextColor(Color.parseColor("#FF3DBD9E"));
                isFirst = true;

                break;
            case 1:
                tv_hot.setTextColor(Color.parseColor("#FF3DBD9E"));
                isFirst = true;

                break;
            case 2:
                tv_new.setTextColor(Color.parseColor("#FF3DBD9E"));
                isFirst = true;

                break;
            case 3:
                tv_price.setTextColor(Color.parseColor("#FF3DBD9E"));
                iv_price.setImageResource(R.drawable.list_down_1x);
                // Alternates on repeated price taps. The first tap after another tab keeps the
                // arrow at 0 degrees and clears isFirst; the next tap rotates it to 180 and sets
                // isFirst again, so getShopList sends DESC and then ASC in turn.
                if (isFirst) {

                    ObjectAnimator.ofFloat(iv_price, "rotation", 0f, 0f).setDuration(10).start();
                    isFirst = false;
                } else {
                    ObjectAnimator.ofFloat(iv_price, "rotation", 0f, 180f).setDuration(10).start();
                    isFirst = true;
                }
                break;
        }


    }


    private void getShopList() {

        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(Shopping_ListActivity.this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else if (number >= mTotal) {
            Toast.makeText(Shopping_ListActivity.this, "已经没有更多数据了", Toast.LENGTH_SHORT).show();
            lv_shoping_list.setPullLoadEnable(false);
            onLoad();

        } else {
            // The loading dialog is shown only if it is not already up, and both callbacks dismiss
            // it.
            if (!dialogFrg.isShowing()) {
                dialogFrg.setShowing(getSupportFragmentManager(), "dialog");
            }


            String url = "";
            // Each tab has its own endpoint and sortField carries the tab's label. Only the price
            // tab varies sortDirection, which it takes from isFirst as left by setTextView.
            switch (position) {
                case 0:
                    url = URLConstants.URL_ZHUYIN_SHOP_LIST_DEFAULT;
                    sortDirection = "ASC";
                    sortField = "";

                    break;

                case 1:
                    url = URLConstants.URL_ZHUYIN_SHOP_LIST_HOT;

                    sortDirection = "ASC";
                    sortField = "热销";
                    break;

                case 2:
                    url = URLConstants.URL_ZHUYIN_SHOP_LIST_NEW;

                    sortDirection = "ASC";
                    sortField = "最新";
                    break;

                case 3:
                    url = URLConstants.URL_ZHUYIN_SHOP_LIST_PRICE;

                    if (isFirst) {
                        sortDirection = "ASC";

                    } else {
                        sortDirection = "DESC";

                    }

                    sortField = "价格";
                    break;
            }

            JSONObject params = new JSONObject();

            try {
                // curPage is sent as a string, as is the fixed page size of 10.
                params.put("curPage", curPage + "");
                params.put("pageSize", "10");
                params.put("sortDirection", sortDirection);
                params.put("sortField", sortField);
                params.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            VolleyRequest.RequestPost(Shopping_ListActivity.this,
                    url, "shopList", params, new volleyInterface() {
                        @Override
                        public void onMySuccess(JSONObject result) {

                            Log.e("TAG", "list --- >" + result.toString());
                            // A missing or non-boolean success field leaves isSuccess false, which
                            // falls through to the failure toast.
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
                                        JSONArray ja = msg.getJSONArray("rows");

                                        // totalNo arrives as a string and is parsed here; it is
                                        // reread with every page, so the end check in getShopList
                                        // uses the server's latest count.
                                        mTotal = Integer.valueOf(msg.getString("totalNo"));
                                        productList.clear();
                                        // The parsed rows become a new productList that is handed
                                        // to a new adapter, so later load-more responses append to
                                        // the list given to this adapter.
                                        productList = gson.fromJson(ja.toString(), new TypeToken<List<Product>>() {
                                        }.getType());
                                        adapter = new Zhuyin_home_Adapter(Shopping_ListActivity.this, productList);
                                        lv_shoping_list.setAdapter(adapter);
                                        number = productList.size();

                                        // Because the page advances only here, the next pull-up
                                        // asks for page 2, and onLoadMore then appends instead of
                                        // replacing.
                                        curPage++;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // This branch is reached only when onLoadMore ran with curPage
                                    // above 1. That requires an earlier successful replace, so
                                    // adapter has already been created.
                                    try {

                                        JSONObject msg = result.getJSONObject("msg");
                                        JSONArray ja = msg.getJSONArray("rows");

                                        mTotal = Integer.valueOf(msg.getString("totalNo"));
                                        List<Product> list = gson.fromJson(ja.toString(), new TypeToken<List<Product>>() {
                                        }.getType());

                                        int count = list.size();
                                        for (int i = 0; i < count; i++) {
                                            Product product = list.get(i);
                                            productList.add(product);
                                        }
                                        adapter.notifyDataSetChanged();
                                        number = productList.size();
                                        curPage++;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                Toast.makeText(Shopping_ListActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }

                            // Dialog dismissal and onLoad run after both the success and the
                            // failure branch, so the pull indicators stop even when the server
                            // reports failure.
                            if (dialogFrg.isShowing()) {
                                dialogFrg.dismissShowing();
                            }
                            onLoad();
                        }


                        @Override
                        public void onMyError(VolleyError error) {

                            // Transport errors leave curPage, number and mTotal untouched, so the
                            // next pull retries the same page.
                            if (dialogFrg.isShowing()) {
                                dialogFrg.dismissShowing();
                            }
                            Toast.makeText(Shopping_ListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            onLoad();

                        }
                    }
            );

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending list requests so their callbacks don't update a closed screen. The tag
        // must match the "shopList" tag passed to RequestPost.
        MyApplication.gethttpQueues().cancelAll("shopList");
    }


}
