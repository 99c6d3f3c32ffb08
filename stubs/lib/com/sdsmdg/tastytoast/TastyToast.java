/*
 * Stand-in for TastyToast (com.sdsmdg.tastytoast), which is not served: animated typed toasts,
 * here plain platform Toasts.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    /** Toast types: the library draws a different animated icon for each. */
    public static final int SUCCESS = 1;

    public static Toast makeText(Context context, String message, int length, int type) {
        // The type is ignored here, so every type gives the same plain toast.
        return Toast.makeText(context, message, length);
    }
}
