/*
 * Shows a list of check-up packages, one row per PhysicalProduct, with image, package name,
 * current price, crossed-out original price and hospital name. Rows follow the holder pattern: the
 * layout is inflated only when no recycled view is supplied, its child views are cached in
 * MyViewHolder as the view's tag, and each bind rewrites every field so reused rows show only the
 * current product.
 */
package com.bradedex.jinkehome.main.home.physicalTest.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.PhysicalProduct;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

/**
 * desc:体检预约列表Adapter
 */
public class MedicalTestAdapter extends BaseAdapter{

    private Context mContext;

    private List<PhysicalProduct> datas;

    private ImageLoader loader;


    /**
     * Keeps the caller's list by reference; the row count and every getItem read come straight
     * from it.
     */
    public MedicalTestAdapter(Context context,List<PhysicalProduct> mDatas){
        mContext = context;
        datas = mDatas;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder holder = null;
        if (convertView == null){
            holder = new MyViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_physical_appointment_item, parent, false);
            holder.iv_shop = (NetworkImageView) convertView.findViewById(R.id.iv_medical_test_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_medical_test_name);
            holder.tv_real_price = (TextView) convertView.findViewById(R.id.tv_medical_test_real_price);
            holder.tv_ori_price = (TextView) convertView.findViewById(R.id.tv_medical_test_ori_price);
            holder.tv_hosName = (TextView) convertView.findViewById(R.id.tv_medical_test_hosName);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // Cast is needed because getItem returns Object.
        PhysicalProduct product = (PhysicalProduct) getItem(position);
        // Only a non-empty image address starts a download, showing the empty drawable while
        // loading and icon_error on failure; otherwise a null URL cancels any pending load on a
        // reused row.
        if (product.getHeadImg() != null && !product.getHeadImg().equals("")) {
            holder.iv_shop.setDefaultImageResId(R.drawable.empty);
            holder.iv_shop.setErrorImageResId(R.drawable.icon_error);
            holder.iv_shop.setImageUrl(product.getHeadImg(), loader);
        } else {
            holder.iv_shop.setImageUrl(null, loader);
        }
        holder.tv_name.setText(product.getPackageName());
        holder.tv_real_price.setText(product.getRealPrice());
        // setFlags replaces all paint flags with strike-through alone, which also drops
        // anti-aliasing, so the next line turns it back on; the paint belongs to the cached view,
        // so the flags persist across rebinds.
        holder.tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_ori_price.getPaint().setAntiAlias(true);
        holder.tv_ori_price.setText(product.getOrigPrice());

        // The hospital name is written last and, like the other fields, on every bind.
        holder.tv_hosName.setText(product.getHosName());
        return convertView;
    }

    class MyViewHolder {
        private NetworkImageView iv_shop;
        private TextView tv_name;
        private TextView tv_real_price;
        private TextView tv_ori_price;
        private TextView tv_hosName;
    }
}
