/*
 * Retrofit service with two calls: a GET whose body is read as a String client token, and a POST
 * that sends a Gson JsonObject with an explicit JSON Content-Type header. Factory obtains it from
 * RetrofitService.
 */
package com.zenrovo.fancode.api;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RequestInterface {

    @GET("add_your_endpoint")
    Call<String> getClientToken();

    @Headers("Content-Type: application/json")
    @POST("your_payments_endpoint")
    Call<ResponseBody> getPayment(@Body JsonObject payment);

    class Factory {
        public static RequestInterface getInstance(){
            return RetrofitService.getRetrofitInstance(RequestInterface.class);
        }

    }

}
