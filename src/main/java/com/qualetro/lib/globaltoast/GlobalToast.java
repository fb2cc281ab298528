package com.qualetro.lib.globaltoast;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one on screen instead of queueing.
 */
public class GlobalToast {
    private static Toast toast;

    public static void show(Context context, @StringRes int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        toast.show();
    }
}
