/*
 * Declares the Weibo calls used for image upload and login. upload goes to a fixed path on the
 * Retrofit base URL, while the others take a full URL through @Url, which replaces the base URL
 * for that call. String results hold the raw reply text, and getPinCodeImg returns the undecoded
 * ResponseBody.
 */
package com.qualetro.imagehosting.retrofit;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WeiboServerService {

    /**
     * Sends the file as a multipart part and the session cookie in the Cookie header; the query
     * ori=1&app=miniblog is fixed in the path.
     */
    @POST("/interface/pic_upload.php?ori=1&app=miniblog")
    @Multipart
    Call<String> upload(@Part MultipartBody.Part file,
                        @Header("Cookie") String cookie);

    @GET
    Call<String> preLogin(@Url String url,
                          @Query("su") String su,
                          @Query("_") long random);

    @GET
    Call<ResponseBody> getPinCodeImg(@Url String url,
                                     @Query("r") int random,
                                     @Query("p") String pcid);

    /**
     * The fields servertime, nonce, rsakv and pcid have the same names and types as the fields
     * WeiboPreLoginResModel parses, so its getters can feed them directly.
     */
    @FormUrlEncoded
    @POST
    Call<String> login(@Url String url,
                       @Field("entry") String entry,
                       @Field("gateway") int gateway,
                       @Field("from") String from,
                       @Field("savestate") int saveState,
                       @Field("qrcode_flag") boolean qrcodeFlag,
                       @Field("useticket") int useTicket,
                       @Field("pagerefer") String pageRefer,
                       @Field("vsnf") int vsnf,
                       @Field("sr") String sr,
                       @Field("encoding") String encoding,
                       @Field("prelt") int prelt,
                       @Field("url") String redirectUrl,
                       @Field("returntype") String returnType,
                       @Field("ssosimplelogin") int ssoSimpleLogin,
                       @Field("service") String service,
                       @Field("pwencode") String pwEncode,
                       @Field("servertime") int serverTime,
                       @Field("nonce") String nonce,
                       @Field("rsakv") int rsakv,
                       @Field("su") String su,
                       @Field("sp") String sp,
                       @Field("pcid") String pcid,
                       @Field("door") String door);

    @GET
    Call<String> lastLogin(@Url String url,
                           @Query("ticket") String ticket,
                           @Query("ssosavestate") String ssoSaveState);

    /**
     * Sends a stored cookie to the given URL and returns the raw reply text for the caller to
     * inspect.
     */
    @GET
    Call<String> checkCookie(@Url String url,
                             @Header("Cookie") String cookie);
}
