/*
 * A custom View that makes a four-character captcha and paints it. setText picks a fresh code and
 * invalidates the view. onDraw paints a grey background and four random lines, then draws each
 * character in its own quarter-width slot at a random tilt. Lines, colours and angles change on
 * every redraw, while the code stays the same until setText runs again; callers compare the user's
 * input with getText.
 */
package com.bradedex.jinkehome.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Description: 图形验证码：随机4位字母数字，绘制成带干扰线的图片
 */
public class CheckView extends View {

    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText();
    }

    /** 生成新的验证码并重绘 */
    public void setText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        invalidate();
    }

    /** 当前的验证码 */
    public String getText() {
        return code;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(Color.parseColor("#EEEEEE"));
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            // Using w + 1 keeps the bound positive even when the view has zero width, since
            // nextInt(0) throws.
            canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), paint);
        }
        paint.setTextSize(h * 0.6f);
        paint.setFakeBoldText(true);
        float cell = w / 4f;
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            canvas.save();
            // Example: at 200 px wide, cell is 50, so the characters start at x = 10, 60, 110 and
            // 160.
            float x = cell * i + cell * 0.2f, y = h * 0.7f;
            // Tilts each glyph between -15 and +15 degrees about its own baseline point; save and
            // restore keep one glyph's rotation from carrying over to the next.
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
    }

    private int randomColor() {
        // Keeping each channel under 150 keeps the colours dark against the light background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
