/*
 * Builds the article URL from the detail base URL and the id extra, then stores it as the url
 * extra. This must happen before WebViewActivity's onCreate runs, so the super call must stay
 * after putExtra.
 */
package com.bradedex.jinkehome.main.home.physicalTest;

import android.os.Bundle;

import com.bradedex.jinkehome.main.health.WebViewActivity;
import com.bradedex.jinkehome.networkservice.URLConstants;

/**
 * 检测项目意义的文章详情：文章页面 (extras "title", "id") 在网页界面中打开
 */
public class PhysicalMeanDetailAct extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", URLConstants.URL_PHYSICAL_MEAN_DETAIL_ARTICLE + getIntent().getStringExtra("id"));
        super.onCreate(savedInstanceState);
    }
}
