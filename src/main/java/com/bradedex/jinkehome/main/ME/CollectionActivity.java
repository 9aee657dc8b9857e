/*
 * Lists the signed-in user's saved items from the server in a pull-to-refresh list, ten per page.
 * Tapping an item opens a matching detail screen, and a long press deletes it after a confirm
 * dialog. The first call from initThisView, onRefresh and onLoadMore all go through getCollect.
 * getCollect shares the paging fields number, mTotal, curPage and isRefresh with its response
 * callback: a refresh response replaces the list and a load-more response appends to it. Each
 * finished query calls onLoad to stop the list's spinners, and onDestroy cancels queries still
 * pending under the "QueryCollect" tag.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.CollectModel;
import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.Bean.PhysicalProduct;
import com.bradedex.jinkehome.Bean.Product;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.MyDialog;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.ME.MeAdapter.CollectAdapter;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.main.home.MedicalOversea.DetailOverseaResourceActivity;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_InformationActivity;
import com.bradedex.jinkehome.main.home.physicalTest.MedicalInformationActivity;
import com.bradedex.jinkehome.main.home.physicalTest.PhysicalShoppingAct;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectionActivity extends Title_Activity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView mListView;
    private Product ZYProduct;
    private List<CollectModel> mCollectModels;
    /**
     * Items held after the last parsed response; getCollect stops asking for pages once this
     * reaches mTotal.
     */
    private int number = 0;//当前加载的列表项数
    /**
     * Starts at 1 so the very first request passes the number >= mTotal check (0 >= 1 is false);
     * each parsed response overwrites it with the server's totalNo.
     */
    private int mTotal = 1;//标志数据的总数
    private Intent mIntent;
    private Bundle mBundle;
    /**
     * 1-based page sent to the server; it moves on only after a response is fully parsed, so a
     * failed or unparsable page is asked for again.
     */
    private int curPage = 1;//页码数
    private final int PAGESIZE = 10;//页面大小
    /**
     * True makes the next response replace the list and bind a fresh adapter, false makes it
     * append; each parsed response sets it back to false.
     */
    private boolean isRefresh = true;//标志是否为刷新操作
    private SharedPreferences preferences;
    private LoadingDialog dialogFrg;
    private Gson gson;
    private CollectAdapter adapter;
    private Department mDepartment;
    private PhysicalProduct mPhysicalProduct;
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_collection);
        setTitle("我的收藏");

        addActivity(this);//加入activity管理类
        initThisView();
    }

    private void initThisView() {
        mListView = (XListView) findViewById(R.id.lv_collection);
        // Load-more is switched off by getCollect once every item is loaded and switched back on
        // by onRefresh.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中...");
        gson = new Gson();
        mCollectModels = new ArrayList<>();
        // the adapter exists from the start, so a load-more answered before any refresh can notify it
        adapter = new CollectAdapter(CollectionActivity.this, mCollectModels);
        mListView.setAdapter(adapter);
        // First load: isRefresh is still true and curPage is 1, so the answer replaces the empty
        // list.
        getCollect();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击item跳转至对应详情页面
                final CollectModel model = (CollectModel) parent.getAdapter().getItem(position);
                // Routes on the fromPage label stored with each saved item; a label not matched by
                // any case does nothing on tap. Most routes pass the product id as the "id" extra.
                switch (model.getFromPage()) {
                    case "高端体检":
                        mIntent = new Intent(CollectionActivity.this, PhysicalShoppingAct.class);
                        mIntent.putExtra("id", model.getProductId());
                        startActivity(mIntent);
                        break;
                    case "高端体检_医院":
                        mIntent = new Intent(CollectionActivity.this, MedicalInformationActivity.class);
                        // The hospital screen gets a Department carrying only the product id as
                        // its hospital id, serialized into the bundle under "department".
                        mDepartment = new Department();
                        mDepartment.setHosId(model.getProductId());
                        mBundle = new Bundle();
                        mBundle.putSerializable("department", mDepartment);
                        mIntent.putExtras(mBundle);
                        startActivity(mIntent);
                        break;
                    case "海外医疗_医院":
                        mIntent = new Intent();
                        mIntent.putExtra("id", model.getProductId());
                        mIntent.setClass(CollectionActivity.this, DetailOverseaResourceActivity.class);
                        startActivity(mIntent);
                        break;
                    case "海外医疗_新闻":
                        mIntent = new Intent();
                        // The news detail loads in a web view from the news URL with the id
                        // appended as a query parameter, e.g. id 42 gives
                        // URL_OVERSEADYNAMY_WEBVIEW + "?id=42"; the id and the fromPage label are
                        // sent along with it.
                        String url1 = URLConstants.URL_OVERSEADYNAMY_WEBVIEW + "?id=" + model.getProductId();
                        mIntent.putExtra("url", url1);
                        mIntent.putExtra("title", "动态详情");
                        mIntent.putExtra("show", true);
                        mIntent.putExtra("id",model.getProductId());
                        mIntent.putExtra("fromPage", "海外医疗_新闻");
                        mIntent.setClass(CollectionActivity.this, WebViewActivity.class);
                        startActivity(mIntent);
                        break;
                    case "节气养生":
                        mIntent = new Intent();
                        String url = URLConstants.URL_HEALTH_WEBVIEW + "?id=" + model.getProductId();
                        mIntent.putExtra("url", url);
                        // Unlike the news case, the web view title here is the saved item's own
                        // name.
                        mIntent.putExtra("title", model.getProductName());
                        mIntent.putExtra("show", true);
                        mIntent.putExtra("id", model.getProductId());
                        mIntent.putExtra("fromPage", "节气养生");
                        mIntent.setClass(CollectionActivity.this, WebViewActivity.class);
                        startActivity(mIntent);
                        break;
                    case "竹隐养生馆":
                        mIntent = new Intent(CollectionActivity.this, Shop_InformationActivity.class);
                        mIntent.putExtra("id", model.getProductId());
                        startActivity(mIntent);
                        break;
                }

            }
        });
        // Returning true marks the long press as consumed, so the tap listener does not also open
        // the item.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //长按删除
                final CollectModel model = (CollectModel) parent.getAdapter().getItem(position);
                final MyDialog dialog = new MyDialog(CollectionActivity.this);
                dialog.setMyDialogTitle("您确定要删除？").setMyDialogPositive("删除")
                        .setMyDialogClickListener(new MyDialog.myDialogClickListener() {
                            @Override
                            public void onClickPositive(View v) {
                                // Deletion runs only on the positive button; both buttons close
                                // the dialog.
                                deletCollection(model);
                                dialog.dismiss();
                            }

                            @Override
                            public void onClickNegative(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                return true;
            }
        });
    }

    /**
     * 删除收藏
     */
    private void deletCollection(final CollectModel model) {
        // Asks the server to drop one saved item for the current user; the list changes only when
        // the server answers with success true. The user id falls back to an empty string when
        // none is stored.
        JSONObject params = new JSONObject();
        SharedPreferences preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
        String userId = preferences.getString(MyContants.USER_ID, "");
        try {
            params.put("userId", userId);
            params.put("productId", model.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Showing a DialogFragment that is already added throws, so any showing instance is
        // dismissed before it is shown again.
        if (dialogFrg.isAdded()) {
            dialogFrg.dismiss();
        }
        dialogFrg.show(getSupportFragmentManager(), "dialog");
        VolleyRequest.RequestPost(CollectionActivity.this, URLConstants.URL_DELETE_COLLECT,
                "deleteCollect", params, new volleyInterface() {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        // Starts false, so a reply without a readable boolean "success" counts as
                        // a failure and shows the toast.
                        boolean isSuccess = false;
                        try {
                            isSuccess = result.getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isSuccess) {
                            // The item is removed from the list in place and redrawn; no new query
                            // is made.
                            mCollectModels.remove(model);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(CollectionActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                        if (dialogFrg.isAdded()) {
                            dialogFrg.dismiss();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        if (dialogFrg.isAdded()) {
                            dialogFrg.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fetches page curPage of the user's saved items unless there is no network or everything is
     * already loaded. Example with 23 items: pages bring number to 10, 20, then 23; the next
     * load-more finds 23 >= 23, shows the end toast and turns load-more off.
     */
    private void getCollect() {
        if (!NetworkService.isNetworkAvailable(CollectionActivity.this)) {
            Toast.makeText(CollectionActivity.this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else if (number >= mTotal) {
            Toast.makeText(CollectionActivity.this, "已经没有更多数据了", Toast.LENGTH_SHORT).show();
            // Load-more stays off until onRefresh turns it back on; onLoad then stops the pull
            // spinner that started this call.
            mListView.setPullLoadEnable(false);
            onLoad();
        } else {
            if (dialogFrg.isAdded()) {
                dialogFrg.dismiss();
            }
            dialogFrg.show(getSupportFragmentManager(), "dialog");
            preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
            String userId = preferences.getString(MyContants.USER_ID, "");
            JSONObject params = new JSONObject();
            try {
                params.put("userId", userId);
                // page is 1-based and rows is the page size, 10.
                params.put("page", curPage);
                params.put("rows", PAGESIZE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyRequest.RequestPost(CollectionActivity.this, URLConstants.URL_QUERY_COLLECT,
                    "QueryCollect", params, new volleyInterface() {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            Log.e("TAG", "collected --- >" + result.toString());
                            boolean isSuccess = false;
                            try {
                                isSuccess = result.getBoolean("success");
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            if (isSuccess) {
                                // Replace branch: the parsed rows become the new backing list and
                                // get a fresh adapter.
                                if (isRefresh) {
                                    try {
                                        JSONObject msg = result.getJSONObject("msg");
                                        JSONArray ja = msg.getJSONArray("rows");
                                        // The old list is emptied and then replaced by Gson's new
                                        // list. The adapter built next is bound to that new list,
                                        // so later appends reach the screen through it.
                                        mCollectModels.clear();
                                        mCollectModels = gson.fromJson(ja.toString(), new TypeToken<List<CollectModel>>() {
                                        }.getType());
                                        adapter = new CollectAdapter(CollectionActivity.this, mCollectModels);
                                        mListView.setAdapter(adapter);
                                        // totalNo arrives as a string and is parsed into the
                                        // total; number then becomes the count of rows received,
                                        // e.g. 10 of 23.
                                        mTotal = Integer.valueOf(msg.getString("totalNo"));
                                        number = mCollectModels.size();
                                        // Paging advances only after every field above parsed; a
                                        // JSONException skips this, so the same page is requested
                                        // next time.
                                        curPage++;
                                        isRefresh = false;
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                } else {
                                    try {
                                        JSONObject msg = result.getJSONObject("msg");
                                        JSONArray ja = msg.getJSONArray("rows");
                                        List<CollectModel> list = gson.fromJson(ja.toString(), new TypeToken<List<CollectModel>>() {
                                        }.getType());
                                        int count = list.size();
                                        for (int i = 0; i < count; i++) {
                                            mCollectModels.add(list.get(i));
                                        }
                                        // The adapter in use always holds the current
                                        // mCollectModels, so adding rows and notifying redraws
                                        // them.
                                        adapter.notifyDataSetChanged();
                                        mTotal = Integer.valueOf(msg.getString("totalNo"));
                                        number = mCollectModels.size();
                                        curPage++;
                                        isRefresh = false;
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(CollectionActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                            // Runs after success and server failure alike, stopping both spinners
                            // before the loading dialog closes.
                            onLoad();
                            if (dialogFrg.isAdded()) {
                                dialogFrg.dismiss();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // On a network error the paging fields stay as they were, so pulling
                            // again retries the same page.
                            Toast.makeText(CollectionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            if (dialogFrg.isAdded()) {
                                dialogFrg.dismiss();
                            }
                            onLoad();
                        }
                    });
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets paging to the start so the next getCollect passes its number >= mTotal check and
        // replaces the list with page 1.
        isRefresh = true;
        number = 0;//当前加载的列表项数
        mTotal = 1;//标志数据的总数
        curPage = 1;//页码数
        // Re-enables load-more, which may have been turned off when the last page was reached.
        mListView.setPullLoadEnable(true);
        getCollect();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Appends the next page; after a refresh curPage is already 2, so this asks for page 2.
        isRefresh = false;
        getCollect();
    }

    /**
     * 当前请求状态
     */
    private void onLoad() {
        // Stops both spinners whichever pull started the request, then stamps the header with the
        // hour and minute without zero padding, e.g. 9:05 becomes "9时5分".
        mListView.stopLoadMore();
        mListView.stopRefresh();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        mListView.setRefreshTime(hour + "时" + minute + "分");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only queries tagged "QueryCollect", so their callbacks do not run on this
        // destroyed screen.
        MyApplication.gethttpQueues().cancelAll("QueryCollect");
    }
}
