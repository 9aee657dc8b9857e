/*
 * Shows a list of search history strings, one TextView per row, reusing recycled rows. getItem
 * returns the string itself and each item id is its position.
 */
package com.bradedex.jinkehome.main.home.ZhuYin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradedex.jinkehome.R;

import java.util.List;

/**
 * Description: 搜索历史列表
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is stored as is, so changes show after notifyDataSetChanged; it must not
     * be null.
     */
    private List<String> datas;

    public SearchHistoryAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.datas = datas;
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
        if (convertView == null) {
            // Inflated against parent without attaching, so the row keeps its layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        }
        TextView tv_history = (TextView) convertView.findViewById(R.id.tv_search_history);
        tv_history.setText(datas.get(position));
        return convertView;
    }
}
