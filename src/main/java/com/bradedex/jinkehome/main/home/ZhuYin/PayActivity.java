/*
 * Payment confirmation screen offering three payment options as tappable rows, each with a
 * checkbox image, acting as a single-choice group. Each row click maps to a code (1, 2 or 3) that
 * is passed to setCheckBox, and option 1 is marked when the screen opens.
 */
package com.bradedex.jinkehome.main.home.ZhuYin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.main.Base.Title_Activity;

public class PayActivity extends Title_Activity implements View.OnClickListener {
	private TextView tv_pay_shopName,tv_pay_titalMoney;
	private LinearLayout lay_ali,lay_wechat,lay_union;
	private ImageView iv_ali,iv_wechat,iv_union;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMainBody(R.layout.layout_pay_activity);
		setTitle("确认支付");
		initThisView();
		initThisEvent();
		// Marks option 1 as the default; it must follow initThisView, which finds the image views
		// used here.
		setCheckBox(1);
	}

	private void initThisEvent() {
		lay_union.setOnClickListener(this);
		lay_ali.setOnClickListener(this);
		lay_wechat.setOnClickListener(this);
	}

	private void initThisView() {
		tv_pay_shopName = (TextView) findViewById(R.id.tv_pay_shopName);
		tv_pay_titalMoney = (TextView) findViewById(R.id.tv_pay_titalMoney);
		lay_ali = (LinearLayout) findViewById(R.id.lay_payActivity_ali_pay);
		lay_wechat = (LinearLayout) findViewById(R.id.lay_payActivity_wechat_pay);
		lay_union = (LinearLayout) findViewById(R.id.lay_payActivity_uninon_pay);
		iv_ali = (ImageView) findViewById(R.id.iv_payActivity_ali);
		iv_wechat = (ImageView) findViewById(R.id.iv_payActivity_wechat);
		iv_union = (ImageView) findViewById(R.id.iv_payActivity_union);
	}

	@Override
	public void onClick(View v) {
		// Codes: 1 for lay_ali, 2 for lay_wechat, 3 for lay_union; other views fall through and
		// change nothing.
		switch (v.getId()){
			case R.id.lay_payActivity_ali_pay:
				setCheckBox(1);
				break;
			case R.id.lay_payActivity_wechat_pay:
				setCheckBox(2);
				break;
			case R.id.lay_payActivity_uninon_pay:
				setCheckBox(3);
				break;
		}
	}



	private void setCheckBox(int position) {
		// Every image is reset to unchecked before one is marked, so exactly one shows selected
		// for codes 1 to 3; any other code leaves all three unchecked.
		iv_ali.setImageResource(R.drawable.check_normal);
		iv_wechat.setImageResource(R.drawable.check_normal);
		iv_union.setImageResource(R.drawable.check_normal);
		if (position == 1)
		iv_ali.setImageResource(R.drawable.check_selected);
		if (position == 2)
		iv_wechat.setImageResource(R.drawable.check_selected);
		if (position == 3 )
		iv_union.setImageResource(R.drawable.check_selected);
	}
}
