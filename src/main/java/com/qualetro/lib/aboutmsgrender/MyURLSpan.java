/*
 * A URL span that chooses whether its text is underlined, with parcel support that reads and
 * writes only what URLSpan itself holds.
 */
package com.qualetro.lib.aboutmsgrender;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.URLSpan;

class MyURLSpan extends URLSpan implements Parcelable {
    private boolean underline = true;

    public MyURLSpan(String url, boolean underline) {
        super(url);
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
    }

    // Parcelable >

    private MyURLSpan(Parcel src) {
        // The underline flag is not read from the parcel, so a span rebuilt this way keeps the
        // default of true.
        super(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Used by Parcel to rebuild instances and arrays of this span.
     */
    public static final Creator<MyURLSpan> CREATOR = new Creator<MyURLSpan>() {
        @Override
        public MyURLSpan createFromParcel(Parcel source) {
            return new MyURLSpan(source);
        }

        @Override
        public MyURLSpan[] newArray(int size) {
            return new MyURLSpan[size];
        }
    };

    // < Parcelable
}
