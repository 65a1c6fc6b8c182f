/*
 * Lets the signed-in user change their first and last name. onCreate binds the fields and fills
 * them from the user cached in Modal. onUpdate checks the first name, sends a User holding only
 * the two trimmed names to updateUser with the session's user id and token, and on success copies
 * the names into the cached user before closing, so other screens read the new values.
 */
package com.zenrovo.fancode.views;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile form bound with ButterKnife. The update button is wired to onUpdate, which saves the
 * names for the signed-in user.
 */
public class EditProfileActivity extends BaseActivity {

    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etLastName)
    EditText etLastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("Edit Profile");
        // The cached user must already be loaded when this screen opens, since its names are read
        // without a check.
        etName.setText(Modal.getModal().getUser().getFirstName());
        etLastName.setText(Modal.getModal().getUser().getLastName());
    }

    @OnClick(R.id.btUpdate)
    void onUpdate() {
        // Only the first name is required; an empty last name is sent as an empty string.
        if (!Utilities.checkNotNull(etName.getText().toString())) {
            etName.setError("Enter your name");
            return;
        }
        // A fresh User carries just the names, not a copy of the cached user.
        final User user = new User();
        user.setFirstName(etName.getText().toString().trim());
        user.setLastName(etLastName.getText().toString().trim());
        AuthApi.Factory.getInstance().updateUser(SessionData.getUserId(), SessionData.getAuthToken(), user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    // The cache changes only after the server accepts the update, so a failed call
                    // leaves the old names in place.
                    Modal.getModal().getUser().setFirstName(user.getFirstName());
                    Modal.getModal().getUser().setLastName(user.getLastName());
                    Toast.makeText(EditProfileActivity.this, "Profile updated", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The screen stays open on failure, so the user can retry.
                    Toast.makeText(EditProfileActivity.this, "Can't update profile", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e("updateUser", "failed", t);
                Toast.makeText(EditProfileActivity.this, "Can't update profile", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
