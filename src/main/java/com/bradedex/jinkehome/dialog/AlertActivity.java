/*
 * A themed dialog with a title text, a content text and one OK view, built from a layout that the
 * one-argument constructor inflates before onCreate installs it as the dialog content. Callers
 * fill the title and content through the setters and register a listener. A tap on the OK view
 * goes to that listener, and the dialog is then dismissed.
 */
package com.bradedex.jinkehome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradedex.jinkehome.R;

public class AlertActivity extends Dialog implements View.OnClickListener{

    private Context context;
    private View view;
    private TextView tv_alertactivity_title;
    private TextView tv_alertactivity_content;
    private TextView tv_alertactivity_ok;

    public AlertActivity(Context context) {
        // Delegating to the two-argument constructor applies the MyDialog style first. Only this
        // constructor inflates the layout and fills the view fields that the setters and init rely
        // on.
        this(context, R.style.MyDialog);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.activity_alertactivity,null);
        tv_alertactivity_title = (TextView) view.findViewById(R.id.tv_alertactivity_title);
        tv_alertactivity_content = (TextView) view.findViewById(R.id.tv_alertactivity_content);
        tv_alertactivity_ok = (TextView) view.findViewById(R.id.tv_alertactivity_ok);
    }

    public AlertActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    /**
     * Runs from onCreate, so the view built in the constructor becomes the dialog content only
     * when the dialog is first created.
     */
    private void init(){
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
    }

    /**
     * 确定按钮
     */
    public void setmOnAlertClickListener(OnAlertClickListener onAlertClickListener){
        this.mOnAlertClickListener = onAlertClickListener;
        // The click handler is attached only here, so the OK view ignores taps until a listener is
        // registered.
        tv_alertactivity_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_alertactivity_ok:
                mOnAlertClickListener.onClick(tv_alertactivity_ok);
                break;
        }
        // Dismissal sits after the switch, so any click routed to this handler closes the dialog,
        // whether or not its id matches a case.
        this.dismiss();
    }

    public void setAlertTitle(String title){
        tv_alertactivity_title.setText(title);
    }

    public void setAlertContent(String content){
        tv_alertactivity_content.setText(content);
    }


    public interface OnAlertClickListener{
        void onClick(View v);
    }

    private OnAlertClickListener mOnAlertClickListener;

}
