/*
 * Shows the user's confirmed orders page by page in a pull-to-refresh XListView. getConfirmedList
 * posts the stored user id, the page and the page size. isRefresh decides whether the response
 * replaces the list with a new adapter or appends to the current one. number, mTotal and curPage
 * track paging. onRefresh and onResume reset paging to page 1; onLoadMore asks for the next page.
 * An empty result hides the list and shows a panel whose link opens MainActivity. Requests carry
 * the tag "confirmed" and are cancelled in onStop.
 */
package com.bradedex.jinkehome.main.ME;

import android.app.Activity;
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
import com.bradedex.jinkehome.main.ME.MeAdapter.OrderConfirmedAdapter;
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

/**
 * Description: "我的-已预约订单"fragment视图
 */
public class AppointmentFragment extends Fragment implements XListView.IXListViewListener {

    private XListView mListView;
    private View view;
    private List<OrderMessage> messageList;
    private Gson gson;
    private OrderConfirmedAdapter adapter;
    private RelativeLayout lay_load;
    private LinearLayout lay_refund_stroll;
    private Intent mIntent;
    private TextView tv_stroll;

    private int[] pos = new int[]{0, 1, 2};

    /*--------------------------下拉刷新上拉加载相关的变量-------------------*/
    private int number = 0;
    /**
     * Holds the server's totalNo. It starts at 1 with number at 0 so the first request passes the
     * number >= mTotal check.
     */
    private int mTotal = 1;
    /**
     * 1-based page sent with the next request. It advances only after a successful parse.
     */
    private int curPage = 1;

    /**
     * Rows requested per page. With totalNo 23, pages 1, 2 and 3 bring number to 23, and the next
     * load-more stops at the limit.
     */
    private final int PAGESIZE = 10;
    /**
     * When true, the next successful response replaces the list and adapter; when false, it
     * appends to the current list.
     */
    private boolean isRefresh = true;
    private boolean isCreated = false; //判断是否已经初始化视图

    private boolean isFirst = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.layout_refund, container, false);
        initView();
        isCreated = true;
        return view;
    }


    private void initView() {
        mListView = (XListView) view.findViewById(R.id.lv_refund);
        lay_load = (RelativeLayout) view.findViewById(R.id.lay_refund_loading);
        lay_load.setVisibility(View.GONE);
        lay_refund_stroll = (LinearLayout) view.findViewById(R.id.lay_refund_stroll);
        tv_stroll = (TextView) view.findViewById(R.id.tv_stroll);
        lay_refund_stroll.setVisibility(View.GONE);

        // Load-more starts enabled; getConfirmedList turns it off once every row is held, and a
        // refresh or resume turns it back on.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        // Created before the first request so the callbacks have a list to clear or append to.
        messageList = new ArrayList<OrderMessage>();
        gson = new Gson();

        getConfirmedList();
        //去逛一下
        tv_stroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared index to 2 before opening MainActivity, then pops this
                // fragment's host activity from the manager.
                MyContants.index = 2;
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
                MyActivityManager.getActivityManager().popActivity(getActivity());
            }
        });
    }


    private void getConfirmedList() {
        // The checks run in order. With no network there is only a toast, and onLoad is not
        // called. Holding number >= mTotal rows disables load-more and stops the indicators. Only
        // otherwise is a request sent.
        if (!NetworkService.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else if (number >= mTotal) {
            Toast.makeText(getActivity(), "已经没有更多数据了", Toast.LENGTH_SHORT).show();
            mListView.setPullLoadEnable(false);
            onLoad();
        } else {
            JSONObject params = new JSONObject();
            SharedPreferences preferences = getActivity().getSharedPreferences(MyContants.SPNAME, Activity.MODE_PRIVATE);
            // If no user id is stored, an empty string is sent as userId.
            String userId = preferences.getString(MyContants.USER_ID, "");
            try {
                params.put("userId", userId);
                params.put("page", curPage);
                params.put("rows", PAGESIZE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The overlay is shown here and hidden in both callbacks once the response or error
            // arrives.
            lay_load.setVisibility(View.VISIBLE);
            // The tag "confirmed" lets onStop cancel this request.
            VolleyRequest.RequestPost(getActivity(), URLConstants.URL_ORDER_CONFIRMED_LIST, "confirmed", params, new volleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "confirmed --- >" + result.toString());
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
                                messageList.clear();
                                // The parsed list becomes messageList, so the adapter built below
                                // wraps this new list object, and later appends go into it.
                                messageList = gson.fromJson(ja.toString(), new TypeToken<List<OrderMessage>>() {
                                }.getType());
                                // If page 1 has no rows, the panel replaces the list.
                                if (messageList.size() == 0) {
                                    lay_refund_stroll.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    lay_refund_stroll.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                adapter = new OrderConfirmedAdapter(getActivity(), messageList);
                                mListView.setAdapter(adapter);

                                // totalNo arrives as a string and is parsed here. number counts
                                // rows held so far and is compared with it on the next call.
                                mTotal = Integer.valueOf(msg.getString("totalNo"));//总条数
                                number = messageList.size(); //当前条数
                                curPage++;//页数+1
                                isRefresh = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONObject msg = result.getJSONObject("msg");
                                JSONArray ja = msg.getJSONArray("rows");
                                List<OrderMessage> list = gson.fromJson(ja.toString(), new TypeToken<List<OrderMessage>>() {
                                }.getType());
                                int count = list.size();
                                // The panel shows only when this page and everything already held
                                // are both empty; otherwise the list stays visible.
                                if (count == 0 && messageList.isEmpty()) {
                                    lay_refund_stroll.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    lay_refund_stroll.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < count; i++) {
                                    messageList.add(list.get(i));
                                }
                                adapter.notifyDataSetChanged();
                                mTotal = Integer.valueOf(msg.getString("totalNo"));//总条数
                                number = messageList.size(); //当前条数
                                curPage++;//页数+1
                                isRefresh = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the success and the server-failure paths, stopping the
                    // indicators and hiding the overlay.
                    onLoad();
                    lay_load.setVisibility(View.GONE);
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    Log.e("TAG", "confirmed --- >" + error.toString());
                    onLoad();
                    lay_load.setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        // Resets paging so the next response replaces the list starting from page 1 and load-more
        // is allowed again.
        isRefresh = true;
        number = 0;
        mTotal = 1;
        curPage = 1;
        mListView.setPullLoadEnable(true);
        getConfirmedList();
    }

    @Override
    public void onLoadMore() {
        isRefresh = curPage == 1; // page 1 replaces the list (paging was reset, or the first load failed or is pending)
        getConfirmedList();
    }

    /**
     * Stops whichever indicator was running and stamps the header with the time as hour, 时,
     * minute, 分. Minutes are not zero-padded, so 9:05 shows "9时5分".
     */
    private void onLoad() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        mListView.setRefreshTime(hour + "时" + minute + "分");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", "confirmed --> onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets paging to page 1 and reloads, so coming back to this tab refetches
        // the list.
        isRefresh = true;
        number = 0;
        mTotal = 1;
        curPage = 1;
        mListView.setPullLoadEnable(true);
        getConfirmedList();
        Log.e("TAG", "confirmed --> onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending request tagged "confirmed" once the fragment stops.
        MyApplication.gethttpQueues().cancelAll("confirmed");
    }
}
