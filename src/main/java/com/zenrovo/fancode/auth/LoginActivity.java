/*
 * Hosts the login and signup fragments in loginContainer, swapping one for the other when a
 * fragment calls the listener methods, and opens ForgotPasswordActivity on request. Alongside
 * this, versionUpdate listens to versionDetails in Firebase Realtime Database and compares its
 * version with currentVersion. If the server's version is newer, it stores the link and size and
 * shows an update dialog through updateApp. onDestroy removes the same listener.
 */
package com.zenrovo.fancode.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.customViews.CustomDialogBox;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.Version;

public class LoginActivity extends AppCompatActivity implements LoginFragment.OnFragmentInteractionListener, SignupFragment.OnFragmentInteractionListener {

    /**
     * Set by onSignUpListener and onLoginListener to match the fragment shown; this class only
     * writes it.
     */
    boolean isLogin = true;
    FragmentManager fragmentManager;
    /**
     * A new transaction is begun for each swap, because a committed transaction cannot be reused.
     */
    FragmentTransaction ft;
    CustomProgressDialog progressDialog;
    Version version;
/**
 * Compared part by part with the server's version string in versionUpdate.
 */
String currentVersion = "1.1.0";
String appLink = "";
int apkSize = 0;
/**
 * Kept so onDestroy can remove the same listener instance.
 */
ValueEventListener versionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        progressDialog = new CustomProgressDialog(this);
        fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();
        ft.replace(R.id.loginContainer, LoginFragment.newInstance("", ""));
        ft.commit();
        // Started right after the first fragment is committed, so the check runs while the login
        // form is on screen.
        versionUpdate();
    }

    @Override
    public void onForgetPasswordClick() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @Override
    public void onSignUpListener() {
        ft = fragmentManager.beginTransaction();
        ft.replace(R.id.loginContainer, SignupFragment.newInstance("", ""));
        ft.commit();
        isLogin = false;
    }

    @Override
    public void onLoginListener() {
        ft = fragmentManager.beginTransaction();
        ft.replace(R.id.loginContainer, LoginFragment.newInstance("", ""));
        ft.commit();
        isLogin = true;
    }
    public void versionUpdate() {
        // addValueEventListener keeps listening, so the check reruns, and the dialog can appear
        // again, whenever versionDetails changes, until onDestroy removes the listener.
        versionListener = FirebaseDatabase.getInstance().getReference().child("versionDetails").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Stored in the version field; the check below reads the children directly
                    // instead.
                    version = dataSnapshot.getValue(Version.class);

                    // If any of these four children is missing, getValue returns null and toString
                    // throws, and the catch below ends the check with no dialog.
                    String newVersion = dataSnapshot.child("version").getValue().toString();
                    // Value is unused, but a missing entry still aborts the check
                    dataSnapshot.child("forceUpdate").getValue().toString();
                    String updateLink = dataSnapshot.child("updateLink").getValue().toString();
                    String apkSize = dataSnapshot.child("apkSize").getValue().toString();
                    // Versions are compared part by part as numbers, a missing part counting as 0;
                    // the first part that differs decides.
                    String[] currentSplitAppVersion = currentVersion.split("\\.");
                    String[] newSplitAppVersion = newVersion.split("\\.");

                    long appVersion = 0, dbAppVersion = 0;
                    // With currentVersion "1.1.0" and server "1.2": at i=0, 1 and 1 are equal; at
                    // i=1, 1 and 2 differ and the loop stops, so 1 < 2 shows the dialog. Against
                    // "1.1", every part matches (0 for the missing third), so nothing happens.
                    for (int i = 0; appVersion == dbAppVersion && i < Math.max(currentSplitAppVersion.length, newSplitAppVersion.length); i++) {
                        // A part that is not a whole number throws NumberFormatException here,
                        // which the catch also absorbs.
                        appVersion = i < currentSplitAppVersion.length ? Long.parseLong(currentSplitAppVersion[i]) : 0;
                        dbAppVersion = i < newSplitAppVersion.length ? Long.parseLong(newSplitAppVersion[i]) : 0;
                    }

                    Log.e("Came in ", appVersion + " " + dbAppVersion);
                    // Only a strictly higher server version acts; an equal or lower one is
                    // ignored.
                    if (appVersion < dbAppVersion) {
                        appLink = updateLink;
                        // If apkSize is not an integer, this throws after appLink is already set,
                        // and the dialog is skipped.
                        LoginActivity.this.apkSize = Integer.parseInt(apkSize);
                        updateApp();
                    }
                } catch (Exception e) {
                    // Errors are only printed; the user sees nothing and the listener stays
                    // attached for the next change.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would outlive the activity and could try to show a dialog on
        // a destroyed one.
        FirebaseDatabase.getInstance().getReference().child("versionDetails").removeEventListener(versionListener);
    }

    private void updateApp() {
        // Update opens appLink as Android opens a link; apkSize is stored but not used here.
        CustomDialogBox customDialogBox =new CustomDialogBox(this);
        customDialogBox.setMessage("New update available.");
        // No only closes the dialog; the same prompt comes back if versionDetails changes again.
        customDialogBox.setNegativeButton("No", new CustomDialogBox.OnButtonClick() {
            @Override
            public void onClick() {
                customDialogBox.dismiss();
            }
        });
        customDialogBox.setPositiveButton("Update", new CustomDialogBox.OnButtonClick() {
            @Override
            public void onClick() {
                // The link goes to Intent.ACTION_VIEW, so the system picks which app opens it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
                customDialogBox.dismiss();
            }
        });
        customDialogBox.show();
    }

}
