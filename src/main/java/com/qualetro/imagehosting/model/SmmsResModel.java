/*
 * Maps the sm.ms JSON reply through Gson and exposes its success flag, its message and the nested
 * image and delete URLs.
 */
package com.qualetro.imagehosting.model;

import android.support.annotation.Nullable;

import com.qualetro.imagehosting.util.SmmsUtil;
import com.google.gson.annotations.SerializedName;

/**
 * Model: Result of smms API.
 */
public class SmmsResModel {

    public static final String CODE_SUCCESS = "success";

    public static final String CODE_ERROR = "error";

    @SerializedName("code")
    private String code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Data data;

    /**
     * A null code or any other code, including CODE_ERROR, counts as failure.
     */
    public boolean isSuccessful() {
        return CODE_SUCCESS.equals(code);
    }

    @Nullable
    public String getMsg() {
        return msg;
    }

    @Nullable
    public String getImgUrl() {
        // Both URL getters give null when the reply had no data object.
        return data != null ? data.imgUrl : null;
    }

    @Nullable
    public String getDeleteUrl() {
        return data != null ? data.deleteUrl : null;
    }

    @Nullable
    public String getNiceImgUrl() {
        // Passes the raw image URL, which may be null, to SmmsUtil.toOooUrl.
        return SmmsUtil.toOooUrl(getImgUrl());
    }

    public class Data {

        @SerializedName("url")
        String imgUrl;

        @SerializedName("delete")
        String deleteUrl;

    }
}
