/*
 * Shows one overseas hospital's detail, looked up by the "id" extra of the launching intent, and
 * lets the user dial its contact number and toggle a favourite. onCreate binds the views, then
 * fires two independent POST requests: one loads the detail, which MyGson parses and showDetail
 * renders, and the other reads the favourite state into the checkbox. A checkbox tap sends a
 * toggle request when the stored login flag is set; otherwise it undoes the tap and opens the
 * login screen. Each request carries its own tag (TAG, TAG + "detail", "showCollect") so that
 * onDestroy can cancel all three.
 */
package com.bradedex.jinkehome.main.home.MedicalOversea;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.BeanHospitalDetail;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.widgets.XCFlowLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院详情页
 */

public class DetailOverseaResourceActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView iv_oversea_resorce_detail_hospital;
    private TextView iv_oversea_resorce_detail_website;
    private TextView tv_title;
    private TextView iv_oversea_resorce_detail_location;
    private TextView iv_oversea_resorce_detail_phone;
    private TextView iv_oversea_resorce_detail_content;
    private CheckBox iv_oversea_resorce_detail_collect;
    private XCFlowLayout lay_flowLayout;
    /**
     * Tag strings for the flow layout; showDetail reassigns this from the response before it reads
     * it.
     */
    private String[] mvals = new String[] {
            "trc","dfddddddddddddd"
    };
    /**
     * Hospital id from the intent extra, sent as "id" in the detail request and as "productId" in
     * both favourite requests.
     */
    private String id;
    private NetworkImageView iv_oversea_resorce_detail_image;
    private String TAG = "DetailOverseaResourceActivity";
    private LoadingDialog loadingdialog;
    /**
     * Re-read from preferences on every checkbox tap, so a login made on another screen takes
     * effect without recreating this activity.
     */
    private boolean isLogin;
    private SharedPreferences sp ;
    /**
     * Shares the application's request queue and the BitmapCache singleton; the header
     * NetworkImageView loads through it.
     */
    ImageLoader imageLoader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());
    /**
     * Contact number from the detail response; it stays null until showDetail runs, and onClick
     * checks for that before dialing.
     */
    private  String callNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailoversearesource);
        sp = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
        initView();
        tv_title.setText("医院详情");
        Intent intent=getIntent();
        // The launching intent must carry an "id" string extra; getExtras() returns null when the
        // intent has no extras at all.
        id = intent.getExtras().getString("id");
          // Created before both getDataFromNet and oFCollect call show on it.
          loadingdialog = new LoadingDialog();
        loadingdialog.setMsg("拼命加载中...");
        // The two requests run asynchronously and may answer in either order; only the detail
        // request shows the loading dialog.
        getDataFromNet();
        showCollect();
    }

    private void initView(){
        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_oversea_resorce_detail_collect = (CheckBox)findViewById(R.id.iv_oversea_resorce_detail_collect);
        findViewById(R.id.iv_oversea_resorce_detail_share).setOnClickListener(this);
        iv_oversea_resorce_detail_image = (NetworkImageView)findViewById(R.id.iv_oversea_resorce_detail_image);
        iv_oversea_resorce_detail_hospital = (TextView)findViewById(R.id.iv_oversea_resorce_detail_hospital);
        iv_oversea_resorce_detail_website = (TextView)findViewById(R.id.iv_oversea_resorce_detail_website);
        iv_oversea_resorce_detail_location = (TextView)findViewById(R.id.iv_oversea_resorce_detail_location);
        iv_oversea_resorce_detail_phone = (TextView)findViewById(R.id.iv_oversea_resorce_detail_phone);
        lay_flowLayout = (XCFlowLayout)findViewById(R.id.flowL_detail_oversea_resource);
        iv_oversea_resorce_detail_content = (TextView)findViewById(R.id.iv_oversea_resorce_detail_content);
        findViewById(R.id.iv_oversea_resorce_detail_consultat).setOnClickListener(this);
        // A CheckBox flips its own checked state before this listener runs, so the handler sees
        // the state after the tap.
        iv_oversea_resorce_detail_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = sp.getBoolean(MyContants.LOGIN_STATUS, false);
                /**
                 * 未登陆
                 */
                if(!isLogin){
                    // Not logged in: reverse the automatic flip so the box keeps its previous
                    // state, then open the login screen.
                    if (iv_oversea_resorce_detail_collect.isChecked()){
                        iv_oversea_resorce_detail_collect.setChecked(false);
                    }else {
                        iv_oversea_resorce_detail_collect.setChecked(true);
                    }
                    Intent mIntent = new Intent(DetailOverseaResourceActivity.this, UserLoginActivity.class);
                    startActivity(mIntent);
                }else {
                   // Logged in: the box shows the flipped state until the server's reply sets it
                   // in oFCollect.
                   oFCollect();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This local shadows the hospital id field.
        int id = v.getId();
         switch (id){
             case R.id.iv_oversea_resorce_detail_consultat:
                 if (callNo == null) break;// the detail has not arrived (still loading, or it failed)
                 // ACTION_DIAL opens the dialer with the number filled in and does not place the
                 // call.
                 Intent intent = new Intent(Intent.ACTION_DIAL);
                 Uri data = Uri.parse("tel:" + callNo);
                 intent.setData(data);
                 startActivity(intent);
                 break;
         }
    }
    /**
     * 页面显示数据
     */
    protected void showDetail(BeanHospitalDetail beanHospitalDetail) {
         // The dial button uses getContactTelNo, while the visible phone line below shows
         // getTelNo.
         callNo= beanHospitalDetail.getMsg().getContactTelNo();
        // The default image shows while the URL loads, and the error image replaces it if loading
        // fails.
        iv_oversea_resorce_detail_image.setDefaultImageResId(R.mipmap.ic_test_0);
        iv_oversea_resorce_detail_image.setErrorImageResId(R.mipmap.ic_test_0);
        iv_oversea_resorce_detail_image.setImageUrl(beanHospitalDetail.getMsg().getImg(), imageLoader);
        iv_oversea_resorce_detail_hospital.setText(beanHospitalDetail.getMsg().getHospitalName());
        iv_oversea_resorce_detail_website.setText("网址： "+beanHospitalDetail.getMsg().getWebSite());
        iv_oversea_resorce_detail_phone.setText("咨询电话： "+beanHospitalDetail.getMsg().getTelNo());
        iv_oversea_resorce_detail_location.setText("区域： "+beanHospitalDetail.getMsg().getLocation());
        iv_oversea_resorce_detail_content.setText("    "+beanHospitalDetail.getMsg().getIntroduction());
        // The string form of the tags has its first and last characters dropped, and the rest is
        // split on commas; "[A, B]" gives "A" and " B", with the leading space kept.
        String tags = beanHospitalDetail.getMsg().getTags().toString();
       // 往流式布局中添加标签
       mvals =tags.substring(1, tags.length()-1).split(",");
        // One MarginLayoutParams instance is shared by every tag view; the margins are raw pixels.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 5;
        lp.bottomMargin =5;
        for ( int i = 0; i < mvals.length; i++) {
            TextView view = new TextView( this);
            view.setText(mvals[i]);
            view.setTextColor(getResources().getColor(R.color.text_selected));
            view.setBackgroundResource(R.drawable.shape_flowlayout_item);
            // Views are appended to whatever the layout already holds.
            lay_flowLayout.addView(view, lp);
        }
        // Reserves 130 px per row of five tags, rounded up: 7 tags give ceil(1.4) = 2 rows, so 260
        // px.
        lay_flowLayout.setMinimumHeight((int)Math.ceil(mvals.length/5.0)*130);
    }

      /**
     * 海外收藏
     */
    private void oFCollect() {
        // The server decides whether this request adds or removes the favourite, and the reply's
        // msg sets the box.
        loadingdialog.show(getSupportFragmentManager(), "dialog");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", sp.getString(MyContants.USER_ID,""));
        map.put("productId", id);
        // The same fromPage value is sent by showCollect, so both requests refer to the same
        // favourite record.
        map.put("fromPage", "海外医疗_医院");

        JSONObject params = new JSONObject(map);
        VolleyRequest.RequestPost(this, URLConstants.URL_ADD_COLLECT,TAG,params, new volleyInterface(){
            @Override
            public void onMySuccess(org.json.JSONObject result) {
                Log.e(TAG,result.toString());
                loadingdialog.dismiss();
                try {
                    // Only this exact msg counts as a removal; any other readable msg leaves the
                    // box checked.
                    if(result.getString("msg").equals("收藏已取消收藏")){
                        iv_oversea_resorce_detail_collect.setChecked(false);
                    }else{
                        iv_oversea_resorce_detail_collect.setChecked(true);
                    }
                    Toast.makeText(DetailOverseaResourceActivity.this,result.getString("msg"),Toast.LENGTH_SHORT).show();
                }catch(Exception e){
                    // A missing or unreadable msg undoes the tap's flip.
                    if (iv_oversea_resorce_detail_collect.isChecked()){
                        iv_oversea_resorce_detail_collect.setChecked(false);
                    }else {
                        iv_oversea_resorce_detail_collect.setChecked(true);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(DetailOverseaResourceActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                loadingdialog.dismiss();
                // A network failure also undoes the flip, returning the box to its state before
                // the tap.
                if (iv_oversea_resorce_detail_collect.isChecked()){
                    iv_oversea_resorce_detail_collect.setChecked(false);
                }else {
                    iv_oversea_resorce_detail_collect.setChecked(true);
                }
            }
        });
    }
    /** 是否收藏 */
    private void showCollect() {
        // When no user is stored, an empty userId is sent.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", sp.getString(MyContants.USER_ID, ""));
            params.put("productId", id);
            params.put("fromPage", "海外医疗_医院");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag "showCollect" must match the one cancelled in onDestroy.
        VolleyRequest.RequestPost(DetailOverseaResourceActivity.this,URLConstants.URL_SHOW_COLLECT, "showCollect", params, new volleyInterface() {

            @Override
            public void onMySuccess(JSONObject result) {
                Log.e("TAG", "show collect --- >" + result.toString());
                // 1表示已收藏
                String msg = "";
                try {
                    // If msg is absent, it stays "", which leaves the box unchecked.
                    msg = result.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only "1" marks the hospital as a favourite.
                if (msg.equals("1")) {
                    iv_oversea_resorce_detail_collect.setChecked(true);
                } else {
                    iv_oversea_resorce_detail_collect.setChecked(false);
                }
            }

            // A failure leaves the checkbox in whatever state it already had.
            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
    /**
     * 获取详情信息
     *
     */
    private void getDataFromNet() {
        // This is the same dialog instance and tag that oFCollect shows.
        loadingdialog.show(getSupportFragmentManager(), "dialog");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", sp.getString(MyContants.USER_ID,""));
        map.put("id", id);
        JSONObject params = new JSONObject(map);
        VolleyRequest.RequestPost(this, URLConstants.URL_FORERIGNHEALTHL_HOSPITALDETAIL,TAG+"detail" ,params, new volleyInterface(){
            @Override
            public void onMySuccess(org.json.JSONObject result) {
                loadingdialog.dismiss();
                Log.e(TAG,result.toString());
                try {
                    // The whole response, not just msg, is parsed into the bean when success is
                    // true.
                    if (result.getBoolean("success")) {
                        BeanHospitalDetail bhd = MyGson.jsonToBean(result.toString(), BeanHospitalDetail.class);
                        showDetail(bhd);
                    } else {
                        Toast.makeText(DetailOverseaResourceActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(DetailOverseaResourceActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                loadingdialog.dismiss();
                Toast.makeText(DetailOverseaResourceActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver responses for cancelled requests, so no callback touches this
        // activity's views after it is destroyed.
        MyApplication.gethttpQueues().cancelAll(TAG);
        MyApplication.gethttpQueues().cancelAll(TAG + "detail");
        MyApplication.gethttpQueues().cancelAll("showCollect");
    }
}
