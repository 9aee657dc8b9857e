/*
 * Shows the details of one wellness-venue product, whose id comes from the "id" extra of the
 * launching intent. From this screen the user can favorite the product, book it, open its
 * description or reviews, search its address on a map, or dial its phone number. After the views
 * are bound, two POST requests go out independently: one fetches the product and fills the screen
 * through show(), and the other asks whether the current user has favorited it. mProduct stays
 * null until the detail request succeeds, and onClick relies on that. All three request tags are
 * cancelled in onDestroy.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.bradedex.jinkehome.Bean.Product;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view and dispatches on the view id.
 */
public class Shop_InformationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reused for every navigation in onClick, so it only holds the intent most recently launched.
     */
    private Intent mIntent;
    /*
    * widget
    * */
    private RelativeLayout lay_shop_detail,lay_shop_evaluate;//商品介绍和商品测评
    private LinearLayout lay_shop_appointment;//预约
    private ImageView iv_back,iv_share,iv_shop_information_location, iv_shop_information_call, iv_collect;//返回、分享、位置、电话、收藏
    private NetworkImageView iv_detail;//商品介绍图片
    private TextView tv_name,tv_desc,tv_real_price, tv_store_price,
            tv_sell_count,tv_address,tv_telnumber,tv_notice_item;//商品名称、商品描述，商品真实价格，商品原来的价格，商品成交量，地址，电话，注意事项
    private TextView tv_evacount;//评价数
    /*
    * Loading
     */
    private Gson gson;
    /**
     * One dialog instance is shared by the detail request and the collect request; each caller
     * dismisses it if it is already added before showing it again.
     */
    private LoadingDialog dialogFrg ;//加载提示
    /*
    * product model
    * */
    private Product mProduct;
    /*
    * 后台请求user id
    * */
    private  SharedPreferences preferences;
    /**
     * Read only once, in initView, for showCollect; onClick and getZhuYinDetail read the stored id
     * again, so a login made after this screen opened is picked up there.
     */
    private String userId;
    /**
     * Sent as fromPage in the collect requests and passed on to the evaluate, detail and
     * reservation screens.
     */
    private final String FROMPAGE = "竹隐养生馆";
    /**
     * Stays null when the intent has no extras, and is then sent as-is in both startup requests.
     */
    private String productId;
    /*
    * BITMAP
    * */
    ImageLoader imageLoader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_information_activity);
        // Registers this screen with the activity stack; the back button later removes it with
        // popActivity.
        MyActivityManager.getActivityManager().pushActivity(this);
        Bundle bundle=this.getIntent().getExtras();
        if(bundle != null) {
            productId = bundle.getString("id");
        }
        // initView must run before initEvent, because initEvent attaches listeners to the view
        // fields that initView assigns.
        initView();//初始化布局
        initEvent();//事件处理
    }
    /*
    * 事件
    * */
    private void initEvent() {
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        lay_shop_detail.setOnClickListener(this);
        lay_shop_evaluate.setOnClickListener(this);
        iv_shop_information_location.setOnClickListener(this);
        iv_shop_information_call.setOnClickListener(this);
        lay_shop_appointment.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
    }

    /*
    * 初始化布局并请求数据
    * */
    private void initView() {
        iv_back=(ImageView) findViewById(R.id.iv_shop_information_back);
        iv_share=(ImageView) findViewById(R.id.iv_shop_information_share);
        lay_shop_detail=(RelativeLayout) findViewById(R.id.lay_shop_information_detail);
        lay_shop_evaluate=(RelativeLayout) findViewById(R.id.lay_shop_evaluate);
        lay_shop_appointment = (LinearLayout) findViewById(R.id.lay_shop_information_appointment);
        /*
        *此处用到了VOLLEY的NetworkImageView,通过后台数据设置图片
        * */
        iv_detail= (NetworkImageView) findViewById(R.id.iv_shop_information_detail);
        tv_name= (TextView) findViewById(R.id.tv_shop_information_name);
        tv_desc= (TextView) findViewById(R.id.tv_shop_information_desc);
        tv_real_price= (TextView) findViewById(R.id.tv_shop_information_real_price);
        tv_store_price= (TextView) findViewById(R.id.tv_shop_information_store_price);
        tv_sell_count= (TextView) findViewById(R.id.tv_shop_information_sell_count);
        tv_address= (TextView) findViewById(R.id.tv_shop_information_address);
        iv_shop_information_location = (ImageView) findViewById(R.id.iv_shop_information_location);
        tv_telnumber= (TextView) findViewById(R.id.tv_shop_information_telnumber);
        iv_shop_information_call = (ImageView) findViewById(R.id.iv_shop_information_call);
        tv_evacount= (TextView) findViewById(R.id.tv_shop_information_evacount);
        iv_collect = (ImageView) findViewById(R.id.iv_shop_information_collect);
        tv_notice_item = (TextView) findViewById(R.id.tv_shopp_information_notice_item);
        // The unfavorited icon is shown until either startup response says otherwise.
        iv_collect.setImageResource(R.drawable.collection_green);//设置未点击时的图片
        /*
        * GSON
        * */
        gson = new Gson();
        // gson and dialogFrg are created before getZhuYinDetail runs, since that method shows the
        // dialog at once and its callback parses with gson.
        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中....");
        getZhuYinDetail();//从后台获取详情的数据
        preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
        userId = preferences.getString(MyContants.USER_ID, "");

        // Sent right away without waiting for the product detail, and without checking whether
        // userId is empty.
        showCollect(userId,productId);//访问后台查看用户是否收藏了这个产品
    }
    /*
    * 点击处理事件
    * */
    @Override
    public void onClick(View v) {
        // Every case except back and share reads mProduct, so these clicks are ignored until the
        // detail response arrives; if that request fails or returns success false, they stay
        // inert.
        if (mProduct == null && v != iv_back && v != iv_share) {// the product has not arrived (or failed to load)
            return;
        }
        switch (v.getId()){
            case R.id.iv_shop_information_back://返回按钮
                MyActivityManager.getActivityManager().popActivity(this);
                break;
            case R.id.iv_shop_information_share://分享按钮
                Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_shop_information_collect://收藏按钮
                // The user id is read again so a login done after the screen opened is honoured;
                // an empty id means no login and leads to the login screen instead.
                preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
                String userId = preferences.getString(MyContants.USER_ID, "");
                // Uses the id returned by the server rather than the intent extra.
                String productId = mProduct.getId();
                if (userId.isEmpty()) {
                    mIntent = new Intent(Shop_InformationActivity.this, UserLoginActivity.class);
                    startActivity(mIntent);
                } else {
                    sendCollect(userId, productId);
                }
                break;
            case R.id.iv_shop_information_location://商场地址按钮，进入百度地图

                mIntent = new Intent();
                mIntent.setClass(this, WebViewActivity.class);
                mIntent.putExtra("title", "位置详情");
                // The product address is appended as-is to a Baidu map mobile search URL, which
                // opens inside the app's WebViewActivity with a fixed title.
                mIntent.putExtra("url", "http://map.baidu.com/mobile/webapp/search/search/qt=s&wd=" + mProduct.getAddress());
                startActivity(mIntent);
                break;
            case R.id.iv_shop_information_call://拔打商场电话
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                mIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mProduct.getTelNo());
                mIntent.setData(data);
                startActivity(mIntent);
                break;
            case R.id.lay_shop_evaluate://进入评价页面
                mIntent = new Intent(Shop_InformationActivity.this, Shop_EvaluateActivity.class);
                mIntent.putExtra("productId",mProduct.getId());
                mIntent.putExtra("fromPage",FROMPAGE);
                startActivity(mIntent);
                break;
            case R.id.lay_shop_information_detail://商品详情点击
                mIntent = new Intent(Shop_InformationActivity.this, Shop_DetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("shopName",mProduct.getName());
                bundle.putString("id",mProduct.getId());
                bundle.putString("RealPrice",mProduct.getRealPrice());
                bundle.putString("StorePrice",mProduct.getStorePrice());
                bundle.putString("Address",mProduct.getAddress());
                bundle.putString("fromPage",FROMPAGE);
                // The description image URL is the description base URL followed by the product
                // id, e.g. the base plus "42" for id "42".
                bundle.putString("detailImg",URLConstants.URL_ZHUYIN_PRODUCTDETAILDESCRIPTION+mProduct.getId());
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            case R.id.lay_shop_information_appointment://预约
                mIntent = new Intent(Shop_InformationActivity.this, ReservationOrderActivity.class);
                // Reuses the bundle variable declared in the detail case, since all switch cases
                // share one scope; it carries the same extras as the detail screen except
                // detailImg.
                bundle=new Bundle();
                bundle.putString("shopName",mProduct.getName());
                bundle.putString("id",mProduct.getId());
                bundle.putString("RealPrice",mProduct.getRealPrice());
                bundle.putString("StorePrice",mProduct.getStorePrice());
                bundle.putString("Address",mProduct.getAddress());
                bundle.putString("fromPage",FROMPAGE);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
    /*
    * 竹隐养生馆详情数据
    * */
    private void getZhuYinDetail() {
        // Without a network only a toast appears: no dialog, no request, and mProduct stays null.
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();
            preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
            String userId = preferences.getString(MyContants.USER_ID, "");
            try {
                // The stored user id goes along with the product id; show() reads the isCollected
                // field of the reply, which depends on this user.
                params.put("id", productId);
                params.put("userId",userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Dismissing first keeps the shared dialog from being shown a second time while
            // another request still holds it.
            if(dialogFrg.isAdded()){
                dialogFrg.dismiss();
            }
            dialogFrg.show(getSupportFragmentManager(),"dialog");
            VolleyRequest.RequestPost(this, URLConstants.URL_ZHUYIN_PRODUCT_DETAIL, "zhuyindetail", params, new volleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "ZhuYinProduct --- >" + result.toString());
                    // The flag defaults to false, so a missing or non-boolean "success" leaves the
                    // fields empty and mProduct null, while the dialog is still dismissed below.
                    boolean isSuccess = false;
                    try {
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccess) {
                        try {
                            JSONObject msg = result.getJSONObject("msg");
                            // The whole "msg" object is mapped field by field onto Product; show()
                            // runs only after this assignment, so it never sees a null mProduct.
                            mProduct = gson.fromJson(msg.toString(), Product.class);
                            show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs whether or not the response was a success.
                    if(dialogFrg.isAdded()){
                        dialogFrg.dismiss();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    if(dialogFrg.isAdded()){
                        dialogFrg.dismiss();
                    }
                    Toast.makeText(Shop_InformationActivity.this,"网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*
    * 送去收藏接口
    * */
    private void sendCollect(String userId, String productId) {
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("userId", userId);
                params.put("productId", productId);
                params.put("fromPage",FROMPAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(dialogFrg.isAdded()){
                dialogFrg.dismiss();
            }
            dialogFrg.show(getSupportFragmentManager(), "dialog");
            VolleyRequest.RequestPost(this, URLConstants.URL_ADD_COLLECT, "colletZY", params, new volleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "collect --- >" + result.toString());
                    // Stays empty if "msg" is missing, and then falls through to the unfavorited
                    // icon and an empty toast.
                    String msg = "";
                    try {
                        msg = result.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The icon follows the exact server text: only this add-success message shows
                    // the filled icon, and any other reply restores the unfavorited one.
                    if (msg.equals("添加收藏成功")) {
                        iv_collect.setImageResource(R.drawable.already_collection);
                    } else {
                        iv_collect.setImageResource(R.drawable.collection_green);
                    }
                    // Whatever the server wrote is shown to the user as-is.
                    Toast.makeText(Shop_InformationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    if(dialogFrg.isAdded()){
                        dialogFrg.dismiss();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    if(dialogFrg.isAdded()){
                        dialogFrg.dismiss();
                    }
                    Toast.makeText(Shop_InformationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*
    *动态展示数据
    * */
    private void show() {
        tv_name.setText(mProduct.getName());
        tv_desc.setText(mProduct.getItemDesc());
        tv_real_price.setText(mProduct.getRealPrice());
        // The strike-through marks the store price as the crossed-out original price; setFlags
        // replaces every paint flag, so anti-aliasing must be turned on again on the next line.
        tv_store_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tv_store_price.getPaint().setAntiAlias(true); // 设置画笔的锯齿效果
        tv_store_price.setText(mProduct.getStorePrice());
        tv_sell_count.setText(mProduct.getSellCount());
        tv_address.setText(mProduct.getAddress());
        tv_telnumber.setText(mProduct.getTelNo());
        tv_evacount.setText(mProduct.getEvalCount());
        // A null id is treated as no product data, so the evaluation count is overwritten with
        // "0".
        if(mProduct.getId() == null) {
            tv_evacount.setText("0");
        }

        // The image request only starts for a product with an id; the empty drawable shows while
        // it loads and the error icon shows if it fails.
        if(mProduct.getId() != null) {
            iv_detail.setDefaultImageResId(R.drawable.empty);
            iv_detail.setErrorImageResId(R.drawable.icon_error);
            iv_detail.setImageUrl(mProduct.getImg(), imageLoader);

        }
        tv_notice_item.setText(mProduct.getNoticeItems());
        /*
        * 根据后台返回的字段值 展示是不是已经加入收藏
        * */
        if(mProduct.getIsCollected().equals("1")){//1代表已经收藏
            iv_collect.setImageResource(R.drawable.already_collection);//选择已经收藏图片
        }//未收藏不需展示，默认不收藏
    }
    /*
    * 用接口请求后台，查看用户是否收藏该产品
    * */
    private void showCollect(String userId, String productId) {
        JSONObject params = new JSONObject();
        try{
            params.put("userId",userId);
            params.put("productId",productId);
            params.put("fromPage",FROMPAGE);
        }catch (JSONException e){
            e.printStackTrace();
        }
        VolleyRequest.RequestPost(this,URLConstants.URL_SHOW_COLLECT,"showCollect", params, new volleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                Log.e("TAG", "show collect --- >" + result.toString());
                String msg = "";
                try {
                    msg = result.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "1" shows the filled icon, and anything else, including the empty default after
                // a parse failure, shows the unfavorited one. The order in which this reply and
                // the detail reply arrive is not fixed, so a later "0" here can undo the filled
                // icon that show() set.
                if (msg.equals("1")) {//1代表该产品被收藏，直接选择图片
                    iv_collect.setImageResource(R.drawable.already_collection);
                } else {
                    iv_collect.setImageResource(R.drawable.collection_green);
                }
            }

            // Errors are ignored, and the icon keeps whatever state it had.
            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These tags match the ones given to RequestPost, so responses still pending are dropped
        // instead of being delivered to this destroyed screen.
        MyApplication.gethttpQueues().cancelAll("colletZY");
        MyApplication.gethttpQueues().cancelAll("zhuyindetail");
        MyApplication.gethttpQueues().cancelAll("showCollect");
    }
}
