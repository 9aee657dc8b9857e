/*
 * Lists orders awaiting confirmation, one row per OrderMessage, showing name, count, total price
 * and shop image. Orders in a payable state get a pay button. Tapping it opens an AlertActivity
 * dialog with a fixed title and message, and no payment is made. Tapping the row itself opens
 * OrderInformationUsingActivity with the order id.
 */
package com.bradedex.jinkehome.main.ME.MeAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.OrderMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.dialog.AlertActivity;
import com.bradedex.jinkehome.main.ME.OrderInformationUsingActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

public class OrderConfirmingAdapter extends BaseAdapter {
    private List<OrderMessage> datas;
    private Context mContext;
    private ImageLoader loader;
    private Intent mIntent;

    public OrderConfirmingAdapter(Context context, List<OrderMessage> list) {
        mContext = context;
        datas = list;
        loader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder {
        Button btn_past, btn_pay;
        LinearLayout lay_time;
        TextView tv_name, tv_count, tv_total, tv_time;
        NetworkImageView iv_shop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder  holder;
        if (convertView == null) {
            // A row is inflated only when there is no view to reuse; a reused view's holder comes
            // back from its tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_tobeconfirm, parent, false);

            holder = new MyViewHolder();
            holder.btn_past = (Button) convertView.findViewById(R.id.btn_toBeconfirm_past);
            holder.btn_pay = (Button) convertView.findViewById(R.id.btn_toBeconfirm_pay);
            holder.lay_time = (LinearLayout) convertView.findViewById(R.id.lay_toBeconfirm_pay_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_order_confirming_name);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_order_confirming_count);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_order_confirming_total);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_order_confirming_time);
            holder.iv_shop = (NetworkImageView) convertView.findViewById(R.id.iv_order_tobeconfirm_shop);

            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }


        final OrderMessage message = datas.get(position);

        // States "0" and "4" show the pay button and hide the past button and the pay-time row.
        // getState must not be null. Any other state leaves visibility as the layout or a recycled
        // row set it.
        if (message.getState().equals("0") || message.getState().equals("4")) {
            holder.btn_past.setVisibility(View.GONE);
            holder.lay_time.setVisibility(View.GONE);
            holder.btn_pay.setVisibility(View.VISIBLE);
            // The listener is set again on every bind. It does not read the message, so the row it
            // came from makes no difference to what it shows.
            holder.btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on the adapter's context for each tap. Its click
                    // callback is empty, so the dialog only shows the notice.
                    AlertActivity myDialog = new AlertActivity(mContext);
                    myDialog.setAlertTitle("提示信息");
                    myDialog.setAlertContent("支付功能暂未开通，请到实体店支付");
                    myDialog.setmOnAlertClickListener(new AlertActivity.OnAlertClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    myDialog.show();
                }
            });
        }
        holder.tv_name.setText(message.getRecName());
        holder.tv_count.setText(message.getNum());
        holder.tv_total.setText(message.getTotalPrice());
        // The order time is written and then hidden on every bind, whatever the order's state.
        holder.tv_time.setText(message.getOrderTime());
        holder.tv_time.setVisibility(View.GONE);
        // A null or empty image URL skips loading, so only a row with a URL requests an image.
        if (message.getRecImg() != null && !message.getRecImg().equals("")) {
            holder.iv_shop.setDefaultImageResId(R.drawable.empty);
            holder.iv_shop.setErrorImageResId(R.drawable.icon_error);
            holder.iv_shop.setImageUrl(message.getRecImg(), loader);
        }
        // A new listener is set on each bind so that a tap opens the order this row currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, OrderInformationUsingActivity.class);
                // The order id is passed under the key "position"; nothing else about the order is
                // sent.
                mIntent.putExtra("position", message.getId());
                mContext.startActivity(mIntent);
            }
        });


        return convertView;
    }
}
