/*
 * Activity that shows the user's orders as four tabbed pages in a ViewPager: pending payment, to
 * be used, completed and refunds. On creation it asks MyActivityManager to pop one activity and
 * then pushes itself. The back icon and the back key both set MyContants.index to 3, start
 * MainActivity and pop this activity from the manager.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyContants;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;
import com.bradedex.jinkehome.main.ME.MeAdapter.TabPagerAdapter;
import com.bradedex.jinkehome.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView iv_back;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    private List<Fragment> mFragmentList;

    private ToBeConfirmFragment mToBeConfirmFragment;

    private AppointmentFragment mAppointmentFragment;

    private CompleteFragment mCompleteFragment;

    private RefundFragment mRefundFragment;

    private List<String> mTitles;

    private TabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_activity);

        MyActivityManager.getActivityManager().popSizeActivity(1);

        MyActivityManager.getActivityManager().pushActivity(this);

        initThisView();

        initThisEvent();
    }

    private void initThisEvent() {
        iv_back.setOnClickListener(this);
    }

    private void initThisView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_order);
        mViewPager = (ViewPager) findViewById(R.id.order_viewPager);

        iv_back = (ImageView) findViewById(R.id.iv_order_back);

        // The titles are added in the same order as the fragments below, and both lists are passed
        // to TabPagerAdapter.
        mTitles = new ArrayList<String>();
        mTitles.add("待付款");
        mTitles.add("待使用");
        mTitles.add("已完成");
        mTitles.add("退款单");

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles.get(2)));

        mFragmentList = new ArrayList<Fragment>();

        mToBeConfirmFragment = new ToBeConfirmFragment();
        mAppointmentFragment = new AppointmentFragment();
        mCompleteFragment = new CompleteFragment();
        mRefundFragment = new RefundFragment();

        mFragmentList.add(mToBeConfirmFragment);
        mFragmentList.add(mAppointmentFragment);
        mFragmentList.add(mCompleteFragment);
        mFragmentList.add(mRefundFragment);

        adapter = new TabPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitles);

        mViewPager.setAdapter(adapter);

        // setupWithViewPager links tab selection to page swipes, so the tabs and the pages stay in
        // step.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_back:
                MyContants.index = 3;

                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                MyActivityManager.getActivityManager().popActivity(this);

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyContants.index = 3;


        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        MyActivityManager.getActivityManager().popActivity(this);

        }
        return false;
    }
}
