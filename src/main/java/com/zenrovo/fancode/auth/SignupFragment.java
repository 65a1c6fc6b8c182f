/*
 * Creates an account. The button checks name, email, mobile and password in that order, builds a
 * User, and registers it. On success it stores the login just as LoginFragment does, and it reuses
 * LoginFragment's signedIn and showError. The host activity must implement
 * OnFragmentInteractionListener to switch back to sign-in.
 */
package com.zenrovo.fancode.auth;

import android.content.Context;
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

import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.LoginResponse;
import com.zenrovo.fancode.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up form; the new user is signed in at once.
 */
public class SignupFragment extends Fragment {
    /**
     * These argument keys are written by newInstance but never read in this fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    EditText etName, etEmail, etMobile, etPassword;
    CustomProgressDialog progressDialog;
    private OnFragmentInteractionListener mListener;

    public static SignupFragment newInstance(String param1, String param2) {
        SignupFragment fragment = new SignupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new CustomProgressDialog(getActivity());
        etName = view.findViewById(R.id.etName);
        etEmail = view.findViewById(R.id.etEmail);
        etMobile = view.findViewById(R.id.etMobile);
        etPassword = view.findViewById(R.id.etPassword);
        Button btSignUp = view.findViewById(R.id.btSignUp);
        TextView tvLogin = view.findViewById(R.id.tvLogin);
        btSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing field gets an error, and the request is sent only when
                // all four checks pass.
                if (!Utilities.checkNotNull(etName.getText().toString())) {
                    etName.setError("Enter your name");
                } else if (!Utilities.checkPatternEmail(etEmail.getText().toString())) {
                    etEmail.setError("Enter a valid email");
                } else if (!Utilities.checkNotNull(etMobile.getText().toString())) {
                    etMobile.setError("Enter your mobile number");
                } else if (!Utilities.checkAlphaNumeric(etPassword.getText().toString(), 5, 13)) {
                    etPassword.setError("Password must be 5 to 13 characters");
                } else {
                    User user = new User();
                    user.setFirstName(etName.getText().toString().trim());
                    user.setEmail(etEmail.getText().toString().trim());
                    user.setMobile(etMobile.getText().toString().trim());
                    // Name, email and mobile are trimmed, but the password is kept as typed, just
                    // as LoginFragment sends it.
                    user.setPassword(etPassword.getText().toString());
                    register(user);
                }
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLoginListener();
            }
        });
    }

    private void register(final User user) {
        progressDialog.show();
        // The dialog shown before the call is dismissed first in both callbacks.
        AuthApi.Factory.getInstance().register(user).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // The login is stored from the submitted User, which holds the trimmed email,
                    // plus the response's userId and id.
                    SessionData.addLogin(user.getEmail(), user.getPassword(), response.body().getUserId(), response.body().getId());
                    LoginFragment.signedIn(getActivity());
                } else {
                    // Shows the server's message, or the generic fallback when the error body
                    // cannot be read.
                    LoginFragment.showError(getActivity(), response);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("register", "failed", t);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onLoginListener();
    }
}
