/*
 * Lets a signed-in user change their password. The button handler checks the old, new and confirm
 * fields in that order and shows an error on the first one that fails. Only when all three pass
 * does it build a Password and hand it to resetPassword. That method sends the Password with the
 * session's auth token through AuthApi and keeps the progress dialog up until the call answers. On
 * success it toasts and closes the screen; otherwise it shows an error.
 */
package com.zenrovo.fancode.auth;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.Password;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText etConfirmPassword;
    EditText etNewPassword;
    EditText etOldPassword;
    Button btChangePassword;
    /**
     * Created in onCreate before any click can reach resetPassword, which shows it and dismisses
     * it on both callback paths.
     */
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        progressDialog=new CustomProgressDialog(this);
        // The up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Password");
        etConfirmPassword=findViewById(R.id.etConfirmPassword);
        etNewPassword=findViewById(R.id.etNewPassword);
        etOldPassword=findViewById(R.id.etOldPassword);
        btChangePassword=findViewById(R.id.btChangePassword);
        btChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, so each click marks at most one field; for
                // example, an empty old password hides a mismatch between the new and confirm
                // fields.
                if(!Utilities.checkNotNull(etOldPassword.getText().toString()))
                {
                    etOldPassword.setError("Enter old password");
                }else if(!Utilities.checkAlphaNumeric(etNewPassword.getText().toString(),5,13))
                {
                    // The 5 and 13 go to Utilities.checkAlphaNumeric, which decides the bounds;
                    // this message only restates them.
                    etNewPassword.setError("Password must be 5 to 13 characters");
                }else if(!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString()))
                {
                        etConfirmPassword.setError("Password not matching");
                }else {
                    // All fields are read at click time, and the old and new values go into the
                    // Password through changePassword before it is sent.
                    Password password = new Password(etNewPassword.getText().toString());
                    password.changePassword(etOldPassword.getText().toString(), etNewPassword.getText().toString());
                    resetPassword(password);
                }
            }
        });
    }

    private void resetPassword(Password password) {
        // Shown before the request is queued; onResponse and onFailure each dismiss it first
        // thing.
        progressDialog.show();
        // enqueue returns at once and the callbacks run later, on the main thread as Retrofit does
        // on Android, so they can touch views directly.
        AuthApi.Factory.getInstance().changePassword(password,SessionData.getAuthToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                progressDialog.dismiss();
                if (response.isSuccessful())
                {
                    Toast.makeText(ChangePasswordActivity.this, "Password changed successfully", Toast.LENGTH_SHORT).show();
                    // setPassword keeps no password; it clears one that an earlier version stored.
                    SessionData.setPassword(etNewPassword.getText().toString());
                    // finish is posted as a separate message on this thread's looper, so it runs
                    // after this callback has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1);
                }else {

                    // The server's message, or the general one when the body has none.
                    LoginFragment.showError(getApplicationContext(), response, "Error changing password");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure or a response that could not be handled gets this fixed text,
                // not a server message.
                Toast.makeText(getApplicationContext(), "Error changing password", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After going back, the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
