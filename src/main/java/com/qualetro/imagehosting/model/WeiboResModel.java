/*
 * Parses the Weibo upload reply, keeps its code and the nested pid, and turns a successful reply
 * into an image URL through WeiboUtil.
 */
package com.qualetro.imagehosting.model;

import android.support.annotation.Nullable;

import com.qualetro.imagehosting.util.WeiboUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model: Result of weibo image upload API.
 */
public class WeiboResModel {

    @SerializedName("code")
    private String code;

    @SerializedName("data")
    private Data data;

    public String getCode() {
        return code;
    }

    public boolean isSuccessful() {
        // Success means the code equals this one fixed string; a null code gives false.
        return "A00006".equals(code);
    }

    @Nullable
    public String getUrl(@Nullable String mimeType) {
        if (!isSuccessful()) {
            return null;
        }
        // Follows data.pics.pic_1.pid in the reply. The MIME type is passed unchanged to
        // WeiboUtil.makeUrl.
        return WeiboUtil.makeUrl(data.pics.pic1.pid, mimeType);
    }

    @Nullable
    public static WeiboResModel parse(@Nullable String input) {
        if (input == null) {
            return null;
        }

        // The pattern is greedy, so the match runs from the first "{" to the last "}" on the same
        // line; for example x{"code":"c"}y gives {"code":"c"}. Input with no braces gives null.
        Pattern p = Pattern.compile("\\{.+\\}");
        Matcher m = p.matcher(input);
        if (m.find()) {
            return new Gson().fromJson(m.group(0), WeiboResModel.class);
        } else {
            return null;
        }
    }

    /**
     * These classes mirror the reply's data.pics.pic_1.pid nesting so that Gson can reach pid.
     */
    private class Data {

        @SerializedName("pics")
        Pics pics;

    }

    private class Pics {

        @SerializedName("pic_1")
        Pic1 pic1;

    }

    private class Pic1 {

        @SerializedName("pid")
        String pid;

    }
}
