/*
 * A refund application screen for one order, whose id comes from the intent extra "id". On create
 * it posts that id to the apply-withdraw endpoint. On success it shows the order code, the total
 * price and the offered refund reasons in a RecyclerView. The adapter reports the current set of
 * checked reasons, and this screen joins them into withdrawReason. Tapping apply posts the id, the
 * joined reasons and the typed reason to the process endpoint. On success it opens RefundDetailAct
 * with the new refund's id. Both requests carry TAG, so onDestroy can cancel any that are still
 * pending.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.Bean.BeanApplyReFund;
import com.bradedex.jinkehome.Bean.BeanApplyReFundSuccess;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.ME.MeAdapter.ApplyRefunfAdapter;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Description: 申请退款页面
 */

public class ApplyRefundActivity extends Title_Activity implements View.OnClickListener {
    /**
     * Tag for both requests; onDestroy uses it to cancel whatever is still queued.
     */
    private String TAG = "ApplyRefundActivity";
    private String id;
    private TextView tv_refunddetail_coupon, tv_refunddetail_money;
    private RecyclerView recyclerView;
    private EditText et_refunddetail_reason;
    private Button btn_refunddetail_apply;

    /**
     * The adapter is handed this same list. ofshow appends into it and then notifies the adapter,
     * so it must not be swapped for a new list object.
     */
    private List<HashMap<String, String>> reasonList = null;
    private ApplyRefunfAdapter adapter;
    /**
     * Holds the joined checked reasons. It stays null until the adapter first reports a set, and
     * commitDataFromNet sends whatever it holds when the button is tapped.
     */
    private String withdrawReason = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.activity_apply_refund);
        setTitle("申请退款");
        addActivity(this);

        // The order id from the caller keys both the detail request and the refund submission.
        id = getIntent().getStringExtra("id");

        initThisView();
        initThisEvent();
    }

    private void initThisEvent() {
        reasonList = new ArrayList<>();
        btn_refunddetail_apply.setOnClickListener(this);


        // The adapter is built over the still-empty list; ofshow fills it once the detail response
        // arrives.
        adapter = new ApplyRefunfAdapter(this, reasonList);

        getDataFromNet();

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnCheckSetListener(new ApplyRefunfAdapter.onCheckSetListener() {
            @Override
            public void onCheckedSet(Set<String> set) {
                // Rebuilt from scratch on every change, with each reason prefixed by a colon. For
                // a set holding "3" and "7" the result is ":3:7", in the set's iteration order. An
                // empty set gives "".
                withdrawReason = ""; //先清空
                for (String str : set) {
                    withdrawReason += ":" + str;
                }
            }
        });
    }

    private void initThisView() {
        tv_refunddetail_coupon = (TextView) findViewById(R.id.tv_refunddetail_coupon);
        tv_refunddetail_money = (TextView) findViewById(R.id.tv_refunddetail_money);
        recyclerView = (RecyclerView) findViewById(R.id.rv_refunddetail_reason);
        et_refunddetail_reason = (EditText) findViewById(R.id.et_refunddetail_reason);
        btn_refunddetail_apply = (Button) findViewById(R.id.btn_refunddetail_apply);
    }

    /**
     * Fills the header texts, then adds one map per offered reason, keyed "id" and "description",
     * and refreshes the list.
     */
    private void ofshow(BeanApplyReFund beanapplyrefund) {
        tv_refunddetail_coupon.setText(beanapplyrefund.getMsg().getOrderCode());
        tv_refunddetail_money.setText(beanapplyrefund.getMsg().getTotalPrice());

        for (int i = 0; i < beanapplyrefund.getMsg().getWithdrawReasonObject().size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", beanapplyrefund.getMsg().getWithdrawReasonObject().get(i).getId());
            map.put("description", beanapplyrefund.getMsg().getWithdrawReasonObject().get(i).getDescription());
            reasonList.add(map);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refunddetail_apply:
                // The trimmed free-text reason is sent as selfReason; an empty box sends an empty
                // string.
                commitDataFromNet(et_refunddetail_reason.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        JSONObject params = new JSONObject(map);

        VolleyRequest.RequestPost(this, URLConstants.URL_ORDER_APPLYWITHDRAW, TAG, params, new volleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                Log.e("FoundFragment beanfind", result.toString());

                BeanApplyReFund beanapplyrefund = MyGson.jsonToBean(result.toString(), BeanApplyReFund.class);

                // When the server reports failure, the toast appears and the reasons list stays
                // empty.
                if (beanapplyrefund.isSuccess()) {
                    ofshow(beanapplyrefund);
                } else {
                    Toast.makeText(ApplyRefundActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(ApplyRefundActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void commitDataFromNet(String selfReason) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // This may be null if no checkbox has changed yet, as described at the field.
        map.put("withdrawReason", withdrawReason);
        map.put("selfReason", selfReason);
        JSONObject params = new JSONObject(map);

        VolleyRequest.RequestPost(this, URLConstants.URL_ORDER_APPLYWITHDRAWPROCESS, TAG, params, new volleyInterface() {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // If "success" is missing, getBoolean throws. That error, like any parse
                    // failure in this block, reaches the catch and shows the "申请失败" toast.
                    if (result.getBoolean("success")) {
                        BeanApplyReFundSuccess beanapplyrefundsuccess = MyGson.jsonToBean(result.toString(), BeanApplyReFundSuccess.class);

                        Intent mIntent = new Intent(ApplyRefundActivity.this, RefundDetailAct.class);
                        Bundle bundle = new Bundle();
                        // The id passed on is the new refund record's id taken from the response,
                        // not the order id. "finishSize" is always passed as the fixed string "3".
                        bundle.putString("id", beanapplyrefundsuccess.getMsg().getId());
                        bundle.putString("finishSize", "3");
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                    } else {
                        // When success is false, the server's own msg text is shown as the toast.
                        Toast.makeText(ApplyRefundActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ApplyRefundActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(ApplyRefundActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with TAG, so Volley delivers no callback to this destroyed
        // screen.
        MyApplication.gethttpQueues().cancelAll(TAG);
    }
}
