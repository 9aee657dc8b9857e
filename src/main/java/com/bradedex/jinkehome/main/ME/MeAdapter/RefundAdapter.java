/*
 * Shows refund orders in a ListView, one row per OrderMessage, with a status label, product name,
 * quantity, total and a network product image. getView inflates each row once, keeps its child
 * views in a holder stored in the row's tag, and rebinds that holder on every call. Tapping a row
 * opens the order-detail screen for that order. The list given to the constructor is the adapter's
 * data, so whoever changes it must call notifyDataSetChanged.
 */
package com.bradedex.jinkehome.main.ME.MeAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.OrderMessage;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.ME.OrderInformationUsingActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

public class RefundAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderMessage> datas;
    private ImageLoader loader;

    public RefundAdapter(Context mContext, List<OrderMessage> datas) {
        this.mContext = mContext;
        this.datas = datas;
        // One loader per adapter, built on the app-wide Volley queue and the shared BitmapCache
        // instance, so images cached there can be reused.
        loader = new ImageLoader( MyApplication.gethttpQueues(), BitmapCache.getInstance());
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
        // The id is just the position, so it does not follow an order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder ;

        // A null convertView means no row is free for reuse, so one is inflated and its views
        // looked up once; otherwise the holder comes back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_refund,parent,false);
            myViewHolder = new MyViewHolder();
            myViewHolder.tv_refund  = (TextView)convertView.findViewById(R.id.tv_refund);
            myViewHolder.iv_shop = (NetworkImageView)convertView.findViewById(R.id.iv_order_refund_shop);
            myViewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_refund_name);
            myViewHolder.tv_num = (TextView)convertView.findViewById(R.id.tv_refund_num);
            myViewHolder.tv_total = (TextView)convertView.findViewById(R.id.tv_refund_total);
            convertView.setTag(myViewHolder);
        }else {
            myViewHolder = (MyViewHolder)convertView.getTag();
        }
        // Final so the click listener below keeps this row's message.
        final OrderMessage message = (OrderMessage) getItem(position);
        /*
        6(退款 审核中)
        7(退款 审核通过)
        8(退款 已到账)
        9(退款 审核失败)
         */
        if (message.getState().equals("6")){
            myViewHolder.tv_refund.setText("审核中");
            myViewHolder.tv_refund.setTextColor(mContext.getResources().getColor(R.color.paleRed));
        }
        if (message.getState().equals("7")){
            myViewHolder.tv_refund.setText("审核通过");
            myViewHolder.tv_refund.setTextColor(mContext.getResources().getColor(R.color.login_text_normal));
        }
        if (message.getState().equals("8")){
            myViewHolder.tv_refund.setText("已到账");
            myViewHolder.tv_refund.setTextColor(mContext.getResources().getColor(R.color.login_text_normal));
        }
        if (message.getState().equals("9")){
            myViewHolder.tv_refund.setText("审核失败");
            myViewHolder.tv_refund.setTextColor(mContext.getResources().getColor(R.color.paleRed));
        }

        myViewHolder.tv_name.setText(message.getRecName());
        myViewHolder.tv_num.setText(message.getNum());
        myViewHolder.tv_total.setText(message.getTotalPrice());
        // The URL reaches the loader only when non-empty; the default image shows while loading
        // and the error image if the request fails.
        if (message.getRecImg()!=null && !message.getRecImg().equals("")){
            myViewHolder.iv_shop.setDefaultImageResId(R.drawable.empty);
            myViewHolder.iv_shop.setErrorImageResId(R.drawable.icon_error);
            myViewHolder.iv_shop.setImageUrl(message.getRecImg(),loader);
        }
        // The listener is set again on every bind, so a reused row opens the order it now shows;
        // the order id travels under the extra key "position".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent= new Intent(mContext,OrderInformationUsingActivity.class);
                mIntent.putExtra("position",message.getId() );
                mContext.startActivity(mIntent);

            }
        });
        return convertView;
    }
    /**
     * Holds a row's child views so findViewById runs once per inflated row.
     */
    class MyViewHolder{
         TextView tv_refund ;
        NetworkImageView iv_shop;
        TextView tv_name ;
        TextView tv_num ;
        TextView tv_total;
    }
}
