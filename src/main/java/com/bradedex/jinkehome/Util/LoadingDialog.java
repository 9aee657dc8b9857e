/*
 * A DialogFragment that shows a message, "加载中..." unless setMsg changes it. setShowing shows it
 * and sets the showing flag, and dismissShowing clears the flag and dismisses. The flag tracks
 * only these two methods, so dismissing any other way leaves it unchanged.
 */
package com.bradedex.jinkehome.Util;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradedex.jinkehome.R;

/**
 * Description: 加载中对话框
 */
public class LoadingDialog extends DialogFragment {
    private String msg = "加载中...";
    private boolean showing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) view.findViewById(R.id.tv_loading_msg)).setText(msg);
        return view;
    }

    /**
     * The message is read only in onCreateView, so call this before showing; later calls do not
     * change the text of a dialog already shown.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(FragmentManager manager, String tag) {
        showing = true;
        show(manager, tag);
    }

    public void dismissShowing() {
        showing = false;
        dismiss();
    }

    /** 未显示时关闭不做任何事 */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            // dismissAllowingStateLoss avoids the exception a dismiss after onSaveInstanceState
            // would raise; getFragmentManager is null while the fragment is not attached.
            super.dismissAllowingStateLoss();
        }
    }
}
