/*
 * A base screen with a title bar that has back, share and collection icons above a content frame.
 * onCreate sets the shell layout, looks up the views and wires two listeners. Subclasses call
 * super.onCreate first, then addMainBody, setTitle and addActivity. The back icon pops the
 * activity that addActivity stored from MyActivityManager. The share icon only shows a short
 * toast. The collection icon is left without a listener for subclasses to use.
 */
package com.bradedex.jinkehome.main.Base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.activitymanager.MyActivityManager;

/**
 * Description: 标题Activity
 */
public class Title_Share_Activity extends AppCompatActivity {
    /**
     * Public so that subclasses can attach their own click handling or change the image. This
     * class sets nothing on it.
     */
    public ImageView iv_collection;
    private FrameLayout main_body; //主要内容区域
    private Activity activity;
    private ImageView iv_share, iv_back;


    /**
     * The view ids here are separate from Title_Activity's, so the two bases are not
     * interchangeable for a subclass's layout code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_title_activity);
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
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Title_Share_Activity.this,"share",Toast.LENGTH_SHORT).show();
            }
        });

    }

    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_baseShare_back);
        main_body = (FrameLayout) findViewById(R.id.baseShare_main_body);
        iv_share = (ImageView) findViewById(R.id.iv_baseShare_share);
        iv_collection = (ImageView)findViewById(R.id.iv_baseShare_collection);
    }

    /** 给自定义标题栏添加主要内容区域内容*/
    public void addMainBody(int resID) {
        main_body = (FrameLayout) findViewById(R.id.baseShare_main_body);
        // With a null parent, the inflated root's layout params are dropped. The MATCH_PARENT
        // params below size it instead, and repeated calls stack children in the frame.
        View view = LayoutInflater.from(
                this).inflate(resID, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        main_body.addView(view, lp);
    }
    /** 设置标题栏的标题*/
    public void setTitle(String title) {
        // Sets the share bar's title view. String arguments resolve to this overload rather than
        // Activity's setTitle.
        TextView tv_title = (TextView) findViewById(R.id.tv_baseShare_title);
        tv_title.setText(title);
    }

}
