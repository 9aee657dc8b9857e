/*
 * Callback for image loads: receives the decoded bitmap, or the Volley error.
 */
package com.bradedex.jinkehome.networkservice;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;

public abstract class volleyImageInterface {
    public abstract void onMySuccess(Bitmap result);

    public abstract void onMyError(VolleyError error);
}
