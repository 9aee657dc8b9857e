/*
 * Activity that shows the user's messages in a pull-to-refresh list, fetched page by page from
 * URL_MESSAGE_CENTER. A pull-down reloads from page 1 and replaces the list, while the first load
 * and each pull-up append the next page. Paging stops once the number of rows loaded reaches the
 * server's totalNo. Each request shows a loading dialog, and both the success and the error paths
 * dismiss it and stop the list's animations through onLoad.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.MessageCenterModel;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.ME.MeAdapter.MessageCenterAdapter;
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

public class MessageCenterActivity extends Title_Activity implements XListView.IXListViewListener {

    private XListView mListView;

    private MessageCenterAdapter adapter;

    private List<MessageCenterModel> messageList;

    private LoadingDialog dialogFrg;

    private Gson gson;

    private Intent mIntent;

    /**
     * Rows loaded so far, compared with mTotal (the server's totalNo) to decide whether more pages
     * exist. Starting at 0 against 1 lets the first load through.
     */
    private int number = 0;
    private int mTotal = 1;

    /**
     * The next page to request; it goes up after each successful page and is reset to 1 on
     * refresh.
     */
    private int curPage = 1;  //记录当前是第几页
    private final int PAGESIZE = 10;//每页的总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_message_center);

        setTitle("消息中心");

        addActivity(this);
        initThisView();

    }

    @Override
    public void onRefresh() {

        // Turns load-more back on, since getMessageList turns it off once every row has been
        // loaded.
        mListView.setPullLoadEnable(true);
        getMessageList(true);

    }

    @Override
    public void onLoadMore() {
        getMessageList(false);
    }

    /**
     * Ends both the refresh and load-more animations and stamps the refresh time without zero
     * padding, so 9:05 shows as 9时5分.
     */
    private void onLoad() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        mListView.setRefreshTime(hour + "时" + minute + "分");
    }

    private void initThisView() {
        mListView = (XListView) findViewById(R.id.lv_message_center);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);


        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中...");

        gson = new Gson();

        messageList = new ArrayList<MessageCenterModel>();

        adapter = new MessageCenterAdapter(this, messageList);

        mListView.setAdapter(adapter);

        // The first load goes through the append path, with curPage 1 and an empty list.
        getMessageList(false);

    }

    private void getMessageList(final boolean isRefresh) {

        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            if (isRefresh) {
                curPage = 1;
            } else {
                // Example: totalNo 23 with PAGESIZE 10 loads pages 1, 2 and 3 (10+10+3 rows).
                // number then reaches 23, so the next pull-up only shows the toast, disables
                // load-more and returns without a request.
                if (number >= mTotal) {
                    Toast.makeText(this, "已经没有更多数据了", Toast.LENGTH_SHORT).show();
                    mListView.setPullLoadEnable(false);
                    onLoad();
                    return;
                }
            }

            JSONObject params = new JSONObject();

            try {
                params.put("page", curPage);
                params.put("rows", PAGESIZE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Dismissing first stops show from adding the same dialog fragment twice when a new
            // request starts while one is still running.
            if (dialogFrg.isAdded()) {
                dialogFrg.dismiss();
            }
            dialogFrg.show(getSupportFragmentManager(), "dialog");

            // Requests carry the messageCenter tag so that onStop can cancel them.
            VolleyRequest.RequestPost(this, URLConstants.URL_MESSAGE_CENTER, "messageCenter", params, new volleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAGA", result.toString());
                    boolean isSuccess = false;
                    try {
                        // A missing or non-boolean success field leaves isSuccess false and is
                        // treated as failure.
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (isSuccess) {

                        if (isRefresh) {

                            try {
                                JSONObject msg = result.getJSONObject("msg");

                                JSONArray ja = msg.getJSONArray("rows");

                                // The list is cleared only after msg and rows parse, so a
                                // malformed refresh response keeps the old rows.
                                messageList.clear();

                                List<MessageCenterModel> list = gson.fromJson(ja.toString(), new TypeToken<List<MessageCenterModel>>() {
                                }.getType());

                                int count = list.size();

                                for (int i = 0; i < count; i++) {
                                    messageList.add(list.get(i));
                                }

                                // totalNo arrives as a string and is parsed to set the paging
                                // limit checked in getMessageList.
                                mTotal = Integer.valueOf(msg.getString("totalNo"));

                                number = messageList.size();

                                curPage++;
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                JSONObject msg = result.getJSONObject("msg");
                                JSONArray ja = msg.getJSONArray("rows");
                                List<MessageCenterModel> list = gson.fromJson(ja.toString(), new TypeToken<List<MessageCenterModel>>() {
                                }.getType());

                                int count = list.size();
                                for (int i = 0; i < count; i++) {
                                    messageList.add(list.get(i));
                                }
                                mTotal = Integer.valueOf(msg.getString("totalNo"));

                                number = messageList.size();

                                curPage++;
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    } else {
                        Toast.makeText(MessageCenterActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    if (dialogFrg.isAdded()) {
                        dialogFrg.dismiss();
                    }

                    onLoad();

                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(MessageCenterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                    if (dialogFrg.isAdded()) {
                        dialogFrg.dismiss();
                    }

                    onLoad();

                }
            });

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels pending requests with this activity's tag, so no list callback runs after the
        // activity stops.
        MyApplication.gethttpQueues().cancelAll("messageCenter");
    }
}
