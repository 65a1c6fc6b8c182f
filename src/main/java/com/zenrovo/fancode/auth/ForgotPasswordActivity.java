/*
 * Resets a forgotten password by email in two steps. Send-OTP checks the email format and asks the
 * server for a code through resendOtp. Once a code is sent, the reset section appears and the send
 * button hides. Resend repeats the request and counts its clicks, and resendOtp disables it once
 * the count reaches maxResendButtonClickCount. Submit checks the OTP and the new password pair,
 * then passes a four-field Verification to forgetPassword, which closes the screen on success.
 * Both server calls share one progress dialog and report errors by toast or
 * LoginFragment.showError.
 */
package com.zenrovo.fancode.auth;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.Verification;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {
    Button btSendOtp;
    Button btResendOtp;
    EditText etUsername;
    LinearLayout lyReset;
    TextView tvMessageText;
    EditText etOTP;
    Button btSubmit;
    EditText etNewPassword;
    EditText etConfirmPassword;
    CustomProgressDialog progressDialog;
    /**
     * Password errors are set on these wrapper layouts, while the OTP and email errors go on the
     * EditTexts themselves.
     */
    TextInputLayout inNewPassword,inConfirmPassword;

    /**
     * Counts only resend clicks whose email passed the check, and is raised before the request, so
     * failed sends count too. For example, if resends one and two fail and the third succeeds, 3
     * >= 3 disables the button.
     */
    int resendButtonClickCount = 0;
    int maxResendButtonClickCount=3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reset Password");
        setContentView(R.layout.activity_forgot_password);
        progressDialog=new CustomProgressDialog(this);
        // Bound to R.id.tvMail; its text is the email address used by all three buttons.
        etUsername=findViewById(R.id.tvMail);
        btSendOtp=findViewById(R.id.btSendOtp);
        lyReset=findViewById(R.id.lyReset);
        etConfirmPassword=findViewById(R.id.etConfirmPassword);
        btResendOtp=findViewById(R.id.btResendOtp);
        etOTP=findViewById(R.id.etOtp);
        etNewPassword=findViewById(R.id.etNewPassword);
        btSubmit=findViewById(R.id.btSubmit);
        inNewPassword=findViewById(R.id.inNewPassword);
        inConfirmPassword=findViewById(R.id.inConfirmPassword);
        btSendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A badly formed address stops here, so no request goes out and the reset section
                // stays hidden.
                if (!Utilities.checkPatternEmail(etUsername.getText().toString()))
                {
                    etUsername.setError("Email format incorrect");
                }else {
                    // The two-argument form carries the address and the channel "email".
                    Verification verification = new Verification(etUsername.getText().toString(), "email");
                    resendOtp(verification);
                }
            }
        });
        btResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utilities.checkPatternEmail(etUsername.getText().toString()))
                {
                    etUsername.setError("Email format incorrect");
                }else {
                    // The first send through btSendOtp is not counted; only resends are.
                    resendButtonClickCount++;
                    Verification verification = new Verification(etUsername.getText().toString(), "email");
                    resendOtp(verification);
                }
            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: OTP present, then password length and characters, then match;
                // only the first failure is shown.
                if (!Utilities.checkNotNull(etOTP.getText().toString())) {
                    etOTP.setError("Enter OTP");
                }else if(!Utilities.checkAlphaNumeric(etNewPassword.getText().toString(),5,13))
                {
                    inNewPassword.setError("Password must be 5 to 13 characters");
                }else if(!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString()))
                {
                    inConfirmPassword.setError("Password not matching");
                }else {
                    // Fields are the OTP, the email, the new password and "email". The email is
                    // read again here, so an edit made after the code was sent goes with the
                    // reset.
                    Verification verification = new Verification(etOTP.getText().toString(), etUsername.getText().toString(), etNewPassword.getText().toString(),"email");
                    forgetPassword(verification);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    private void resendOtp(Verification verification) {
        progressDialog.show();
        // The same request serves both the first send and every resend.
        AuthApi.Factory.getInstance().resendOtpForPassword(verification).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                if (response.isSuccessful())
                {
                        Toast.makeText(ForgotPasswordActivity.this, "OTP sent to email successfully", Toast.LENGTH_SHORT).show();
                        // Checked only after a successful send, so the button stays enabled while
                        // failed sends keep the count at or past the limit.
                        if (resendButtonClickCount >=maxResendButtonClickCount) {
                            btResendOtp.setEnabled(false);
                        }
                    // Done on every success; repeating it on a resend changes nothing. After the
                    // first success only btResendOtp can request new codes.
                    lyReset.setVisibility(View.VISIBLE);
                    btSendOtp.setVisibility(View.GONE);
                }else {
                    // The server's message, or the general one when the body has none.
                    LoginFragment.showError(getApplicationContext(), response, "Error sending otp");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Error sending otp", Toast.LENGTH_SHORT).show();
            }
        });
    }
/**
 * Closes the screen only on success; both failure paths reuse the "Error sending otp" wording.
 */
private void forgetPassword(Verification verification) {
        progressDialog.show();
        // The four-field Verification goes to the forgot-password route, which checks the OTP and
        // sets the new password.
        AuthApi.Factory.getInstance().resetPassword(verification).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                progressDialog.dismiss();
                if (response.isSuccessful())
                {
                    Toast.makeText(ForgotPasswordActivity.this, "Password Changed Successfully", Toast.LENGTH_LONG).show();
                    // finish is posted as a separate message, so it runs after this callback has
                    // returned and the toast is already queued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1);
                }
                else {
                    // The server's message, or the general one when the body has none.
                    LoginFragment.showError(getApplicationContext(), response, "Error sending otp");
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // Network failures get this fixed text, not a server message.
                Toast.makeText(getApplicationContext(), "Error sending otp", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
