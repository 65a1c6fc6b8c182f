/*
 * Retrofit service with one multipart POST that uploads a profile image file together with a
 * "name" text part, sending the token as the Authorization header.
 */
package com.zenrovo.fancode.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {
    @Multipart
    @POST("user/upload/profileImage")
    Call<ResponseBody> uploadImage(@Part MultipartBody.Part file, @Part("name") RequestBody name, @Header("Authorization") String token);

}
