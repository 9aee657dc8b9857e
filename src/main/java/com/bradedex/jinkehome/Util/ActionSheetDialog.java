/*
 * Builds a dialog anchored to the bottom of the screen, with tappable text rows and a cancel row.
 * builder() must run first: it inflates the layout, finds the title and the item container, and
 * creates the Dialog. Every other method uses the fields that builder() sets, so calling any of
 * them earlier throws NullPointerException. Items are appended in call order, and each reports its
 * 1-based position to its listener.
 */
package com.bradedex.jinkehome.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradedex.jinkehome.R;

/**
 * Description: 从底部弹出的选项对话框（若干选项加一个取消）
 * 用法：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show();
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView tv_title;
    private LinearLayout lay_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Stretches the view to the full screen width and pins the window to the bottom-left with
     * MATCH_PARENT width, so the sheet spans the bottom edge. The cancel row only dismisses the
     * dialog.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        tv_title = (TextView) view.findViewById(R.id.tv_actionsheet_title);
        lay_content = (LinearLayout) view.findViewById(R.id.lay_actionsheet_content);
        view.findViewById(R.id.tv_actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Without this call, the title keeps whatever visibility the layout gives it.
     */
    public ActionSheetDialog setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** 添加一个选项，which 从1开始计数 */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is read from the child count before this item is added, so the first item
        // reports 1 and the second reports 2. Any children already in the container would push the
        // numbering up.
        final int which = lay_content.getChildCount() + 1;
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_actionsheet, lay_content, false);
        item.setText(strItem);
        // Color.parseColor throws on a malformed string, so every enum value must stay in a form
        // it accepts, such as #RRGGBB.
        item.setTextColor(Color.parseColor(color.getColor()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs; with a null listener, a tap only
                // closes the sheet.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        lay_content.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Red is the only colour offered; a new entry needs a string that Color.parseColor accepts.
     */
    public enum SheetItemColor {
        Red("#FD4A2E");

        private String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }
}
