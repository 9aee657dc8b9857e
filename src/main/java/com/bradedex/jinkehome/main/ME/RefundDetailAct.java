/*
 * Shows one withdrawal record: its amount, method, expected arrival time and two progress steps.
 * onCreate binds the views and reads the "id" and "finishSize" extras in ofInitView, then
 * getDataFromNet posts the id to URL_ORDER_APPLYWITHDRAWDETAIL. MyGson maps the reply onto
 * BeanApplyReFundSuccess. A true success flag hands the bean to ofshow; anything else shows a
 * failure toast. The request carries TAG, which onDestroy passes to cancelAll.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.Bean.BeanApplyReFundSuccess;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RefundDetailAct extends Title_Activity {
    /**
     * Used both as the log tag and as the Volley request tag; onDestroy cancels by the same value.
     */
    private String TAG="RefundDetailAct";
    private String id;//提现的id
    /**
     * Count, held as a decimal string, that is passed to popSizeActivity when the back arrow is
     * tapped. It must parse as an int, or the tap throws NumberFormatException.
     */
    private String finishSize;//返回时关闭的页面
    private TextView tv_order_refunddetail_money;//提现金额
    private TextView tv_order_refunddetail_model;//提现方式
    private TextView tv_order_refunddetail_expectedArrival;//预计到帐时间
    private ImageView circle_view_buttom;//下面的圆圈状态
    private TextView tv_order_refunddetail_processtop;//上面的状态进程
    private TextView tv_order_refunddetail_processtop_time;//上面的状态事件
    private TextView tv_order_refunddetail_processbuttom;//下面的状态进程
    private TextView tv_order_refunddetail_processbuttom_time;//下面的状态事件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.activity_refund_detail);
        setTitle("退款详情");
        addActivity(this);
        ofInitView();
        getDataFromNet();
    }
    /**
     * The extras are read here, before getDataFromNet runs, because the request body uses id.
     */
    private void ofInitView() {
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        finishSize=intent.getStringExtra("finishSize");

        tv_order_refunddetail_money = (TextView) findViewById(R.id.tv_order_refunddetail_money);
        tv_order_refunddetail_model= (TextView) findViewById(R.id.tv_order_refunddetail_model);
        tv_order_refunddetail_expectedArrival= (TextView) findViewById(R.id.tv_order_refunddetail_expectedArrival);
        circle_view_buttom= (ImageView) findViewById(R.id.circle_view_buttom);
        tv_order_refunddetail_processtop= (TextView) findViewById(R.id.tv_order_refunddetail_processtop);
        tv_order_refunddetail_processtop_time= (TextView) findViewById(R.id.tv_order_refunddetail_processtop_time);
        tv_order_refunddetail_processbuttom= (TextView) findViewById(R.id.tv_order_refunddetail_processbuttom);
        tv_order_refunddetail_processbuttom_time= (TextView) findViewById(R.id.tv_order_refunddetail_processbuttom_time);
        // Sets a new click listener on iv_back from Title_Activity, which calls popSizeActivity
        // with the parsed finishSize.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivityManager.getActivityManager().popSizeActivity(Integer.parseInt(finishSize));
            }
        });
    }
    private void getDataFromNet() {
        Map<String,String>map=new HashMap<>();
        map.put("id",id);

        // The map holds a single entry, so the body carries only the record id under "id".
        JSONObject jsonObject=new JSONObject(map);

        VolleyRequest.RequestPost(RefundDetailAct.this, URLConstants.URL_ORDER_APPLYWITHDRAWDETAIL, TAG, jsonObject, new volleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                Log.e(TAG,result.toString());
                // MyGson builds the bean from the string form of the reply; ofshow then reads
                // every displayed value from getMsg().
                BeanApplyReFundSuccess beanrefunddetail= MyGson.jsonToBean(result.toString(),BeanApplyReFundSuccess.class);
                if (beanrefunddetail.isSuccess()){
                    ofshow(beanrefunddetail);
                }else {
                    Toast.makeText(RefundDetailAct.this,"请求失败",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(RefundDetailAct.this,"请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ofshow(BeanApplyReFundSuccess beanrefunddetail) {
        // The amount gets a "¥ " prefix, so a total price of 12.5 shows as "¥ 12.5".
        tv_order_refunddetail_money.setText("¥ "+beanrefunddetail.getMsg().getTotalPrice());
        tv_order_refunddetail_model.setText(beanrefunddetail.getMsg().withdrawType);
        tv_order_refunddetail_expectedArrival.setText(beanrefunddetail.getMsg().withdrawEndTime);
        tv_order_refunddetail_processtop.setText(beanrefunddetail.getMsg().getProcess1());
        tv_order_refunddetail_processtop_time.setText(beanrefunddetail.getMsg().getProcess1Date());
        tv_order_refunddetail_processbuttom.setText(beanrefunddetail.getMsg().getProcess2());
        tv_order_refunddetail_processbuttom_time.setText(beanrefunddetail.getMsg().getProcess2Date());
        // Only the strings "8" and "9" switch the bottom circle to circle_view_green; any other
        // state keeps the background set in the layout.
        if (beanrefunddetail.getMsg().state.equals("8") || beanrefunddetail.getMsg().state.equals("9")){
            circle_view_buttom.setBackgroundResource(R.drawable.circle_view_green);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending detail request under TAG when the activity is destroyed before the
        // reply arrives.
        MyApplication.gethttpQueues().cancelAll(TAG);
    }
}
