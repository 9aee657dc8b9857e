/*
 * Entry screen for overseas medical services: four tiles each start their own activity, and the
 * back image finishes the screen. onCreate binds the views first, then attaches the click
 * listeners and decodes the header background through a reduced-memory bitmap path.
 */
package com.bradedex.jinkehome.main.home.MedicalOversea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradedex.jinkehome.R;

import java.io.IOException;
import java.io.InputStream;

public class MedicalOverSeaActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private LinearLayout lay_resource;
    private LinearLayout lay_medical;
    private LinearLayout lay_message;
    private LinearLayout lay_dynamic;
    private LinearLayout ll_title_medicalsea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_oversea);
        // Must run before initThisEvent, which uses the fields this call assigns.
        initThisView();
        initThisEvent();

    }

    private void initThisEvent() {
        iv_back.setOnClickListener(this);
        lay_resource.setOnClickListener(this);
        lay_medical.setOnClickListener(this);
        lay_message.setOnClickListener(this);
        lay_dynamic.setOnClickListener(this);
        ll_title_medicalsea.setBackground(ofBitmap(R.drawable.bg_overseas_medical));
    }

    private void initThisView() {
        ll_title_medicalsea = (LinearLayout) findViewById(R.id.ll_title_medicalsea);
        iv_back = (ImageView) findViewById(R.id.iv_medical_oversea_back);
        lay_resource = (LinearLayout) findViewById(R.id.lay_oversea_resource);
        lay_medical = (LinearLayout) findViewById(R.id.lay_oversea_medical);
        lay_message = (LinearLayout) findViewById(R.id.lay_oversea_message);
        lay_dynamic = (LinearLayout) findViewById(R.id.lay_oversea_dynamic);
    }

    /**
     * Decodes a drawable resource as RGB_565, which uses 2 bytes per pixel instead of 4 for
     * ARGB_8888 and drops the alpha channel.
     */
    private BitmapDrawable ofBitmap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            // The stream is closed after decoding; a failure to close is only logged and the
            // bitmap is still returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passing the resources lets the drawable scale the bitmap for the screen density.
        return new BitmapDrawable(getResources(), bitmap);

    }

    /**
     * Reused for each navigation; each click builds a new intent.
     */
    private Intent mIntent;

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id falls through to default and is ignored.
        switch (v.getId()) {
            case R.id.iv_medical_oversea_back:
                finish();
                break;
            case R.id.lay_oversea_resource:
                mIntent = new Intent(this, OverseaResourceActivity.class);
                startActivity(mIntent);

                break;
            case R.id.lay_oversea_medical:
                mIntent = new Intent(this, OverseaMedicalActivity.class);
                startActivity(mIntent);
                break;
            case R.id.lay_oversea_message:
                mIntent = new Intent(this, OverseaMessageActivity.class);
                startActivity(mIntent);
                break;
            case R.id.lay_oversea_dynamic:
                mIntent = new Intent(this, OverseaDynamyActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
}
