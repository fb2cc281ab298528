/*
 * A single editor is created lazily and shared by put and remove until save applies it and drops
 * it, so the next change starts a fresh editor. Reads go straight to the store and don't see
 * changes that are not yet saved.
 */
package com.qualetro.lib.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

/**
 * Wraps SharedPreferences: put and remove gather changes, save() writes them at once.
 */
public class SP {
    private final SharedPreferences sp;

    private SharedPreferences.Editor editor;

    /**
     * The app's own store, apart from the default preferences.
     */
    public SP(Context context) {
        this(context.getSharedPreferences("sp", Context.MODE_PRIVATE));
    }

    public SP(SharedPreferences sp) {
        this.sp = sp;
    }

    @Nullable
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public SP put(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public SP remove(String key) {
        edit().remove(key);
        return this;
    }

    public void save() {
        // apply updates the store in memory at once and writes it to disk in the background.
        edit().apply();
        editor = null;
    }

    public void save(String key, String value) {
        put(key, value).save();
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = sp.edit();
        }
        return editor;
    }
}
