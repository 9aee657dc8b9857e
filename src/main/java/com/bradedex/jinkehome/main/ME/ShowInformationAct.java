/*
 * Shows the Person passed in the launching intent under the key "Person" in five text views. The
 * title bar's edit button, which this screen makes visible, opens EditInformationAct with the same
 * Person stored under the lowercase key "person".
 */
package com.bradedex.jinkehome.main.ME;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.Person;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.main.Base.Title_Activity;

/**
 * 展示常用信息页面
 */

public class ShowInformationAct extends Title_Activity implements View.OnClickListener {

    /** 显示信息的TextView 编辑 */
    private TextView name,sex,number,ID_card,address;

    /** 信息 */
    private Person mPerson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addMainBody(R.layout.showinformation_activity);
        setTitle("常用信息");
        addActivity(this);
        // btn_edit belongs to the Title_Activity title bar and is hidden unless a screen shows it
        // like this.
        btn_edit.setVisibility(View.VISIBLE);
        btn_edit.setText("编辑");
        btn_edit.setOnClickListener(this);
        // The extras must be present and hold a Person under "Person". This must run before
        // initThisView, which reads every field from mPerson.
        mPerson = (Person) getIntent().getExtras().get("Person");
        initThisView();
    }

    private void initThisView() {
        name = (TextView) findViewById(R.id.tv_name);
        sex = (TextView) findViewById(R.id.tv_sex);
        number = (TextView) findViewById(R.id.tv_number);
        ID_card = (TextView) findViewById(R.id.tv_ID_Card);
        address = (TextView) findViewById(R.id.tv_address);

        name.setText(mPerson.getNickName());
        sex.setText(mPerson.getGender());
        number.setText(mPerson.getTelNumber());
        ID_card.setText(mPerson.getIdCard());
        address.setText(mPerson.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_edit:
                Intent i = new Intent(ShowInformationAct.this,EditInformationAct.class);
                Bundle bundle = new Bundle();
                // The receiving screen must look up the lowercase "person" key, not the "Person"
                // key this screen reads.
                bundle.putSerializable("person",mPerson);
                i.putExtras(bundle);
                startActivity(i);
                break;
        }
    }
}
