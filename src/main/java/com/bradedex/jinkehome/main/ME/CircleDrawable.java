/*
 * Draws a bitmap clipped to a circle. A clamped BitmapShader fills a circle drawn in the bounds,
 * and onBoundsChange sets the shader matrix so that the bitmap's centred square fills the largest
 * square centred in the bounds. The intrinsic size is the bitmap's shorter side.
 */
package com.bradedex.jinkehome.main.ME;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Description: 把图片画成圆形（头像），取图片中间的正方形部分
 */
public class CircleDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader mShader;
    private final Bitmap mBitmap;
    private final int mSize;

    public CircleDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        mSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // scale the bitmap's centre square onto the bounds' square
        float d = Math.min(bounds.width(), bounds.height());
        float scale = d / mSize;
        Matrix m = new Matrix();
        // Example: a 200x100 bitmap has mSize 100, so x shifts by -50 to centre the square. Bounds
        // of 50x80 then give d 50, scale 0.5, and a final offset of 15 down to centre it
        // vertically.
        m.setTranslate(-(mBitmap.getWidth() - mSize) / 2f, -(mBitmap.getHeight() - mSize) / 2f);
        m.postScale(scale, scale);
        m.postTranslate(bounds.left + (bounds.width() - d) / 2f, bounds.top + (bounds.height() - d) / 2f);
        mShader.setLocalMatrix(m);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The radius is half the shorter side, which matches the square d mapped in
        // onBoundsChange.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because everything outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
