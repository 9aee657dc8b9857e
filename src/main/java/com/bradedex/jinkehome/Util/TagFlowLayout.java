/*
 * A FlowLayout whose tag views come from a TagAdapter. A click toggles: tapping the selected tag
 * clears the set, and tapping any other tag makes it the only entry, so clicks alone keep at most
 * one tag selected. After each change, refreshSelection marks each child whose index is in the
 * set.
 */
package com.bradedex.jinkehome.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: 可单选的标签流式布局。点击标签即选中它（再点一次取消），选中的标签为selected状态，
 * 所以标签的背景/文字颜色用 state_selected 的selector。
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        // Rebuilds every tag, so child index i matches adapter position i, which refreshSelection
        // relies on.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapter.mSelected.contains(position)) {
                        mAdapter.setSelectedList();
                    } else {
                        mAdapter.setSelectedList(position);
                    }
                }
            });
            addView(tag);
        }
        refreshSelection();
    }

    /** 选中的位置 */
    public Set<Integer> getSelectedList() {
        // Returns a copy, so changing the result does not change the selection.
        return mAdapter == null ? new HashSet<Integer>() : new HashSet<Integer>(mAdapter.mSelected);
    }

    void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // Needs an adapter to be set; the only callers, setAdapter and the adapter, run once
            // the link exists.
            getChildAt(i).setSelected(mAdapter.mSelected.contains(i));
        }
    }
}
