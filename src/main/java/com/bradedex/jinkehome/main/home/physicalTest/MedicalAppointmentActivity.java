/*
 * Lets a user book a department at the hospital passed in as the serialized hosDetail extra. On
 * creation it requests the hospital's departments, fills mDepartmentList and the parallel name
 * list mvals, and shows the names as tags in a bottom popup. Confirming a tag stores its index in
 * select and its name in tv_department. The submit button then checks login, name, phone and
 * department before guahao posts the booking. Both requests share one loading dialog and carry
 * tags that onDestroy cancels.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.Bean.HosDetail;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.FlowLayout;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.Util.TagAdapter;
import com.bradedex.jinkehome.Util.TagFlowLayout;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.MyDialog;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.main.ME.UserLoginActivity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalAppointmentActivity extends Title_Activity implements View.OnClickListener {

    private Intent mIntent;
    private LoadingDialog dialogFrg;
    private Gson gson;

    private TextView tv_department;
    private LinearLayout lay_appointment;

    //popupwindow
    private View popupView;
    private LayoutInflater mInflater;
    private PopupWindow mPopupWindow;
    private ColorDrawable mColorDrawable;
    private Button btn_popupWindow_sure;
    private TagFlowLayout lay_flowLayout;

    private TagAdapter adapter;
    private List<Department> mDepartmentList;
    private List<String> mvals;
    private EditText et_name;
    private EditText et_number;
    private Button btn_appointment;
    private HosDetail mHosDetail;

    /**
     * -1 means no department chosen yet; once set, it indexes both mDepartmentList and mvals,
     * which are filled in the same order, so one index gives both a name and its department id.
     */
    private int select = -1;
    /**
     * Re-read from preferences on every submit click, so logging in elsewhere takes effect without
     * recreating this screen.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_medical_appointment_activity);
        setTitle("填写咨询信息");
        addActivity(this);
        // Starts from an empty HosDetail so getId can be called when the intent carries no extras
        // at all.
        mHosDetail = new HosDetail();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHosDetail = (HosDetail) bundle.getSerializable("hosDetail");
        }

        // initThisView must come first: it looks up the views that initThisEvent attaches
        // listeners to, and it starts the department request, which needs mHosDetail set above.
        initThisView();
        initThisEvent();
    }

    private void initThisEvent() {
        lay_appointment.setOnClickListener(this);
        btn_appointment.setOnClickListener(this);
    }

    private void initThisView() {
        lay_appointment = (LinearLayout) findViewById(R.id.lay_medical_appointment);

        dialogFrg = new LoadingDialog();
        dialogFrg.setMsg("加载中....");
        gson = new Gson();
        mDepartmentList = new ArrayList<>();
        mvals = new ArrayList<>();

        et_name = (EditText) findViewById(R.id.et_medical_detail_name);
        et_number = (EditText) findViewById(R.id.et_medical_detail_telNumber);
        tv_department = (TextView) findViewById(R.id.tv_medical_detail_department);
        btn_appointment = (Button) findViewById(R.id.btn_medical_detail_appointment);

        mInflater = LayoutInflater.from(this);

        //popupwindow
        // 装载popwindow视图
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow_tag, null);
        //实例化标签流的容器
        lay_flowLayout = (TagFlowLayout) popupView.findViewById(R.id.lay_tag_popupWindow);
        //实例化popupwindow的确定按钮,点击事件
        btn_popupWindow_sure = (Button) popupView.findViewById(R.id.btn_tag_popup_sure);
        // The popup's confirm button shares this activity's onClick, which tells it apart from the
        // page buttons by view id.
        btn_popupWindow_sure.setOnClickListener(this);
        // Full screen width, with height wrapping the tag flow.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置popupwindow的焦点
        mPopupWindow.setFocusable(true);
        //实例化popupwindow的动画
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mColorDrawable = new ColorDrawable(Color.parseColor("#ffffff"));
        mPopupWindow.setBackgroundDrawable(mColorDrawable);

        //获得科室的数据
        getAllDepartment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_medical_appointment:
                hindKeyboard();
                // adapter is only created after a successful department request, so a null adapter
                // means the tags never loaded.
                if (adapter != null) {
                    adapter.setSelectedList();
                    mPopupWindow.showAtLocation((View) findViewById(R.id.lay_medical_appointment_body), Gravity.BOTTOM, 0, 0);
                } else {
                    // With no adapter the popup has nothing to show, so the click either reports
                    // no network or starts the department request again.
                    if (!NetworkService.isNetworkAvailable(this)) {
                        Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();
                    } else {
                        getAllDepartment();
                        Toast.makeText(this, "数据连接不可用,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_medical_detail_appointment:
                SharedPreferences preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
                // Reads the login flag under MyContants.LOGIN_STATUS from the MyContants.SPNAME
                // preferences; a missing key counts as logged out.
                isLogin = preferences.getBoolean(MyContants.LOGIN_STATUS, false);
                if (!isLogin) {
                    Toast.makeText(MedicalAppointmentActivity.this, "请登录.", Toast.LENGTH_SHORT).show();
                    mIntent = new Intent(MedicalAppointmentActivity.this, UserLoginActivity.class);
                    startActivity(mIntent);
                    // Leaves the switch so no validation or booking runs after sending the user to
                    // log in.
                    break;
                }
                if (et_name.getText().toString().isEmpty()) {
                    Toast.makeText(MedicalAppointmentActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Spaces are stripped before matching, so "138 1234 5678" becomes
                    // "13812345678", which passes: a leading 1, a second digit from 3 to 9, then
                    // nine more digits. "12812345678" fails at its second digit.
                    String phone_number = et_number.getText().toString().replaceAll(" ", "");
                    Pattern pattern3 = Pattern.compile("^1[3-9]{1}\\d{9}$");
                    if (!pattern3.matcher(phone_number).matches()) {
                        Toast.makeText(MedicalAppointmentActivity.this, "手机号格式不正确!", Toast.LENGTH_SHORT).show();
                    } else {
                        // tv_department is set in this class only together with select in the
                        // popup confirm, so this non-empty check is what keeps guahao from
                        // indexing mDepartmentList with -1.
                        if (tv_department.getText().toString().isEmpty()) {
                            Toast.makeText(MedicalAppointmentActivity.this, "请选择科室", Toast.LENGTH_SHORT).show();
                        } else {
                            //进行挂号操作
                            guahao();
                        }

                    }
                }
                break;
            case R.id.btn_tag_popup_sure:
                // The selected list's string form, such as "[3]", is scanned for digit characters;
                // "[3]" yields "3", which becomes index 3 into mvals.
                String position = lay_flowLayout.getSelectedList().toString();
                String str = "";

                for (int i = 0; i < position.length(); i++) {
                    if (position.charAt(i) >= '0' && position.charAt(i) <= '9') {
                        str += position.charAt(i);
                    }
                }
                // With nothing selected the string is "[]", no digits remain, and the popup just
                // closes with the previous choice kept.
                if (str.isEmpty()) {
                    mPopupWindow.dismiss();
                    break;
                }
                int tv_code = Integer.valueOf("" + str);
                if (tv_code >= 0) {
                    tv_department.setText(mvals.get(tv_code));
                    select = tv_code;
                }
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * 根据医院的id，获得科室列表
     */
    private void getAllDepartment() {
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();

        } else {
            // The loading dialog is shown before the request and dismissed in both the success and
            // error callbacks.
            dialogFrg.show(getSupportFragmentManager(), "dialog");
            JSONObject params = new JSONObject();
            try {
                // A JSONException here is only logged; the request is still sent with whatever
                // params were filled.
                params.put("hosId", mHosDetail.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyRequest.RequestPost(MedicalAppointmentActivity.this, URLConstants.URL_PHYSICAL_ALL_DEPARTMENT, "allDepartment", params, new volleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    boolean isSuccess = false;
                    try {
                        // A missing or non-boolean success field leaves isSuccess false and is
                        // treated as a failed request.
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccess) {
                        try {
                            JSONArray msg = result.getJSONArray("msg");
                            // Gson turns the msg array into Department objects, replacing the
                            // list; their names are appended to mvals in the same order so
                            // positions line up with select.
                            mDepartmentList = gson.fromJson(msg.toString(), new TypeToken<List<Department>>() {
                            }.getType());
                            int count = mDepartmentList.size();
                            for (int i = 0; i < count; i++) {
                                Department department = mDepartmentList.get(i);
                                mvals.add(department.getDepartName());
                            }
                            // Each tag is a TextView inflated from tv_tag_popup; lay_flowLayout is
                            // passed only for layout params, since attachToRoot is false.
                            adapter = new TagAdapter<String>(mvals) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    TextView tv = (TextView) mInflater.inflate(R.layout.tv_tag_popup,
                                            lay_flowLayout, false);
                                    tv.setText(s);
                                    return tv;
                                }
                            };
                            lay_flowLayout.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(MedicalAppointmentActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both branches, so the dialog closes whether the server reported
                    // success or not.
                    dialogFrg.dismiss();
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(MedicalAppointmentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    dialogFrg.dismiss();
                }
            });
        }

    }

    /**
     * 挂号
     */
    private void guahao() {
        if (!NetworkService.isNetworkAvailable(this)) {
            Toast.makeText(this, "数据连接不可用,请连接网络", Toast.LENGTH_SHORT).show();

        } else {
            dialogFrg.show(getSupportFragmentManager(), "dialog");
            JSONObject params = new JSONObject();
            try {
                params.put("hospitalId", mHosDetail.getId());
                // select comes from the popup confirm; the submit checks in onClick are what let
                // this lookup run.
                params.put("departId", mDepartmentList.get(select).getDepartId());
                params.put("telNo", et_number.getText().toString());
                params.put("userName", et_name.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyRequest.RequestPost(MedicalAppointmentActivity.this, URLConstants.URL_PHYSICAL_GUAHAO, "guahao", params, new volleyInterface() {
                @Override
                public void onMySuccess(JSONObject result) {
                    // Dismissed before parsing, so the loading dialog is gone before a success
                    // dialog or failure toast appears.
                    dialogFrg.dismiss();
                    Log.e("TAG","find ---- >"+result.toString());
                    boolean isSuccess = false;
                    try {
                        isSuccess = result.getBoolean("success");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    if (isSuccess) {
                        try {
                            // On success the server's msg string becomes the body of the
                            // confirmation dialog.
                            String msg = result.getString("msg");
                            final MyDialog dialog = new MyDialog(MedicalAppointmentActivity.this);
                            dialog.setMyDialogTitle("提交成功");
                            dialog.setMyDialogContent(msg);
                            dialog.setMyDialogPositive("好的");
                            dialog.setMyDialogClickListener(new MyDialog.myDialogClickListener() {
                                @Override
                                public void onClickPositive(View view) {
                                    dialog.dismiss();
                                    // Confirming the success dialog also hands this activity to
                                    // MyActivityManager.popActivity.
                                    MyActivityManager.getActivityManager().popActivity(MedicalAppointmentActivity.this);
                                }

                                @Override
                                public void onClickNegative(View view) {

                                }
                            });
                            dialog.show();
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        Toast.makeText(MedicalAppointmentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    Toast.makeText(MedicalAppointmentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    dialogFrg.dismiss();
                }
            });
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hindKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(MedicalAppointmentActivity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests by the same tag strings passed to VolleyRequest.RequestPost, so
        // Volley drops their responses and no callback touches this activity's views after it is
        // destroyed.
        MyApplication.gethttpQueues().cancelAll("allDepartment");
        MyApplication.gethttpQueues().cancelAll("guahao");
    }
}
