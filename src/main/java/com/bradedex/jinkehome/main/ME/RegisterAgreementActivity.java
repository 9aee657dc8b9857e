/*
 * Shows the registration agreement in one TextView: onCreate binds the view, and ofData sets the
 * text that getFromRaw reads from the raw resource R.raw.protocol.
 */
package com.bradedex.jinkehome.main.ME;

import android.os.Bundle;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.main.Base.Title_Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

//注册协议
public class RegisterAgreementActivity extends Title_Activity {
    private TextView tv_register_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.layout_register_agreement_activity);
        setTitle("注册协议");
        addActivity(this);
        tv_register_agreement = (TextView) findViewById(R.id.tv_register_agreement);
        ofData();
    }

    private void ofData() {
        String result = getFromRaw();
        tv_register_agreement.setText(result);
    }

    //读取txt内容
    public String getFromRaw() {
        // Stays "" if any exception occurs, because result is assigned only after the whole stream
        // has been read.
        String result = "";
        try {
            InputStream in = getResources().openRawResource(R.raw.protocol);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i;
            // Copies one byte per read() call until -1 marks the end of the stream.
            while ((i = in.read()) != -1) {
                baos.write(i);
            }
            // toString() decodes the bytes with the platform's default charset.
            result = baos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
