/*
 * Static helpers that call account endpoints through HttpHandler and return parsed results
 * directly instead of using Retrofit callbacks. Each method builds a URL from Utilities.baseUrl,
 * sends or fetches JSON, and parses the reply. Any exception, including an unparsable reply, is
 * printed and the method returns null, so callers must check for null before reading fields. The
 * class also carries string constants used as keys and codes.
 */
package com.zenrovo.fancode.api;

import android.util.Log;

import com.google.gson.Gson;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.models.LoginRequest;
import com.zenrovo.fancode.models.LoginResponse;
import com.zenrovo.fancode.models.Password;
import com.zenrovo.fancode.models.Verification;
import com.zenrovo.fancode.models.Version;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthModel {

    public static Version getVersion() {
        Version version = null;
        try {
            Gson gson = new Gson();
            String response = HttpHandler.getStream(Utilities.baseUrl + "appVersions");
            Log.e("response", response);
            JSONArray jsonArray = new JSONArray(response);
            // Only the first element is used; an empty array throws here and the method returns
            // null.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            version = gson.fromJson(jsonObject.toString(), Version.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static LoginResponse getLogin(LoginRequest loginRequest) {
        LoginResponse loginResponse = null;
        try {
            Gson gson = new Gson();
            // The request body is the Gson serialization of loginRequest.
            String response = HttpHandler.postStream(Utilities.baseUrl + "users/login?include=user", gson.toJson(loginRequest, LoginRequest.class));
            // A reply that is not a JSON object throws here, so getLogin returns null instead of a
            // LoginResponse.
            JSONObject jsonObject = new JSONObject(response);
            loginResponse = gson.fromJson(jsonObject.toString(), LoginResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginResponse;
    }

    /**
     * forgetPassword, verifyMail and resendOtp differ only in path; each returns the raw reply as
     * a JSONObject, so a reply that is a JSON array also ends as null.
     */
    public static JSONObject forgetPassword(Verification verification) {
        JSONObject jsonObject = null;
        try {
            Log.e("request", verification.toString());
            Gson gson = new Gson();
            String response = HttpHandler.postStream(Utilities.baseUrl + "users" + "/forgot-password", gson.toJson(verification));
            Log.e("response", response);
            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject changePassword(Password password, String accessToken) {
        JSONObject jsonObject = null;
        try {
            // Unlike the other helpers, this sends the Password's own toJsonString output and
            // passes the access token through postStreamToken.
            String response = HttpHandler.postStreamToken(Utilities.baseUrl + "users/reset-password", password.toJsonString(), accessToken);
            Log.e("response", response);
            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject verifyMail(Verification verification) {
        JSONObject jsonObject = null;
        try {
            Gson gson = new Gson();
            String response = HttpHandler.postStream(Utilities.baseUrl + "users" + "/verify-token", gson.toJson(verification));
            Log.e("response", response);
            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject resendOtp(Verification verification) {
        JSONObject jsonObject = null;
        try {
            Gson gson = new Gson();
            String response = HttpHandler.postStream(Utilities.baseUrl + "users" + "/resend-token", gson.toJson(verification));
            Log.e("response", response);
            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * These values are public static but not final, so any code can reassign them; USERNAME and
     * NAME hold the same value.
     */
    public static String RESPONSE = "response";
    public static String STATUS = "status";

    public static String USERNAME = "name";
    public static String LOGIN_DETAILS = "logindetail";
    public static String USER_ID = "user_id";
    public static String NEW_PASSWORD = "new_password";
    public static String USER_TOKEN = "user_token";
    public static String PASSWORD = "password";
    public static String EMAIL = "email";
    public static String NAME = "name";
    public static String MOBILE = "mobile";
    public static String ADD_MONEY = "1";
    public static String DEDUCT_MONEY = "2";
    public static String TYPE = "type";
    public static String NEW_AMOUNT = "new_amount";
    public static String PHONE_OR_EMAIL = "phoneOrEmail";
}
