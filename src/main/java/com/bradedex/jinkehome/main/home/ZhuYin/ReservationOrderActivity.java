/*
 * Shows an order form for one item whose name, prices and address arrive as Intent extras. It lets
 * the user change the quantity and keeps the total in step, requires a chosen contact, and posts
 * the order after a confirm dialog. onCreate must read the extras before building the views,
 * because the extra fromPage decides which of two layout blocks is used. The contact comes from
 * the Person held by the application object, which onStart reads every time the screen becomes
 * visible.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.MyDialog;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.ME.Information_Activity;
import com.bradedex.jinkehome.main.ME.OrderActivity;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.main.MainActivity;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReservationOrderActivity extends Title_Activity implements View.OnClickListener
{

    private EditText et_number;
    private ImageView iv_reduce;
    private ImageView iv_increase;
    private Intent mIntent;
    private LinearLayout lay_select;
    private TextView tv_reservation_contact;
    /**
     * Stays null until onStart finds a Person on the application; the pay button refuses to go on
     * while it is null.
     */
    private String contactPerson;
    private String contactTelNo;
    private Button btn_pay;
    private LinearLayout ll_reservation_tijain;
    private LinearLayout ll_reservation_zhuyin;
    private TextView tv_reservation_shopName;
    private TextView tv_reservation_nowPrice;
    private TextView tv_reservation_recPrice;
    private String packageName;
    private String shopName;
    private String fromPage;
    private TextView tv_reservation_titalPrice;
    /**
     * Unit price kept as the raw extra string; onClick parses it with BigDecimal, so it must be a
     * plain decimal number for the total to be computed.
     */
    private String RealPrice;
    private String StorePrice;
    private String Address;
    private TextView tv_reservation_address;
    private MyApplication app;
    private String id;
    private SharedPreferences sp = null;
    private String TAG = "ReservationOrderActivity";
    MyDialog myDialog = null;
    /**
     * Quantity left by the last click that reached the clamp in onClick; commitDataFromNet sends
     * it as num.
     */
    private int number;
    private TextView tv_reservation_shopNamePackage_product;
    private TextView tv_reservation_titalPrice_middle;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_reservation_order_activity);
        // Kept for commitDataFromNet, which reads the stored user id from it.
        sp = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
        app = (MyApplication) getApplication();
        myDialog = new MyDialog(this);
        // Must come before initThisView, which picks its views by comparing fromPage.
        ofFrom();
        setTitle("预约订单");

        addActivity(this);

        initThisView();
        initThisEvent();

        // onStart runs after onCreate, so clearing the Person here leaves the contact line empty
        // until a Person is set on the application again.
        app.setPerson(null);
        Log.e("商品id", id);
    }

    private void ofFrom()
    {
        Intent intent = getIntent();
        packageName = intent.getStringExtra("packageName");
        shopName = intent.getStringExtra("shopName");
        fromPage = intent.getStringExtra("fromPage");
        RealPrice = intent.getStringExtra("RealPrice");
        StorePrice = intent.getStringExtra("StorePrice");
        Address = intent.getStringExtra("Address");
        id = intent.getStringExtra("id");
    }

    private void initThisEvent()
    {
        iv_reduce.setOnClickListener(this);
        iv_increase.setOnClickListener(this);
        lay_select.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    private void initThisView()
    {
        // Both branches fill the same fields from different layout blocks, so everything after
        // this choice works the same way on either block; only the first block also shows the
        // package name.
        if ("高端体检".equals(fromPage))
        {
            ll_reservation_tijain = (LinearLayout) findViewById(R.id.ll_reservation_tijain);
            tv_reservation_shopName = (TextView) findViewById(R.id.tv_reservation_shopName_product);
            tv_reservation_nowPrice = (TextView) findViewById(R.id.tv_reservation_nowPrice_product);
            tv_reservation_shopNamePackage_product = (TextView) findViewById(R.id.tv_reservation_shopNamePackage_product);
            tv_reservation_recPrice = (TextView) findViewById(R.id.tv_reservation_recPrice_product);
            tv_reservation_address = (TextView) findViewById(R.id.tv_reservation_address_product);
        } else
        {
            ll_reservation_zhuyin = (LinearLayout) findViewById(R.id.ll_reservation_zhuyin);
            tv_reservation_shopName = (TextView) findViewById(R.id.tv_reservation_shopName);
            tv_reservation_nowPrice = (TextView) findViewById(R.id.tv_reservation_nowPrice);
            tv_reservation_recPrice = (TextView) findViewById(R.id.tv_reservation_recPrice);
            tv_reservation_address = (TextView) findViewById(R.id.tv_reservation_address);
        }

        iv_reduce = (ImageView) findViewById(R.id.iv_reservation_order_reduce);
        iv_increase = (ImageView) findViewById(R.id.iv_reservation_order_increase);
        et_number = (EditText) findViewById(R.id.et_reservation_order_number);
        tv_reservation_titalPrice_middle = (TextView) findViewById(R.id.tv_reservation_titalPrice_middle);
        lay_select = (LinearLayout) findViewById(R.id.lay_reservation_order_select);
        tv_reservation_contact = (TextView) findViewById(R.id.tv_reservation_contact);
        tv_reservation_titalPrice = (TextView) findViewById(R.id.tv_reservation_titalPrice);
        btn_pay = (Button) findViewById(R.id.btn_reservation_order_pay);

        // Only the block chosen above is made visible.
        if ("高端体检".equals(fromPage))
        {
            ll_reservation_tijain.setVisibility(View.VISIBLE);
            tv_reservation_shopNamePackage_product.setText(packageName);
        } else
        {
            ll_reservation_zhuyin.setVisibility(View.VISIBLE);
        }
        tv_reservation_shopName.setText(shopName);
        tv_reservation_nowPrice.setText(RealPrice + "");
        tv_reservation_recPrice.setText(StorePrice + "");
        tv_reservation_titalPrice.setText(RealPrice + "");
        tv_reservation_titalPrice_middle.setText(RealPrice + "");
        tv_reservation_address.setText(Address);
    }

    @Override
    public void onClick(View v)
    {
        // Every click runs this, including the contact and pay clicks. Unless a case returns
        // early, the clamp and total update below also run.
        String count = et_number.getText().toString();
        number = count.isEmpty() ? 0 : Integer.valueOf(count);// an emptied field counts as 0, which becomes 1 below
        switch (v.getId())
        {
            case R.id.iv_reservation_order_reduce:
                // Can reach 0 or less; the clamp after the switch brings it back to 1.
                number--;
                break;
            case R.id.iv_reservation_order_increase:
                number++;
                break;

            // The contact screen opens only when the stored login flag is true. Otherwise the
            // login screen opens and the method returns before the total is recomputed.
            case R.id.lay_reservation_order_select:
                SharedPreferences preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
                boolean isLogin = preferences.getBoolean(MyContants.LOGIN_STATUS, false);
                if (!isLogin)
                {
                    mIntent = new Intent(this, UserLoginActivity.class);
                    startActivity(mIntent);
                    return;
                }
                mIntent = new Intent(this, Information_Activity.class);
                mIntent.putExtra("Reservation", true);
                startActivity(mIntent);
                break;
            case R.id.btn_reservation_order_pay:
                // The order can only be sent once onStart has filled a contact.
                if (contactPerson == null)
                {
                    Toast.makeText(this, "亲，请选择联系人", Toast.LENGTH_SHORT).show();
                    return;
                }

                myDialog.setMyDialogTitle("下单提醒");
                myDialog.setMyDialogContent("确定要下单吗?");
                myDialog.setMyDialogPositive("确定").setMyDialogNegative("取消");

                // The order is posted only from the positive button; the negative button does
                // nothing.
                myDialog.setMyDialogClickListener(new MyDialog.myDialogClickListener()
                {
                    @Override
                    public void onClickPositive(View view)
                    {
                        commitDataFromNet();
                    }

                    @Override
                    public void onClickNegative(View view)
                    {

                    }
                });

                myDialog.show();
                break;
        }
        // Keeps the quantity at least 1. Example: the field shows 1, reduce is tapped, number
        // becomes 0 and is set back to 1.
        if (number <= 0)
        {
            number = 1;
        }
        et_number.setText("" + number);
        // Exact decimal total with trailing zeros dropped. Example: RealPrice "99.50" and number 3
        // give 298.50, shown as 298.5; a total of 300.00 is shown as 300 because toPlainString
        // avoids exponent form.
        String money = new BigDecimal(RealPrice).multiply(new BigDecimal(number)).stripTrailingZeros().toPlainString();

        tv_reservation_titalPrice.setText(String.valueOf(money));
        tv_reservation_titalPrice_middle.setText(String.valueOf(money));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // This runs on every start, so a Person placed on the application while another screen was
        // in front shows here on return.
        Person p = app.getPerson();
        if (p != null)
        {
            contactPerson = p.getNickName();
            contactTelNo = p.getTelNumber();
            tv_reservation_contact.setText(contactPerson);
        }
    }


    private void commitDataFromNet()
    {
        Map<String, String> map = new HashMap<>();
        // If no user id is stored, this fixed default is sent.
        map.put("userId", sp.getString(MyContants.USER_ID, "10000000000"));
        map.put("recId", id);
        map.put("num", number + "");
        // The total is taken from the screen, so it is whatever onClick last computed, or
        // RealPrice if the quantity was never touched.
        map.put("totalPrice", tv_reservation_titalPrice.getText().toString());
        map.put("fromPage", fromPage);
        map.put("contactPerson", contactPerson);
        map.put("contactTelNo", contactTelNo);

        JSONObject params = new JSONObject(map);
        // The request is tagged with TAG so that onDestroy can cancel it.
        VolleyRequest.RequestPost(this, URLConstants.URL_ZHUYIN_PAYTHENINSERTT, TAG, params, new volleyInterface()
        {
            @Override
            public void onMySuccess(JSONObject result)
            {
                Log.e(TAG, result.toString());
                try
                {
                    JSONObject obj = new JSONObject(result.toString());
                    // A success value of true reuses the same dialog with a new title, new buttons
                    // and a new listener. Any other outcome shows a failure toast.
                    if ((Boolean) obj.get("success"))
                    {
                        myDialog.setMyDialogTitle("下单成功");
                        myDialog.setMyDialogContent("去看看订单详情?");
                        myDialog.setMyDialogPositive("去看看").setMyDialogNegative("不看了");

                        myDialog.setMyDialogClickListener(new MyDialog.myDialogClickListener()
                        {
                            @Override
                            public void onClickPositive(View view)
                            {
                                MyActivityManager.getActivityManager().popAllActivityAbove(MainActivity.class);
                                Intent mIntent = new Intent(ReservationOrderActivity.this,
                                        OrderActivity.class);
                                startActivity(mIntent);
                            }

                            @Override
                            public void onClickNegative(View view)
                            {
                                MyActivityManager.getActivityManager().popSizeActivity(1);
                            }
                        });

                        myDialog.show();
                    } else
                    {
                        Toast.makeText(ReservationOrderActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e)
                {
                }
            }

            @Override
            public void onMyError(VolleyError error)
            {
                Toast.makeText(ReservationOrderActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any Volley request still tagged TAG, so its callbacks do not run against this
        // destroyed activity.
        MyApplication.gethttpQueues().cancelAll(TAG);
    }

}
