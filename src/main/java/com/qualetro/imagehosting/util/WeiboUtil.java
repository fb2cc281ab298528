package com.qualetro.imagehosting.util;

import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.qualetro.imagehosting.model.WeiboPreLoginResModel;
import com.qualetro.imagehosting.model.WeiboPreLoginTmpModel;
import com.qualetro.imagehosting.retrofit.RetrofitHelper;
import com.qualetro.imagehosting.retrofit.WeiboServerService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;

import retrofit2.Response;

/**
 * Weibo's rules for pictures, its sign-in and its picture URLs. Each host is read from a system
 * property whose default is Weibo's own.
 */
public class WeiboUtil {
    private static final long MAX_SIZE = 20 * 1024 * 1024;

    private static final List<String> TYPES = Arrays.asList("image/jpeg", "image/png", "image/gif");

    private static final String CLIENT = "client=ssologin.js(v1.4.19)";

    public static boolean isFileOk(@Nullable File file) {
        return file != null && file.isFile() && file.length() > 0 && file.length() <= MAX_SIZE;
    }

    public static boolean isTypeOk(@Nullable BitmapFactory.Options options) {
        return options != null && TYPES.contains(options.outMimeType);
    }

    /**
     * Weibo serves every picture as JPEG but GIFs, which keep their frames.
     */
    public static String makeUrl(String pid, @Nullable String mimeType) {
        return "https://wx1.sinaimg.cn/large/" + pid + ("image/gif".equals(mimeType) ? ".gif" : ".jpg");
    }

    /**
     * Leaves a live cookie in tmpModel. A live saved cookie is kept; else the sign-in runs: the
     * pre-login gives the nonce, key and pin flag; when a pin is asked for and none is typed yet,
     * the pin image goes to tmpModel and the call returns so that the user can type it. A refusal
     * leaves no cookie and its reason in tmpModel's msg.
     */
    public static void loginWeibo(String username, String pwd, WeiboPreLoginTmpModel tmpModel) throws Exception {
        final String LOGIN_HOST = System.getProperty("weibo.login.host", "https://login.sina.com.cn");
        final String PASSPORT_HOST = System.getProperty("weibo.passport.host", "https://passport.weibo.com");
        final String HOST = System.getProperty("weibo.host", "https://weibo.com");
        WeiboServerService service = RetrofitHelper.getInstance().getServiceWeibo(WeiboServerService.class);
        if (tmpModel.getCookie() != null) {
            if (service.checkCookie(HOST + "/", tmpModel.getCookie()).execute().code() == 200) {
                return;
            }
            tmpModel.setCookie(null);
        }

        String su = Base64.encodeToString(username.getBytes("UTF-8"), Base64.NO_WRAP);
        WeiboPreLoginResModel resModel = tmpModel.getResModel();
        if (resModel == null || tmpModel.getPinCodeValue() == null) {
            resModel = WeiboPreLoginResModel.parse(service.preLogin(LOGIN_HOST
                    + "/sso/prelogin.php?entry=weibo&callback=sinaSSOController.preloginCallBack&rsakt=mod&checkpin=1&"
                    + CLIENT, su, System.currentTimeMillis()).execute().body());
            if (resModel == null) {
                tmpModel.setMsg("pre_login_failed");
                return;
            }
            tmpModel.setResModel(resModel);
            if (resModel.isShowPin()) {
                File pinCodeFile = File.createTempFile("pin", ".png");
                if (RetrofitHelper.downloadFile(service.getPinCodeImg(LOGIN_HOST + "/cgi/pin.php?s=0",
                        new Random().nextInt(100000000), resModel.getPinCodeId()).execute().body(), pinCodeFile)) {
                    tmpModel.setPinCodeFile(pinCodeFile);
                } else {
                    tmpModel.setMsg("cannot_get_pin_code");
                }
                return;
            }
        }
        tmpModel.setPinCodeFile(null);

        String sp = encryptPwd(resModel, pwd);
        String res = service.login(LOGIN_HOST + "/sso/login.php?" + CLIENT, "weibo", 1, "", 7, false,
                1, "", 1, "1920*1080", "UTF-8", 100,
                HOST + "/ajaxlogin.php?framelogin=1&callback=parent.sinaSSOController.feedBackUrlCallBack",
                "TEXT", 0, "miniblog", "rsa2", resModel.getServerTime(), resModel.getNonce(),
                resModel.getRsakv(), su, sp, resModel.getPinCodeId(), tmpModel.getPinCodeValue())
                .execute().body();
        JsonObject resLogin = new Gson().fromJson(res, JsonObject.class);
        if (resLogin == null || !resLogin.has("ticket")) {
            tmpModel.setMsg(resLogin != null && resLogin.has("reason")
                    ? resLogin.get("reason").getAsString() : "login_failed");
            return;
        }
        Response<String> resLastLogin = service.lastLogin(PASSPORT_HOST + "/wbsso/login",
                resLogin.get("ticket").getAsString(),
                String.valueOf(System.currentTimeMillis() / 1000)).execute();
        tmpModel.setCookie(RetrofitHelper.getCookie(resLastLogin.headers()));
    }

    /**
     * sp: "servertime\tnonce\npassword" encrypted with RSA (PKCS #1) under the pre-login's key,
     * its modulus in hex and exponent 0x10001, as lower-case hex.
     */
    private static String encryptPwd(WeiboPreLoginResModel resModel, String pwd) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(resModel.getPubKey(), 16), new BigInteger("10001", 16)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal((resModel.getServerTime() + "\t" + resModel.getNonce()
                + "\n" + pwd).getBytes("UTF-8"));
        return String.format("%0" + encrypted.length * 2 + "x", new BigInteger(1, encrypted));
    }
}
