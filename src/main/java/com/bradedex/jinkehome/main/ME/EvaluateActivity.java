/*
 * Submits a rating and comment for an order, with an option to post anonymously. onCreate reads an
 * OrderMessage from the "message" extra and shows its receiver name and order time. The rating bar
 * writes its value into tv_score, and the checkbox sets isAnon. The title bar's "完成" button calls
 * commitDataFromNet, which posts through VolleyRequest.RequestPost under TAG. The score sent is
 * tv_score's text, so the rating reaches the server only through that label. On success an
 * AlertActivity dialog is shown, and clicking it pops this activity.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.Bean.OrderMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.AlertActivity;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EvaluateActivity extends Title_Activity {

    private TextView tv_evaluate_name;
    private TextView tv_evaluate_time;
    private RatingBar mRatingBar;
    private TextView tv_score;
    private EditText tv_evaluate_desc;
    private SharedPreferences sp;
    private OrderMessage ordermessage ;
    private CheckBox checkbox ;
    private String TAG = "EvaluateActivity";
    /**
     * 1 while the anonymous box is checked, 0 otherwise; sent to the server as the string "1" or
     * "0".
     */
    private int isAnon = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addMainBody(R.layout.layout_evaluate_activity);
            sp = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
        setTitle("评价");
        addActivity(this);
        btn_edit.setText("完成");
        btn_edit.setTextColor(Color.parseColor("#FF3DBD9E"));
        btn_edit.setVisibility(View.VISIBLE);

        // Views are bound before listeners are attached and before the order fields are filled,
        // since both steps use these references.
        initThisView();
        initThisEvent();

        // The order must be present in the intent; it fills the header here and later supplies the
        // ids in commitDataFromNet.
        ordermessage = (OrderMessage) getIntent().getSerializableExtra("message");

        tv_evaluate_name.setText(ordermessage.getRecName());
        tv_evaluate_time.setText(ordermessage.getOrderTime()+" 下单成功");
    }
    private void initThisEvent() {
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating becomes the label text, e.g. 3.5 gives "3.5". If the user never
                // moves the bar, the label's layout text is sent as the score.
                tv_score.setText(rating+"");
            }
        });
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isAnon = 1;

                }else{
                    isAnon = 0;

                }
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDataFromNet();

            }
        });
    }
    private void initThisView() {
        tv_evaluate_name = (TextView) findViewById(R.id.tv_evaluate_name);
        tv_evaluate_time = (TextView) findViewById(R.id.tv_evaluate_time);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar_evaluate);
        tv_score = (TextView) findViewById(R.id.tv_evaluate_score);
        tv_evaluate_desc = (EditText) findViewById(R.id.tv_evaluate_desc);
        checkbox = (CheckBox) findViewById(R.id.checkbox);

    }
    private void commitDataFromNet() {
        Map<String,String> map = new HashMap<>();
        map.put("orderId",ordermessage.getId());
        // If no user id is stored, the default given in this call is sent instead.
        map.put("userId",sp.getString(MyContants.USER_ID,"13000000000"));
        map.put("productId",ordermessage.getRecId());
        map.put("isAnon",""+isAnon);
        map.put("fromPage",ordermessage.getFromPage());
        map.put("evalScore",tv_score.getText().toString().trim());
        map.put("evalDesc",tv_evaluate_desc.getText().toString().trim());
        // Every value in the map is a string, so isAnon and evalScore are sent as JSON strings,
        // not numbers.
        JSONObject params = new JSONObject(map);
        VolleyRequest.RequestPost(EvaluateActivity.this,URLConstants.URL_ORDER_EVALUATE,TAG,params,new volleyInterface() {


            @Override
            public void onMySuccess(JSONObject result) {
                Log.e(TAG,result.toString());
                try {
                    // The result is parsed again. A missing or non-boolean "success" throws, and
                    // the catch below shows the same failure toast as an explicit false.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if(jsonObject.getBoolean("success")){
                        final AlertActivity myDialog=new AlertActivity(EvaluateActivity.this);
                        myDialog.setAlertTitle("评价成功");
                        myDialog.setAlertContent("感谢您的评价，我们会做的更好");
                        myDialog.setmOnAlertClickListener(new AlertActivity.OnAlertClickListener() {
                            @Override
                            public void onClick(View view) {
                               // Confirming the dialog removes this activity through
                               // MyActivityManager, returning the user to the previous screen.
                               MyActivityManager.getActivityManager().popActivity(EvaluateActivity.this);
                            }
                        });
                        myDialog.show();

                    }else{
                       Toast.makeText(EvaluateActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(EvaluateActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(EvaluateActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged TAG in the application-wide queue returned by
        // MyApplication.gethttpQueues().
        MyApplication.gethttpQueues().cancelAll(TAG);
    }
}
