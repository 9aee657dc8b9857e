/*
 * Shows a paged list of orders awaiting confirmation for the user id stored in preferences, inside
 * a pull-to-refresh XListView. getConfirmingList posts userId, page and rows to the
 * confirming-list URL through VolleyRequest with the tag "confirming". A successful reply either
 * replaces the list and builds a new adapter or appends to the existing one, chosen by isRefresh.
 * The paging state (number, mTotal, curPage, isRefresh) is shared by onRefresh, onLoadMore and
 * onResume, and onResume resets it and reloads from page 1 each time the fragment resumes. An
 * empty result shows a panel whose link returns to MainActivity, and onStop cancels pending
 * requests by tag.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.OrderMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.MeAdapter.OrderConfirmingAdapter;
import com.bradedex.jinkehome.main.MainActivity;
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

public class ToBeConfirmFragment extends Fragment implements XListView.IXListViewListener{
    /**
     * Root of the inflated layout; initView looks up every child through it, so it must be set
     * first.
     */
    private View view;

    /** 转菊花的类 店外逛逛 */
    private LoadingDialog dialogFrg;
    private RelativeLayout lay_load;
    private LinearLayout lay_refund_stroll;
    private TextView tv_stroll;

    private XListView mListView;

    private boolean[] isComplete = {false,true};

    private Intent mIntent;
    private OrderConfirmingAdapter adapter;
    private Gson gson;

    /**
     * Number of orders currently held in messageList after the last successful reply, compared
     * with mTotal to decide whether more pages exist.
     */
    private int number = 0;
    /**
     * Starts at 1 so the first request passes the number >= mTotal check (0 < 1); afterwards it
     * holds the server's "totalNo".
     */
    private int mTotal = 1;//总条数
    /**
     * One-based page number sent as "page"; it advances only after a successful reply, so a failed
     * page is requested again.
     */
    private int curPage = 1;//当前页码
    private final int PAGESIZE = 10;//每页条数
    /**
     * True means the next successful reply replaces the list and adapter; false means it appends
     * to the adapter's list.
     */
    private boolean isRefresh = true;//是否是刷新
    private boolean isCreated = false;//是否创建
    private boolean isFirst = true;//第一次使用

    /**
     * The refresh branch replaces this reference with Gson's result and hands it to a new adapter;
     * the append branch adds to that same list, so the adapter sees new rows through
     * notifyDataSetChanged.
     */
    private List<OrderMessage> messageList;

    public ToBeConfirmFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_refund,container,false);
        initView();
        isCreated = true;
        return view;
    }

    private void initView() {
        mListView = (XListView) view.findViewById(R.id.lv_refund);
        lay_load = (RelativeLayout) view.findViewById(R.id.lay_refund_loading);
        // The loading overlay and the empty "stroll" panel start hidden, and each request toggles
        // them.
        lay_load.setVisibility(View.GONE);

        lay_refund_stroll = (LinearLayout) view.findViewById(R.id.lay_refund_stroll);
        tv_stroll = (TextView) view.findViewById(R.id.tv_stroll);
        lay_refund_stroll.setVisibility(View.GONE);

        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中....");

        gson = new Gson();
        messageList = new ArrayList<OrderMessage>();

        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        // The first request is fired while the view is being built, after the listener and
        // adapter-related fields are ready.
        getConfirmingList();

        tv_stroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 2 in the shared static index, starts MainActivity and then pops the
                // hosting activity from the activity manager.
                MyContants.index = 2;
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
                MyActivityManager.getActivityManager().popActivity(getActivity());
            }
        });
    }

    /** 获取待确认订单列表  */
    private void getConfirmingList() {
        if (!NetworkService.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(), "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // For example, with totalNo 23 and rows of 10, pages 1–3 bring number to 23; the next
            // load-more hits 23 >= 23, shows "no more data", disables pull-load and stops the
            // indicators without sending a request.
            if (number >= mTotal){
                Toast.makeText(getActivity(), "已经没有更多数据了", Toast.LENGTH_SHORT).show();
                mListView.setPullLoadEnable(false);
                onLoad();
                return;
            }
            JSONObject params = new JSONObject();
            SharedPreferences preferences = getActivity().getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
            // Defaults to an empty string when no user id is stored, and that value is sent as-is.
            String userId = preferences.getString(MyContants.USER_ID,"");
            try {
                params.put("userId",userId);
                params.put("page",curPage);
                params.put("rows",PAGESIZE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            /** 加载效果 */
            lay_load.setVisibility(View.VISIBLE);
            /** 发起请求请求 */
            VolleyRequest.RequestPost(getActivity(), URLConstants.URL_ORDER_CONFIRMING_LIST,"confirming", params, new volleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "confirm --- >" + result.toString());
                    JSONObject msg;
                    JSONArray ja;
                    boolean isSuccess = false;
                    try {
                        // A missing or unreadable "success" field leaves isSuccess false, which
                        // leads to the "fetch failed" toast.
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccess){
                        if (isRefresh){
                            try {
                                msg = result.getJSONObject("msg");
                                ja = msg.getJSONArray("rows");
                                // Clears the old list object, which the previous adapter still
                                // holds, before the reference is replaced with the freshly parsed
                                // list.
                                messageList.clear();
                                messageList = gson.fromJson(ja.toString(),new TypeToken<List<OrderMessage>>(){}.getType());
                                // An empty first page swaps the list for the stroll panel.
                                if (messageList.size() == 0){
                                    lay_refund_stroll.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    lay_refund_stroll.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                adapter = new OrderConfirmingAdapter(getActivity(),messageList);
                                mListView.setAdapter(adapter);
                                // totalNo arrives as a string and is parsed into an int.
                                mTotal = Integer.valueOf(msg.getString("totalNo"));
                                number = messageList.size();
                                curPage ++;
                                isRefresh = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // This branch runs only after a successful refresh reply has set
                            // isRefresh to false, so the adapter already exists.
                            try {
                                msg = result.getJSONObject("msg");
                                ja = msg.getJSONArray("rows");
                                List<OrderMessage>list =  gson.fromJson(ja.toString(), new TypeToken<List<OrderMessage>>() {}.getType());
                                int count = list.size();
                                // The empty panel appears only if this page is empty and nothing
                                // was loaded before; an empty later page keeps the existing rows
                                // visible.
                                if (count == 0 && messageList.isEmpty()){
                                    lay_refund_stroll.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    lay_refund_stroll.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                // New rows are appended in server order after the ones already
                                // shown.
                                for (int i = 0; i < count; i ++){
                                    messageList.add(list.get(i));
                                }
                                adapter.notifyDataSetChanged();
                                mTotal = Integer.valueOf(msg.getString("totalNo"));
                                number = messageList.size();
                                curPage ++;
                                isRefresh = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Stops both XListView indicators whether or not the reply reported success.
                    onLoad();
                    /**  取消网络加载 */
                    lay_load.setVisibility(View.GONE);
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    // isShown is true only when the overlay and its ancestors are visible; the
                    // overlay is then hidden.
                    if (lay_load.isShown()){
                        lay_load.setVisibility(View.GONE);
                    }
                    onLoad();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
            // Resets paging to page 1 and re-enables load-more, which the end-of-data check may
            // have disabled.
            isRefresh = true;
            number = 0;
            mTotal = 1;
            curPage = 1;
            mListView.setPullLoadEnable(true);
            getConfirmingList();
    }

    @Override
    public void onLoadMore() {
            isRefresh = curPage == 1; // page 1 replaces the list (paging was reset, or the first load failed or is pending)
            getConfirmingList();
    }

    private void onLoad() {
        // Stops the footer and header indicators and stamps the current time without zero padding,
        // for example 9:05 becomes "9时5分".
        mListView.stopLoadMore();
        mListView.stopRefresh();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        mListView.setRefreshTime(hour+"时"+minute+"分");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", "confirming --> onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
            // Each resume reloads from page 1 with the same reset as onRefresh, so returning from
            // another screen shows fresh data.
            isRefresh = true;
            number = 0;
            mTotal = 1;
            curPage = 1;
            mListView.setPullLoadEnable(true);
            getConfirmingList();
        Log.e("TAG", "confirming --> onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any request tagged "confirming" on the shared queue, so its callbacks don't
        // touch the views after the fragment stops.
        MyApplication.gethttpQueues().cancelAll("confirming");
    }
}
