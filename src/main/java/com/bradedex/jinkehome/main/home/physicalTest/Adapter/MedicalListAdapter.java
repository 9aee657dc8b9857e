/*
 * Binds a flat list of departments to list rows, one row per entry, each showing hospital name,
 * city, area and an image loaded through Volley. getView inflates the row layout only when no
 * recycled view is given, otherwise reuses the views cached in MyViewHolder through the view tag,
 * then rewrites every field for the current position.
 */
package com.bradedex.jinkehome.main.home.physicalTest.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

public class MedicalListAdapter extends BaseAdapter {

    private Context mContext;

    private List<Department> datas;

    private ImageLoader loader;

    /**
     * The list is kept by reference, so the caller's later changes appear after
     * notifyDataSetChanged; row count and getItem read straight from it.
     */
    public MedicalListAdapter(Context context,List<Department> mDepartments){
        mContext = context;
        this.datas = mDepartments;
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
        MyViewHolder holder;
        if (convertView == null){
            holder = new MyViewHolder();
            // Inflates with the constructor's context rather than the parent's, using parent only
            // for layout parameters without attaching to it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_medical_detail_list, parent, false);
            holder.tv_hosName = (TextView) convertView.findViewById(R.id.tv_medical_list_hosName);
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_medical_list_city);
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_medical_list_area);
            holder.iv_img = (NetworkImageView) convertView.findViewById(R.id.iv_medical_list_img);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // Each bind sets all three texts and the image, so nothing from a recycled row's earlier
        // entry remains.
        Department depart = (Department) getItem(position);
        holder.tv_hosName.setText(depart.getHosName());
        holder.tv_area.setText(depart.getArea());
        holder.tv_city.setText(depart.getCity());
        // Reads getImg, not getHeadImg as the other adapters do; an empty or null value sets a
        // null URL, which cancels any pending load and clears the previous entry's picture.
        if (depart.getImg() != null && !depart.getImg().equals("")) {
            holder.iv_img.setDefaultImageResId(R.drawable.empty);
            holder.iv_img.setErrorImageResId(R.drawable.icon_error);
            holder.iv_img.setImageUrl(depart.getImg(), loader);
        } else {
            holder.iv_img.setImageUrl(null, loader);
        }

        return convertView;
    }


    class MyViewHolder {
        private TextView tv_hosName;
        private TextView tv_city;
        private TextView tv_area;
        private NetworkImageView iv_img;
    }
}
