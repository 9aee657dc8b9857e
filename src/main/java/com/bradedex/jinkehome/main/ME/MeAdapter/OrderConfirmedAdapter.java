/*
 * Lists confirmed orders as ticket-style rows showing shop name and image, order code, quantity,
 * total price and the code's end date. The background colour of the ticket strip depends on
 * whether the order's source page equals one fixed shop name. Tapping a row opens
 * OrderInformationUsingActivity and passes only the order id, not the whole order.
 */
package com.bradedex.jinkehome.main.ME.MeAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.OrderMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.OrderInformationUsingActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

public class OrderConfirmedAdapter extends BaseAdapter {
    private List<OrderMessage> datas;
    private Context mContext;
    private ImageLoader loader;

    public OrderConfirmedAdapter(Context context, List<OrderMessage> list) {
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
        LinearLayout lay_ticket;
        TextView tv_code, tv_num, tv_total_price, tv_time, shopNmae;
        NetworkImageView iv_img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;

        // A row's views are looked up once, when it is inflated, and cached in the holder stored
        // as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_appointment, parent, false);
            holder = new MyViewHolder();
            holder.lay_ticket = (LinearLayout) convertView.findViewById(R.id.lay_ticket);
            holder.shopNmae = (TextView) convertView.findViewById(R.id.tv_order_appointment_shopNmae);
            holder.iv_img = (NetworkImageView) convertView.findViewById(R.id.iv_order_appointment_shop);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_order_confirmed_ticket_code);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_order_confirmed_num);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_order_confirmed_total_price);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_order_confirmed_time);

            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }


        // Reads straight from the list, which gives the same result as getItem without the cast.
        final OrderMessage message = datas.get(position);
        // getFromPage must not be null, since equals is called on it. An exact match with the
        // fixed name gives one colour and any other page gives the other. Both branches set a
        // colour, so a recycled row never keeps the previous row's colour.
        if (message.getFromPage().equals("竹隐养生馆")) {
            holder.lay_ticket.setBackgroundColor(Color.parseColor("#37bd9b"));
        } else {
            holder.lay_ticket.setBackgroundColor(Color.parseColor("#ffc341"));
        }


        holder.tv_code.setText(message.getOrderCode());
        holder.tv_num.setText(message.getNum());
        holder.tv_total_price.setText(message.getTotalPrice());
        holder.tv_time.setText(message.getOrderCodeEndDate());
        holder.shopNmae.setText(message.getRecName());
        if ("竹隐养生馆".equals(message.getRecName())) {
        }
        // A null or empty URL skips the load, so no request is made for this row.
        if (message.getRecImg() != null && !message.getRecImg().equals("")) {
            holder.iv_img.setDefaultImageResId(R.drawable.empty);
            holder.iv_img.setErrorImageResId(R.drawable.icon_error);
            holder.iv_img.setImageUrl(message.getRecImg(), loader);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, OrderInformationUsingActivity.class);
                // Only the order id is passed, and it goes under the key "position".
                mIntent.putExtra("position", message.getId());
                mContext.startActivity(mIntent);
            }
        });
        return convertView;
    }

}
