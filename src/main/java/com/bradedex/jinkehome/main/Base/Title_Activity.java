/*
 * A base screen that shows a custom title bar above a content frame. onCreate sets the shell
 * layout, looks up its views and wires the back button. A subclass then calls super.onCreate and
 * uses addMainBody to fill the frame, setTitle to set the bar text and addActivity to register
 * itself. The back button pops whatever activity addActivity stored from MyActivityManager, so a
 * subclass must call addActivity for the button to act on it.
 */
package com.bradedex.jinkehome.main.Base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;

/**
 * Description: 标题Activity
 */
public class Title_Activity extends AppCompatActivity {
    public ImageView iv_back; //左上角返回按钮
    private FrameLayout main_body; //主要内容区域
    private Activity activity;
    protected Button btn_edit;
    private RelativeLayout lay_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up views from this layout, so the layout must be set before initView
        // runs.
        setContentView(R.layout.title_activity);
        initView();
        initEvent();
    }

    public void addActivity(Activity a) {
        activity = a;
        MyActivityManager.getActivityManager().pushActivity(activity);
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivityManager.getActivityManager().popActivity(activity);
            }
        });
    }

    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        main_body = (FrameLayout) findViewById(R.id.main_body);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        lay_title= (RelativeLayout) findViewById(R.id.lay_title);
    }

    /** 给自定义标题栏添加主要内容区域内容*/
    public void addMainBody(int resID) {
        main_body = (FrameLayout) findViewById(R.id.main_body);
        // Inflating with no parent drops the inflated root's own layout params, so the
        // MATCH_PARENT params below decide its size. Each call adds another child that stacks over
        // earlier ones in the frame.
        View view = LayoutInflater.from(
                this).inflate(resID, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        main_body.addView(view, lp);
    }
    /** 设置标题栏的标题*/
    public void setTitle(String title) {
        // This String overload changes the bar's own text view, not the window title. Java picks
        // it over Activity's CharSequence version for String arguments.
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }
    /**设置标题栏的背景颜色*/
    public void setTitleBackground(int resColor){
        // Takes a packed ARGB color value, as setBackgroundColor expects, not a color resource id.
        lay_title.setBackgroundColor(resColor);
    }
}
