/*
 * Binds a list of Product objects to list rows inflated from collection_listview_item, showing a
 * network image, name, description, a real price, a struck-through store price and a sale count.
 * Rows are recycled through a view holder kept in each view's tag, and images load through one
 * Volley ImageLoader built on the application's request queue and the shared BitmapCache.
 */
package com.bradedex.jinkehome.main.home.ZhuYin.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.Product;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

/**
 * The list passed in is kept by reference, not copied, so getCount and getItem read it directly
 * and changes to it appear after notifyDataSetChanged.
 */
public class Zhuyin_home_Adapter extends BaseAdapter {
    private Context mContext;
    private List<Product> datas;
    private ImageLoader loader;

    public Zhuyin_home_Adapter(Context context,List<Product> datas) {
        this.datas = datas;
        this.mContext = context;
        // One loader per adapter, built on the app-wide request queue and the BitmapCache
        // singleton, so cached bitmaps are shared with other screens using the same cache.
        loader=new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());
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
        // The item id is just the row position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder=null;
        // Only a fresh row pays for inflation and findViewById; a recycled row gets its holder
        // back from the tag set below.
        if (convertView==null){
            holder=new MyViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.collection_listview_item,parent,false);
            holder.iv_shop = (NetworkImageView) convertView.findViewById(R.id.iv_shop_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_shop_desc);
            holder.tv_real_price = (TextView) convertView.findViewById(R.id.tv_shop_real_price);
            holder.tv_strore_price = (TextView) convertView.findViewById(R.id.tv_shop_store_price);
            // setFlags replaces the whole paint flag set, which also clears anti-aliasing, so the
            // next line turns it back on after the strike-through is applied.
            holder.tv_strore_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.tv_strore_price.getPaint().setAntiAlias(true);//抗锯齿
            holder.tv_sale_count = (TextView) convertView.findViewById(R.id.tv_shop_sale_count);
            convertView.setTag(holder);
        }else{
            holder=(MyViewHolder) convertView.getTag();
        }
        Product product= (Product) getItem(position);
        // A null or empty headImg skips the request and takes the else branch.
        if (product.getHeadImg()!=null&&!product.getHeadImg().equals("")){
            holder.iv_shop.setDefaultImageResId(R.drawable.empty);
            holder.iv_shop.setErrorImageResId(R.drawable.icon_error);
            holder.iv_shop.setImageUrl(product.getHeadImg(),loader);
        } else {
            holder.iv_shop.setImageUrl(null,loader);// a reused row drops the picture of the product it showed before
        }
        holder.tv_name.setText(product.getName());
        holder.tv_desc.setText(product.getItemDesc());
        holder.tv_real_price.setText(product.getRealPrice());
        holder.tv_strore_price.setText(product.getStorePrice());
        holder.tv_sale_count.setText(product.getSellCount());
        return convertView;
    }

    class MyViewHolder{
        NetworkImageView iv_shop;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_real_price;
        TextView tv_strore_price;
        TextView tv_sale_count;
    }
}
