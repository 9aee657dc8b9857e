/*
 * Lists collected products in a ListView, one row per CollectModel, showing its image, product
 * name and source page. Rows are reused through a ViewHolder kept as the view's tag. Images load
 * through a Volley ImageLoader built on the application's request queue and the shared
 * BitmapCache.
 */
package com.bradedex.jinkehome.main.ME.MeAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bradedex.jinkehome.Bean.CollectModel;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.networkservice.BitmapCache;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
    private List<CollectModel> datas;
    private Context mContext;
    /**
     * Built once per adapter and used by every row's NetworkImageView, so bitmaps cached for one
     * row are reused by the others.
     */
    private ImageLoader loader;
    class ViewHolder {
        NetworkImageView iv;
        TextView tv_name, tv_from;
    }

    public CollectAdapter(Context context, List<CollectModel> list) {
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
        // The id is just the position, so a row's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates the layout and caches its child views in a new holder.
        // Later calls take the holder back from the tag and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect, parent, false);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.iv_collect_shop);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_collect_name);
            holder.tv_from = (TextView) convertView.findViewById(R.id.tv_collect_from);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectModel collectModel = (CollectModel) getItem(position);
        // getProductImg must not be null; an empty string means the item has no image.
        if (!collectModel.getProductImg().isEmpty()) {
            // The error and default images are set before the URL so that they apply to this load:
            // the default shows while loading, and the error image shows if the load fails.
            holder.iv.setErrorImageResId(R.drawable.icon_error);
            holder.iv.setDefaultImageResId(R.drawable.empty);
            holder.iv.setImageUrl(collectModel.getProductImg(), loader);
        } else {
            // a reused row must not keep the picture of the item it showed before
            holder.iv.setImageUrl(null, loader);
        }
        holder.tv_from.setText(collectModel.getFromPage());
        holder.tv_name.setText(collectModel.getProductName());

        return convertView;
    }


}
