/*
 * Shows the overseas medical introduction as one network image inside the titled base layout. A
 * placeholder shows while the image loads and an error icon shows if loading fails.
 */
package com.bradedex.jinkehome.main.home.MedicalOversea;

import android.os.Bundle;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.Base.Title_Activity;
import com.bradedex.jinkehome.networkservice.BitmapCache;
import com.bradedex.jinkehome.networkservice.URLConstants;

/**
 * 海外医疗介绍：显示介绍图片
 */
public class OverseaMedicalActivity extends Title_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.activity_oversea_medical);
        setTitle("海外医疗");
        addActivity(this);
        NetworkImageView iv_introduction = (NetworkImageView) findViewById(R.id.iv_oversea_medical_introduction);
        iv_introduction.setDefaultImageResId(R.drawable.empty);
        iv_introduction.setErrorImageResId(R.drawable.icon_error);
        // The new ImageLoader uses the app-wide Volley queue and the instance returned by
        // BitmapCache.getInstance, so it depends on MyApplication.onCreate having run.
        iv_introduction.setImageUrl(URLConstants.URL_FORERIGNHEALTHL_INTRODUCTION,
                new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance()));
    }
}
