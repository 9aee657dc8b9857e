/*
 * Shows one hospital's details and lets the user add it to their collection. onCreate takes the
 * Department passed by the caller, then initThisView binds the views, reads the user id from
 * SharedPreferences and starts two independent requests: getHosDetail fills the text fields,
 * feature tags and image, and showCollect sets the collection icon. The loaded mHosDetail is
 * shared with onClick, which passes it to the appointment screen or uses its id for sendCollect.
 * The detail response, showCollect and sendCollect can all change the inherited iv_collection
 * icon, and whichever response is handled last decides what it shows.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.Bean.HosDetail;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.FlowLayout;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Share_Activity;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalInformationActivity extends Title_Share_Activity implements View.OnClickListener {
    private Intent mIntent;
    private LoadingDialog dialogFrg;

    private Button btn_appointment;
    private ImageView iv_detail;
    private TextView tv_name, tv_time, tv_address, tv_telNumber, tv_introduction;
    private FlowLayout lay_tag;

    private HosDetail mHosDetail;
    private Department mDepartment;
    private Gson gson;
    private SharedPreferences preferences;
    String userId;
    String productId;

    /**
     * Sent as fromPage by both showCollect and sendCollect.
     */
    private final String FROMPAGE = "高端体检_医院";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_medical_information_activity);
        setTitle("医院详情");
        addActivity(this);

        mDepartment = new Department();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras exist, the passed Department replaces the empty default; its hosId later
            // becomes productId.
            mDepartment = (Department) bundle.getSerializable("department");
        }
        // initThisView must run first because it assigns btn_appointment, which initThisEvent
        // registers the listener on.
        initThisView();
        initThisEvent();
    }

    private void initThisEvent() {
        btn_appointment.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
    }

    private void initThisView() {
        btn_appointment = (Button) findViewById(R.id.btn_medical_detail_appointment);
        iv_detail = (ImageView) findViewById(R.id.iv_medical_detail);

        tv_name = (TextView) findViewById(R.id.tv_medical_detail_name);
        tv_time = (TextView) findViewById(R.id.tv_medical_detail_time);
        tv_address = (TextView) findViewById(R.id.tv_medical_detail_address);
        tv_telNumber = (TextView) findViewById(R.id.tv_medical_detail_telNumber);
        tv_introduction = (TextView) findViewById(R.id.tv_medical_detail_introduction);

        lay_tag = (FlowLayout) findViewById(R.id.flow_medical_detail_feature);

        // The icon starts as not collected until a response says otherwise.
        iv_collection.setImageResource(R.drawable.collection_green);
        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中....");

        gson = new Gson();
        mHosDetail = new HosDetail();

        // productId is the Department's hosId and is used for both the detail request and
        // showCollect.
        productId = mDepartment.getHosId();

        preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
        // Yields an empty string when no user id is stored; it is still sent in both requests.
        userId = preferences.getString(MyContants.USER_ID, "");
        // The two requests are not ordered. The detail callback only switches the icon to
        // collected, while showCollect sets it either way.
        getHosDetail();
        showCollect(userId, productId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_medical_detail_appointment:
            // Passes mHosDetail as it currently is. Before the detail response arrives, this is
            // the empty HosDetail created in initThisView.
            mIntent = new Intent(this, MedicalAppointmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("hosDetail", mHosDetail);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
            break;
        case R.id.iv_baseShare_collection:
            // The user id is read again at click time, so a login done after this screen opened is
            // picked up. These locals shadow the fields.
            preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
            String userId = preferences.getString(MyContants.USER_ID, "");
            // Collecting uses the id returned in the detail response, not the hosId that
            // showCollect queried with.
            String productId = mHosDetail.getId();
            if (userId.isEmpty()) {
                mIntent = new Intent(this, UserLoginActivity.class);
                startActivity(mIntent);
                // Without a user id, only the login screen is opened and no collect request is
                // sent.
                break;
            }
            sendCollect(userId, productId);
            break;
        }
    }

    // 获取医院详情
    private void getHosDetail() {
        // When offline, only a toast is shown; the dialog is never displayed, so there is nothing
        // to dismiss.
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // Both callbacks dismiss this dialog.
            dialogFrg.show(getSupportFragmentManager(), "dialog");

            JSONObject params = new JSONObject();
            try {
                params.put("id", productId);
                params.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            VolleyRequest.RequestPost(this, URLConstants.URL_PHYSICAL_HOSPITAL_DETAIL,
                    "hospitalDetail", params, new volleyInterface() {

                @Override
                public void onMySuccess(JSONObject result) {
                    boolean isSuccess = false;
                    try {
                        // A missing or non-boolean "success" leaves isSuccess false, which shows
                        // the failure toast.
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccess) {
                        try {
                            JSONObject msg = result.getJSONObject("msg");
                            // Gson maps the "msg" object onto a new HosDetail, replacing the
                            // placeholder that onClick would otherwise pass on.
                            mHosDetail = gson.fromJson(msg.toString(), HosDetail.class);
                            // Volley's ImageLoader uses the app-wide request queue and
                            // BitmapCache. The listener shows R.drawable.empty while loading and
                            // R.drawable.icon_error if loading fails.
                            ImageLoader loader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());
                            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_detail, R.drawable.empty, R.drawable.icon_error);
                            loader.get(mHosDetail.getImg(), listener);

                            tv_name.setText(mHosDetail.getName());
                            // For example, start "08:00", end "17:00", startWeek "一" and endWeek
                            // "五" give "08:00-17:00 (一至五)".
                            tv_time.setText(mHosDetail.getStartTime() + "-" + mHosDetail.getEndTime() + " (" + mHosDetail.getStartWeek() + "至" + mHosDetail.getEndWeek() + ")");
                            tv_address.setText(mHosDetail.getAddress());
                            tv_telNumber.setText(mHosDetail.getTelNo());
                            tv_introduction.setText(mHosDetail.getIntroduction());
                            // One tag view is inflated per feature string, with attachToRoot set
                            // to false, and then added explicitly. The layout is not cleared
                            // first; in the shown code getHosDetail is called only once from
                            // initThisView.
                            int count = mHosDetail.getFeatureList().size();
                            for (int i = 0; i < count; i++) {
                                TextView tv = (TextView) LayoutInflater.from(MedicalInformationActivity.this).inflate(R.layout.tv_tag_show, lay_tag, false);
                                tv.setText(mHosDetail.getFeatureList().get(i));
                                lay_tag.addView(tv);
                            }
                            // Only the exact string "1" marks the hospital as collected; any other
                            // value leaves the icon unchanged.
                            if (mHosDetail.getIsCollected().equals("1")) {
                                iv_collection.setImageResource(R.drawable.already_collection);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(MedicalInformationActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the success and the failure branch, so the dialog closes
                    // either way.
                    dialogFrg.dismiss();

                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(MedicalInformationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    dialogFrg.dismiss();
                }
            });
        }
    }

    // 使用收藏功能
    private void sendCollect(String userId, String productId) {
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("userId", userId);
                params.put("productId", productId);
                params.put("fromPage", FROMPAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Dismisses any showing instance first, so the same fragment is not added twice.
            if (dialogFrg.isAdded()) {
                dialogFrg.dismiss();
            }
            dialogFrg.show(getSupportFragmentManager(), "dialog");

            VolleyRequest.RequestPost(this, URLConstants.URL_ADD_COLLECT,
                    "colletZY", params, new volleyInterface() {

                @Override
                public void onMySuccess(JSONObject result) {
                    Log.e("TAG", "collect --- >" + result.toString());
                    String msg = "";
                    try {
                        msg = result.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The icon is chosen by matching the exact message text. Any other message,
                    // including a missing one that leaves msg as "", resets the icon to not
                    // collected.
                    if (msg.equals("添加收藏成功")) {
                        iv_collection.setImageResource(R.drawable.already_collection);
                    } else {
                        iv_collection.setImageResource(R.drawable.collection_green);
                    }
                    if (dialogFrg.isAdded()) {
                        dialogFrg.dismiss();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    if (dialogFrg.isAdded()) {
                        dialogFrg.dismiss();
                    }
                    Toast.makeText(MedicalInformationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    // 显示是否收藏
    private void showCollect(String userId, String productId) {
        // No network check and no dialog here. Errors are ignored, so on failure the icon keeps
        // whatever state it had.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("productId", productId);
            params.put("fromPage", FROMPAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.RequestPost(this, URLConstants.URL_SHOW_COLLECT,
                "showCollect", params, new volleyInterface() {

            @Override
            public void onMySuccess(JSONObject result) {
                Log.e("TAG", "show collect --- >" + result.toString());
                String msg = "";
                try {
                    msg = result.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "1" means collected; anything else, including a missing msg, shows the
                // not-collected icon.
                if (msg.equals("1")) {
                    iv_collection.setImageResource(R.drawable.already_collection);
                } else {
                    iv_collection.setImageResource(R.drawable.collection_green);
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests with these two tags are dropped so their callbacks do not touch views
        // after destruction. The "showCollect" tag is not cancelled here.
        MyApplication.gethttpQueues().cancelAll("hospitalDetail");
        MyApplication.gethttpQueues().cancelAll("colletZY");
    }
}
