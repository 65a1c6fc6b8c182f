/*
 * Retrofit service for user accounts: profile fetch with article and follow counts, login,
 * registration, profile update, password change and reset, token resend, and a notification POST
 * to a caller-supplied URL. Factory.getInstance obtains it from RetrofitService.
 */
package com.zenrovo.fancode.api;

import com.zenrovo.fancode.models.FcmNotification;
import com.zenrovo.fancode.models.LoginRequest;
import com.zenrovo.fancode.models.LoginResponse;
import com.zenrovo.fancode.models.Password;
import com.zenrovo.fancode.models.User;
import com.zenrovo.fancode.models.Verification;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface AuthApi {
    @GET("users/{userId}?filter={\"counts\":[\"article\",\"followers\",\"following\"]}")
    Call<User> getProfile(@Path("userId") String userId, @Header("authorization") String authorization);

    @POST("users/login")
    Call<LoginResponse> getLogin(@Body LoginRequest loginRequest);

    /**
     * The full URL and Authorization value come from the caller, so this call can target a host
     * other than the Retrofit base URL.
     */
    @POST
    Call<ResponseBody> sendNotication(@Url String url, @Header("Authorization") String authorization, @Body FcmNotification fcmNotification);

    @POST("users")
    Call<LoginResponse> register(@Body User user);

    @PATCH("users/{userId}")
    Call<User> updateUser(@Path("userId") String userId, @Header("authorization") String authorization, @Body User user);

    /**
     * Unlike getProfile and updateUser, the token header follows the body parameter; Retrofit
     * matches parameters by annotation, not position.
     */
    @POST("users/change-password")
    Call<ResponseBody> changePassword(@Body Password password, @Header("authorization") String authorization);

    @POST("users/forgot-password")
    Call<ResponseBody> resetPassword(@Body Verification verification);

    @POST("users/resend-token")
    Call<ResponseBody> resendOtpForPassword(@Body Verification verification);

    class Factory {
        public static AuthApi getInstance() {
            return RetrofitService.getRetrofitInstance(AuthApi.class);
        }

    }
}
