/*
 * Shows one user's profile with their articles, paged in, and lets the signed-in user follow or
 * unfollow them. The user comes either as a serialized extra or, for a view intent, as a bare id
 * read from the link's "id" query parameter. onCreate wires the views and starts getProfile and
 * getUserArticles, and checkIsFollowing when the profile is not the session user's own. Paging
 * state in skip, limit, isLastPage and isLoading is shared by the first-page load, the scroll
 * listener and the load-more callback. The follow field carries the follow record between
 * checkIsFollowing or followUser and unfollowUser.
 */
package com.zenrovo.fancode.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.PaginationListener;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.adapters.ArticleAdapter;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.api.UserApi;
import com.zenrovo.fancode.customViews.CustomDialogBox;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.Follow;
import com.zenrovo.fancode.models.User;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity implements ArticleAdapter.OnInteractionListener {

    /**
     * Replaced wholesale by the server copy when getProfile succeeds, so later reads such as
     * getFirstName in unfollowAlert see the fetched profile.
     */
    User user;
    CustomProgressDialog progressDialog;
    RecyclerView postRecycler;
    /**
     * Holds articles plus "ad" placeholder entries, since addAdView inserts into each page before
     * it is appended here.
     */
    ArrayList<Article> articleArrayList = new ArrayList<>();
    ArticleAdapter articleAdapter;
    /**
     * Offset sent in articleUrl; it advances by limit after each loaded page, e.g. 0, then 20,
     * then 40 with the default limit.
     */
    int skip = 0;
    /**
     * Page size sent in articleUrl and also passed to PaginationListener; a page with fewer
     * articles than this marks the last page.
     */
    int limit = 20;
    /**
     * Set only by getMoreUserArticles and cleared by getUserArticles; together with isLoading it
     * is returned to the pagination listener so it stops asking for more.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    ImageView ivProfilePic;
    SwipeRefreshLayout swipeRefresh;
    TextView tvName, tvMail, tvNumber, tvFollowers, tvFollowing, tvPosts;
    View btFollow, btFollowing, lyFollowers, lyFollowing;
    /**
     * Null until checkIsFollowing finds a record or followUser succeeds, and set back to null
     * after a successful unfollow; unfollowUser sends its id.
     */
    Follow follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new CustomProgressDialog(this);
        ivProfilePic = findViewById(R.id.ivProfilePic);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        tvName = findViewById(R.id.tvName);
        tvMail = findViewById(R.id.tvMail);
        tvNumber = findViewById(R.id.tvNumber);
        tvFollowers = findViewById(R.id.tvFollowers);
        tvFollowing = findViewById(R.id.tvFollowing);
        tvPosts = findViewById(R.id.tvPosts);

        btFollow = findViewById(R.id.btFollow);
        btFollowing = findViewById(R.id.btFollowing);

        lyFollowers = findViewById(R.id.lyFollowers);
        lyFollowing = findViewById(R.id.lyFollowing);

        postRecycler = findViewById(R.id.postRecycler);
        postRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        postRecycler.setLayoutManager(layoutManager);
        articleAdapter = new ArticleAdapter(articleArrayList, this);
        postRecycler.setAdapter(articleAdapter);

        Intent intent = getIntent();
        // A view intent carries only an id, so the user starts with just the id set and the name,
        // mail, number and picture stay empty until getProfile returns and calls initializeViews.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String userId = uri.getQueryParameter("id");
            user = new User();
            user.setId(userId);
        } else {
            user = (User) getIntent().getSerializableExtra("user");
            initializeViews();
        }

        // Follow buttons matter only for other users, so the follow check is skipped on the
        // session user's own profile.
        if (!user.getId().equals(SessionData.getUserId())){
            checkIsFollowing();
        }

        // Both counters open FollowerActivity for this user; the isFollowing extra is false for
        // the followers list and true for the following list.
        lyFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, FollowerActivity.class);
                intent.putExtra("userId", user.getId());
                intent.putExtra("isFollowing", false);
                startActivity(intent);
            }
        });
        lyFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, FollowerActivity.class);
                intent.putExtra("userId", user.getId());
                intent.putExtra("isFollowing", true);
                startActivity(intent);
            }
        });

        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser();
            }
        });
        btFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfollowAlert();
            }
        });

        // The spinner is turned off at once, not when the two requests finish; their callbacks
        // update the list and counts later.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserArticles();
                getProfile();
                swipeRefresh.setRefreshing(false);
            }
        });

        // loadMoreItems is called by PaginationListener; it sets isLoading first so that further
        // scroll events do not start a second request while this page is in flight.
        postRecycler.setOnScrollListener(new PaginationListener(layoutManager, limit) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // The loading row is removed again in both callbacks of getMoreUserArticles.
                articleAdapter.addLoading();
                getMoreUserArticles();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        getUserArticles();
        getProfile();
    }

    /**
     * Fetches the user by id with the session token and, on success, shows the follower, following
     * and article counts and refills the header views. Failures are only logged.
     */
    private void getProfile() {
        AuthApi.Factory.getInstance().getProfile(user.getId(),
                SessionData.getAuthToken())
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        Log.e("start", "start");

                        if (response.isSuccessful()) {
                            Log.e("response", response.body().toString());

                            user = response.body();
                            tvFollowers.setText(user.getFollowersCount());
                            tvFollowing.setText(user.getFollowingCount());
                            tvPosts.setText(user.getArticleCount());
                            initializeViews();
                        } else {
                            Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        Log.e("failed", "start");
                        Log.e(" md", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Reloads from the first page. The paging state is reset before articleUrl is built, so the
     * request always carries skip 0.
     */
    private void getUserArticles() {
        skip = 0;
        isLastPage = false;
        isLoading = false;
        ArticleApi.Factory.getInstance().getMyArticles(articleUrl(),
                SessionData.getAuthToken())
                .enqueue(new Callback<ArrayList<Article>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Article>> call, Response<ArrayList<Article>> response) {
                        Log.e("start", "start");

                        if (response.isSuccessful()) {
                            Log.e("response", response.body().toString());

                            // Removing the list from itself empties it, so a refresh replaces the
                            // old articles instead of adding to them.
                            articleArrayList.removeAll(articleArrayList);
                            articleArrayList.addAll(addAdView(response.body()));
                            articleAdapter.notifyDataSetChanged();
                            Log.e("articleArrayList", articleArrayList.toString());
                            // skip moves on only when something came back, so after an empty first
                            // page the next request asks for offset 0 again.
                            if (articleArrayList.size() != 0) {
                                skip += limit;
                            }
                        } else {
                            Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Article>> call, Throwable t) {
                        Log.e("failed", "start");
                        Log.e(" md", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Loads the next page at the current skip, read by articleUrl when the request is built, and
     * appends it. skip is advanced only when the reply succeeds.
     */
    private void getMoreUserArticles() {

        ArticleApi.Factory.getInstance().getMyArticles(articleUrl(),
                SessionData.getAuthToken())
                .enqueue(new Callback<ArrayList<Article>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Article>> call, Response<ArrayList<Article>> response) {
                        Log.e("start", "start");
                        // Cleared on every reply, and in onFailure, so paging goes on after a
                        // failed page.
                        isLoading = false;
                        articleAdapter.removeLoading();

                        if (response.isSuccessful()) {
                            Log.e("response", response.body().toString());

                            // Page size before ad placeholders are inserted
                            int pageSize = response.body().size();
                            skip += limit;
                            articleArrayList.addAll(addAdView(response.body()));
                            articleAdapter.notifyDataSetChanged();
                            Log.e("articleArrayList", articleArrayList.toString());
                            // Example: a reply of 13 articles with limit 20 gives 13 < 20, so
                            // isLastPage becomes true and the listener stops asking.
                            if (pageSize < limit) {
                                isLastPage = true;
                            }
                        } else {
                            Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Article>> call, Throwable t) {
                        Log.e("failed", "start");
                        Log.e(" md", String.valueOf(t.getMessage()));
                        isLoading = false;
                        articleAdapter.removeLoading();
                    }
                });
    }

    // Inserts an "ad" placeholder article after every five articles
    private ArrayList<Article> addAdView(ArrayList<Article> articles) {
        Article article = new Article();
        article.setId("ad");
        if (articles.size() > 0) {
            for (int i = 1, n = articles.size() / 5; i <= n; i++) {
                // For exactly five articles the index 5 equals the list size, so the ad is
                // appended at the end, which List.add allows.
                articles.add(i * 6 - 1, article);
            }
        }
        return articles;
    }

    /**
     * Fills the name, mail, number and picture from the current user; Glide shows the user_dummy
     * drawable while the picture loads and when the load fails.
     */
    private void initializeViews() {
        tvName.setText(user.getFirstName());
        tvMail.setText(user.getEmail());
        tvNumber.setText(user.getMobile());
        Glide.with(this)
                .load(user.getProfileImagePath())
                .placeholder(getResources().getDrawable(R.drawable.user_dummy))
                .error(getResources().getDrawable(R.drawable.user_dummy))
                .into(ivProfilePic);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts as back; the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation before unfollowing; only the positive button calls unfollowUser, and
     * both buttons dismiss the dialog.
     */
    private void unfollowAlert() {
        final CustomDialogBox customDialogBox = new CustomDialogBox(this);
        customDialogBox.setMessage("Are you sure you need to unfollow " + user.getFirstName() + "?");
        customDialogBox.setPositiveButton("Unfollow", new CustomDialogBox.OnButtonClick() {
            @Override
            public void onClick() {
                unfollowUser();
                customDialogBox.dismiss();
            }
        });
        customDialogBox.setNegativeButton("No", new CustomDialogBox.OnButtonClick() {
            @Override
            public void onClick() {
                customDialogBox.dismiss();
            }
        });
        customDialogBox.show();
    }

    /**
     * Deletes the follow record by the id held in follow, with the progress dialog shown until
     * either callback runs. On success it swaps the buttons back to Follow and clears follow.
     */
    private void unfollowUser() {
        Log.e("start", "calling");
        progressDialog.show();
        UserApi.Factory.getInstance().unfollow(follow.getId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.e("start", "start");
                        progressDialog.dismiss();

                        if (response.isSuccessful()) {
                            Log.e("response", response.body().toString());

                            btFollow.setVisibility(View.VISIBLE);
                            btFollowing.setVisibility(View.GONE);
                            follow = null;
                        } else {
                            Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.e("failed", "start");
                        Log.e(" md", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Creates a follow record from this profile's id and the session user's id. On success the
     * buttons swap to Following, and the returned record is kept in follow for a later unfollow.
     */
    private void followUser() {
        Log.e("start", "calling");
        progressDialog.show();
        UserApi.Factory.getInstance().follow(new Follow(user.getId(), SessionData.getUserId()))
                .enqueue(new Callback<Follow>() {
                    @Override
                    public void onResponse(Call<Follow> call, Response<Follow> response) {
                        Log.e("start", "start");
                        progressDialog.dismiss();

                        if (response.isSuccessful()) {
                            Log.e("response", response.body().toString());

                            btFollow.setVisibility(View.GONE);
                            btFollowing.setVisibility(View.VISIBLE);
                            follow = response.body();
                        } else {
                            Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Follow> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.e("failed", "start");
                        Log.e(" md", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Asks for follow records matching this profile and the session user. An empty list shows the
     * Follow button; otherwise the first record is kept and the Following button shown. On failure
     * the buttons are left as the layout set them.
     */
    private void checkIsFollowing() {
        Log.e("start", "calling");
        UserApi.Factory.getInstance().isFollowing(getUrl(user.getId(), SessionData.getUserId()))
                .enqueue(new Callback<ArrayList<Follow>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Follow>> call, Response<ArrayList<Follow>> response) {
                        Log.e("start", "start");

                        if (response.isSuccessful()) {
                            Log.e("response", response.body().toString());

                            if (response.body().size() == 0){
                                btFollow.setVisibility(View.VISIBLE);
                                btFollowing.setVisibility(View.GONE);
                            } else {
                                follow = response.body().get(0);
                                btFollow.setVisibility(View.GONE);
                                btFollowing.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Follow>> call, Throwable t) {
                        Log.e("failed", "start");
                        Log.e(" md", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Builds a query path with a JSON filter. Example: getUrl("u1", "me") gives
     * follows?filter={"where":{"userId":"u1","followerId":"me"}}. The ids are joined in as they
     * are, with no escaping.
     */
    String getUrl(String userId, String followerId) {
        return "follows?filter={\"where\":{\"userId\":\"" + userId + "\"" + "," + "\"followerId\":\"" + followerId + "\"}}";
    }

    /**
     * Opens the article's detail screen and passes the whole Article as an extra.
     */
    @Override
    public void onArticleHolderClick(Article article) {
        Intent intent = new Intent(UserProfileActivity.this, ArticleDetailsActivity.class);
        intent.putExtra("article", article);
        startActivity(intent);
    }

    /**
     * Like, edit, delete and author-profile taps do nothing on this screen.
     */
    @Override
    public void onLikeButtonClick(Article article) {

    }

    @Override
    public void onArticleEditClick(Article article) {

    }

    @Override
    public void onArticleDeleteClick(Article article) {

    }

    @Override
    public void onUserProfileClick(Article article) {

    }

    /**
     * Builds the article query for this profile's author id. It includes each article's user and
     * only the likes whose author is the session user, asks for like and comment counts, and
     * orders newest first. Example: with limit 20 and skip 40 the tail reads
     * "limit":20,"skip":40,"order":"createdDate DESC". Because skip is read here, callers must set
     * skip before the call.
     */
    String articleUrl() {
        return "articles?filter={\"where\":{\"authorId\":\"" + user.getId() + "\"" +
                "},\"include\":[{"
                + "\"relation\": \"user\""
                + "}," +
                "{" +
                "\"relation\": \"likes\"," +
                "\"scope\": {" +
                "\"where\": {" +
                "\"authorId\": \"" + SessionData.getUserId() + "\"" +
                "}" +
                "}" +
                "}]," +
                "\"counts\":[\"likes\",\"comments\"]," +
                "\"limit\":" + limit + "," +
                "\"skip\":" + skip + "," +
                "\"order\":\"createdDate DESC\"}";
    }
}
