/*
 * Lists test-meaning categories. keyList holds each row's title and mListTags holds that row's
 * tags at the same index, so the two lists must line up; the row count follows keyList. Each row
 * fills a FlowLayout with one TextView per Tag. Tapping a tag opens the detail screen with the
 * tag's name as its title and the tag's id.
 */
package com.bradedex.jinkehome.main.home.physicalTest.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradedex.jinkehome.Bean.Tag;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.FlowLayout;
import com.bradedex.jinkehome.main.home.physicalTest.PhysicalMeanDetailAct;

import java.util.List;

/**
 * desc: 检测项目意义的分类列表，每行一个分类和它的文章标签
 */
public class PhysicalMeanAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<Tag>> mListTags;
    private List<String> keyList;

    public PhysicalMeanAdapter(Context context, List<List<Tag>> listTags, List<String> keys) {
        mContext = context;
        mListTags = listTags;
        keyList = keys;
    }

    @Override
    public int getCount() {
        return keyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's tag list, not its title.
        return mListTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One inflater serves both the row and its tag views.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_physical_mean, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_physical_mean_title);
        FlowLayout lay_flow = (FlowLayout) convertView.findViewById(R.id.flow_physical_mean_item);
        tv_title.setText(keyList.get(position));
        // A recycled row still holds the previous category's tags; without this clear, tags would
        // pile up across rows.
        lay_flow.removeAllViews();
        for (final Tag tag : mListTags.get(position)) {
            // Inflated with lay_flow as parent but not attached, so its layout params suit the
            // FlowLayout before addView.
            TextView tv = (TextView) inflater.inflate(R.layout.tv_tag_show, lay_flow, false);
            tv.setText(tag.getItemName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhysicalMeanDetailAct.class);
                    intent.putExtra("title", tag.getItemName());
                    intent.putExtra("id", tag.getItemId());
                    // Starting an activity from mContext needs FLAG_ACTIVITY_NEW_TASK unless
                    // mContext is an Activity.
                    mContext.startActivity(intent);
                }
            });
            lay_flow.addView(tv);
        }
        return convertView;
    }
}
