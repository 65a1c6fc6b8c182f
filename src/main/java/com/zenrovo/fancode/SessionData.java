/*
 * Keeps the signed-in session in the private "login" SharedPreferences file: the logged-in flag,
 * user id, auth token, email and phone. Static methods reopen the file on each call and put it,
 * and any editor, in static fields shared with the constructor, so every instance and call works
 * on one file. Writes use commit, which blocks until saved, except logout, which uses apply.
 */
package com.zenrovo.fancode;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionData {

    public static String LOGIN = "login";
    public static String LOGGED_IN_MODE = "loggedInMode";
    public static String USER_ID = "userId";
    public static String ROLE = "role";
    public static String AUTH_TOKEN = "authToken";
    public static String EMAIL = "email";
    public static String PHONE = "phone";
    // The password is never kept in the preferences: the sign-in and password-change calls
    // remove what an earlier version stored under this key, so getPassword answers null.
    public static String PASSWORD = "password";

    Context context;
    /**
     * These are static, so the last call decides what they hold. Each static method reassigns them
     * before use and does not rely on the constructor.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;

    /**
     * Fills the shared fields from the application context that MyApp exposes. The instance
     * addLogin needs this to have run.
     */
    public SessionData() {
        context = MyApp.getInstance().getApplicationContext();
        prefs = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Sets the logged-in flag and overwrites the id, token, email and phone. The password argument
     * is never written.
     */
    public void addLogin(String email, String phone,String password,String userId, String authToken) {
        editor.putBoolean(LOGGED_IN_MODE, true);
        editor.putString(USER_ID, userId);
        editor.putString(AUTH_TOKEN, authToken);
        editor.putString(EMAIL, email);
        editor.putString(PHONE, phone);
        editor.remove(PASSWORD);
        editor.commit();
    }


    /**
     * Unlike the instance overload, this leaves any stored phone as it was, so a phone from an
     * earlier session survives this sign-in.
     */
    public static void addLogin(String email, String password, String userId, String authToken) {
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(LOGGED_IN_MODE, true);
        editor.putString(USER_ID, userId);
        editor.putString(AUTH_TOKEN, authToken);
        editor.putString(EMAIL, email);
        editor.remove(PASSWORD);
        editor.commit();
    }

    public static void setPassword(String pass){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.remove(PASSWORD);
        editor.commit();
    }

    /**
     * Replaces only the stored auth token with the given value. Other keys stay as they are.
     */
    public static void setAuthToken(String pass){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(AUTH_TOKEN, pass);
        editor.commit();
    }

    /**
     * The getters return null when the key was never written, and after logout.
     */
    public static String getPhone(){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return prefs.getString(PHONE,null);
    }

    public static void setPhone(String phone){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(PHONE, phone);
        editor.commit();
    }

    public static String getUserId(){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return prefs.getString(USER_ID,null);
    }

    public static String getAuthToken(){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return prefs.getString(AUTH_TOKEN,null);
    }

    public static String getEmail(){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return prefs.getString(EMAIL,null);
    }

    public static String getPassword(){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return prefs.getString(PASSWORD,null);
    }

    public static boolean isLoggedIn() {
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return prefs.getBoolean(LOGGED_IN_MODE, false);
    }

    public static void logout(){
        prefs = MyApp.getInstance().getApplicationContext().getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(LOGGED_IN_MODE, false);
        // The editor applies clear before any puts in the same batch, so the file ends up holding
        // only LOGGED_IN_MODE set to false.
        editor.clear();
        // apply writes to disk in the background, but the in-memory values read by the getters
        // change at once.
        editor.apply();
    }
}
