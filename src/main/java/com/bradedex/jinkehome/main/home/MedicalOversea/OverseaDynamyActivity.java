/*
 * Shows a paged list of medical news fetched by POST, lets the user pull to refresh or pull up for
 * more, and opens an item's detail page in WebViewActivity. getDataFromNet builds the page
 * request, its success callback parses the reply, records the server's total, and passes the rows
 * to getDataMore, which fills dlist for the adapter. The fields page, rows and totalNo are shared
 * between initial load, load-more and refresh. onRefresh and onLoadMore run their work through
 * mHandler after a delay, and onDestroy drops those pending runs and cancels requests tagged TAG.
 */
package com.bradedex.jinkehome.main.home.MedicalOversea;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bradedex.jinkehome.Bean.BeanOverseaDynamy;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.widgets.RoundCornerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OverseaDynamyActivity extends AppCompatActivity implements View.OnClickListener,XListView.IXListViewListener {
    private TextView tv_title;
    private XListView mListView;
    private MyAdapter myadapter = null;
    private LoadingDialog loadingdialog;
    /**
     * Each row is a flat map with keys id, name, fromSources, img and date, copied from the parsed
     * bean in getDataMore and read back by key in getView.
     */
    private ArrayList<HashMap<String, String>> dlist;
    private int rows = 10;//每页显示十条数据
    private int page = 0;//从第一页开始
    private int totalNo = -1;//初始赋值， 网络记载成功后，赋值最后一次的值
    private String TAG="OverseaDynamyActivity";
    /**
     * Image requests go through the application-wide request queue, and BitmapCache caches the
     * bitmaps shared by all rows.
     */
    ImageLoader imageLoader = new ImageLoader(MyApplication.gethttpQueues(),
            BitmapCache.getInstance());//创建imageloader
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversea_dynamic);
        tv_title= (TextView) findViewById(R.id.tv_title);
        mListView= (XListView) findViewById(R.id.lv_oversea_dynamy);
        tv_title.setText("医疗动态");
        loadingdialog = new LoadingDialog();//dialog
        loadingdialog.setMsg("拼命加载中...");
        ofAdapter();
        loadingdialog.show(getSupportFragmentManager(),"dialog");
    }
    /**
     * Must run after mListView is found, since it wires the adapter and listener into it; it then
     * starts the first load with refesh false, which moves page from 0 to 1.
     */
    private void ofAdapter() {
        dlist = new ArrayList<>();
        myadapter = new MyAdapter();
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        getDataFromNet(false);
    }
    /*获取数据，  加载更多时 给新的数据加到原来的数据集合上
    *          刷新时要清空原来集合，装上最新集合 */
    private void getDataMore(BeanOverseaDynamy beanoverseadynamy ,boolean refesh) {
        // Rows are appended in server order. For a refresh the list is cleared first, so the
        // single large refresh reply replaces everything already shown.
        ArrayList<BeanOverseaDynamy.MyMsg.MyRow> rows = beanoverseadynamy.msg.rows;
        if(refesh){
            dlist.clear();
        }
        for(int i=0;i<rows.size();i++){

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id",rows.get(i).id);
            map.put("name",rows.get(i).name);
            map.put("fromSources",rows.get(i).fromSources);
            map.put("img",rows.get(i).img);
            map.put("date",rows.get(i).date);
            dlist.add(map);
        }
        myadapter.notifyDataSetChanged();

    }
    //刷新。加载更多 停止后的处理
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        //跟新时间
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // The 2000 ms delay only postpones sending the request. onLoad then stops the header
        // animation at once, before the reply arrives, and the list updates later from the success
        // callback.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //获取网络数据，刷新
                getDataFromNet(true);
                // Setting the same adapter again makes the list rebuild its views from the current
                // data.
                mListView.setAdapter(myadapter);
                onLoad();
            }
        }, 2000);

    }

    @Override//加载更多
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                myadapter.notifyDataSetChanged();
                getDataFromNet(false);
                onLoad();
            }
        }, 2000);
    }

    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return dlist.size();
        }

        @Override
        public Object getItem(int position) {
            return dlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ViewHolder pattern: a recycled row already carries its looked-up child views in its
            // tag, so findViewById runs only when a row is first inflated.
            View view = convertView;
            ViewHolder viewholder = null;
            if (view == null) {
                viewholder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_overseadynamy, null);
                viewholder.title = (TextView) view.findViewById(R.id.tv_oversea_dynamy_title);
                viewholder.image = (RoundCornerImageView) view.findViewById(R.id.iv_oversea_dynamy_image);
                viewholder.from= (TextView) view.findViewById(R.id.tv_oversea_dynamy_from);
                viewholder.time = (TextView) view.findViewById(R.id.tv_oversea_dynamy_time);

                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
            }

            viewholder.title.setText(dlist.get(position).get("name"));//标题
            viewholder.from.setText(dlist.get(position).get("fromSources"));//来源
            viewholder.time.setText(dlist.get(position).get("date"));//时间


            //             如果有返回图片，有的话显示，没有的话不显示
            if (dlist.get(position).get("img") != null&&!dlist.get(position).get("img").equals("")) {
                // The image view is shown only when the row has a non-null, non-empty img URL.
                // Otherwise it is set to GONE so the row collapses; this must be reset on every
                // bind because rows are recycled.
                viewholder.image.setVisibility(View.VISIBLE);
                viewholder.image.setDefaultImageResId(R.drawable.empty);    //占位图片
                viewholder.image.setErrorImageResId(R.drawable.icon_error);   //错误图片
                viewholder.image.setImageUrl(dlist.get(position).get("img"), imageLoader);   //图片地址

            } else {
                viewholder.image.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind, so a recycled view always opens the item at
            // its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ofIntent(dlist.get(position).get("id"),"动态详情");
                }
            });

            return view;
        }

    }

    private class ViewHolder {
        TextView title;
        RoundCornerImageView image;
        TextView from;
        TextView time;
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * On refresh it asks for page 1 with enough rows to cover every page loaded so far. For
     * example, with page 3 and rows 10 it requests 30 rows in one call, and page is left
     * unchanged. On load-more it first stops if page*rows has reached totalNo, then advances page
     * and requests one page of rows.
     */
    private void getDataFromNet(final boolean refesh) {


        Map<String, String> map = new HashMap<>();


        if(refesh){ //刷新
            map.put("page", "1");
            map.put("rows",""+page*rows);//传入刷新的行数

        }else{//加载 page+1
            // totalNo is -1 until the first successful reply, so the first load never stops here.
            // For example, with totalNo 25 after page 3 (30 >= 25), the user gets a toast and no
            // request is sent.
            if(totalNo!=-1&&page*rows>=totalNo){//先判断是否第一次进入页面，因为第一次没有totalNo的值
                Toast.makeText(this,"已全部加载",Toast.LENGTH_SHORT).show();
                loadingdialog.dismiss();
                return;//返回
            }
            page++;
            map.put("page", page+"");
            map.put("rows",""+rows);
        }
        JSONObject params = new JSONObject(map);

        VolleyRequest.RequestPost(this, URLConstants.URL_FORERIGNHEALTHL_FORERIGNNEWS,TAG, params, new volleyInterface(){//post方式请求
            @Override
            public void onMySuccess(JSONObject result) {
                Log.e("OverseaDynamyActivity", result.toString());
                BeanOverseaDynamy beanoverseadynamy= MyGson.jsonToBean(result.toString(), BeanOverseaDynamy.class);
                // Integer.parseInt throws if totalNo is missing or not numeric. In that case
                // getDataMore and the dismiss below are skipped.
                totalNo=Integer.parseInt(beanoverseadynamy.msg.totalNo);
                getDataMore(beanoverseadynamy,refesh);
                loadingdialog.dismiss();

            }
            @Override
            public void onMyError(VolleyError error) {
                if (!refesh) page--; // the failed page is asked for again on the next load-more
                loadingdialog.dismiss();
            }
        });
    }
    /*
        *
        * 动态详情 这里直接获取网络上的，没有保存
        * */
    private void ofIntent(String id,String title) {

        Intent intent = new Intent();

        // The detail page is loaded straight from the server URL with the item id as a query
        // parameter; nothing is stored locally.
        String url= URLConstants.URL_OVERSEADYNAMY_WEBVIEW+"?id="+id;//网址app
        intent.putExtra("url", url );
        intent.putExtra("title", title );
        intent.putExtra("show", true);
        intent.putExtra("id",id);
        intent.putExtra("fromPage", "海外医疗_新闻");
        intent.setClass(OverseaDynamyActivity.this, WebViewActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed refresh or load-more, and cancels queued requests under this TAG, so no
        // callbacks reach a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        MyApplication.gethttpQueues().cancelAll(TAG);
    }
}
