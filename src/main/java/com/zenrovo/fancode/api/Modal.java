/*
 * Keeps one shared Modal instance, created on the first getModal call, that holds the signed-in
 * User for the app. Alongside it sit independent helpers: a Glide request builder tied to the
 * application context, whole-file reading, appointment status codes, stripping an XML string
 * wrapper, bitmap scaling to a bounded JPEG, and sorting a JSONArray by a string key. The helpers
 * share no state with the user field.
 */
package com.zenrovo.fancode.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.models.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Modal {
    private static final String LOG_TAG = "Modal";

    private static final String PREF_KEY_USER_DATA = "userData";
    private static final String PREF_KEY_USER_NAME = "userName";
    private static final String PREF_KEY_PASSWORD = "password";

    private static Modal modal;
    private boolean userSignedIn;
    private String ext, num;
    private AsyncTask locationSyncTask;
    private String refreshedToken;
    private static final String PREF_KEY_REGISTRATION_TOKEN = "registrationToken";
    private User user;
    public static final String REMARKS = "REMARKS";

    private Modal() {

        // A fresh instance starts signed out with an empty User rather than null.
        userSignedIn = false;
        try {
            user = new User();

        } catch (Exception e) {
            Log.e("loadMasterData", e.getMessage());
        }
    }

    public static Modal getModal() {
        if (modal == null) {
            modal = new Modal();
        }
        return modal;
    }

    public User getUser() {
        user.getEmail();
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Modal.Builder with(Context context) {
        return new Modal.Builder(context);
    }

    public static class Builder {
        private Context PoivaAppContext;

        public Builder(Context context) {
            // The application context is kept instead of the passed one, so requests built here
            // are not tied to an activity's lifetime.
            PoivaAppContext = context.getApplicationContext();
        }

        public RequestBuilder<Drawable> loadImage(String url) {
            // A null URL is swapped for a fixed resource URI so Uri.parse receives a string; the
            // grey logo shows while loading.
            if (url == null) {
                url = "android.resource://app.example/drawable/loading.png";
            }
            return Glide
                    .with(PoivaAppContext)
                    .load(Uri.parse(url))
                    .placeholder(R.drawable.f_logo_grey);
        }
    }

    public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            // The cast keeps only the low 32 bits; a 3 GB file (3221225472 bytes) casts to
            // -1073741824, so the check below throws instead of allocating a wrong-sized array.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }

    public enum AppointmentStatus {

        NA("0"), REQUESTED("1"), APPROVED("2"), REJECTED("3"), CANCELLED("4"), ON_HOLD("5");

        String value;

        AppointmentStatus(String value) {
            this.value = value;
        }

        /**
         * Matches on the stored code string: "2" gives APPROVED, while an unknown code or null
         * gives null.
         */
        public static Modal.AppointmentStatus fromCode(String code) {
            for (Modal.AppointmentStatus status : Modal.AppointmentStatus.values()) {
                if (status.value.equals(code)) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Removes the XML declaration and the wrapping string element, leaving the inner text; any
     * other markup stays.
     */
    private String formatResponseString(String string) {
        String modifiedStr = string;
        modifiedStr = modifiedStr.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        modifiedStr = modifiedStr.replace("<string xmlns=\"http://tempuri.org/\">", "");
        modifiedStr = modifiedStr.replace("</string>", "");
        return modifiedStr;
    }


    private byte[] resize(Bitmap originalBitmap) {
        originalBitmap = scale(originalBitmap, 300, 300);

        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);

        return blob.toByteArray();
    }

    private Bitmap scale(Bitmap realImage, int maxImageWidth, int maxImageHeight) {
        // Non-positive bounds skip scaling and return the bitmap unchanged.
        if (maxImageHeight > 0 && maxImageWidth > 0) {
            int width = realImage.getWidth();
            int height = realImage.getHeight();
            float ratioBitmap = (float) width / height;
            float ratioMax = (float) maxImageWidth / maxImageHeight;

            int finalWidth = maxImageWidth;
            int finalHeight = maxImageHeight;
            // The tighter side stays at its maximum and the other follows the aspect ratio:
            // 600x400 (ratio 1.5) against 300x300 takes the else branch, height 300/1.5 = 200,
            // giving 300x200; 400x800 (ratio 0.5) gives width 150, so 150x300. Smaller images are
            // scaled up the same way.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (maxImageHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxImageWidth / ratioBitmap);
            }
            realImage = Bitmap.createScaledBitmap(realImage, finalWidth, finalHeight, true);
        }
        return realImage;
    }

    public JSONArray sortJsonArray(JSONArray jsonArray, final String key) {
        try {
            List<JSONObject> jsonList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonList.add(jsonArray.getJSONObject(i));
            }
            // Values are compared as strings, so "10" sorts before "9"; if either object lacks the
            // key, the pair counts as equal and an error is logged.
            Collections.sort(jsonList, (first, second) -> {
                        try {
                            return first.getString(key)
                                    .compareTo(second.getString(key));
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, "An error occurred while sorting json array", e);
                            return 0;
                        }
                    }
            );
            return new JSONArray(jsonList);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "An error occurred while sorting json array", e);
        }
        // Reached only if reading an element failed; the input is then returned unsorted, while on
        // success a new array is returned instead.
        return jsonArray;
    }
}
