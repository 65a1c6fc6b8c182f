/*
 * Signs a user in with email and password. The button checks the fields, then posts a
 * LoginRequest. On success the credentials and returned ids go into SessionData and the app
 * restarts at SplashScreen. On a refusal the server's message is shown. signedIn and showError are
 * shared with SignupFragment. The host activity must implement OnFragmentInteractionListener.
 */
package com.zenrovo.fancode.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.SplashScreen;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.LoginRequest;
import com.zenrovo.fancode.models.LoginResponse;
import com.zenrovo.fancode.models.PasswordResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in form; a signed-in user goes on through SplashScreen, which loads the profile.
 */
public class LoginFragment extends Fragment {
    /**
     * These argument keys are written by newInstance, but this fragment never reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    EditText etEmail, etPassword;
    CustomProgressDialog progressDialog;
    private OnFragmentInteractionListener mListener;

    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One dialog per created view, shown by login while its request is pending.
        progressDialog = new CustomProgressDialog(getActivity());
        etEmail = view.findViewById(R.id.etEmail);
        etPassword = view.findViewById(R.id.etPassword);
        Button btLogin = view.findViewById(R.id.btLogin);
        TextView tvSignUp = view.findViewById(R.id.tvSignUp);
        TextView tvForgotPassword = view.findViewById(R.id.tvForgotPassword);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and only the first failing field gets an error. The email
                // is trimmed before matching and again before sending.
                if (!Utilities.checkPatternEmail(etEmail.getText().toString())) {
                    etEmail.setError("Enter a valid email");
                } else if (!Utilities.checkNotNull(etPassword.getText().toString())) {
                    etPassword.setError("Enter password");
                } else {
                    login(etEmail.getText().toString().trim(), etPassword.getText().toString());
                }
            }
        });
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener comes from onAttach and is the host activity.
                mListener.onSignUpListener();
            }
        });
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onForgetPasswordClick();
            }
        });
    }

    private void login(final String email, final String password) {
        // The dialog is shown before the call and dismissed first in both callbacks.
        progressDialog.show();
        AuthApi.Factory.getInstance().getLogin(new LoginRequest(email, password)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Stores the typed email and password together with the response's userId and
                    // id.
                    SessionData.addLogin(email, password, response.body().getUserId(), response.body().getId());
                    signedIn(getActivity());
                } else {
                    showError(getActivity(), response);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("login", "failed", t);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands a freshly signed-in user to SplashScreen, which loads the profile and opens the home
     * screen.
     */
    static void signedIn(Context context) {
        Intent intent = new Intent(context, SplashScreen.class);
        // The new task replaces the sign-in screens, so Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the server's error message from a refused call.
     */
    static void showError(Context context, Response<?> response) {
        // Uses the generic fallback text.
        showError(context, response, "Something went wrong");
    }

    /**
     * Shows the server's error message from a refused call, or the fallback when the body is not
     * JSON or has no error object.
     */
    static void showError(Context context, Response<?> response, String fallback) {
        // The fallback stays if anything below throws: a null error body, a body that is not JSON,
        // or JSON without an error object. For example, a non-JSON body makes Gson throw, and the
        // toast shows "Something went wrong".
        String message = fallback;
        try {
            PasswordResponse passwordResponse = new Gson().fromJson(HttpHandler.convertStreamToString(response.errorBody().byteStream()), PasswordResponse.class);
            message = passwordResponse.getError().getMessage();
        } catch (Exception e) {
            Log.e("error", "unreadable error body", e);
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement the
        // interface.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the host is not kept after the fragment leaves it.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onSignUpListener();

        void onForgetPasswordClick();
    }
}
