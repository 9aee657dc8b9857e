/*
 * Lists completed orders, one row per OrderMessage, showing name, quantity, total price and shop
 * image. The order's state decides whether the row shows an evaluate button or an
 * already-evaluated label. The button opens EvaluateActivity with the order. Tapping elsewhere on
 * the row opens OrderInformationUsingActivity with the order and its id. Both screens receive the
 * OrderMessage as a Serializable extra under the key "message".
 */
package com.bradedex.jinkehome.main.ME.MeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.OrderMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.EvaluateActivity;
import com.bradedex.jinkehome.main.ME.OrderInformationUsingActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

public class OrderCompleteAdapter extends BaseAdapter {
    private List<OrderMessage> datas;
    private Context mContext;
    private ImageLoader loader;
    /**
     * Shared by every evaluate click; each click overwrites it with a new Intent before starting
     * the activity.
     */
    private Intent mIntent;

    public OrderCompleteAdapter(Context context, List<OrderMessage> list) {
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
        TextView tv_evaluate, tv_name, tv_num, tv_total;
        Button btn_evaluate;
        NetworkImageView iv_shop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A new row is inflated against the parent without being attached to it, and its views are
        // cached in a holder stored as the tag for later reuse.
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_complete, parent, false);
            holder = new MyViewHolder();
            holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_complete_evaluated);
            holder.btn_evaluate = (Button) convertView.findViewById(R.id.btn_complete_evaluate);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_complete_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_complete_num);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_complete_total);
            holder.iv_shop = (NetworkImageView) convertView.findViewById(R.id.iv_order_complete_shop);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        final OrderMessage message = (OrderMessage) getItem(position);
        // State "3" shows the evaluated label and hides the button. getState must not be null,
        // since equals is called on it.
        if (message.getState().equals("3")) {
            holder.btn_evaluate.setVisibility(View.GONE);
            holder.tv_evaluate.setVisibility(View.VISIBLE);
        }
        // State "2" shows the button instead, and its click handler captures this row's message,
        // so a recycled row evaluates the order it now shows. Any state other than "2" or "3"
        // leaves both views as they already were.
        if (message.getState().equals("2")) {
            holder.tv_evaluate.setVisibility(View.GONE);
            holder.btn_evaluate.setVisibility(View.VISIBLE);
            holder.btn_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(mContext, EvaluateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("message", message);
                    mIntent.putExtras(bundle);
                    mContext.startActivity(mIntent);

                }
            });
        }
        holder.tv_name.setText(message.getRecName());
        holder.tv_num.setText(message.getNum());
        holder.tv_total.setText(message.getTotalPrice());
        // A null or empty image URL skips the load entirely, so the image view is not given a new
        // URL for this row.
        if (message.getRecImg() != null && !message.getRecImg().equals("")) {
            holder.iv_shop.setDefaultImageResId(R.drawable.empty);
            holder.iv_shop.setErrorImageResId(R.drawable.icon_error);
            holder.iv_shop.setImageUrl(message.getRecImg(), loader);
        }
        // A fresh listener is set on each bind, capturing this position's message.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, OrderInformationUsingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", message);
                // The key "position" carries the order id, not the list position.
                bundle.putString("position", message.getId());
                mIntent.putExtras(bundle);
                mContext.startActivity(mIntent);
            }
        });

        return convertView;
    }
}
