/*
 * An EditText that reformats its text after every change into groups of 3, 4 and the rest,
 * separated by single spaces. All three constructors call init, so the watcher is attached however
 * the view is created.
 */
package com.bradedex.jinkehome.Util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Description: 手机号输入框，按 3-4-4 位用空格分隔显示（如 138 0013 8000），取值时需去掉空格
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips every space first, so the grouping is rebuilt from scratch each time; for
                // example, 1380013 becomes 138 0013. Only positions 3 and 7 get a space, so any
                // digits past the eleventh join the last group.
                String digits = s.toString().replaceAll(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                if (!sb.toString().equals(s.toString())) {
                    // the replace calls this watcher again, which then finds nothing to change
                    s.replace(0, s.length(), sb.toString());
                    // The caret moves to the end, so an edit in the middle sends the cursor to the
                    // end of the text.
                    setSelection(getText().length());
                }
            }
        });
    }
}
