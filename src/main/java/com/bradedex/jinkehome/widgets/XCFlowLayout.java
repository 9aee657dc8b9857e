/*
 * Lays out child views in rows through its parent FlowLayout; it adds nothing but the two
 * constructors, which pass straight through.
 */
package com.bradedex.jinkehome.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.bradedex.jinkehome.Util.FlowLayout;

/**
 * Description: 标签流式布局，即Util.FlowLayout（子View的MarginLayoutParams决定间距）
 */
public class XCFlowLayout extends FlowLayout {

    public XCFlowLayout(Context context) {
        super(context);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
