/*
 * Shows one article with its images, author, counts and comments, and lets the signed-in user post
 * a comment. The screen opens in one of two ways. A VIEW intent carries an id query parameter, and
 * getArticle fetches the full article before anything is drawn. Otherwise an Article arrives as a
 * serializable extra and is drawn at once. Both ways end with initializeData filling the views and
 * loadComments refilling commentArrayList, the list the CommentsAdapter was built on. A successful
 * postComment calls loadComments again, and a preview flag hides commenting and drops a leading
 * placeholder image.
 */
package com.zenrovo.fancode.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.ImageViewerActivity;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.adapters.AdapterViewImage;
import com.zenrovo.fancode.adapters.CommentsAdapter;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.Comment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the comment rows (profile taps) and for the image grid.
 */
public class ArticleDetailsActivity extends AppCompatActivity implements CommentsAdapter.OnInteractionListener, AdapterViewImage.OnViewHolderClickListener {
    ImageView ivImage, ivProfilePic;
    TextView tvToolbarTitle, tvTitle, tvCategory, tvAfterText, tvArticle, tvAuthor, tvNoComments, tvCommentsCount, tvLikesCount, tvDate;
    Article article;
    Toolbar toolbar;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    CustomProgressDialog progressDialog;
    View lyProfile;
    EditText etComment;
    Button btPostComment;
    RecyclerView imageRecycler, commentsRecycler;
    /**
     * Read only from the isPreview extra. When true, initializeData hides the comment list, the
     * input field and the post button.
     */
    boolean isPreview = false;
    /**
     * The adapter holds this same list object, so loadComments empties and refills it in place.
     * Assigning a new list here would leave the adapter showing the old rows.
     */
    ArrayList<Comment> commentArrayList = new ArrayList<>();
    CommentsAdapter commentsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);

        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.appbar);
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        progressDialog = new CustomProgressDialog(this);

        lyProfile = findViewById(R.id.lyProfile);
        ivImage = findViewById(R.id.ivImage);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvTitle = findViewById(R.id.tvTitle);
        tvCategory = findViewById(R.id.tvCategory);
        tvAfterText = findViewById(R.id.tvAfterText);
        tvArticle = findViewById(R.id.tvArticle);
        tvAuthor = findViewById(R.id.tvAuthor);
        tvNoComments = findViewById(R.id.tvNoComments);
        tvCommentsCount = findViewById(R.id.tvCommentsCount);
        tvLikesCount = findViewById(R.id.tvLikesCount);
        etComment = findViewById(R.id.etComment);
        btPostComment = findViewById(R.id.btPostComment);
        tvDate = findViewById(R.id.tvDate);
        ivProfilePic = findViewById(R.id.ivProfilePic);
        imageRecycler = findViewById(R.id.recyclerView);
        // Article images are laid out in a vertical staggered grid with three columns.
        imageRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        imageRecycler.setHasFixedSize(false);

        commentsRecycler = findViewById(R.id.commentsRecycler);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentsRecycler.setHasFixedSize(true);
        // The adapter is bound while the list is still empty. Rows appear only after loadComments
        // fills the list and notifies the adapter.
        commentsAdapter = new CommentsAdapter(commentArrayList, this);
        commentsRecycler.setAdapter(commentsAdapter);

        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // Deep-link path: only the id from the data URI is known. The article is therefore a blank
        // object with just that id until getArticle replaces it.
        if (Intent.ACTION_VIEW.equals(action)) {
            String articleId = data.getQueryParameter("id");
            article = new Article();
            article.setId(articleId);
            getArticle();
        } else {

            // In-app path: the caller supplies the whole article, so the views can be filled and
            // comments loaded with no article fetch.
            article = (Article) getIntent().getSerializableExtra("article");
            isPreview = getIntent().getBooleanExtra("isPreview", false);
            initializeData();
            loadComments();
        }

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }

        });

        btPostComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input only puts an error on the field. Nothing is sent and the button
                // stays enabled.
                if (!Utilities.checkNotNull(etComment.getText().toString())) {
                    etComment.setError("Enter Comments");
                } else {
                    // A comment is built from the typed text, the current article's id and the
                    // user id from SessionData.
                    Comment comment = new Comment(etComment.getText().toString(),
                            article.getId(), SessionData.getUserId());
                    postComment(comment);
                    // Disabled until the response arrives to stop duplicate posts.
                    btPostComment.setClickable(false);
                    btPostComment.setText("Posting..");


                }
            }
        });
        etComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (etComment.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking with ACTION_MASK strips the pointer index, so the action can be
                    // compared with plain constants. A scroll event gives interception back to the
                    // parent and is consumed here.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                // Returning false lets the EditText handle the touch itself, for the cursor,
                // selection and its own text scrolling.
                return false;
            }
        });

        lyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An article without a user has no profile to open, so the tap does nothing.
                if (article.getUser() != null) {
                    Intent intent = new Intent(ArticleDetailsActivity.this, UserProfileActivity.class);
                    intent.putExtra("user", article.getUser());
                    startActivity(intent);
                }
            }
        });


        findViewById(R.id.ivShareToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The shared text is a link built from the article id, plus a store link built
                    // from this app's package name. If starting the chooser fails, the stack trace
                    // is printed and nothing else happens.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "Look at this article \n\n" + "http://www.article-share.example/article?id=" + article.getId() + " \n\nDon't have Fanbook app? Get it from http://play.google.com/store/apps/details?id=" + getPackageName() + " ");
                    startActivity(Intent.createChooser(i, "Share with"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same share text and chooser as the toolbar share icon.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "Look at this article \n\n" + "http://www.article-share.example/article?id=" + article.getId() + " \n\nDon't have Fanbook app? Get it from http://play.google.com/store/apps/details?id=" + getPackageName() + " ");
                    startActivity(Intent.createChooser(i, "Share with"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void getArticle() {
        // The dialog covers the screen while the article loads, and both callbacks dismiss it
        // before doing anything else.
        progressDialog.show();
        ArticleApi.Factory.getInstance().getArticle(article.getId()).enqueue(new Callback<Article>() {
            @Override
            public void onResponse(Call<Article> call, Response<Article> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // The fetched article replaces the blank one, so sharing, profile taps and
                    // loading comments all use the full data from here on.
                    article = response.body();
                    initializeData();
                    loadComments();
                } else {
                    // On an error status the views stay unfilled and comments are never loaded.
                    // Only the toast tells the user.
                    Toast.makeText(ArticleDetailsActivity.this, "Article not found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Article> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ArticleDetailsActivity.this, "Article not found", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void postComment(Comment comment) {
        ArticleApi.Factory.getInstance().postComment(comment).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The button is given back either way, so a failed post can be sent again.
                btPostComment.setClickable(true);
                btPostComment.setText("Post");
                if (response.isSuccessful()) {
                    // The field is cleared only on success, so after a failure the typed comment
                    // stays for another try.
                    etComment.setText("");
                    Toast.makeText(ArticleDetailsActivity.this, "Comment posted successfully", Toast.LENGTH_SHORT).show();
                    // The new comment is not added locally. The whole list is fetched again, so
                    // the rows and the count match what the server returns.
                    loadComments();
                } else {
                    Toast.makeText(ArticleDetailsActivity.this, "Comment posting failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                btPostComment.setClickable(true);
                btPostComment.setText("Post");
                Toast.makeText(ArticleDetailsActivity.this, "Comment posting failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadComments() {

        // Refreshes commentArrayList from the server for the current article's id. It runs when
        // the article is first shown and after each successful post.
        ArticleApi.Factory.getInstance().getComments(article.getId()).enqueue(new Callback<ArrayList<Comment>>() {
            @Override
            public void onResponse(Call<ArrayList<Comment>> call, Response<ArrayList<Comment>> response) {
                Log.e("start", "start");
                if (response.isSuccessful()) {

                    Log.e("response", response.body().toString());
                    // Passing the list to its own removeAll empties it. The response rows are then
                    // added to the same object the adapter holds.
                    commentArrayList.removeAll(commentArrayList);
                    commentArrayList.addAll(response.body());
                    // The count comes from the rows actually received and overwrites the article's
                    // own count. For example, a response of 4 comments sets the count to 4.
                    article.setCommentsCount(commentArrayList.size());
                    tvCommentsCount.setText(article.getCommentsCount());

                    // An empty response shows the no-comments message in place of the list.
                    if (commentArrayList.size() > 0) {
                        tvNoComments.setVisibility(View.GONE);
                    } else {
                        tvNoComments.setVisibility(View.VISIBLE);
                    }
                    commentsAdapter.notifyDataSetChanged();

                } else {
                    // The error body is read to a string only for logging. The list and the count
                    // keep their previous contents.
                    Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Comment>> call, Throwable t) {
                // On a network failure the earlier comments stay on screen unchanged.
                Log.e("failed", "start");
                Log.e(" md", String.valueOf(t.getMessage()));
            }
        });
    }

    private void initializeData() {
        // Preview mode hides everything used for commenting. The rest of the article is still
        // drawn as normal.
        if (isPreview) {
            commentsRecycler.setVisibility(View.GONE);
            etComment.setVisibility(View.GONE);
            btPostComment.setVisibility(View.GONE);

        }
        // The grey logo shows while the banner loads and stays if loading fails.
        Glide.with(getApplicationContext()).load(article.getImagePath()).
                placeholder(getResources().getDrawable(R.drawable.f_logo_grey))
                .error(getResources().getDrawable(R.drawable.f_logo_grey)).into(ivImage);
        // If the article has no user, the call on the next line throws before the banner click
        // listener and the author name are set. The catch then shows a fixed author label, and
        // tapping the banner does nothing.
        try {
            Glide.with(getApplicationContext()).load(article.getUser().getProfileImagePath()).
                    placeholder(getResources().getDrawable(R.drawable.user_dummy))
                    .error(getResources().getDrawable(R.drawable.user_dummy)).into(ivProfilePic);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the banner opens the viewer with a one-item list that holds only the
                    // banner image.
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(article.getImagePath());
                    Intent intent = new Intent(ArticleDetailsActivity.this, ImageViewerActivity.class);
                    intent.putExtra("images", images);

                    startActivity(intent);
                }
            });
            tvAuthor.setText(article.getUser().getFirstName());
        } catch (Exception exception) {
            tvAuthor.setText("Fanbook");

        }
        tvTitle.setText(article.getTitle());
        tvCommentsCount.setText(article.getCommentsCount());
        tvLikesCount.setText(article.getLikesCount());
        tvToolbarTitle.setText(article.getTitle());

        tvArticle.setText(article.getDescription());
        // Text that comes after the article is shown only when present. When it is null the view
        // is removed from the layout.
        if (article.getAfterText() != null)
            tvAfterText.setText(article.getAfterText());
        else tvAfterText.setVisibility(View.GONE);
        // The pattern gives a 12-hour time with an AM/PM marker, then the day, the short month
        // name and a four-digit year, in the device's default locale.
        DateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a dd MMM yyyy");
        tvDate.setText(simpleDateFormat.format(article.getCreatedDate()));

        if (article.getImagePathArray() != null) {
            // In preview, a leading entry of addImage is removed before display. This changes the
            // article's own list, so later image-viewer taps also get the list without it.
            if (isPreview) {
                if (article.getImagePathArray().get(0).equals("addImage"))
                    article.getImagePathArray().remove(0);
            }

            // The adapter reports taps back through onImageViewHolderClick.
            AdapterViewImage imageAdapter = new AdapterViewImage(article.getImagePathArray(), ArticleDetailsActivity.this);
            imageRecycler.setAdapter(imageAdapter);
        }

    }


    @Override
    public void onUserProfileClick(Comment comment) {
        if (comment.getUser() != null) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("user", comment.getUser());
            startActivity(intent);
        }
    }

    @Override
    public void onCommentHolderClick(Comment comment) {

    }

    @Override
    public void onImageViewHolderClick(String imagePath) {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        // The tapped path is ignored. The viewer always receives the article's whole image list.
        intent.putExtra("images", article.getImagePathArray());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow from setDisplayHomeAsUpEnabled behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
