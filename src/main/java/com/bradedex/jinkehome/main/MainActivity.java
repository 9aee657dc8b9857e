/*
 * Hosts the app's four bottom tabs as pages of a ViewPager linked to a TabLayout, with each tab
 * drawn as a custom view holding text and an icon. On creation it updates the activity manager's
 * stack, picks the starting page from MyContants.index and resets that index. It then re-sends the
 * login using the phone number and password saved in shared preferences. A successful login
 * response stores the returned nickname, address and gender again. A back press must be repeated
 * within two seconds to exit the app.
 */
package com.bradedex.jinkehome.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.LoadingDialog;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.MeActivity;
import com.bradedex.jinkehome.main.found.FoundFragment;
import com.bradedex.jinkehome.main.health.HealthFragment;
import com.bradedex.jinkehome.main.home.HomeActivity;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面，实现首页，养生，发现，个人中心底部导航
 */
public class MainActivity extends FragmentActivity {

    public ViewPager mainViewPager;
    private TabLayout mainTabLayout;
    private SampleFragmentPagerAdapter pagerAdapter;
    private Intent mIntent;
    private LoadingDialog dialogFrg;
    private RequestQueue mQueue;
    private Toast mToast;
    private HomeActivity hfInstance = null;
    /**
     * These page fields are filled lazily by the adapter's getItem, so each page's fragment is
     * created at most once per activity instance.
     */
    private HealthFragment healthfragment = null;
    private FoundFragment foundfragment = null;

    private HomeActivity homeFrg;
    private MeActivity meFrg;

    //用于接收传递过来的个人信息
    private static Person mPerson;

