/*
 * Shows the signed-in user's profile header and a paged list of their own articles, and lets them
 * replace their profile picture. onViewCreated binds the views and starts two Retrofit calls:
 * getProfile fills the header through initializeViews, and getUserArticles loads the first page
 * through articleUrl, whose filter reads the shared skip and limit fields. Scrolling near the end
 * calls getMoreUserArticles through PaginationListener, with isLoading and isLastPage deciding
 * whether another page may be requested. A cropped photo arrives in onActivityResult, is
 * previewed, then uploadPic stores it in Firebase Storage and updateImagePath sends the download
 * URL to the server.
 */
package com.zenrovo.fancode.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.PaginationListener;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.adapters.ArticleAdapter;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.constants.FirebaseConstants;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.User;
import com.zenrovo.fancode.views.ArticleDetailsActivity;
import com.zenrovo.fancode.views.EditArticleActivity;
import com.zenrovo.fancode.views.FollowerActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements ArticleAdapter.OnInteractionListener {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    ImageView ivProfilePic;
    TextView tvName, tvMail, tvFollowers, tvFollowing, tvPosts,tvPhone;
    /**
     * Filled either by the host through setUser or by the profile reply; the follower taps,
     * initializeViews and uploadPic all read it without a null check.
     */
    User user;
    View lyFollowers, lyFollowing, ivChangeImage;
    CustomProgressDialog progressDialog;
    /**
     * The cropped image from onActivityResult; uploadPic reads its path, so it must be set before
     * that call.
     */
    Uri imageResultUri;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView postRecycler;
    /**
     * The list handed to the adapter; the code changes it in place and then calls
     * notifyDataSetChanged, so the list object must not be replaced.
     */
    ArrayList<Article> articleArrayList = new ArrayList<>();
    ArticleAdapter articleAdapter;
    /**
     * Offset of the next page to request. getUserArticles resets it to 0 and each successful
     * non-empty page adds limit, so after two pages of 20 it is 40.
     */
    int skip =0;
    /**
     * Page size sent in the filter; PaginationListener also receives it as its threshold.
     */
    int limit =20;
    /**
     * Set once a page returns fewer than limit items; the scroll listener stops asking for more
     * while it is true.
     */
    private boolean isLastPage = false;
    /**
     * True from the moment a further page is requested until its reply or failure, so scrolling
     * cannot start a second request for the same offset.
     */
    private boolean isLoading = false;

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach so the
     * host is not held after detaching.
     */
    private OnFragmentInteractionListener mListener;

    public ProfileFragment() {

    }


    /**
     * The values go into the argument bundle rather than fields, so they survive when Android
     * recreates the fragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        ivChangeImage = view.findViewById(R.id.ivChangeImage);
        progressDialog = new CustomProgressDialog(getActivity());
        ivProfilePic = view.findViewById(R.id.ivProfilePic);
        tvName = view.findViewById(R.id.tvName);
        tvMail = view.findViewById(R.id.tvMail);
        tvPhone = view.findViewById(R.id.tvPhone);

        tvFollowers = view.findViewById(R.id.tvFollowers);
        tvFollowing = view.findViewById(R.id.tvFollowing);
        tvPosts = view.findViewById(R.id.tvPosts);
        lyFollowers = view.findViewById(R.id.lyFollowers);
        lyFollowing = view.findViewById(R.id.lyFollowing);
        postRecycler = view.findViewById(R.id.postRecycler);

        postRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        postRecycler.setLayoutManager(layoutManager);
        // The fragment passes itself as the listener, so item taps arrive in the
        // OnInteractionListener methods below.
        articleAdapter = new ArticleAdapter(articleArrayList, this, true);
        postRecycler.setAdapter(articleAdapter);

        ivChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cropper with a square 1:1 frame and guidelines shown; the crop request
                // code is what onActivityResult checks for.
                CropImage.activity()
                        .setAspectRatio(1, 1)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(getActivity());

            }
        });

        lyFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowerActivity.class);
                // Needs user to be set, from the host or the profile reply, before the tap.
                intent.putExtra("userId", user.getId());
                // The followers and following buttons open the same screen and differ only in this
                // flag.
                intent.putExtra("isFollowing", false);
                startActivity(intent);

            }
        });
        lyFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowerActivity.class);
                intent.putExtra("userId", user.getId());
                intent.putExtra("isFollowing", true);
                startActivity(intent);

            }
        });

        // The user is set by the host before the fragment is shown, but not on a fragment that
        // Android recreates; then the profile reply fills the views.
        if (user != null) {
            initializeViews();
        }

        // Refresh repeats both requests; the spinner is stopped by initializeViews or the profile
        // error paths, not by the article reply.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserArticles();
                getProfile();
            }
        });

        postRecycler.setOnScrollListener(new PaginationListener(layoutManager, limit) {
            @Override
            protected void loadMoreItems() {
                // isLoading is raised before the request goes out so further scroll events don't
                // fire it again; addLoading appends the progress row that getMoreUserArticles
                // removes.
                isLoading = true;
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
        // Both first loads run in parallel; their replies can arrive in any order since they touch
        // separate views.
        getUserArticles();
        getProfile();

    }

    /**
     * Loads the signed-in user with the session id and token. On success the user is stored in
     * Modal and this fragment and the header is redrawn; on an error reply or network failure only
     * the spinner is stopped.
     */
    private void getProfile() {
        AuthApi.Factory.getInstance().getProfile(SessionData.getUserId(), SessionData.getAuthToken()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                Log.e("start", "start");
                if (response.isSuccessful()) {
                    Log.e("response", response.body().toString());
                    user = response.body();
                    Modal.getModal().setUser(user);
                    setUser(user);
                    initializeViews();

                } else {
                    // The error body is read as text so the server's message ends up in the log.
                    Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                    swipeRefresh.setRefreshing(false);
                }


            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e("failed", "start");
                Log.e(" md", String.valueOf(t.getMessage()));
                swipeRefresh.setRefreshing(false);

            }
        });
    }

    /**
     * Reloads the first page and replaces the whole list. skip and isLastPage are reset before the
     * request is built, because articleUrl() reads skip when the call is made; isLoading too, so
     * paging resumes after a failed page.
     */
    private void getUserArticles() {
        skip =0;
        isLastPage = false;
        isLoading = false;
        ArticleApi.Factory.getInstance().getMyArticles(articleUrl(), SessionData.getAuthToken()).enqueue(new Callback<ArrayList<Article>>() {
            @Override
            public void onResponse(Call<ArrayList<Article>> call, Response<ArrayList<Article>> response) {
                Log.e("start", "start");
                if (response.isSuccessful()) {
                    Log.e("response", response.body().toString());
                    // Removing the list from itself empties it, so a refresh replaces the old
                    // items instead of appending to them.
                    articleArrayList.removeAll(articleArrayList);
                    articleArrayList.addAll(response.body());
                    articleAdapter.notifyDataSetChanged();
                    Log.e("articleArrayList", articleArrayList.toString());
                    // An empty first page leaves skip at 0, so the next page request starts from
                    // the beginning again.
                    if (articleArrayList.size() != 0)
                        skip += limit;

                } else
                    Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));


            }

            @Override
            public void onFailure(Call<ArrayList<Article>> call, Throwable t) {
                Log.e("failed", "start");
                Log.e(" md", String.valueOf(t.getMessage()));

            }
        });
    }

    /**
     * Appends the next page at offset skip. articleUrl is built when the call is made, so with
     * skip 20 and limit 20 it asks for the 21st to 40th articles. On an error reply skip is not
     * advanced, so the next scroll asks for the same offset.
     */
    private void getMoreUserArticles() {
        ArticleApi.Factory.getInstance().getMyArticles(articleUrl(), SessionData.getAuthToken()).enqueue(new Callback<ArrayList<Article>>() {
            @Override
            public void onResponse(Call<ArrayList<Article>> call, Response<ArrayList<Article>> response) {
                Log.e("start", "start");
                // isLoading and the loading row are cleared on every reply, and in onFailure, so
                // the scroll listener asks for the page again after a failed one.
                isLoading = false;
                articleAdapter.removeLoading();
                if (response.isSuccessful()) {
                    Log.e("response", response.body().toString());
                    // Example: a full page of 20 moves skip from 20 to 40 and leaves isLastPage
                    // false; a page of 7 still adds 20 but sets isLastPage, so no further request
                    // is made.
                    skip += limit;
                    articleArrayList.addAll(response.body());
                    articleAdapter.notifyDataSetChanged();
                    Log.e("articleArrayList", articleArrayList.toString());
                    // a page shorter than the limit means there is nothing more to load
                    if (response.body().size() < limit)
                        isLastPage = true;

                } else
                    Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));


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

    /**
     * Copies the user's fields into the views and stops the refresh spinner. It reads user
     * directly, so it needs user to be set. It also runs once from onViewCreated, before the
     * profile request has replied, when the host has set the user.
     */
    private void initializeViews() {
        // Stopping the spinner here ends a refresh as soon as the profile reply has been shown.
        swipeRefresh.setRefreshing(false);
        tvName.setText(user.getFirstName());
        tvMail.setText(user.getEmail());
        tvPhone.setText(user.getMobile());
        tvFollowers.setText(user.getFollowersCount());
        tvFollowing.setText(user.getFollowingCount());
        tvPosts.setText(user.getArticleCount());
        // getResources() throws when the fragment is no longer attached, as when a reply comes
        // after the user has left; the catch keeps that from crashing. The default drawable shows
        // while loading and when the path can't be loaded.
        try {
            Glide.with(this).load(user.getProfileImagePath()).placeholder(getResources().getDrawable(R.drawable.user_dummy)).error(getResources().getDrawable(R.drawable.user_dummy)).into(ivProfilePic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface is accepted and simply leaves mListener
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onLikeButtonClick(Article article) {

    }

    @Override
    public void onUserProfileClick(Article article) {

    }

    public User getUser() {
        return user;
    }

    /**
     * Only stores the user; the header is drawn from it when onViewCreated runs or when the
     * profile reply arrives.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Uploads the cropped file to Firebase Storage under the user's id, so a new picture takes the
     * place of the previous one at the same location. Nothing happens if the file is missing.
     */
    private void uploadPic() {
        progressDialog.show();
        progressDialog.setMessage("Uploading image..");
        final File file = new File(imageResultUri.getPath());
        if (file.exists()) {
            // continueWithTask chains the download URL request onto the upload; rethrowing the
            // upload's exception makes the whole chain fail so the failure listener runs.
            FirebaseConstants.getProfileImagesStorageReference().child(user.getId()).putFile(Uri.fromFile(file)).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    progressDialog.dismiss();
                    if (!task.isSuccessful())
                        throw task.getException();

                    return FirebaseConstants.getProfileImagesStorageReference().child(user.getId()).getDownloadUrl();
                }
            }).addOnCompleteListener(task -> {
                progressDialog.dismiss();
                if (task.isSuccessful()) {
                    final Uri uri = task.getResult();
                    // The new URL is written to both the local user and the one held by Modal so
                    // the other screens that read Modal see it too.
                    user.setProfileImagePath(uri.toString());
                    Modal.getModal().getUser().setProfileImagePath(uri.toString());
                    updateImagePath(uri.toString());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    progressDialog.dismiss();
                    // Replaces the cropped preview set in onActivityResult with the default
                    // picture, since the upload did not succeed.
                    Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.user_dummy)).placeholder(getResources().getDrawable(R.drawable.user_dummy)).error(getResources().getDrawable(R.drawable.user_dummy)).into(ivProfilePic);
                    Toast.makeText(getActivity(), "Failed uploading profile pic", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Sends a fresh User carrying only the new image path to the update endpoint for the session
     * user; the reply only shows a toast or is logged.
     */
    private void updateImagePath(String uri) {

        AuthApi api = AuthApi.Factory.getInstance();
        User updatedUser = new User();
        updatedUser.setProfileImagePath(uri);
        api.updateUser(SessionData.getUserId(), SessionData.getAuthToken(), updatedUser).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                Log.e("start", "start");
                if (response.isSuccessful()) {
                    Log.e("response", response.body().toString());
                    Toast.makeText(getActivity(), "Profile image updated", Toast.LENGTH_SHORT).show();

                } else
                    Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));


            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e("failed", "start");
                Log.e(" md", String.valueOf(t.getMessage()));

            }
        });
    }

    @Override
    public void onArticleHolderClick(Article article) {
        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
        // The article travels as an intent extra, so Article has to be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("article", article);
        startActivity(intent);
    }

    @Override
    public void onArticleDeleteClick(Article article) {
        // The row is removed only after the server confirms the delete; remove(article) drops the
        // first element equal to the tapped article.
        ArticleApi.Factory.getInstance().deleteArticle(article.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    articleArrayList.remove(article);
                    articleAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "Can't delete this article", Toast.LENGTH_SHORT).show();
                }
                Log.e("error2", response.message());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(getActivity(), "Can't delete this article", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onArticleEditClick(Article article) {
        Intent intent = new Intent(getActivity(), EditArticleActivity.class);
        intent.putExtra("article", article);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Called", "frag");
        // Only the cropper's request code is handled here; any other result passes through without
        // effect.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Log.e("Called", result.getUri().toString());
                // The URI is kept in a field because uploadPic reads it instead of taking a
                // parameter.
                imageResultUri = result.getUri();
                Glide.with(this).load(imageResultUri).placeholder(getResources().getDrawable(R.drawable.user_dummy)).error(getResources().getDrawable(R.drawable.user_dummy)).into(ivProfilePic);
                uploadPic();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e("Called", "excp");
                Toast.makeText(getActivity(), "Image cropping failed", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Optional callback for the host activity; picked up in onAttach when the
     * context implements it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds the relative request path with a JSON filter: articles whose authorId is the session
     * user, each with its user and only the likes made by that same user, counts of likes and
     * comments, limit and skip for paging, newest first by createdDate. With limit 20 and skip 40
     * it returns the third page.
     */
    private String articleUrl() {
        return "articles?filter={\"where\":{\"authorId\":\"" + SessionData.getUserId() + "\"},\"include\":[{\"relation\": \"user\"},{\"relation\": \"likes\",\"scope\": {\"where\": {\"authorId\": \"" + SessionData.getUserId() + "\"}}}],\"counts\":[\"likes\",\"comments\"],\"limit\":" + limit + ",\"skip\":" + skip + ",\"order\":\"createdDate DESC\"}";
    }
}
