/*
 * Searches products by name and shows results a page at a time in a pull-to-refresh list; a scroll
 * view of past search terms is shown until the first search. Entering a term with Enter, the
 * search icon or a tap on a history entry stores it with Save, swaps the history view for the
 * result list and starts again at page 1. History lives in the preferences file history_strs under
 * the key history, as comma-terminated terms stored oldest first and shown newest first. The
 * fields number, mTotal, curPage and isRefresh are shared by refresh, onRefresh, onLoadMore,
 * onResume and the response callback: a reset makes the next response replace the list, and later
 * responses append to it.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.Product;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.ListViewForScrollView;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.main.home.ZhuYin.Adapter.SearchHistoryAdapter;
import com.bradedex.jinkehome.main.home.ZhuYin.Adapter.Zhuyin_home_Adapter;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, XListView.IXListViewListener
{
    private EditText et_search;
    private ImageView iv_back;
    private ImageView iv_search;
    private ListViewForScrollView lv_search;
    private Button btn_clear;
    /**
     * Holds the history entries; it is reassigned in several places, and each adapter is built
     * from the list value of that moment.
     */
    private List<String> list = new ArrayList<>();
    private SearchHistoryAdapter hisAdapter;
    private ScrollView sv;
    private XListView mListView;
    private Zhuyin_home_Adapter adapter;
    private String name;// 搜索条件
    private Gson gson;
    /**
     * Rows shown in the result list: replaced by a page-1 response and extended by later pages.
     */
    private List<Product> messageList;
    private Intent mIntent;
    /**
     * Rows loaded so far. Once it reaches mTotal, which is the server's totalNo, getSearchList
     * stops requesting. The starting pair 0 and 1 lets the first request through.
     */
    private int number = 0;
    private int mTotal = 1;
    /**
     * Next page to ask for; it is advanced only after a successful response is parsed.
     */
    private int curPage = 1;
    private final int PAGESIZE = 10;
    /**
     * When true, the next successful response replaces messageList and the adapter instead of
     * appending.
     */
    private boolean isRefresh = true;
    private LoadingDialog dialogFrg;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_zhuyin);

        intiView();
        initEvent();
    }

    private void initEvent()
    {
        iv_back.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        // Example: a stored value of "a,b,c," splits to a, b, c, because split drops the trailing
        // empty piece. Reversed, it is shown as c, b, a.
        SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
        String save_Str = sp.getString("history", "");
        String[] hisArrays = save_Str.split(",");
        String[] his = new String[hisArrays.length];
        int count = hisArrays.length;
        for (int i = 0; i < count; i++)
        {
            his[i] = hisArrays[count - i - 1];
        }

        list = new ArrayList<String>();
        list = Arrays.asList(his);
        // Splitting an empty string gives one empty element, so an empty history is replaced by an
        // empty list.
        if (save_Str.isEmpty())
        {
            list = new ArrayList<String>();
        }
        hisAdapter = new SearchHistoryAdapter(SearchActivity.this, list);
        lv_search.setAdapter(hisAdapter);

        list = Arrays.asList(hisArrays);

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The term is moved to the newest history slot before the view switch and the
                // page-1 search.
                name = (String) parent.getAdapter().getItem(position);
                Save(name);
                sv.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                refresh();
            }
        });


        // Opens the detail screen, passing the tapped product's id in a Bundle under "id".
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Product product = (Product) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", product.getId());
                mIntent = new Intent(SearchActivity.this, Shop_InformationActivity.class);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        });

        et_search.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acts only on the key-down half of Enter. An empty field returns false and leaves
                // the key to the default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    name = et_search.getText().toString();
                    if (!name.isEmpty())
                    {
                        refresh();
                        sv.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        Save(name);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void intiView()
    {
        et_search = (EditText) findViewById(R.id.et_zhuyin_search);
        iv_back = (ImageView) findViewById(R.id.iv_zhuyin_search_back);
        lv_search = (ListViewForScrollView) findViewById(R.id.lv_zhuyin_search_list);
        btn_clear = (Button) findViewById(R.id.btn_zhuyin_search_clear);
        iv_search = (ImageView) findViewById(R.id.iv_zhuyin_search_start);
        sv = (ScrollView) findViewById(R.id.sv_zhuyin_search);
        mListView = (XListView) findViewById(R.id.lv_zhuyin_search_shop_list);

        // Pull-down calls onRefresh and pull-up calls onLoadMore.
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // The screen starts in the history state; the result list appears only once a search is
        // made.
        sv.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        messageList = new ArrayList<>();
        gson = new Gson();
        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中...");
    }


    @Override
    public void onRefresh()
    {
        // The same reset as refresh(); it sets number below mTotal so that getSearchList does not
        // stop at its no-more-data check.
        isRefresh = true;
        number = 0;
        mTotal = 1;
        curPage = 1;
        mListView.setPullLoadEnable(true);
        search(name);
    }

    @Override
    public void onLoadMore()
    {
        isRefresh = curPage == 1; // page 1 replaces the list (paging was reset, or the first load failed or is pending)
        search(name);
    }


    /**
     * Stops both indicators whichever one is running, then stamps the time without zero padding.
     * Example: 14:05 shows as 14时5分.
     */
    private void onLoad()
    {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        mListView.setRefreshTime(hour + "时" + minute + "分");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This also runs right after onCreate. It only resets paging and sends no request, so the
        // next pull-up asks for page 1 and replaces the list.
        isRefresh = true;
        number = 0;
        mTotal = 1;
        curPage = 1;
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_zhuyin_search_back:
                finish();
                break;
            case R.id.iv_zhuyin_search_start:
                // The search icon ignores an empty field.
                if (!et_search.getText().toString().isEmpty())
                {
                    sv.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    Save(et_search.getText().toString());
                    name = et_search.getText().toString();
                    refresh();
                }
                break;
            case R.id.btn_zhuyin_search_clear:
                // Clears the whole history_strs file and shows an empty history list.
                SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
                sp.edit().clear().commit();
                list = new ArrayList<String>();
                hisAdapter = new SearchHistoryAdapter(SearchActivity.this, list);
                lv_search.setAdapter(hisAdapter);
                break;
        }
    }

    private void refresh()
    {
        isRefresh = true;
        number = 0;
        mTotal = 1;
        curPage = 1;
        mListView.setPullLoadEnable(true);
        search(name);
    }

    private void search(String text)
    {
        getSearchList(text);
    }

    // Stores the term in the comma-separated history (at most 10 entries, the term moved to the end) and shows it newest first
    private void Save(String str)
    {
        SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
        // Example: a stored value of "a,b,c," and a str of "b" split to a, b, c. The loop skips b
        // and builds "a,c,", then str is appended, giving "a,c,b,", which is shown as b, c, a.
        String save_Str = sp.getString("history", "");
        String[] hisArrays = save_Str.split(",");
        int length = hisArrays.length;
        Log.e("TAG", "length--->" + String.valueOf(length) + save_Str);
        // Only the first ten stored entries are read.
        if (length >= 10)
        {
            length = 10;
        }

        StringBuilder strb = new StringBuilder();
        int key = length;
        for (int i = 0; i < length; i++)
        {
            // Empty pieces are skipped. A match records its index in key and is left out, so the
            // term is added again only at the end.
            if (!hisArrays[i].isEmpty())
            {
                if (hisArrays[i].equals(str))
                {
                    key = i;
                    continue;
                } else
                {
                    strb.append(hisArrays[i] + ",");
                }
            }
        }

        // When key still equals length, the term was not found among ten entries. The oldest
        // entry, index 0, is then dropped, and entries 1 to 9 plus the new term keep the count at
        // ten.
        if (key == length && length == 10)
        {
            strb = new StringBuilder();
            for (int i = 1; i < length; i++)
            {
                strb.append(hisArrays[i] + ",");
            }
        }
        strb.append(str + ",");
        sp.edit().putString("history", strb.toString()).commit();

        // Reversed again so that the adapter shows the newest term first.
        hisArrays = strb.toString().split(",");
        String[] his = new String[hisArrays.length];
        int count = hisArrays.length;
        for (int i = 0; i < count; i++)
        {
            his[i] = hisArrays[count - i - 1];
        }

        list = new ArrayList<String>();
        list = Arrays.asList(his);
        hisAdapter = new SearchHistoryAdapter(SearchActivity.this, list);
        lv_search.setAdapter(hisAdapter);
    }


    private void getSearchList(String name)
    {
        // With no network, only a toast is shown and no request is sent.
        if (!NetworkService.isNetworkAvailable(SearchActivity.this))
        {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else
        {
            // Example: with a totalNo of 23 and a page size of 10, three pages bring number to 23.
            // The next pull-up then shows the toast, turns off pull-to-load and stops the
            // indicators.
            if (number >= mTotal)
            {
                Toast.makeText(SearchActivity.this, "已经没有更多数据了", Toast.LENGTH_SHORT).show();
                mListView.setPullLoadEnable(false);
                onLoad();
            } else
            {
                JSONObject params = new JSONObject();
                try
                {
                    params.put("name", name);
                    params.put("curPage", curPage);
                    params.put("pageSize", PAGESIZE);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Dismissed first so that the same dialog fragment is not shown while it is still
                // added.
                if (dialogFrg.isAdded())
                {
                    dialogFrg.dismiss();
                }
                dialogFrg.show(getSupportFragmentManager(), "dialog");
                VolleyRequest.RequestPost(SearchActivity.this, URLConstants.URL_ZHUYIN_SEARCH_PRODUCT, "zhuyinsearch", params, new volleyInterface()
                {
                    @Override
                    public void onMySuccess(JSONObject result)
                    {
                        Log.e("TAG", "search --- >" + result.toString());
                        boolean isSuccess = false;
                        try
                        {
                            // A missing or non-boolean success field leaves isSuccess false, which
                            // leads to the failure toast.
                            isSuccess = result.getBoolean("success");
                        } catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }
                        if (isSuccess == true)
                        {
                            if (isRefresh == true)
                            {
                                try
                                {
                                    // Page-1 path: replaces the list, builds a new adapter and
                                    // records totalNo as the row limit; isRefresh turns false only
                                    // after parsing succeeds.
                                    JSONObject msg = result.getJSONObject("msg");
                                    JSONArray ja = msg.getJSONArray("rows");
                                    messageList.clear();
                                    messageList = gson.fromJson(ja.toString(), new TypeToken<List<Product>>()
                                    {
                                    }.getType());
                                    adapter = new Zhuyin_home_Adapter(SearchActivity.this, messageList);
                                    mListView.setAdapter(adapter);
                                    // totalNo is read as a string and parsed to an int.
                                    mTotal = Integer.valueOf(msg.getString("totalNo"));
                                    number = messageList.size();
                                    curPage++;
                                    isRefresh = false;
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            } else
                            {
                                try
                                {
                                    // Later pages are appended to messageList, and the existing
                                    // adapter is told to redraw.
                                    JSONObject msg = result.getJSONObject("msg");
                                    JSONArray ja = msg.getJSONArray("rows");
                                    List<Product> list = gson.fromJson(ja.toString(), new TypeToken<List<Product>>()
                                    {
                                    }.getType());
                                    int count = list.size();
                                    for (int i = 0; i < count; i++)
                                    {
                                        messageList.add(list.get(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                    mTotal = Integer.valueOf(msg.getString("totalNo"));
                                    number = messageList.size();
                                    curPage++;
                                    isRefresh = false;
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        } else
                        {
                            Toast.makeText(SearchActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and failure responses, stopping the indicators
                        // and closing the loading dialog.
                        onLoad();
                        if (dialogFrg.isAdded())
                        {
                            dialogFrg.dismiss();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error)
                    {
                        // A network error changes no paging state, so the next pull asks for the
                        // same page again.
                        Toast.makeText(SearchActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        if (dialogFrg.isAdded())
                        {
                            dialogFrg.dismiss();
                        }
                        onLoad();
                    }
                });
            }
        }
    }
}