    //定义一个成员变量，判断一定时间内两次按键是否为1次，防止误操作
    private static Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // The pop runs before this activity is pushed, so it acts only on activities that were
        // registered earlier.
        MyActivityManager.getActivityManager().popAllActivityAbove(SplashActivity.class);
        MyActivityManager.getActivityManager().pushActivity(this);
        mainViewPager = (ViewPager)findViewById(R.id.mainViewPager);
        mainTabLayout = (TabLayout) findViewById(R.id.mainTabLayout);
        pagerAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager(),this);
        // A limit of 4 covers all four pages. From any page, the other three are within reach, so
        // every fragment stays alive once created instead of being torn down when it is swiped
        // off-screen.
        mainViewPager.setOffscreenPageLimit(4);
        mainViewPager.setAdapter(pagerAdapter);
        mainTabLayout.setupWithViewPager(mainViewPager);

        //创建自定义布局
        for (int i = 0; i < mainTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mainTabLayout.getTabAt(i);
            if (tab != null) {
                // Both branches set the same custom view, so every tab, the first included, gets
                // its text and icon from getTabView.
                if (i != 0) {
                    tab.setCustomView(pagerAdapter.getTabView(i));
                } else {
                    tab.setCustomView(pagerAdapter.getTabView(i));
                }
            }
        }
        mainViewPager.setCurrentItem(1);
        // The pager is moved to page 1 and then to the page in MyContants.index, so the final page
        // is that index; an index of 2 ends on the third tab. The index is reset to 0 right after,
        // so a later start defaults to the first page unless something sets it again.
        mainViewPager.setCurrentItem(MyContants.index);
        //每次都要重新置位
        MyContants.index = 0;

        // Tapping a tab moves the pager to that tab's position. Unselect and reselect events do
        // nothing.
        mainTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                mainViewPager.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initThisView();
        // Must run after initThisView, which creates the toast, the loading dialog and the request
        // queue that loginNetwork uses.
        loginNetwork();
    }

    private void initThisView(){
        mToast = new Toast(this);
        //新建一个dialog
        dialogFrg = new LoadingDialog();
        mQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getIntent returns the intent that started the activity; onNewIntent here does not call
        // setIntent.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null){
            Log.e("TAG","bundle --- >null");
        }
        if (bundle != null){
            // When extras exist, the person read under the key "person" replaces the static
            // mPerson, which the login response also writes.
            mPerson = (Person) bundle.getSerializable("person");
            Log.e("TAG","nickName-->"+mPerson.getNickName());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG","onReStart");
        Bundle bundle = getIntent().getExtras();
        if (bundle == null){
            Log.e("TAG","bundle --- >null");
        }
        if (bundle != null){
            // Repeats onStart's read of the "person" extra when the activity returns from the
            // stopped state.
            mPerson = (Person) bundle.getSerializable("person");
            Log.e("TAG","nickName-->"+mPerson.getNickName());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the same page selection as onCreate (page 1, then MyContants.index, then the index
        // reset to 0), so a reused instance can switch tabs when it receives a new intent.
        mainViewPager.setCurrentItem(1);
        mainViewPager.setCurrentItem(MyContants.index);
        MyContants.index = 0;
    }

    /**
     * 验证用户登录信息是否正确
     */
    private void loginNetwork(){
        // With no network connection, only a toast is shown and no login request is made.
        if (!NetworkService.isNetworkAvailable(this)){
            mToast.makeText(this,"数据连接不可用,请连接网络",Toast.LENGTH_SHORT).show();
        }else {
            //显示对话框
            dialogFrg.show(getSupportFragmentManager(),"dialog");
            //取消之前的登录请求
            mQueue.cancelAll("main_login");
            // The request built below is tagged main_login, so the cancelAll call above drops any
            // earlier login still pending before a new one is queued.
            String url = URLConstants.URL_LOGIN;

            JSONObject params = new JSONObject();

            SharedPreferences preferences = getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
            // Missing preferences fall back to empty strings and a false login status.
            String telNumber = preferences.getString(MyContants.TELNUMBER, "");
            String password = preferences.getString(MyContants.PASSWORD,"");
            boolean loginStatus = preferences.getBoolean(MyContants.LOGIN_STATUS,false);
            // With no saved login, the loading dialog that was just shown is dismissed and no
            // request is sent.
            if (!loginStatus){
                dialogFrg.dismiss();
            }else {
                try {
                    params.put("telNumber",telNumber);
                    params.put("userPwd",password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posts the saved phone number and password as a JSON body. Volley delivers either
                // onResponse or onErrorResponse on the main thread, and both close the loading
                // dialog.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("TAG","Person --- >"+response.toString());
                        // isLogin stays false if the response has no boolean success field, which
                        // sends control to the failure branch.
                        boolean isLogin = false;
                        // mPerson is replaced by an empty Person before the result is known, so
                        // after a failed login it holds no fields.
                        mPerson = new Person();
                        try {
                            isLogin = response.getBoolean("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //验证成功
                        if (isLogin){
                            try {
                                Log.e("TAG","isLogin + "+isLogin);
                                // A missing field in msg throws and skips the remaining steps, so
                                // the preferences are rewritten only when all five fields are
                                // read.
                                JSONObject object = response.getJSONObject("msg");
                                mPerson.setUserId(object.getString("userId"));
                                mPerson.setAddress(object.getString("address"));
                                mPerson.setGender(object.getString("gender"));
                                mPerson.setNickName(object.getString("nickName"));
                                mPerson.setUserPhoto(object.getString("userPhoto"));
                                //重新保存一份新的信息
                                SharedPreferences sharedPreferences = getSharedPreferences(MyContants.SPNAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean(MyContants.LOGIN_STATUS,true);
                                editor.putString(MyContants.NICKNAME,mPerson.getNickName());
                                editor.putString(MyContants.ADDRESS,mPerson.getAddress());
                                editor.putString(MyContants.GENDER,mPerson.getGender());
                                // commit writes to disk synchronously on the main thread before
                                // the dialog is dismissed.
                                editor.commit();
                                Log.e("TAG","userId + "+mPerson.getUserId()+"address + "+ mPerson.getAddress());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            // This default text is shown when the failure response has no string
                            // msg field.
                            String msg = "操作失败";
                            try {
                                msg = response.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                                mToast.makeText(MainActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                        // Reached on both the success and failure branches, so the loading dialog
                        // closes once any parsed response arrives.
                        dialogFrg.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error also closes the loading dialog and shows a
                        // toast asking the user to log in again.
                        dialogFrg.dismiss();
                        mToast.makeText(MainActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Declares JSON with UTF-8 for the request body and asks for JSON in the
                        // response.
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("Accept","application/json");
                        map.put("Content-Type","application/json; charset=UTF-8");
                        return map;
                    }

                };
                request.setTag("main_login");
                mQueue.add(request);
            }
        }
    }

    /**
     * 重写这个方法，拦截返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }

        // Returning false passes every key, back included, on to the default handling after
        // exitBy2Click runs.
        return false;
    }

    /**
     * 双击退出
     */
    private void exitBy2Click() {
        // isExit is static, so the two-second window is shared across instances. The first press
        // sets it and schedules a Timer that clears it after 2 * 1000 = 2000 ms, and a second
        // press inside that window calls exitSystem.
        if (!isExit){
            isExit = true;
            Toast.makeText(getApplicationContext(),"再按一次退出"+getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2 * 1000);
        }else {
            exitSystem();
        }
    }

    public void exitSystem(){
        // Exiting is delegated to the activity manager, which receives the application context.
        MyActivityManager.getActivityManager().AppExit(getApplicationContext());
    }

    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * PAGE_COUNT must match the lengths of tabTitles and imgs, since getTabView and
         * getPageTitle index them by position.
         */
        final int PAGE_COUNT = 4;
        private String tabTitles[] = new String[]{"首页", "养生", "发现","个人中心"};
        private int imgs[] = new int[]{R.drawable.main_tab_image_home,R.drawable.main_tab_image_health,R.drawable.main_tab_image_find,R.drawable.main_tab_image_center};
        private Context context;

        public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        public View getTabView(int position) {
            View v = LayoutInflater.from(context).inflate(R.layout.main_custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.textView);
            tv.setText(tabTitles[position]);
            ImageView img = (ImageView) v.findViewById(R.id.imageView);
            img.setImageResource(imgs[position]);
            return v;
        }
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
        @Override
        public Fragment getItem(int position) {
            // Each fragment is cached in an activity field, so repeated calls for the same
            // position return the same instance; positions outside 0 to 3 return null.
            Fragment fragment = null;
            if (position == 0) {
                if (homeFrg == null){
                    homeFrg = new HomeActivity();
                }
                fragment = homeFrg;
            }else if (position == 1){
                if (healthfragment == null) {
                    // newInstance receives the position and the page count as strings, here "1"
                    // and "4"; the found page at position 2 gets "2" and "4".
                    healthfragment = HealthFragment.newInstance(String.valueOf(position), String.valueOf(PAGE_COUNT));
                }
                fragment = healthfragment;
            }else if (position == 2){
                if (foundfragment == null){
                    foundfragment = FoundFragment.newInstance(String.valueOf(position), String.valueOf(PAGE_COUNT));
                }
                fragment = foundfragment;
            }else if (position == 3){
                if (meFrg == null){
                    meFrg = new MeActivity();
                }
                fragment = meFrg;
            }
            return fragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged userPhoto1 in the application-wide queue when this activity is
        // destroyed.
        MyApplication.gethttpQueues().cancelAll("userPhoto1");
    }
}
