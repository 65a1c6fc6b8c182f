package com.zenrovo.fancode.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.adapters.FollowersAdapter;
import com.zenrovo.fancode.api.UserApi;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.User;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the followers of the user in extra "userId", or the users they follow when extra
 * "isFollowing" is true; a row opens that user's profile.
 */
public class FollowerActivity extends AppCompatActivity implements FollowersAdapter.OnInteractionListener {

    String userId;
    boolean isFollowing;
    RecyclerView recyclerView;
    TextView tvNoData;
    ArrayList<User> userArrayList = new ArrayList<>();
    FollowersAdapter followersAdapter;
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower);
        userId = getIntent().getStringExtra("userId");
        isFollowing = getIntent().getBooleanExtra("isFollowing", false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(isFollowing ? "Following" : "Followers");

        progressDialog = new CustomProgressDialog(this);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(isFollowing ? "Not following anyone yet" : "No followers yet");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        followersAdapter = new FollowersAdapter(userArrayList, this);
        recyclerView.setAdapter(followersAdapter);

        getUsers();
    }

    private void getUsers() {
        progressDialog.show();
        UserApi api = UserApi.Factory.getInstance();
        Call<ArrayList<User>> call = isFollowing
                ? api.getFollowing(userId, SessionData.getAuthToken())
                : api.getFollowers(userId, SessionData.getAuthToken());
        call.enqueue(new Callback<ArrayList<User>>() {
            @Override
            public void onResponse(Call<ArrayList<User>> call, Response<ArrayList<User>> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    Log.e("response", response.body().toString());
                    userArrayList.clear();
                    userArrayList.addAll(response.body());
                    followersAdapter.notifyDataSetChanged();
                    tvNoData.setVisibility(userArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                    Toast.makeText(FollowerActivity.this, "Couldn't load the list", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<User>> call, Throwable t) {
                progressDialog.dismiss();
                Log.e(" md", String.valueOf(t.getMessage()));
                Toast.makeText(FollowerActivity.this, "Couldn't load the list", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onUserHolderClick(User user) {
        openProfile(user);
    }

    @Override
    public void onUserProfileClick(User user) {
        openProfile(user);
    }

    private void openProfile(User user) {
        Intent intent = new Intent(FollowerActivity.this, UserProfileActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
