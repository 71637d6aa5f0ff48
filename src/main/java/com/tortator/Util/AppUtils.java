/*
 * Gathers helpers the screens share. getErrorMessage turns a Volley error's class into a sentence
 * for the user, and handleVolleyError only logs that sentence under the "volley" tag.
 * hasPermissions is the check made before requestPermissions asks, with the fixed request code 1.
 * showProgress and hideProgress share the static progressDialog, so hideProgress can only reach
 * the dialog from the latest showProgress call.
 */
package com.tortator.Util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tortator.buffhealth.R;

/**
 * Shared helpers: the API server's address, logging, Volley error messages, storage permissions and
 * progress dialogs.
 */
public class AppUtils {

    // The API server's address; the system property api.base.url points it elsewhere.
    public static final String BASE_URL = System.getProperty("api.base.url", "http://203.0.113.10");

    /**
     * Holds only the latest dialog; a second showProgress before hideProgress replaces the
     * reference.
     */
    static ProgressDialog progressDialog;

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Subclasses are tested in order; any other error, and also null (instanceof is false for it),
     * falls through to "Network error".
     */
    public static String getErrorMessage(VolleyError error) {
        if (error instanceof NoConnectionError) {
            return "No connection to the server";
        } else if (error instanceof TimeoutError) {
            return "The server took too long to answer";
        } else if (error instanceof AuthFailureError) {
            return "The server refused access";
        } else if (error instanceof ServerError) {
            return "The server could not answer";
        } else if (error instanceof ParseError) {
            return "The server's answer could not be read";
        }
        return "Network error";
    }

    public static void handleVolleyError(VolleyError error) {
        log("volley", getErrorMessage(error));
    }

    /**
     * Returns false at the first permission that is not granted; with no permissions passed, the
     * loop never runs and the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The fixed code 1 is what the activity's onRequestPermissionsResult receives back.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    public static void showProgress(Context context) {
        progressDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.pleasewait));
    }

    /**
     * The context is not used; nothing happens when no dialog was shown or it is already closed.
     */
    public static void hideProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static class DialogUtils {

        public static ProgressDialog showProgressDialog(Context context, String message) {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            // Not cancelable, so back or an outside tap leaves it open and only dismiss closes it.
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        }
    }
}
