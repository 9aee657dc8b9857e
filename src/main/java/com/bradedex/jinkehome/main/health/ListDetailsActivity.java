/*
 * Lists health articles for the category given by the intent's fromType, pages them from
 * URL_HEALTH through Volley, and filters the loaded rows with a search box. onCreate reads the
 * title and fromType, builds the adapter and requests the first page. Each response is mapped into
 * dlist, copied into temp, and the adapter is redrawn. For fromType 1 and 2 the adapter puts a
 * three-image banner at position 0, fed from the top list kept in MyApplication. Pull-to-refresh
 * reloads every row loaded so far in one request, and load-more asks for the next page. Tapping a
 * row or a banner image opens WebViewActivity.
 */
package com.bradedex.jinkehome.main.health;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.BeanHealth;
import com.bradedex.jinkehome.Bean.BeanHealthNoTop;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.XlistView.XListView;
import com.bradedex.jinkehome.application.MyApplication;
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
 * 健康管理二级页面 listview
 * 置顶和普通的
 */
public class ListDetailsActivity extends AppCompatActivity implements View.OnClickListener,XListView.IXListViewListener{

    private TextView tv_title;
    private EditText et_search;
    private ImageView iv_search;
    private ImageView iv_cha;
    private LoadingDialog loadingdialog;
    private String search="";
    private XListView mListView;
    private MyAdapter myadapter;
    /**
     * rows is the page size and page the last page asked for. totalNo is the server's total row
     * count, which stays -1 until the first response.
     */
    private int rows=10;
    private int page=0;
    private int totalNo=-1;
    /**
     * dlist is what the adapter shows; temp holds every loaded row, so clearing a search can copy
     * it back.
     */
    private ArrayList<HashMap<String,String>> dlist;
    private ArrayList<HashMap<String,String>> temp;
    private Handler mHandler;
    private int fromType;
    private String TAG="ListDetailsActivity";
    private boolean show;//是否显示广告
    private MyApplication app;
    /**
     * Scratch index that getView sets to the dlist index of the row being bound.
     */
    int p;


