/*
 * A themed confirmation dialog with a title, a content text and two buttons, each of which starts
 * hidden and is shown only when its chained setter is called. A caller therefore sees just the
 * parts it configures. The one-argument constructor inflates the layout and hides the parts, and
 * onCreate installs that view and sets the window width to 90 percent of the screen. Clicks on
 * either button go through onClick to an optional listener, and then the dialog closes.
 */
package com.bradedex.jinkehome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bradedex.jinkehome.R;

public class MyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    private View views;
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_positive;
    private Button btn_negative;
    /**
     * Stays null until setMyDialogClickListener runs; onClick checks for null before each call.
     */
    private myDialogClickListener mListener;
    private String title;
    private String negativeText;
    private String positiveText;

    public MyDialog(Context context){
        // The two-argument constructor applies the MyDialog style. Only this constructor stores
        // the context, inflates the layout and fills the widget fields that init and every setter
        // depend on.
        this(context,R.style.MyDialog);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        views = inflater.inflate(R.layout.dialog_item,null);
        tv_title = (TextView) views.findViewById(R.id.tv_title);
        tv_content = (TextView) views.findViewById(R.id.tv_content);
        btn_positive = (Button) views.findViewById(R.id.btn_positive);
        btn_negative = (Button) views.findViewById(R.id.btn_negative);
        // Every part starts as GONE, so it takes no space in the layout until its setter makes it
        // visible.
        tv_title.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);
        btn_positive.setVisibility(View.GONE);
        btn_negative.setVisibility(View.GONE);
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    private void init(){
        setContentView(views);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width comes from the stored context's display metrics. On a screen 1080 pixels wide,
        // 1080 * 0.9 = 972 pixels, and the int cast drops any fraction.
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.9F); //宽度设置为屏幕的0.9
//简单设置如下：不然，dialog就默认为屏幕的宽度了，中间屏幕左右有空隙
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置dialog提示框的内容
     * @param content
     * @return
     */
    public MyDialog setMyDialogContent(String content){
        tv_content.setText(content);
        tv_content.setVisibility(View.VISIBLE);
        // Returning this lets the setters be chained, e.g. new
        // MyDialog(ctx).setMyDialogTitle(t).setMyDialogPositive(p). The other setters follow the
        // same pattern.
        return this;
    }

    /**
     * 设置确定按钮的文本内容
     * @param positive
     * @return
     */
    public MyDialog setMyDialogPositive(String positive){
        btn_positive.setText(positive);
        btn_positive.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置取消按钮的文本内容
     * @param negative
     * @return
     */
    public MyDialog setMyDialogNegative(String negative){
        btn_negative.setText(negative);
        btn_negative.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置dialog提示框的标题
     * @param title
     * @return
     */
    public MyDialog setMyDialogTitle(String title){
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置dialog标题的字体颜色
     * @param color
     * @return
     */
    public MyDialog setMyDialogTitleTextColor(int color){
        // Only the colour changes here. Unlike the text setters, this one does not make the title
        // visible, so setMyDialogTitle is still needed to show it.
        tv_title.setTextColor(color);
        return this;
    }

    public MyDialog setMyDiaLogContentTextSize(int value){
        // The size is converted from sp to pixels using the device's scaled density, truncated to
        // a whole pixel and then applied in pixels. For example, 16 sp at a scaled density of 2.0
        // gives 32 px.
        int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,value,mContext.getResources().getDisplayMetrics());
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, v);
        return this;
    }

    /**
     * 对dialog进行监听
     */
    public void setMyDialogClickListener(myDialogClickListener listener){
        Log.e("Tag","setMyDialogClickListener");
        this.mListener = listener;
        // Both buttons get this dialog as their click handler only here. Before this call, taps on
        // them do nothing.
        btn_negative.setOnClickListener(this);
        btn_positive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_positive:
                if (mListener != null) {
                    Log.e("Tag","positive");
                    mListener.onClickPositive(btn_positive);
                }
                // The dialog is dismissed after the listener returns, and also when no listener is
                // set; the negative branch does the same.
                MyDialog.this.dismiss();
                break;
            case R.id.btn_negative:
                if (mListener != null) {
                    Log.e("Tag","negative");
                    mListener.onClickNegative(btn_negative);
                }
                MyDialog.this.dismiss();
                break;
        }
    }

    public interface myDialogClickListener{
        void onClickPositive(View v);
        void onClickNegative(View v);
    }

}
