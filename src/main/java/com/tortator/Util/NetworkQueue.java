/*
 * Lazily creates one Volley RequestQueue on the first getInstance call, and every later request
 * goes into that same queue.
 */
package com.tortator.Util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley RequestQueue.
 */
public class NetworkQueue {

    private static NetworkQueue instance;
    RequestQueue requestQueue;

    private NetworkQueue(Context context) {
        // Using the application context keeps the queue from holding on to whichever activity
        // called first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so two threads can't both create a queue; once it exists, the context passed in
     * later is ignored.
     */
    public static synchronized NetworkQueue getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkQueue(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
