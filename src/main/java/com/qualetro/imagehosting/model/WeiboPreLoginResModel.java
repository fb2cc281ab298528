/*
 * Pulls the JSON object out of a Weibo pre-login reply where it is wrapped in parentheses, maps it
 * with Gson, and exposes its fields through getters.
 */
package com.qualetro.imagehosting.model;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model: Parameters of weibo pre login API.
 */
public class WeiboPreLoginResModel {

    @SerializedName("nonce")
    private String nonce;

    @SerializedName("pubkey")
    private String pubKey;

    @SerializedName("servertime")
    private int serverTime;

    @SerializedName("rsakv")
    private int rsakv;

    @SerializedName("showpin")
    private int showPin;

    @SerializedName("pcid")
    private String pinCodeId;

    public String getNonce() {
        return nonce;
    }

    public String getPubKey() {
        return pubKey;
    }

    public int getServerTime() {
        return serverTime;
    }

    public int getRsakv() {
        return rsakv;
    }

    public boolean isShowPin() {
        // Only a value of 1 is true; a missing field stays 0 and reads as false.
        return showPin == 1;
    }

    public String getPinCodeId() {
        return pinCodeId;
    }

    @Nullable
    public static WeiboPreLoginResModel parse(@Nullable String input) {
        if (input == null) {
            return null;
        }

        // Takes the first "({" up to the nearest "})" and keeps the braces, so cb({"nonce":"n"})
        // yields {"nonce":"n"}. Because . skips line breaks, JSON split across lines finds no
        // match and gives null.
        Pattern p = Pattern.compile("\\((\\{.+?\\})\\)");
        Matcher m = p.matcher(input);
        if (m.find()) {
            return new Gson().fromJson(m.group(1), WeiboPreLoginResModel.class);
        } else {
            return null;
        }
    }
}
