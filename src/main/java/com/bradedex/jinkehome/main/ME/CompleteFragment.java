/*
 * Shows the current user's completed orders in a paged pull-to-refresh list, ten per page. When
 * there are none, the list is swapped for a panel with a link back to the main screen. Each
 * onResume and each onRefresh resets the paging fields and reloads page 1, while onLoadMore asks
 * for the next page. getCompletedList shares number, mTotal, curPage and isRefresh with its
 * response callback, which builds a new adapter on a refresh and appends otherwise. A loading
 * overlay is shown during each request, and onStop cancels requests tagged "complete".
 */
package com.bradedex.jinkehome.main.ME;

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
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.MeAdapter.OrderCompleteAdapter;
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

public class CompleteFragment extends Fragment implements XListView.IXListViewListener{

    private XListView mListView;
    private List<OrderMessage> messageList;
    private OrderCompleteAdapter adapter;
    /**
     * Orders held after the last parsed response; requests stop once this reaches mTotal.
     */
    private int number = 0;//当前加载的列表项数
    /**
     * Starts at 1 so the first request passes the number >= mTotal check; replaced by totalNo from
     * each parsed response.
     */
    private int mTotal = 1;//标志数据的总数
    private int curPage = 1;//页码数
    private final int PAGESIZE = 10;//页面大小
    /**
     * Chooses between replacing the list with a new adapter and appending to the list already
     * shown.
     */
    private boolean isRefresh = true;//标志是否为刷新操作
    private View view;
    private Gson gson;
    /**
     * Overlay shown while a request is in flight.
     */
    private RelativeLayout lay_load;//加载
    private Intent mIntent;
    /**
     * Empty-state panel that swaps places with the list when there are no completed orders.
     */
    private LinearLayout lay_refund_stroll;//逛一逛
    private TextView tv_stroll;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because initView looks up its child views through
        // it.
        view = inflater.inflate(R.layout.layout_refund, container, false);
        initView();
        return view;
    }
    //控件绑定
    private void initView() {
        mListView = (XListView) view.findViewById(R.id.lv_refund);
        lay_load = (RelativeLayout) view.findViewById(R.id.lay_refund_loading);
        lay_refund_stroll = (LinearLayout)view.findViewById(R.id.lay_refund_stroll);
        tv_stroll = (TextView)view.findViewById(R.id.tv_stroll);
        // Stays hidden until a response shows the list is empty.
        lay_refund_stroll.setVisibility(View.GONE);
        messageList = new ArrayList<>();
        gson = new Gson();
        // No adapter is set here; the first refresh response creates it, so the append branch
        // needs a page-1 response to have arrived first.
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        tv_stroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转主界面
                MyContants.index = 2;
                Intent intent = new Intent();
                intent.setClass(getActivity(),MainActivity.class);
                startActivity(intent);
                MyActivityManager.getActivityManager().popActivity(getActivity());
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets paging so the next request passes its guard and replaces the list with page 1;
        // load-more is re-enabled.
        isRefresh = true;
        number = 0;//当前加载的列表项数
        mTotal = 1;//标志数据的总数
        curPage = 1;//页码数
        mListView.setPullLoadEnable(true);
        getCompletedList();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        isRefresh = curPage == 1; // page 1 replaces the list (paging was reset, or the first load failed or is pending)
        getCompletedList();
    }

    /**
     * 当前请求状态
     */
    private void onLoad() {
        // Stops both spinners and labels the header with the unpadded hour and minute, e.g. 14:07
        // gives "14时7分".
        mListView.stopLoadMore();
        mListView.stopRefresh();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        mListView.setRefreshTime(hour + "时" + minute + "分");
    }
    //已完成列表
    private void getCompletedList(){
        // Requests page curPage unless there is no network or all mTotal orders are held. With 15
        // orders, pages bring number to 10 then 15, and the next load-more shows the end toast and
        // disables load-more.
        if (!NetworkService.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else if (number >= mTotal) {
            Toast.makeText(getActivity(), "已经没有更多数据了", Toast.LENGTH_SHORT).show();
            mListView.setPullLoadEnable(false);
            onLoad();
        } else {
            JSONObject params = new JSONObject();
            SharedPreferences preferences = getActivity().getSharedPreferences(MyContants.SPNAME,getActivity().MODE_PRIVATE);
            String userId = preferences.getString(MyContants.USER_ID, "");
            try {
                params.put("userId", userId);
                params.put("page", curPage);
                params.put("rows", PAGESIZE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Shown before the request and hidden again in both callbacks.
            lay_load.setVisibility(View.VISIBLE);
            VolleyRequest.RequestPost(getActivity(),URLConstants.URL_ORDER_COMPLETE_LIST, "complete", params, new volleyInterface(
            ) {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "complete --- >" + result.toString());
                    // Stays false if "success" is missing or not a boolean, which leads to the
                    // failure toast.
                    boolean isSuccess = false;
                    try {
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    if (isSuccess) {
                        if (isRefresh) {
                            try {
                                JSONObject msg = result.getJSONObject("msg");
                                JSONArray ja = msg.getJSONArray("rows");
                                messageList.clear();
                                messageList = gson.fromJson(ja.toString(), new TypeToken<List<OrderMessage>>(){
                                }.getType());
                                // An empty first page swaps the list for the stroll panel; any
                                // rows swap them back.
                                if(messageList.size()==0){
                                    lay_refund_stroll.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }else {
                                    lay_refund_stroll.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                adapter = new OrderCompleteAdapter(getActivity(),messageList);
                                mListView.setAdapter(adapter);
                                // totalNo comes as a string. curPage advances only if everything
                                // above parsed, so a JSONException leaves the same page to be
                                // asked for again.
                                mTotal = Integer.valueOf(msg.getString("totalNo"));
                                number = messageList.size();
                                curPage++;
                                isRefresh = false;
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            try {
                                JSONObject msg = result.getJSONObject("msg");
                                JSONArray ja = msg.getJSONArray("rows");
                                List<OrderMessage> list = gson.fromJson(ja.toString(), new TypeToken<List<OrderMessage>>(){
                                }.getType());
                                int count = list.size();
                                // The panel shows only when this page and the list held so far are
                                // both empty; otherwise the list is visible.
                                if(count==0 && messageList.isEmpty()){
                                    lay_refund_stroll.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }else {
                                    lay_refund_stroll.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < count; i++) {
                                    messageList.add(list.get(i));
                                }
                                // The adapter already holds messageList, so adding to it and
                                // notifying redraws the appended rows.
                                adapter.notifyDataSetChanged();
                                mTotal = Integer.valueOf(msg.getString("totalNo"));
                                number = messageList.size();
                                curPage++;
                                isRefresh = false;
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both success and server failure so the spinners stop.
                    onLoad();
                    lay_load.setVisibility(View.GONE);
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Paging fields are untouched on a network error, so the same page is retried
                    // on the next pull.
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    lay_load.setVisibility(View.GONE);
                    onLoad();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, e.g. on returning from another
        // screen, using the same reset as onRefresh.
        isRefresh = true;
        number = 0;//当前加载的列表项数
        mTotal = 1;//标志数据的总数
        curPage = 1;//页码数
        mListView.setPullLoadEnable(true);
        getCompletedList();
        Log.e("TAG", "confirming --> onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending list requests by their "complete" tag once the fragment stops.
        MyApplication.gethttpQueues().cancelAll("complete");
    }
}
