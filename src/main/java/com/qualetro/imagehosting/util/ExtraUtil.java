/*
 * Small helpers that stand alone: the average colour of a bitmap from a sparse grid of pixels,
 * whether a connected network is active, and putting plain text on the clipboard.
 */
package com.qualetro.imagehosting.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

public class ExtraUtil {

    /**
     * The average colour of the bitmap, opaque, from a grid of up to 32 x 32 samples; 0 when there
     * is no bitmap.
     */
    @ColorInt
    public static int getMainColor(@Nullable Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return 0;
        }
        // Each step is chosen so that about 32 samples fall on each axis: a bitmap 100 pixels wide
        // gives step 3, so x = 0, 3, …, 99 takes 34 samples, and anything narrower than 32 pixels
        // uses every pixel.
        int stepX = Math.max(1, bitmap.getWidth() / 32), stepY = Math.max(1, bitmap.getHeight() / 32);
        // The sums are long so that many channel values can't overflow. Both sizes are non-zero,
        // so n ends at least 1 and the division below never divides by zero.
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int color = bitmap.getPixel(x, y);
                r += Color.red(color);
                g += Color.green(color);
                b += Color.blue(color);
                n++;
            }
        }
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
