/*
 * Builds a Retrofit client for a service interface, with a new builder on each call. JSON is
 * converted with Gson, and callbacks are sent to the main thread.
 */
package com.zenrovo.fancode.api;

import android.os.Handler;
import android.os.Looper;

import com.zenrovo.fancode.Utilities;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit setup: the server at Utilities.baseUrl, Gson bodies, callbacks on the main
 * thread.
 */
public class RetrofitService {

    public static <S> S getRetrofitInstance(Class<S> serviceClass) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utilities.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Each callback is posted to the main looper, so enqueue callbacks can
                        // touch views directly.
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(serviceClass);
    }
}
