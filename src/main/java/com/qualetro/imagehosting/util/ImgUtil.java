package com.qualetro.imagehosting.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

public class ImgUtil {

    /**
     * Reads only the picture's size and MIME type; both stay unset when the Uri holds no picture.
     */
    @NonNull
    public static BitmapFactory.Options getBmpOptions(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Decodes the file at the largest power-of-two step down that still covers the screen, and
     * shows it.
     */
    public static void loadImg(ImageView imageView, File file, BitmapFactory.Options options) {
        DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= dm.widthPixels
                && options.outHeight / (sampleSize * 2) >= dm.heightPixels) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), decodeOptions));
    }

    /**
     * The file's name with the suffix of its MIME type in place of its own: "1500000000" of
     * "image/png" gives "1500000000.png", "a.jpg" of "image/gif" gives "a.gif".
     */
    public static String getFileNameWithSuffixFixed(File file, BitmapFactory.Options options) {
        String name = file.getName();
        String mimeType = options.outMimeType;
        if (mimeType == null) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name + "." + mimeType.substring(mimeType.indexOf('/') + 1);
    }
}
