/*
 * Runs a screen for composing and publishing an article: title, description, after-text, an
 * optional cropped cover image, a grid of cropped gallery images, a sport type and a privacy
 * level. Submit validates the text, posts the article through ArticleApi, then uses the returned
 * article's id to upload the cover and gallery files to Firebase Storage. It then sends an update
 * carrying their download URLs, and the screen closes after that reply. Preview skips validation
 * and opens ArticleDetailsActivity with local file paths. Shared fields tie the steps together:
 * isCover routes each crop result, imagePathArrayList feeds both the grid adapter and the uploads,
 * and mBottomSheetDialog holds whichever selection sheet is open.
 */
package com.zenrovo.fancode.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.storage.UploadTask;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.adapters.AdapterAddArticleImage;
import com.zenrovo.fancode.adapters.SportsTypeAdapter;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.constants.FirebaseConstants;
import com.zenrovo.fancode.constants.PrivacyType;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.SportsType;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the grid adapter's add, tap and remove callbacks and the sports adapter's selection
 * callback, so both adapters are built with this activity as their listener.
 */
public class PostArticleActivity extends AppCompatActivity implements AdapterAddArticleImage.OnViewHolderClickListener,
        SportsTypeAdapter.OnInteractionListener {
    RecyclerView recyclerView;
    EditText etTitle, etDesc, etAfterText;
    CustomProgressDialog progressDialog;
    Button btSubmit, btPreview;
    AdapterAddArticleImage adapterAddArticleImage;
    BottomSheetDialog mBottomSheetDialog;
    RecyclerView sportsRecycler;
    /**
     * Filled only by a successful getSportsTypes reply and null until then; showSportsBottomDialog
     * hands the adapter whatever this holds when the sheet opens.
     */
    ArrayList<SportsType> sportsTypeArrayList;
    SportsTypeAdapter sportsTypeAdapter;
    View lySports, lyPrivacy;
    TextView tvSports, tvPrivacy;
    ImageView ivSportsImage, ivPrivacyImage;
    /**
     * Starts as the "sportsType" intent extra and is replaced by onSportsTypeSelected; submit and
     * preview read its name and id when they build an article.
     */
    SportsType sportType;
    /**
     * Screen size in pixels, set by setScreenDimensions at the end of onCreate and used only to
     * size the bottom sheets.
     */
    private int width;
    private int height;
    /**
     * Defaults to PUBLIC until the privacy sheet picks another value; copied into every article
     * built here.
     */
    String privacyType = PrivacyType.PUBLIC;

    /**
     * Starts with the "addImage" placeholder at index 0, and each gallery crop appends a file path
     * after it, so a size above 1 means at least one real image is selected.
     */
    ArrayList<String> imagePathArrayList = new ArrayList<>();
    /**
     * Set by whichever control launched the cropper and read in onActivityResult to decide whether
     * the result becomes the cover or a gallery image.
     */
    boolean isCover = true;

    /**
     * Cropped cover image; it stays null when no cover was picked, which makes postArticle skip
     * uploadCoverPic.
     */
    Uri imageResultUri;
    ImageView ivImage;

    /**
     * Binds the views, takes the starting sport from the intent, builds the image grid, starts
     * loading sport types and wires every click handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_article);
        progressDialog = new CustomProgressDialog(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etTitle = findViewById(R.id.etTitle);
        etDesc = findViewById(R.id.etDesc);
        btSubmit = findViewById(R.id.btSubmit);
        etAfterText = findViewById(R.id.etAfterText);
        ivImage = findViewById(R.id.ivImage);
        btPreview = findViewById(R.id.btPreview);
        tvSports = findViewById(R.id.tvSports);
        lySports = findViewById(R.id.lySports);
        ivSportsImage = findViewById(R.id.ivSportsImage);
        lyPrivacy = findViewById(R.id.lyPrivacy);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        ivPrivacyImage = findViewById(R.id.ivPrivacyImage);

        // The extra is dereferenced a few lines below, so this screen needs it in the launching
        // intent.
        sportType = (SportsType) getIntent().getSerializableExtra("sportsType");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(false);
        // The placeholder goes in before the adapter is built, and the adapter gets this same
        // list, so later adds and removes followed by notifyDataSetChanged keep the grid in step.
        imagePathArrayList.add("addImage");
        adapterAddArticleImage = new AdapterAddArticleImage(imagePathArrayList, this);
        recyclerView.setAdapter(adapterAddArticleImage);

        // Shows the progress dialog until the sport list reply or failure arrives.
        getSportsTypes();

        Glide.with(this).load(sportType.getImage())
                .placeholder(getResources().getDrawable(R.drawable.f_logo)).error(getResources().getDrawable(R.drawable.f_logo))
                .into(ivSportsImage);
        tvSports.setText(sportType.getName());

        // Both fields are checked one after the other, not short-circuited, so an empty title and
        // an empty description are flagged together in one tap.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSuccess = true;
                if(!Utilities.checkNotNull(etTitle.getText().toString())) {
                    etTitle.setError("Required");
                    isSuccess = false;
                }
                if(!Utilities.checkNotNull(etDesc.getText().toString())) {
                    etDesc.setError("Required");
                    isSuccess = false;
                }

                if (!isSuccess){
                    Toast.makeText(PostArticleActivity.this, "Please fill all required fields", Toast.LENGTH_SHORT).show();
                } else {
                    // The article is posted without images; their URLs can only be attached after
                    // the server reply supplies the id used to name the storage files.
                    Article article = new Article();
                    article.setAuthorId(Modal.getModal().getUser().getId());
                    article.setTitle(etTitle.getText().toString());
                    article.setDescription(etDesc.getText().toString());
                    article.setAfterText(etAfterText.getText().toString());
                    article.setPrivacy(privacyType);
                    article.setSportsType(sportType.getName().toLowerCase());
                    article.setSportsTypeId(sportType.getId());
                    article.setCreatedDate(Calendar.getInstance().getTime());
                    postArticle(article);
                }
            }
        });

        // Builds a throwaway article with no validation, using local paths instead of uploaded
        // URLs, and marks the launch as a preview.
        btPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Article article = new Article();
                article.setAuthorId(Modal.getModal().getUser().getId());
                article.setTitle(etTitle.getText().toString());
                article.setDescription(etDesc.getText().toString());
                article.setAfterText(etAfterText.getText().toString());
                article.setPrivacy(privacyType);
                article.setSportsType(sportType.getName().toLowerCase());
                if (imageResultUri != null) {
                    article.setImagePath(imageResultUri.getPath());
                }
                // The list itself is passed, placeholder entry included, so the preview sees
                // "addImage" at index 0.
                article.setImagePathArray(imagePathArrayList);
                article.setUser(Modal.getModal().getUser());
                article.setCreatedDate(new Date());

                Intent i = new Intent(PostArticleActivity.this, ArticleDetailsActivity.class);
                i.putExtra("article", article);
                i.putExtra("isPreview", true);
                startActivity(i);
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching the cropper so onActivityResult stores the result as the
                // cover.
                isCover = true;
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(PostArticleActivity.this);
            }
        });

        lyPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyBottomDialog();
            }
        });

        lySports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSportsBottomDialog();
            }
        });

        // Runs at the end of onCreate; the sheets that use width and height only open on later
        // clicks.
        setScreenDimensions();
    }

    /**
     * Loads the sport list for the sports sheet; any error only shows a toast and leaves the list
     * as it was.
     */
    private void getSportsTypes() {
        progressDialog.show();

        ArticleApi.Factory.getInstance().getSportsTypes().enqueue(new Callback<ArrayList<SportsType>>() {
            @Override
            public void onResponse(Call<ArrayList<SportsType>> call, Response<ArrayList<SportsType>> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    sportsTypeArrayList = response.body();
                } else {
                    Toast.makeText(PostArticleActivity.this, "Error getting sports", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SportsType>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PostArticleActivity.this, "Error getting sports", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by the sports adapter; mBottomSheetDialog is reassigned whenever a sheet opens, so
     * here it is the sports sheet being dismissed.
     */
    @Override
    public void onSportsTypeSelected(SportsType sportsType) {
        sportType = sportsType;
        Glide.with(this).load(sportType.getImage())
                .placeholder(getResources().getDrawable(R.drawable.f_logo)).error(getResources().getDrawable(R.drawable.f_logo))
                .into(ivSportsImage);
        tvSports.setText(sportType.getName());

        mBottomSheetDialog.dismiss();
    }

    /**
     * First step of publishing. The reply's article carries the id that later steps use, and they
     * run in a fixed order: cover upload, then gallery uploads, then updateArticle.
     */
    private void postArticle(Article article) {
        progressDialog.show();
        ArticleApi.Factory.getInstance().postArticle(article).enqueue(new Callback<Article>() {
            @Override
            public void onResponse(Call<Article> call, Response<Article> response) {
                // The progress dialog is dismissed on every reply; on success the upload steps
                // that follow show it again.
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    // The cover is handled first; uploadCoverPic itself moves on to the gallery
                    // when there are images past the placeholder.
                    if (imageResultUri != null) {
                        uploadCoverPic(response.body());
                    } else if (imagePathArrayList.size() > 1) {
                        uploadAllImages(response.body());
                    } else {
                        // With no cover and no gallery images the created article is already
                        // complete, so no update call is made.
                        Toast.makeText(PostArticleActivity.this, "Article updated successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // The error body is read into a string only for the log.
                    InputStream input = response.errorBody().byteStream();
                    String error = HttpHandler.convertStreamToString(input);
                    Log.e("error", error);
                    progressDialog.dismiss();
                    Toast.makeText(PostArticleActivity.this, "Article posting failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Article> call, Throwable t) {
                Log.e("throw", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
                Toast.makeText(PostArticleActivity.this, "Article posting failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the article again with its image URLs. The id is read first, passed as its own
     * argument and cleared from the body before the call.
     */
    private void updateArticle(Article article) {
        progressDialog.show();
        String id = article.getId();
        article.setId(null);
        Log.e("req", article.toString());
        ArticleApi.Factory.getInstance().updateArticle(id, article).enqueue(new Callback<Article>() {
            @Override
            public void onResponse(Call<Article> call, Response<Article> response) {
                if (response.isSuccessful()) {
                    Log.e("response", response.body().toString());
                    progressDialog.dismiss();
                    Toast.makeText(PostArticleActivity.this, "Article posted successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(PostArticleActivity.this, "Article posting failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Article> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PostArticleActivity.this, "Article posting failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the cropped cover under the article's id in the cover-image reference, then stores
     * its download URL in the article's image path before continuing the chain.
     */
    private void uploadCoverPic(Article article) {
        progressDialog.setMessage("Uploading image..");
        progressDialog.show();
        // The URI's path is used as a file path, which works for the local file the cropper
        // returns.
        File coverFile = new File(imageResultUri.getPath());
        if (coverFile.exists()) {

            // The download URL is requested only after putFile succeeds. A failed upload rethrows
            // its exception, so the completion listener sees an unsuccessful task, says so, and
            // goes on without the cover.
            FirebaseConstants.getArticleCoverImageReference().child(article.getId()).putFile(Uri.fromFile(coverFile))
                    .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                throw task.getException();
                            }

                            // Continue with the task to get the download URL
                            return FirebaseConstants.getArticleCoverImageReference().child(article.getId()).getDownloadUrl();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // A failed upload or URL fetch only shows a toast; the image path stays unset
                    // and the chain still continues below.
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        article.setImagePath(downloadUri.toString());
                    } else {
                        Toast.makeText(PostArticleActivity.this, "Image uploading failed", Toast.LENGTH_SHORT).show();
                    }
                    // Same branch test as in postArticle: gallery uploads come next if any images
                    // were chosen, and updateArticle otherwise.
                    if (imagePathArrayList.size() > 1) {
                        uploadAllImages(article);
                    } else {
                        updateArticle(article);
                    }

                }
            });
        } else {
            // If the cropped file is gone, the article stays posted without a cover; the gallery
            // images are still uploaded, else the activity closes.
            if (imagePathArrayList.size() > 1) {
                uploadAllImages(article);
                return;
            }
            progressDialog.dismiss();
            Toast.makeText(this, "Article posted successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Starts one upload per selected image at once. Each completion appends a URL or counts a
     * failure, and the last completion sends the update.
     */
    private void uploadAllImages(Article article) {
        progressDialog.setMessage("Uploading images..");
        progressDialog.show();
        int curIndex = 0;
        // Failed uploads, counted so the update still goes out once every upload has ended.
        final int[] failed = {0};

        // Replaced with an empty list that the completion callbacks fill, so it holds only
        // download URLs and never local paths.
        article.setImagePathArray(new ArrayList<>());

        // Index 0 of imagePathArrayList is the "addImage" placeholder, so real images start at 1
        for (int i = 0; i < imagePathArrayList.size() - 1; i++) {
            // Storage names join the id and the loop index as strings. With the list ["addImage",
            // "/a.jpg", "/b.jpg"] and id "x", i runs 0 and 1, giving "x0" for /a.jpg and "x1" for
            // /b.jpg.
            curIndex = i + 1;
            String name = article.getId() + i;
            FirebaseConstants.getArticlesImageStorageReference().child(name).putFile(Uri.fromFile(new File(imagePathArrayList.get(curIndex))))
                    .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                throw task.getException();
                            }

                            // Continue with the task to get the download URL
                            return FirebaseConstants.getArticlesImageStorageReference().child(name).getDownloadUrl();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        article.getImagePathArray().add(downloadUri.toString());
                    } else {
                        failed[0]++;
                        Toast.makeText(PostArticleActivity.this, "Image uploading failed", Toast.LENGTH_SHORT).show();
                    }

                    // Uploads finish in any order, so the URLs are appended in completion
                    // order, not selection order. The update is sent only once the URL count
                    // and the failures add up to the number of selected images. With 3 images it
                    // fires on the third completion.
                    if (article.getImagePathArray().size() + failed[0] == imagePathArrayList.size() - 1) {
                        // Dismissed here because updateArticle shows the dialog again. If every
                        // upload fails, the update still goes out with an empty URL list.
                        progressDialog.dismiss();
                        updateArticle(article);
                    } else {
                        Log.e("not", "uploading");
                    }
                }
            });
        }
    }

    /**
     * Routes a cropper result using isCover: a cover replaces imageResultUri and the preview
     * image, and a gallery image's file path is appended to the grid list. Cancels change nothing,
     * and crop errors only show a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (isCover) {
                    imageResultUri = result.getUri();
                    ivImage.setImageURI(imageResultUri);
                } else {
                    // Only the path string is kept, because uploadAllImages and the preview
                    // rebuild File objects from it.
                    imagePathArrayList.add(result.getUri().getPath());
                    adapterAddArticleImage.notifyDataSetChanged();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Image cropping failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing isCover before launching the cropper makes the result join the gallery list instead
     * of replacing the cover.
     */
    @Override
    public void onAddNewImageViewHolderClick() {
        isCover = false;
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    @Override
    public void onImageViewHolderClick(String imagePath) {

    }

    /**
     * List.remove(Object) drops only the first entry equal to the path, so if the same path was
     * added twice, one copy stays.
     */
    @Override
    public void onCloseButtonClick(String imagePath) {
        imagePathArrayList.remove(imagePath);
        adapterAddArticleImage.notifyDataSetChanged();
    }

    /**
     * Builds a fresh privacy sheet on each open. The three menu views set PUBLIC, FOLLOWERS and
     * ONLY_ME, update the icon and label, and close the sheet.
     */
    private void showPrivacyBottomDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = View.inflate(this, R.layout.privacy_selection_modal, null);
        mBottomSheetDialog.setContentView(sheetView);
        // Makes the sheet's container transparent so only the inflated layout's own background
        // shows.
        Objects.requireNonNull(mBottomSheetDialog.getWindow()).findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        if (mBottomSheetDialog.getWindow() != null) {
            // Sizes the sheet window from the screen size: a 1080 by 1920 display gives 771 by
            // 1600, since the int casts truncate 771.4 to 771.
            mBottomSheetDialog.getWindow().setLayout((int) (width / 1.4), (int) (height / 1.2));
        }

        sheetView.findViewById(R.id.menuCricket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyType = PrivacyType.PUBLIC;
                ivPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.pr_public));
                tvPrivacy.setText(PrivacyType.PUBLIC);
                mBottomSheetDialog.dismiss();
            }
        });
        sheetView.findViewById(R.id.menuFootball).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyType = PrivacyType.FOLLOWERS;
                ivPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.pr_friends));
                tvPrivacy.setText(PrivacyType.FOLLOWERS);
                mBottomSheetDialog.dismiss();
            }
        });
        sheetView.findViewById(R.id.menuBasketball).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyType = PrivacyType.ONLY_ME;
                ivPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.pr_lock));
                tvPrivacy.setText(PrivacyType.ONLY_ME);
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    /**
     * Builds a fresh sheet and adapter on each open, so a sport list that arrives after an earlier
     * open shows up the next time.
     */
    private void showSportsBottomDialog() {

        mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = View.inflate(this, R.layout.sports_selection_modal, null);
        mBottomSheetDialog.setContentView(sheetView);
        Objects.requireNonNull(mBottomSheetDialog.getWindow()).findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        if (mBottomSheetDialog.getWindow() != null) {
            mBottomSheetDialog.getWindow().setLayout((int) (width / 1.4), (int) (height / 1.2));
        }

        sportsRecycler = sheetView.findViewById(R.id.sportsRecycler);
        sportsRecycler.setLayoutManager(new LinearLayoutManager(this));
        sportsTypeAdapter = new SportsTypeAdapter(sportsTypeArrayList, this);
        sportsRecycler.setAdapter(sportsTypeAdapter);

        mBottomSheetDialog.show();
    }

    /**
     * Reads the default display's size in pixels into width and height for the sheet sizing above.
     */
    private void setScreenDimensions() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    }
}