    private MyTextWatcher mytextwatcher;
    /**
     * Images go through the app-wide request queue and the BitmapCache singleton, so rows and
     * banners share cached bitmaps.
     */
    ImageLoader imageLoader  = new ImageLoader(MyApplication.gethttpQueues(),BitmapCache.getInstance());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_ad);
        app= (MyApplication) getApplication();
        initView();
        // ofTitle must run before ofAdapter. It sets fromType and show, which the first request
        // and getCount read, and it creates the loading dialog that getDataFromNet dismisses.
        ofTitle(tv_title,getString(R.string.app_name));
        dlist=new ArrayList<>();
        temp=new ArrayList<>();
        ofAdapter();
        // The dialog is shown after the request is queued; the Volley callback that dismisses it
        // is delivered later on the main thread.
        loadingdialog.show(getSupportFragmentManager(), "dialog");
    }

    private void initView(){
        tv_title= (TextView) findViewById(R.id.tv_title);
        et_search= (EditText) findViewById(R.id.et_health_search);
        iv_search= (ImageView) findViewById(R.id.iv_health_search);
        iv_cha=(ImageView) findViewById(R.id.iv_health_clear);
        mListView= (XListView) findViewById(R.id.rv_health_XListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When show is set, the adapter's row 0 is the banner, so one more is subtracted
                // to reach the dlist index. The other 1 covers the list's positions running one
                // ahead of the adapter's. For example, with show set, position 3 gives dlist index
                // 1.
                if (show) {
                    ofIntent(dlist.get(position-2).get("id"),dlist.get(position-2).get("title"));
                } else {
                    ofIntent(dlist.get(position-1).get("id"),dlist.get(position-1).get("title"));
                }
            }
        });

    }
    private void ofAdapter(){
        mytextwatcher=new MyTextWatcher();
        myadapter=new MyAdapter();
        // Footer loading starts enabled; the search watcher turns it off while a filter is active
        // and back on when the box is empty.
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(myadapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        getDataFromNet(false);
        et_search.requestFocus();
        // The watcher is attached after setText, so setting the initial empty text runs no filter
        // pass.
        et_search.setText(search);
        et_search.addTextChangedListener(mytextwatcher);
        iv_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which restores dlist from temp and hides
                // this clear icon.
                et_search.setText("");

            }
        });
    }
    public void onBack(View view) {
        finish();
    }
    /**
     * 生成标题
     */
    public void ofTitle(TextView textView, String defult){
        Intent intent=getIntent();
        Bundle bundle= intent.getExtras();
        // When the extras are missing, the title falls back to the app name and fromType to 3,
        // which means no banner.
        String title=bundle.getString("title", defult);
        fromType=bundle.getInt("fromType",3);
        // Only categories 1 and 2 carry ads. show adds the banner row and selects the BeanHealth
        // parser with its ads list.
        if(fromType==1||fromType==2) {
            show=true;
        }else{
            show=false;
        }
        textView.setText(title);

        // The dialog is created here, so this method must run before anything shows or dismisses
        // it.
        loadingdialog=new LoadingDialog();
        loadingdialog.setMsg("拼命加载中...");
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * 拿到的是有置顶的处理
     * @param bean
     */
    private void getDataMore(BeanHealth bean,boolean refesh){
        // With refesh the server returned every loaded row from page 1, so both lists are emptied
        // first; otherwise the new page is appended.
        ArrayList<BeanHealth.MyMsg.MyRow> rows= bean.msg.rows;
        if(refesh){
            dlist.clear();
            temp.clear();
        }
        for(int i=0;i<rows.size();i++){
            HashMap<String,String> map=new HashMap<String, String>();
            map.put("title",rows.get(i).name);
            map.put("content",rows.get(i).abstractDesc);
            map.put("image",rows.get(i).img);
            map.put("id", rows.get(i).id);
            dlist.add(map);
        }
        ArrayList<BeanHealth.MyMsg.MyAds> ads=bean.msg.ads;
        // The top list lives in MyApplication and is replaced on every response, load-more
        // included, so the banner reflects the latest ads.
        app.getToplist().clear();
        for(int i=0;i<ads.size();i++){
            HashMap<String,String> map=new HashMap<String, String>();
            map.put("id",ads.get(i).id);
            map.put("foodId",ads.get(i).foodId);
            map.put("image",ads.get(i).img);
            map.put("typeId",ads.get(i).typeId);
            map.put("foodName",ads.get(i).foodName);
            app.getToplist().add(map);
        }
        // temp is the source the search watcher rebuilds dlist from, so it has to be filled after
        // each load (refilled, not appended to, since dlist holds every page).
        temp.clear();
        temp.addAll(dlist);
        myadapter.notifyDataSetChanged();

    }
    /**
     * Same mapping as getDataMore, for categories without ads; the top list is left untouched.
     */
    private void getDataMoreNoTop( BeanHealthNoTop bean,boolean refesh){
        ArrayList<BeanHealthNoTop.MyMsg.MyRow> rows= bean.msg.rows;
        if(refesh) {
            dlist.clear();
            temp.clear();
        }
            for (int i = 0; i < rows.size(); i++) {
            HashMap<String,String> map=new HashMap<String, String>();
            map.put("title",rows.get(i).name);
            map.put("content",rows.get(i).abstractDesc);
            map.put("image",rows.get(i).img);
            map.put("id", rows.get(i).id);
            dlist.add(map);
        }
            temp.clear();
            temp.addAll(dlist);
            myadapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter{
        public MyAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The extra row at position 0 is the banner, so with 5 loaded rows getCount returns 6.
            if(show){
                return dlist.size()+1;
            }else {
                return dlist.size();
            }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            View view;

            // The banner is inflated anew on each bind, with no ViewHolder. Fewer than three ads
            // leave the remaining images without a URL.
            if (position == 0&&show) {
                view=getLayoutInflater().inflate(R.layout.image_health,null);
                NetworkImageView iv_health_binner_left= (NetworkImageView) view.findViewById(R.id.iv_health_binner_left);
                NetworkImageView iv_health_binner_middle= (NetworkImageView) view.findViewById(R.id.iv_health_binner_middle);
                NetworkImageView iv_health_binner_right= (NetworkImageView) view.findViewById(R.id.iv_health_binner_right);
                if(app.getToplist().size()>0) {
                    iv_health_binner_left.setDefaultImageResId(R.drawable.empty);
                    iv_health_binner_left.setErrorImageResId(R.drawable.icon_error);
                    iv_health_binner_left.setImageUrl(app.getToplist().get(0).get("image"), imageLoader);
                }
                if(app.getToplist().size()>1) {
                    iv_health_binner_middle.setDefaultImageResId(R.drawable.empty);
                    iv_health_binner_middle.setErrorImageResId(R.drawable.icon_error);
                    iv_health_binner_middle.setImageUrl(app.getToplist().get(1).get("image"), imageLoader);
                }
                if(app.getToplist().size()>2) {
                    iv_health_binner_right.setErrorImageResId(R.drawable.icon_error);
                    iv_health_binner_right.setDefaultImageResId(R.drawable.empty);
                    iv_health_binner_right.setImageUrl(app.getToplist().get(2).get("image"), imageLoader);

                }
                // The banner listeners read the top list when clicked, not when bound, so they use
                // whatever the latest response stored; a picture with no ad behind it opens nothing.
                iv_health_binner_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(app.getToplist().size()>0) {
                            ofIntent(app.getToplist().get(0).get("foodId"),app.getToplist().get(0).get("foodName"));
                        }
                    }
                });
                iv_health_binner_middle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(app.getToplist().size()>1) {
                            ofIntent(app.getToplist().get(1).get("foodId"),app.getToplist().get(1).get("foodName"));
                        }
                    }
                });
                iv_health_binner_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(app.getToplist().size()>2) {
                            ofIntent(app.getToplist().get(2).get("foodId"),app.getToplist().get(2).get("foodName"));
                        }
                    }
                });

            }else{
                // The banner view is never tagged, so a null tag forces a fresh item layout
                // instead of reusing the banner as a list row.
                if (convertView == null || convertView.getTag() == null) {
                    viewholder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.item_health_listview, null);
                    viewholder.title = (TextView) view.findViewById(R.id.tv_health_list_title);
                    viewholder.content = (TextView) view.findViewById(R.id.tv_health_list_content);
                    viewholder.iamge = (RoundCornerImageView) view.findViewById(R.id.iv_health_item);
                    view.setTag(viewholder);
                } else {
                    viewholder = (ViewHolder) convertView.getTag();
                    view =convertView;


                }
                // Item rows sit one position later when the banner is shown: position 3 maps to
                // dlist index 2.
                if(show){
                    p=position-1;
                }else{
                    p=position;
                }
                viewholder.title.setText(dlist.get(p).get("title"));
                viewholder.content.setText(dlist.get(p).get("content"));

                viewholder.iamge.setDefaultImageResId(R.drawable.empty);
                viewholder.iamge.setErrorImageResId(R.drawable.icon_error);
                // The image loads through the shared imageLoader. The empty drawable shows until
                // the image arrives, and icon_error shows if the load fails.
                viewholder.iamge.setImageUrl(dlist.get(p).get("image"), imageLoader);


            }

            return view;
        }
    }

    private class ViewHolder {
        TextView title;
        TextView content;
        RoundCornerImageView iamge;
    }
    /**
     * Stops both the header and the footer animation and stamps the refresh time, whichever
     * animation was running.
     */
    private void onLoad(){
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
        // Clearing the box fires the watcher, which restores the unfiltered dlist and re-enables
        // load-more before the reload replaces the rows.
        et_search.setText("");//搜索的先置零
        // After the 2000 ms delay the request is queued, and onLoad stops the indicator right
        // away, before the response arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataFromNet(true);
                mListView.setAdapter(myadapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Load-more waits 2000 ms the same way; getDataFromNet(false) may return at once with a
        // toast when everything is loaded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myadapter.notifyDataSetChanged();
                getDataFromNet(false);
                onLoad();
            }
        }, 2000);
    }

    /**
     * 从网络获取数据，刷新时重新拉取已加载的全部条数
     */

    private void getDataFromNet(final boolean refesh) {
        Map<String, String> map = new HashMap<>();
        // A refresh asks for page 1 with page*rows rows, so one request brings back everything
        // loaded so far. After three pages of 10 it asks for 30 rows, and page stays unchanged.
        if(refesh) {
            map.put("page", "1");
            map.put("rows", "" + page * rows);

        }else  {
            // Loading stops once the loaded count reaches the server total. With totalNo 25, page
            // 3 gives 30 >= 25 and no request is sent, while page 2 gives 20 < 25 and page 3 is
            // requested. Before any response totalNo is -1, and the check is skipped.
            if(totalNo != -1 && page * rows >= totalNo){
                Toast.makeText(this, "已全部加载", Toast.LENGTH_SHORT).show();
                loadingdialog.dismiss();
                return;
            }
            // page is advanced before the request is sent, and put back if a load-more fails. It
            // is 0 before the first load, so the first request asks for page 1.
            page+=1;
            map.put("page", ""+page);
            map.put("rows", ""+rows);

        }
        // Every request carries fromType, which selects the category the server returns.
        map.put("fromType",""+fromType );
        JSONObject pobj = new JSONObject(map);
        VolleyRequest.RequestPost(this, URLConstants.URL_HEALTH, TAG, pobj, new volleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                Log.e("ListDetails beanhealth",result.toString());
               // totalNo is updated from every reply, so the end check above uses the latest
               // count.
               if(show) {
                   BeanHealth bean= MyGson.jsonToBean(result.toString(), BeanHealth.class);
                   totalNo=Integer.parseInt(bean.msg.totalNo);
                   getDataMore(bean,refesh);
               } else {
                   BeanHealthNoTop beanNoTop= MyGson.jsonToBean(result.toString(), BeanHealthNoTop.class);
                   totalNo=Integer.parseInt(beanNoTop.msg.totalNo);
                   getDataMoreNoTop(beanNoTop,refesh);
               }

                 // The dialog is dismissed on success, on error and on the early return above, so
                 // it closes whether or not a request is made.
                 loadingdialog.dismiss();

            }

            @Override
            public void onMyError(VolleyError error) {
                Log.e("VolleyError trcbeanfind",error.toString());
                // a failed load-more puts its page back, so the next one asks for it again; the
                // first page stays counted, since a refresh asks for page*rows rows
                if(!refesh && page>1) page-=1;
                loadingdialog.dismiss();
            }
        });


    }

    /**
     * 进入详情页
     * @param id
     * @param name
     */
    private void ofIntent(String id,String name){
        Intent intent=new Intent();
        // The id goes onto URL_HEALTH_WEBVIEW as the id query parameter and is also passed on its
        // own. List rows pass their id and title; banner images pass foodId and foodName.
        String url= URLConstants.URL_HEALTH_WEBVIEW+"?id="+id;
        intent.putExtra("url",url);
        intent.putExtra("title", name);
        intent.putExtra("show",true);
        intent.putExtra("id", id);
        intent.putExtra("fromPage", "节气养生");
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        // Cancels every request tagged with TAG before the activity goes away, so Volley delivers
        // no callback to this finished activity.
        MyApplication.gethttpQueues().cancelAll(TAG);
        super.onDestroy();
    }
    class  MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change starts again from the full temp copy and filters it, so deleting
            // characters widens the result.
            search=et_search.getText().toString().trim();
            dlist.clear();
            dlist.addAll(temp);
            Log.e("dlist.size();","" + dlist.size());
            // An empty query shows every row and re-enables load-more; a non-empty one disables
            // load-more while the filter is active.
            if (TextUtils.isEmpty(search) || search.length() == 0) {
                mListView.setPullLoadEnable(true);
                iv_cha.setVisibility(View.GONE);
                iv_search.setVisibility(View.VISIBLE);
            } else {

                mListView.setPullLoadEnable(false);
                iv_cha.setVisibility(View.VISIBLE);
                iv_search.setVisibility(View.GONE);
                // Removing in place shifts later rows down, so i steps back to check the row that
                // moved into slot i. A row stays when its title or content contains the query; for
                // example, 茶 keeps any row with 茶 in either field.
                for (int i = 0; i < dlist.size(); i++) {
                    if (!dlist.get(i).get("content").contains(search)
                            && !dlist.get(i).get("title").contains(search)) {
                        dlist.remove(i);
                        i--;
                    }
                }
            }

            myadapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
