/*
 * Declares the Retrofit call that posts one multipart picture to the upload endpoint and parses
 * the reply into SmmsResModel.
 */
package com.qualetro.imagehosting.retrofit;

import com.qualetro.imagehosting.model.SmmsResModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SmmsServerService {

    /**
     * The picture goes in the part named "smfile".
     */
    @POST("/api/upload")
    @Multipart
    Call<SmmsResModel> upload(@Part MultipartBody.Part file);
}
