/*
 * Feeds a list view of channel groups: each row shows a title and up to two departments from the
 * matching inner list, and each tap opens another screen. The row count follows the title list,
 * but getItem reads the department lists, so both are indexed by the same position and the
 * department list must be at least as long as the title list. getView inflates a row once, caches
 * its views in MyViewHolder, and on each bind rewrites texts, images, click listeners and
 * visibility so a recycled row shows only its current position.
 */
package com.bradedex.jinkehome.main.home.physicalTest.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.Department;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.main.home.physicalTest.MedicalInformationActivity;
import com.bradedex.jinkehome.main.home.physicalTest.MedicalListActivity;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

/**
 * desc: 绿色通道的就诊渠道列表
 */
public class MedicalChannelAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Shared by every click listener; each tap overwrites it with a fresh intent before starting
     * the activity, so no listener relies on its earlier value.
     */
    private Intent mIntent;

    /**
     * Built once per adapter on the application's request queue and the bitmap cache, then handed
     * to every NetworkImageView so all rows load through the same queue and cache.
     */
    private ImageLoader loader;

    /**
     * Entry i holds the departments of group i; only its first two are displayed.
     */
    private List<List<Department>> datas;

    /**
     * Row titles, also passed on when a title is tapped.
     */
    private List<String> title;

    public MedicalChannelAdapter(Context context, List<List<Department>> mData,List<String> mTitle) {
        this.mContext = context;
        this.datas = mData;
        this.title = mTitle;
        loader = new ImageLoader(MyApplication.gethttpQueues(), BitmapCache.getInstance());
    }

    @Override
    public int getCount() {
        // Counts titles, not department groups: 3 titles with 5 groups give three rows, while 3
        // titles with 2 groups make getItem throw IndexOutOfBoundsException at position 2.
        return title.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        MedicalChannelAdapter.MyViewHolder holder = null;

        if (convertView == null) {
            holder = new MedicalChannelAdapter.MyViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_medical_channel_list, parent, false);
            holder.tv_first = (TextView) convertView.findViewById(R.id.tv_physical_green_first);
            holder.iv_first = (NetworkImageView) convertView.findViewById(R.id.iv_physical_green_first);
            holder.tv_second = (TextView) convertView.findViewById(R.id.tv_physical_green_second);
            holder.iv_second = (NetworkImageView) convertView.findViewById(R.id.iv_physical_green_second);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_physical_green_title);

            holder.lay_title = (LinearLayout) convertView.findViewById(R.id.lay_physical_green_title);
            holder.lay_first = (LinearLayout) convertView.findViewById(R.id.lay_physical_green_first);
            holder.lay_second = (LinearLayout) convertView.findViewById(R.id.lay_physical_green_second);

            convertView.setTag(holder);
        } else {
            holder = (MedicalChannelAdapter.MyViewHolder) convertView.getTag();
        }
        // Unchecked cast; getItem returns the inner department list stored at this position.
        final List<Department> list = (List<Department>) getItem(position);
        Log.e("size","size --- >"+datas.size());
        if (list.size() > 0 && list.get(0) != null) {
            final Department department = list.get(0);
            holder.tv_first.setText(department.getHosName());
            // An empty or null image address skips the request; setting a null URL instead cancels
            // any load the recycled view started and drops its old picture.
            if (department.getHeadImg() != null && !department.getHeadImg().equals("")) {
                holder.iv_first.setDefaultImageResId(R.drawable.empty);
                holder.iv_first.setErrorImageResId(R.drawable.icon_error);
                holder.iv_first.setImageUrl(department.getHeadImg(), loader);
            } else {
                holder.iv_first.setImageUrl(null, loader);
            }
            // The listener captures this department, so rebinding a recycled row replaces it and a
            // tap opens the entry now shown, passed as the serializable extra "department".
            holder.lay_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(mContext, MedicalInformationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("department", department);
                    mIntent.putExtras(bundle);
                    mContext.startActivity(mIntent);
                }
            });
        }

        // Same binding for the second slot, reached only when the list holds at least two entries.
        if (list.size() > 1 && list.get(1) != null) {
            final Department department = list.get(1);
            holder.tv_second.setText(department.getHosName());
            if (department.getHeadImg() != null && !department.getHeadImg().equals("")) {
                holder.iv_second.setDefaultImageResId(R.drawable.empty);
                holder.iv_second.setErrorImageResId(R.drawable.icon_error);
                holder.iv_second.setImageUrl(department.getHeadImg(), loader);
            } else {
                holder.iv_second.setImageUrl(null, loader);
            }
            holder.lay_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(mContext, MedicalInformationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("department", department);
                    mIntent.putExtras(bundle);
                    mContext.startActivity(mIntent);
                }
            });
        }

        // Both slots are reset to visible first because a recycled row may have hidden them for a
        // shorter list; a list of 0 then hides both, a list of 1 hides the second, and 2 or more
        // show both with entries past index 1 ignored.
        holder.lay_second.setVisibility(View.VISIBLE);
        holder.lay_first.setVisibility(View.VISIBLE);

        if (list.size() == 0){
            holder.lay_first.setVisibility(View.GONE);
            holder.lay_second.setVisibility(View.GONE);
        }

        if (list.size() == 1){
            holder.lay_second.setVisibility(View.GONE);
        }
        holder.tv_title.setText(title.get(position));

        // Opens the full list for this group with its title as the "name" extra; position is final
        // so the listener keeps the row it was bound for.
        holder.lay_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(mContext,MedicalListActivity.class);
                mIntent.putExtra("name",title.get(position));
                mContext.startActivity(mIntent);
            }
        });

        return convertView;
    }


    /**
     * Caches the eight views of one row so findViewById runs only when a row is first inflated.
     */
    class MyViewHolder {
        private TextView tv_title;
        private LinearLayout lay_title;
        private LinearLayout lay_first;
        private TextView tv_first;
        private NetworkImageView iv_first;
        private LinearLayout lay_second;
        private TextView tv_second;
        private NetworkImageView iv_second;

    }
}
