/*
 * Converts a Bitmap to Base64 text through JPEG, and Base64 text back to a Bitmap.
 */
package com.bradedex.jinkehome.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Description: 图片与Base64字符串互转（用于把图片存入SharedPreferences或上传）
 */
public class MyBase64 {

    /** Bitmap压成JPEG后转为Base64字符串 */
    public static String imageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail but gives the largest JPEG, and JPEG drops
        // transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /** Base64字符串转回Bitmap */
    public static Bitmap base64ToImage(String base64) {
        // Bad Base64 makes decode throw IllegalArgumentException, and bytes that are not an image
        // make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
