/*
 * Posts the user id and a Base64 JPEG of the bitmap as JSON to the photo-upload URL, then returns
 * the msg string from the reply. Every failure returns null: a non-200 status, success false, a
 * missing key, or an IO or JSON error. Callers therefore get one result for all errors.
 */
package com.bradedex.jinkehome.Util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bradedex.jinkehome.networkservice.URLConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: 上传头像（阻塞，须在子线程调用）
 * Request: POST URL_UPLOAD_PHOTO, Content-Type application/json; charset=UTF-8,
 *   body {"userId":"<userId>","headshot":"<the picture as JPEG, Base64 (MyBase64.imageToBase64)>"}
 * Response: {"success":true,"msg":"<the new photo URL>"}; returns msg, or null on failure.
 */
public class MyUploadFile {

    public static String uploadFile(Context context, String userId, Bitmap bitmap) {
        HttpURLConnection conn = null;
        try {
            JSONObject params = new JSONObject();
            params.put("userId", userId);
            params.put("headshot", MyBase64.imageToBase64(bitmap));

            conn = (HttpURLConnection) new URL(URLConstants.URL_UPLOAD_PHOTO).openConnection();
            conn.setRequestMethod("POST");
            // 30 seconds each for connect and read, so on a slow network the calling thread can
            // block that long in each phase.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();

            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads the whole body into memory before decoding it as UTF-8, so multi-byte
            // characters split across 4096-byte reads stay intact.
            while ((n = in.read(buf)) != -1) {
                baos.write(buf, 0, n);
            }
            in.close();
            JSONObject result = new JSONObject(baos.toString("UTF-8"));
            // getBoolean and getString throw JSONException when a key is missing, and the catch
            // turns that into null.
            return result.getBoolean("success") ? result.getString("msg") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every return path, including the early null return.
                conn.disconnect();
            }
        }
    }
}
