/*
 * Supplies tag views to TagFlowLayout and holds the set of selected positions. setAdapter in
 * TagFlowLayout sets mLayout, and after that setSelectedList asks the layout to refresh.
 */
package com.bradedex.jinkehome.Util;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: TagFlowLayout的适配器，为每个数据项提供标签View，并记录选中的位置
 */
public abstract class TagAdapter<T> {

    private List<T> mDatas;
    Set<Integer> mSelected = new HashSet<>();
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        // Has no bounds or null check; a null list makes getCount 0, so setAdapter never calls
        // this.
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** 设置选中的位置（不传参数即清空选择），并刷新标签 */
    public void setSelectedList(int... poses) {
        // Replaces the whole selection rather than adding to it; stored positions outside the list
        // match no tag.
        mSelected.clear();
        for (int pos : poses) {
            mSelected.add(pos);
        }
        if (mLayout != null) {
            mLayout.refreshSelection();
        }
    }
}
