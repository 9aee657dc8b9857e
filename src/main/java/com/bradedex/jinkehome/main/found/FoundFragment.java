/*
 * Shows the discovery feed: a banner row followed by product rows fetched page by page from the
 * find endpoint with Volley. Each response is flattened into string maps in the list held by
 * MyApplication, and the adapter reads that list directly. Pull-to-refresh clears it and reloads
 * every row fetched so far in one request, while load-more asks for the next page until the
 * server's total count is reached. Tapping a product row opens the shop or the physical-exam
 * screen by the row's channel, and every request carries the tag "find" so onDestroy can cancel
 * it.
 */
package com.bradedex.jinkehome.main.found;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.BeanFind;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.home.ZhuYin.Shop_InformationActivity;
import com.bradedex.jinkehome.main.home.physicalTest.PhysicalShoppingAct;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.widgets.RoundCornerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发现模块
 */
public class FoundFragment extends Fragment implements XListView.IXListViewListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private MyAdapter myadapter;
    private XListView mListView;
    private Handler mHandler;
   private MyApplication app;
    /**
     * request的分类
     */
    private String TAG="find";
    /**
     * Static, so the page counter is shared by every instance and keeps its value when the
     * fragment is created again in the same process; it counts the pages requested so far.
     */
    private static int page=0;
    private int rows=10;
    /**
     * Total row count from the server; -1 means no answer yet, which lets the first load through.
     */
    private int totalNo=-1;

    /**
     * Shares the app-wide request queue and bitmap cache for the banner and row images.
     */
    ImageLoader imageLoader=new ImageLoader(MyApplication.gethttpQueues(),BitmapCache.getInstance());

    /**
     * Factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FoundFragment.
     */
    public static FoundFragment newInstance(String param1, String param2) {
        FoundFragment fragment = new FoundFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FoundFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object owns the feed list, so rows outlive this fragment's views.
        app = (MyApplication) getActivity().getApplication();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        myadapter=new MyAdapter();
        // Loading starts before any view exists; the rows show once onStart attaches the adapter
        // to the list.
        getDataFromNet(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        mListView=(XListView) view.findViewById(R.id.rv_find_listview);
        // Positions here run one ahead of the adapter's, so product rows start at 2 and ofIntent
        // subtracts 2 to reach the list entry.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                    // position 1 is the banner
                    if(position==1){}
                    else ofIntent(position);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the adapter and listener are attached again and a new Handler
        // replaces the old one.
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
    }

    private void getDataMore(BeanFind beanfind,boolean refesh) {
        // This local rows hides the page-size field; it holds the rows of this response only.
        ArrayList<BeanFind.MyMsg.MyRow> rows=beanfind.msg.rows;
        // A refresh response already holds every row up to the current page, so the old entries go
        // first to avoid duplicates.
        if(refesh){
           app.getFindList().clear();
        }
        for (int i = 0; i < rows.size(); i++) {
            HashMap<String, String> map=new HashMap<String, String>();
            map.put("title", rows.get(i).productShop);
            map.put("hospital", rows.get(i).productName);
            map.put("image", rows.get(i).productImg);
            map.put("fromPage", rows.get(i).fromPage);
            // Every map value is a string, so the numeric id is turned into one; ofIntent passes
            // it on as it is.
            map.put("productId", ""+rows.get(i).productId);
            app.getFindList().add(map);
        }
        myadapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // one extra row for the banner
            return app.getFindList().size()+1;
        }

        @Override
        public Object getItem(int position) {
            return app.getFindList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewholder;
            // Row 0 is the banner: it is inflated anew on each call and given no tag, which is why
            // item rows only reuse a convertView that carries a holder.
            if(position==0){
                view=getActivity().getLayoutInflater().inflate(R.layout.image_find, null);
                NetworkImageView iv_find_binner=(NetworkImageView) view.findViewById(R.id.iv_find_binner);
                iv_find_binner.setDefaultImageResId(R.mipmap.ic_test_0);
                iv_find_binner.setErrorImageResId(R.mipmap.ic_test_0);
                iv_find_binner.setImageUrl(URLConstants.URL_FIND_BINNER, imageLoader);

                return view;
            }else{
                if (convertView != null&&convertView.getTag()!=null) {
                    view = convertView;
                    viewholder = (ViewHolder) view.getTag();
                } else {
                    viewholder = new ViewHolder();
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_find_listview, null);
                    viewholder.iamge = (RoundCornerImageView) view.findViewById(R.id.iv_find_listview_image);
                    viewholder.hospital = (TextView) view.findViewById(R.id.tv_find_listview_hospital);
                    viewholder.title = (TextView) view.findViewById(R.id.tv_find_listview_title);
                    view.setTag(viewholder);
                }
                // Adapter row n shows list entry n-1 because the banner takes row 0.
                viewholder.title.setText(
                        app.getFindList().get(position-1).get("title"));
                viewholder.hospital.setText(app.getFindList().get(
                        position-1).get("hospital"));
                // Only the two known channels restyle the title; rows of any other channel are
                // left unstyled here.
                if(app.getFindList().get(position-1).get("fromPage").equals("竹隐养生馆")){
                    viewholder.title.setBackgroundResource(R.drawable.shape_find_hospital_other);
                    viewholder.title.setTextColor(getResources().getColor(R.color.paleRed));
                }else if(app.getFindList().get(position-1).get("fromPage").equals("高端体检")){
                    viewholder.title.setBackgroundResource(R.drawable.shape_find_hospital);
                    viewholder.title.setTextColor(getResources().getColor(R.color.text_selected));
                }
                viewholder.iamge.setDefaultImageResId(R.drawable.empty);
                viewholder.iamge.setErrorImageResId(R.drawable.icon_error);
                viewholder.iamge.setImageUrl(
                        app.getFindList().get(position-1).get("image"), imageLoader);
                return view;
            }

        }
    }

    private class ViewHolder {
        RoundCornerImageView iamge;
        TextView title;
        TextView hospital;
    }

    // 停止刷新和加载
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The reload waits 2000 ms on the main thread before sending, then sets the adapter again.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getDataFromNet(true);
                mListView.setAdapter(myadapter);
                // onLoad runs as soon as the request is queued, so the indicator stops before the
                // new rows arrive.
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // Same 2000 ms delay; notifyDataSetChanged only redraws the current rows, and the next
        // page arrives later through getDataMore.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 重新给listView填充数据
                myadapter.notifyDataSetChanged();
                // 加载下一页数据
                getDataFromNet(false);

                onLoad();
            }
        }, 2000);

    }

    /**
     * 从网络获取发现的列表
     */
    private void getDataFromNet(final boolean refesh) {
        Map<String, String> map=new HashMap<String, String>();
        // Example: after three pages (page 3, rows 10) a refresh asks for page 1 with 30 rows, so
        // one request brings back everything shown; page itself stays 3.
        if(refesh==true){
            map.put("page", "1");
            map.put("rows", page*rows+"");

        }else{
            // Load-more goes on while the rows already requested are fewer than the total: with
            // totalNo 25, page 2 (20 < 25) moves on to page 3, and at page 3 (30 < 25 fails) the
            // all-loaded toast shows and no request is sent.
            if(totalNo==-1||(page*rows<totalNo)){
                page++;
                map.put("page", page+"");
                map.put("rows", ""+rows);
            }else{
                Toast.makeText(getActivity(), "已全部加载", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The parameters go as a JSON body, tagged with TAG so onDestroy can cancel the request.
        JSONObject forAPI = new JSONObject(map);
        VolleyRequest.RequestPost(getActivity(),URLConstants.URL_FIND,
                TAG, forAPI,new volleyInterface() {

                    @Override
                    public void onMySuccess(JSONObject result) {

                        try {
                            // A response whose success flag is false is ignored; an exception
                            // while parsing or adding rows is caught and dropped.
                            if(result.getBoolean("success")){
                                Log.e("FoundFragment beanfind", result.toString());
                                BeanFind beanfind=MyGson.jsonToBean(result.toString(), BeanFind.class);
                                // totalNo arrives as a string and caps later load-more requests.
                                totalNo=Integer.parseInt(beanfind.msg.totalNo);
                                getDataMore(beanfind,refesh);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // a failed load-more puts its page back, so the next one asks for it
                        // again; the first page stays counted, since a refresh asks for page*rows rows
                        if(!refesh && page>1) page--;
                    }
                });

    }
    private void ofIntent(int position) {
        Log.e("ofintent position", position+"");
        // fromPage picks the target screen; the product id goes along as the extra "id".
        String fromPage=app.getFindList().get(position-2).get("fromPage");
        Intent intent = new Intent();
        intent.putExtra("id", app.getFindList().get(position-2).get("productId"));
        // The constant comes first in equals, so a row with no fromPage matches neither channel
        // without throwing.
        if("竹隐养生馆".equals(fromPage)){
            intent.setClass(getActivity(), Shop_InformationActivity.class);
        }
        if("高端体检".equals(fromPage)){
            intent.setClass(getActivity(), PhysicalShoppingAct.class);
        }
        // a row of any other channel has no screen to open
        if(intent.getComponent()!=null) startActivity(intent);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged "find", so their callbacks no longer reach this
        // destroyed fragment.
        MyApplication.gethttpQueues().cancelAll(TAG);

    }
}
