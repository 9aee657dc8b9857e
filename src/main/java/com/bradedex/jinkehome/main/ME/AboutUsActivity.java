/*
 * An about screen that puts its layout into the title shell and shows the app's version name in
 * two text views. getVersion reads the name from the package manager and returns the fixed name
 * "V1.0" if that lookup throws.
 */
package com.bradedex.jinkehome.main.ME;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.main.Base.Title_Activity;

public class AboutUsActivity extends Title_Activity {

    private TextView tv_aboutus_version_top, tv_aboutus_version_buttom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version text views belong to this inflated layout, so addMainBody must run before
        // the findViewById calls below.
        addMainBody(R.layout.aboutme_activity);
        setTitle("关于我们");
        addActivity(this);
        tv_aboutus_version_top = (TextView) findViewById(R.id.tv_aboutus_version_top);
        tv_aboutus_version_buttom = (TextView) findViewById(R.id.tv_aboutus_version_buttom);
        String version = getVersion();
        tv_aboutus_version_top.setText("当前版本 V" + version);
        tv_aboutus_version_buttom.setText("V" + version + " 版本信息");
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public String getVersion() {
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            // Flag 0 requests no extra package details; only versionName is read from the result.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "V1.0";
        }
        return versionName;
    }
}
