/*
 * Retrofit service for follow relations: listing a user's followers or followed users with a token
 * header, checking a follow through a caller-built URL, and creating or deleting a Follow record.
 * Factory.getInstance obtains it from RetrofitService.
 */
package com.zenrovo.fancode.api;

import com.zenrovo.fancode.models.Follow;
import com.zenrovo.fancode.models.User;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface UserApi {
    @GET("users/{userId}/followers")
    Call<ArrayList<User>> getFollowers(@Path("userId") String userId, @Header("Authorization") String token);

    @GET("users/{userId}/following")
    Call<ArrayList<User>> getFollowing(@Path("userId") String userId, @Header("Authorization") String token);

    @GET
    Call<ArrayList<Follow>> isFollowing(@Url String url);

    @POST("follows")
    Call<Follow> follow(@Body Follow follow);

    /**
     * Takes the id of a follow record, not a user id.
     */
    @DELETE("follows/{followId}")
    Call<ResponseBody> unfollow(@Path("followId") String followId);

    class Factory {
        public static UserApi getInstance() {
            return RetrofitService.getRetrofitInstance(UserApi.class);
        }

    }
}
