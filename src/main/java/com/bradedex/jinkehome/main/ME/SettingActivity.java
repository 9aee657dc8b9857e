/*
 * Runs the settings screen, with four rows and one button whose meaning depends on the login flag
 * read from preferences when the view is built. The rows open the app's store page, the feedback
 * screen, a confirmation dialog that opens the dialer, and the about page. When logged out, the
 * button opens the login screen; when logged in, it clears all stored preferences. Either way the
 * button then removes this activity through the shared activity manager.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.dialog.MyDialog;
import com.bradedex.jinkehome.main.Base.Title_Activity;

/**
 * 设置
 */

public class SettingActivity extends Title_Activity implements View.OnClickListener {

    /** 好评、意见反馈、拨打电话、关于我们、退出登录 */
    private RelativeLayout lay_good,lay_reflect,lay_custom,lay_about;
    private Button btn_exit;

    /** Intent 是否登录 */
    private Intent mIntent;
    /**
     * Read only once during creation, so the button label and its action reflect the state at the
     * moment the screen opened.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.setting_activity);
        setTitle("设置");
        addActivity(this);
        initThisView();
        initThisEvent();
    }

    private void initThisEvent() {
        lay_good.setOnClickListener(this);
        lay_reflect.setOnClickListener(this);
        lay_custom.setOnClickListener(this);
        lay_about.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    private void initThisView() {
        lay_good = (RelativeLayout) findViewById(R.id.lay_good);
        lay_reflect = (RelativeLayout) findViewById(R.id.lay_reflect);
        lay_custom = (RelativeLayout) findViewById(R.id.lay_custom);
        lay_about = (RelativeLayout) findViewById(R.id.lay_about_me);

        btn_exit = (Button) findViewById(R.id.btn_exit);

        SharedPreferences preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
        // Defaults to false when LOGIN_STATUS was never written or has been cleared, which shows
        // "tap to log in".
        isLogin = preferences.getBoolean(MyContants.LOGIN_STATUS,false);
        if (isLogin){
            btn_exit.setText("退出登录");
        } else {
            btn_exit.setText("点击登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_good:
                // The market: URI is built from this app's own package name, so it points to this
                // app's store listing.
                Uri uri = Uri.parse("market://details?id="+getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                // NEW_TASK starts the store app in its own task rather than on top of this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.lay_reflect:
                Intent i = new Intent(SettingActivity.this,ReflectActivity.class);
                startActivity(i);
                break;

            case R.id.lay_custom:
                MyDialog dialog = new MyDialog(this);
                dialog.setMyDialogTitle("呼叫客服");
                dialog.setMyDialogContent("您确定需要拨打客服电话");
                dialog.setMyDialogPositive("立即拨打").setMyDialogNegative("取消").setMyDialogClickListener(new MyDialog.myDialogClickListener() {
                    @Override
                    public void onClickNegative(View view) {

                    }

                    @Override
                    public void onClickPositive(View view) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is needed.
                        Uri uri = Uri.parse("tel:4001234567");
                        Intent i = new Intent(Intent.ACTION_DIAL,uri);
                        startActivity(i);
                    }
                });
                dialog.show();
                break;

            case R.id.lay_about_me:
                Intent in = new Intent(this,AboutUsActivity.class);
                startActivity(in);
                break;

            case R.id.btn_exit:
                // When logged out, the button opens the login screen and closes settings without
                // touching stored data.
                if (!isLogin){
                    mIntent = new Intent(this,UserLoginActivity.class);
                    startActivity(mIntent);
                    MyActivityManager.getActivityManager().popActivity(SettingActivity.this);
                    break;
                } else {
                    /** 点击退出登录将所有数据移除 */
                    SharedPreferences preferences = getSharedPreferences(MyContants.SPNAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.commit();
                    MyActivityManager.getActivityManager().popActivity(SettingActivity.this);
                }
                break;
        }
    }
}
