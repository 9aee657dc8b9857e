/*
 * Callback for JSON POST requests: receives the parsed response or the Volley error.
 */
package com.bradedex.jinkehome.networkservice;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class volleyInterface {
  public abstract void onMySuccess(JSONObject result);
  public abstract void onMyError(VolleyError error);
}
