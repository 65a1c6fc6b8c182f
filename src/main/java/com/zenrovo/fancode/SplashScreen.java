/*
 * Routes each app launch. A user without a session goes straight to login. Otherwise the stored
 * user id and token fetch the profile, which is kept in Modal before the home screen opens. Each
 * exit replaces the whole task with the next screen.
 */
package com.zenrovo.fancode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.auth.LoginActivity;
import com.zenrovo.fancode.models.User;
import com.zenrovo.fancode.views.HomeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: a signed-out user goes to LoginActivity; a signed-in one has the profile loaded into
 * Modal and goes to the home screen.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session, no network call is made.
        if (!SessionData.isLoggedIn()) {
            open(LoginActivity.class);
            return;
        }
        AuthApi.Factory.getInstance().getProfile(SessionData.getUserId(), SessionData.getAuthToken()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A refusal or an empty body clears the session, so the next launch goes straight
                // to login.
                if (response.isSuccessful() && response.body() != null) {
                    Modal.getModal().setUser(response.body());
                    open(HomeActivity.class);
                } else {
                    SessionData.logout();
                    open(LoginActivity.class);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A network failure shows login but leaves the session in place, so the next
                // launch tries the profile request again.
                Log.e("SplashScreen", "Profile not loaded", t);
                open(LoginActivity.class);
            }
        });
    }

    private void open(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // Clearing the task and finishing this activity keep Back from returning to the splash
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
