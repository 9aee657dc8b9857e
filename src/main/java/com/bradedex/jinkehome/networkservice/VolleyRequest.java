/*
 * Sends JSON POST requests and image downloads through the application-wide Volley queue, and
 * passes each result to a callback object from the caller. Both kinds of request are tagged, and
 * each call first cancels any request still queued under the same tag. Images are looked up in
 * BitmapCache by URL before any network call, and downloaded bitmaps are stored there. The static
 * request fields only ever hold the most recently built request.
 */
package com.bradedex.jinkehome.networkservice;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradedex.jinkehome.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {
    private static Context mContext;
    private static JsonObjectRequest mRequest;
    private static ImageRequest imageRequest;

    public static void RequestPost(Context context, String url, String tag, JSONObject jsonValue, final volleyInterface vof) {
        // Volley does not deliver responses for cancelled requests, so an older request with this
        // tag will not reach its listeners.
        MyApplication.gethttpQueues().cancelAll(tag);
        mRequest = new JsonObjectRequest(Request.Method.POST, url, jsonValue, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                vof.onMySuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vof.onMyError(error);

            }
        }) {
            // Both headers declare JSON; JsonObjectRequest serialises jsonValue as the body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 30 s initial timeout and up to 2 retries; with the default backoff multiplier of 1, the
        // timeout doubles on each retry (30 s, 60 s, 120 s).
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequest.setTag(tag);
        MyApplication.gethttpQueues().add(mRequest);
        MyApplication.gethttpQueues().start();
    }


    public static void RequestImage(Context context, final String url , String tag,
                                    final volleyImageInterface viof) {
        // Serve from the in-memory cache when the image is already loaded
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(url);
        if (bitmap != null) {
            // On a cache hit, the callback runs immediately on the calling thread, and no tagged
            // request is cancelled.
            viof.onMySuccess(bitmap);

        } else {
            MyApplication.gethttpQueues().cancelAll(tag);
            imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    // Caching before the callback means a later call with this URL is served
                    // without a network request.
                    BitmapCache.getInstance().putBitmap(url,bitmap);
                    viof.onMySuccess(bitmap);
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    viof.onMyError(volleyError);
                }
            });
            imageRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            imageRequest.setTag(tag);
            MyApplication.gethttpQueues().add(imageRequest);
            MyApplication.gethttpQueues().start();

        }
    }

}
