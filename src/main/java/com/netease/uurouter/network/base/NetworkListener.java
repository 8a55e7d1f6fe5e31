/*
 * Callback pair for a request: onSuccess gets the parsed response and onError gets the Volley
 * error.
 */
package com.netease.uurouter.network.base;

import com.android.volley.VolleyError;

public interface NetworkListener<T> {
    void onSuccess(T response);

    void onError(VolleyError volleyError);
}
