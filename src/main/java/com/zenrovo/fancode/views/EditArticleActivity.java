/*
 * Edits an existing article passed in through the launching intent, then saves it through
 * ArticleApi and Firebase Storage. onCreate fills the form from the article and starts a
 * sports-type fetch that matches the stored sport. Submit copies the form into the article and
 * calls postArticle, which sends the text update first. After that succeeds, a newly cropped cover
 * goes through uploadCoverPic, and local grid images go through checkForNewImages and
 * uploadAllImages; whichever step runs last calls updateArticle to save the download URLs.
 * imagePathArrayList, imageResultUri and isCover are shared by the grid, the cropper result and
 * this chain, and the grid list keeps the "addImage" placeholder at index 0, which the upload loop
 * skips.
 */
package com.zenrovo.fancode.views;

import android.annotation.SuppressLint;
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
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.storage.UploadTask;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.Utilities;
import com.zenrovo.fancode.adapters.AdapterAddArticleImage;
import com.zenrovo.fancode.adapters.SportsTypeAdapter;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.constants.FirebaseConstants;
import com.zenrovo.fancode.constants.PrivacyType;
import com.zenrovo.fancode.customViews.CustomProgressDialog;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.SportsType;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditArticleActivity extends AppCompatActivity implements AdapterAddArticleImage.OnViewHolderClickListener, SportsTypeAdapter.OnInteractionListener {
    /**
     * The article being edited, taken from the intent; the form, the preview and each upload step
     * write into this one object.
     */
    Article article;
    EditText etTitle;
    EditText etDesc;
    Button btSubmit;
    EditText etAfterText;
    ImageView ivImage;
    Button btPreview;
    TextView tvSports;
    ImageView ivSportsImage;
    View lySports;
    View lyPrivacy;
    TextView tvPrivacy;
    ImageView ivPrivacyImage;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Screen size in pixels, set by setScreenDimensions and used to size both bottom sheets.
     */
    private int width;
    private int height;
    /**
     * Starts as PUBLIC, but initializeViews replaces it with the article's stored privacy; the
     * privacy sheet changes it and Submit writes it back.
     */
    String privacyType = PrivacyType.PUBLIC;
    /**
     * Stays null until getSportsTypes finds the stored sport or the user picks one in the sports
     * sheet.
     */
    SportsType sportType;
    CustomProgressDialog progressDialog;
    ArrayList<SportsType> sportsTypeArrayList;
    RecyclerView sportsRecycler;
    SportsTypeAdapter sportsTypeAdapter;
    AdapterAddArticleImage adapterAddArticleImage;
    /**
     * Grid data: the placeholder at index 0, then the article's existing URLs, then local file
     * paths of cropped images; entries starting with "http" count as already uploaded.
     */
    ArrayList<String> imagePathArrayList = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Set only when a cover crop succeeds; a non-null value is what makes postArticle hand over to
     * uploadCoverPic.
     */
    Uri imageResultUri;
    /**
     * Set just before the cropper opens, so onActivityResult knows whether the result is the cover
     * or a grid image.
     */
    boolean isCover = true;
    boolean isCoverPickChanged = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_article);
        progressDialog = new CustomProgressDialog(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The rest of the activity uses article without a null check, so the caller must put a
        // Serializable Article under "article".
        article = (Article) getIntent().getSerializableExtra("article");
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

        // The add-article layout is reused here; only the button label differs.
        btSubmit.setText("Update");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(false);
        // Added before initializeViews appends the existing images, so the placeholder stays at
        // index 0.
        imagePathArrayList.add("addImage");
        adapterAddArticleImage = new AdapterAddArticleImage(imagePathArrayList, this);
        recyclerView.setAdapter(adapterAddArticleImage);

        // The response is handled after onCreate returns, so the form is already filled when the
        // stored sport is matched.
        getSportsTypes();
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked before deciding, so both error marks can show at once.
                boolean isSuccess = true;
                if (!Utilities.checkNotNull(etTitle.getText().toString())) {
                    etTitle.setError("Required");
                    isSuccess = false;
                }
                if (!Utilities.checkNotNull(etDesc.getText().toString())) {
                    etDesc.setError("Required");
                    isSuccess = false;
                }
                if (!isSuccess) {
                    Toast.makeText(EditArticleActivity.this, "Please fill all required fields", Toast.LENGTH_SHORT).show();
                } else {
                    // The form values go into the same article object that postArticle and the
                    // later upload steps send.
                    article.setTitle(etTitle.getText().toString());
                    article.setDescription(etDesc.getText().toString());
                    article.setAfterText(etAfterText.getText().toString());
                    article.setPrivacy(privacyType);
                    // The sport name is stored lowercased. getSportsTypes matches it back
                    // case-insensitively; until a sport is matched or picked, the stored one stays.
                    if (sportType != null) {
                        article.setSportsType(sportType.getName().toLowerCase());
                    }
                    // postArticle receives the field itself, so every later step in the chain
                    // changes this one object.
                    postArticle(article);
                }
            }
        });

        btPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                article.setTitle(etTitle.getText().toString());
                article.setDescription(etDesc.getText().toString());
                article.setAfterText(etAfterText.getText().toString());
                article.setPrivacy(privacyType);
                if (sportType != null) {
                    article.setSportsType(sportType.getName().toLowerCase());
                }
                // Points the preview at the local cropped file so it shows the new cover before
                // anything is uploaded.
                if (imageResultUri != null) {
                    article.setImagePath(imageResultUri.getPath());
                }
                // The preview receives the same list the grid uses, with the "addImage"
                // placeholder still at index 0; the article's own image list is put back after.
                ArrayList<String> savedImages = article.getImagePathArray();
                article.setImagePathArray(imagePathArrayList);
                Intent intent = new Intent(EditArticleActivity.this, ArticleDetailsActivity.class);
                intent.putExtra("article", article);
                intent.putExtra("isPreview", true);
                startActivity(intent);
                article.setImagePathArray(savedImages);

            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the next crop result to the cover rather than the grid.
                isCover = true;
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(EditArticleActivity.this);
            }
        });

        lyPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyBottomDialog();
            }
        });

        lySports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSportsBottomDialog();
            }
        });

        // Dimensions are read now so the bottom sheets can use them on their first open.
        setScreenDimensions();
        // Runs after the placeholder was added, so the existing images follow it in the grid.
        initializeViews();
    }

    private void initializeViews() {
        etTitle.setText(article.getTitle());
        etDesc.setText(article.getDescription());
        etAfterText.setText(article.getAfterText());
        // The stored privacy must not be null, since equals is called on it; for PUBLIC or any
        // other value the icon and label keep their layout defaults.
        privacyType = article.getPrivacy();
        if (privacyType.equals(PrivacyType.FOLLOWERS)) {
            ivPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.pr_friends));
            tvPrivacy.setText(PrivacyType.FOLLOWERS);
        } else if (privacyType.equals(PrivacyType.ONLY_ME)) {
            ivPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.pr_lock));
            tvPrivacy.setText(PrivacyType.ONLY_ME);
        }

        // If the cover URL is null or fails to load, the grey logo shows instead.
        Glide.with(getApplicationContext()).load(article.getImagePath()).placeholder(getResources().getDrawable(R.drawable.f_logo_grey)).error(getResources().getDrawable(R.drawable.f_logo_grey)).into(ivImage);
        // For an article with two stored URLs, the grid list becomes [addImage, url1, url2], with
        // size 3.
        imagePathArrayList.addAll(article.getImagePathArray());
    }

    private void getSportsTypes() {
        // The dialog covers the form until the list arrives or the call fails.
        progressDialog.show();
        ArticleApi.Factory.getInstance().getSportsTypes().enqueue(new Callback<ArrayList<SportsType>>() {
            @Override
            public void onResponse(Call<ArrayList<SportsType>> call, Response<ArrayList<SportsType>> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    sportsTypeArrayList = response.body();
                    // Every entry is checked, so if several names match, the last one wins; for
                    // example, a stored "cricket" matches a type named "Cricket", and the label
                    // shows "Cricket".
                    for (SportsType type : sportsTypeArrayList) {
                        if (type.getName().equalsIgnoreCase(article.getSportsType())) {
                            sportType = type;
                            tvSports.setText(type.getName());
                            Glide.with(EditArticleActivity.this).load(sportType.getImage()).placeholder(getResources().getDrawable(R.drawable.f_logo)).error(getResources().getDrawable(R.drawable.f_logo)).into(ivSportsImage);
                        }
                    }
                } else {
                    // On error sportType stays null, and Submit keeps the article's stored sport.
                    Toast.makeText(EditArticleActivity.this, "Error getting sports", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SportsType>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditArticleActivity.this, "Error getting sports", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postArticle(Article article) {
        progressDialog.show();
        // The id goes in the path and the body carries the edited fields; this first request saves
        // the text, privacy and sport.
        ArticleApi.Factory.getInstance().updateArticle(article.getId(), article).enqueue(new Callback<Article>() {
            @Override
            public void onResponse(Call<Article> call, Response<Article> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    // The follow-up runs in this order: a new cover first, then grid images, else
                    // done. A size above 1 means there is at least one entry besides the
                    // placeholder, remote or local, so checkForNewImages decides whether anything
                    // needs uploading.
                    if (imageResultUri != null) {
                        uploadCoverPic(article);
                    } else {
                        if (imagePathArrayList.size() > 1) {
                            checkForNewImages();
                        } else {
                            // Reached when no cover was picked and the grid holds only the
                            // placeholder.
                            Toast.makeText(EditArticleActivity.this, "Article updated successfully", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    // The error body is read as text and logged before the toast.
                    Log.e("error", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                    progressDialog.dismiss();
                    Toast.makeText(EditArticleActivity.this, "Article updating failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Article> call, Throwable t) {
                Log.e("throw", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
                Toast.makeText(EditArticleActivity.this, "Article updating failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkForNewImages() {
        // Keep only entries that are not remote URLs yet (the "addImage" placeholder stays first)
        ArrayList<String> newImages = new ArrayList<>();
        // Example: [addImage, http URL, local path] becomes [addImage, local path], with size 2,
        // so uploadAllImages runs.
        for (int i = 0; i < imagePathArrayList.size(); i++) {
            if (!imagePathArrayList.get(i).startsWith("http")) {
                newImages.add(imagePathArrayList.get(i));
            }
        }
        // The field now holds the filtered list, which uploadAllImages reads; the adapter keeps
        // the list it was given in onCreate.
        imagePathArrayList = newImages;
        if (imagePathArrayList.size() > 1) {
            uploadAllImages(article);
        } else if (imageResultUri != null) {
            // A new cover alone still has its URL to save.
            updateArticle(article);
        } else {
            // Reached when every grid image was already remote and no cover was picked.
            Toast.makeText(this, "Article updated successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void updateArticle(Article article) {
        progressDialog.show();
        // The id is kept for the path, then cleared on the shared article so the body goes out
        // without it; it is not put back afterwards.
        final String articleId = article.getId();
        article.setId(null);
        Log.e("req", article.toString());
        ArticleApi.Factory.getInstance().updateArticle(articleId, article).enqueue(new Callback<Article>() {
            @Override
            public void onResponse(Call<Article> call, Response<Article> response) {
                if (response.isSuccessful()) {
                    Log.e("response", response.body().toString());
                    progressDialog.dismiss();
                    // This second save carries the download URLs that the upload steps wrote into
                    // the article.
                    Toast.makeText(EditArticleActivity.this, "Article posted successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(EditArticleActivity.this, "Article posting failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Article> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(EditArticleActivity.this, "Article posting failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void uploadCoverPic(Article article) {
        // postArticle dismissed the dialog, so it is shown again with an upload message.
        progressDialog.setMessage("Uploading image..");
        progressDialog.show();
        // The path of the cropper's URI is used directly as a file path.
        File coverFile = new File(imageResultUri.getPath());
        // If the cropped file is gone, the cover is skipped; the grid images are still checked
        // and uploaded, else the activity finishes. The text update has already succeeded by then.
        if (coverFile.exists()) {
            // The object is named by the article id, so a new cover replaces whatever is stored
            // under that name.
            FirebaseConstants.getArticleCoverImageReference().child(article.getId()).putFile(Uri.fromFile(coverFile)).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    // The download URL can only be requested once the upload has finished. A
                    // failed upload rethrows, so the completion listener sees an unsuccessful task,
                    // says so, and goes on without the new cover.
                    return FirebaseConstants.getArticleCoverImageReference().child(article.getId()).getDownloadUrl();
                }
            }).addOnCompleteListener(task -> {
                // On success the article's imagePath becomes the download URL; on failure it keeps
                // its old value and the chain goes on.
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                    article.setImagePath(downloadUri.toString());
                } else {
                    Toast.makeText(EditArticleActivity.this, "Image uploading failed", Toast.LENGTH_SHORT).show();
                }
                // With grid entries, checkForNewImages either uploads them or, because
                // imageResultUri is set, calls updateArticle itself; otherwise the new cover URL
                // is saved here.
                if (imagePathArrayList.size() > 1) {
                    checkForNewImages();
                } else {
                    updateArticle(article);
                }
            });
        } else {
            if (imagePathArrayList.size() > 1) {
                checkForNewImages();
                return;
            }
            // The text update has already succeeded, so the dialog is closed and the activity
            // finishes.
            progressDialog.dismiss();

            Toast.makeText(this, "Article posted successfully", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void uploadAllImages(Article article) {
        progressDialog.setMessage("Uploading images..");
        progressDialog.show();
        // The article keeps its old images; the update waits for them plus the new ones.
        final int total = article.getImagePathArray().size() + imagePathArrayList.size() - 1;
        // Worked example: two old URLs and a grid of [addImage, p1, p2] give total 2 + 3 - 1 = 4.
        // One timestamp is shared by every name in this batch, so the names differ only by i.
        final long time = System.currentTimeMillis();
        // Failed uploads, counted so the update still goes out once every upload has ended.
        final int[] failed = {0};
        // Index 0 holds the "addImage" placeholder, so files are read from index 1 on
        for (int i = 0; i < imagePathArrayList.size() - 1; ) {
            // The name adds the time to i (before the pre-increment in the next line), so a new
            // image never overwrites an old one, such as the id+"0" that PostArticleActivity stored.
            final String name = article.getId() + "_" + time + "_" + i;
            // For a grid of size 3, i=0 names "_0" and reads index 1, i=1 names "_1" and reads
            // index 2, and then the loop stops at i=2. All uploads start at once, and each
            // listener runs as its own upload ends.
            FirebaseConstants.getArticlesImageStorageReference().child(name).putFile(Uri.fromFile(new File(imagePathArrayList.get(++i)))).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return FirebaseConstants.getArticlesImageStorageReference().child(name).getDownloadUrl();
                }
            }).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                    // New URLs are appended after the old ones, in the order the uploads finish.
                    article.getImagePathArray().add(downloadUri.toString());
                } else {
                    failed[0]++;
                    Toast.makeText(EditArticleActivity.this, "Image uploading failed", Toast.LENGTH_SHORT).show();
                }
                // Completion order is not fixed, so progress is judged by count alone. The
                // update fires once the article's array holds the old images and every new one
                // that did not fail.
                if (article.getImagePathArray().size() + failed[0] == total) {
                    // With a total of 4, two old URLs plus one success and one failure give 3 + 1
                    // = 4, so the update still runs, carrying only the successful URL.
                    progressDialog.dismiss();
                    updateArticle(article);
                } else {
                    Log.e("not", "uploading");
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled; a cancelled crop falls through with nothing changed.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (isCover) {
                    // The cover is only shown locally here; it is uploaded after Submit.
                    imageResultUri = result.getUri();
                    ivImage.setImageURI(imageResultUri);
                } else {
                    // The file path is stored rather than the URI. It has no "http" prefix, so
                    // checkForNewImages keeps it for upload, and uploadAllImages wraps it in a
                    // File.
                    imagePathArrayList.add(result.getUri().getPath());
                    adapterAddArticleImage.notifyDataSetChanged();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Image cropping failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow acts as Back and leaves without saving.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onAddNewImageViewHolderClick() {
        // Sends the next crop result into the grid instead of the cover.
        isCover = false;
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(EditArticleActivity.this);
    }

    @Override
    public void onCloseButtonClick(String imagePath) {
        // Removing the entry from the article's own array drops a stored URL from what
        // updateArticle later saves; ArrayList.remove(Object) takes out only the first equal entry
        // in each list.
        article.getImagePathArray().remove(imagePath);
        imagePathArrayList.remove(imagePath);
        adapterAddArticleImage.notifyDataSetChanged();
    }

    @Override
    public void onImageViewHolderClick(String imagePath) {

    }

    private void showPrivacyBottomDialog() {
        // A new sheet is built on each open and stored in the field shared with the sports sheet,
        // so the click handlers dismiss the one currently showing.
        mBottomSheetDialog = new BottomSheetDialog(this);
        @SuppressLint("InflateParams") View modalbottomSheet = View.inflate(this, R.layout.privacy_selection_modal, null);
        mBottomSheetDialog.setContentView(modalbottomSheet);
        // Makes the sheet container transparent so the layout's own background shows;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(mBottomSheetDialog.getWindow()).findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        if (mBottomSheetDialog.getWindow() != null) {
            // Example: a 1080 x 2340 screen gives a 771 x 1950 sheet.
            mBottomSheetDialog.getWindow().setLayout((int) (width / 1.4), (int) (height / 1.2));
        }
        // The three options set PUBLIC, FOLLOWERS and ONLY_ME in turn, each updating the field,
        // icon and label together before closing.
        modalbottomSheet.findViewById(R.id.menuCricket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyType = PrivacyType.PUBLIC;
                ivPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.pr_public));
                tvPrivacy.setText(PrivacyType.PUBLIC);
                mBottomSheetDialog.dismiss();

            }
        });
        modalbottomSheet.findViewById(R.id.menuFootball).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyType = PrivacyType.FOLLOWERS;
                ivPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.pr_friends));
                tvPrivacy.setText(PrivacyType.FOLLOWERS);
                mBottomSheetDialog.dismiss();
            }
        });
        modalbottomSheet.findViewById(R.id.menuBasketball).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyType = PrivacyType.ONLY_ME;
                ivPrivacyImage.setImageDrawable(getResources().getDrawable(R.drawable.pr_lock));
                tvPrivacy.setText(PrivacyType.ONLY_ME);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    private void showSportsBottomDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        @SuppressLint("InflateParams") View modalbottomSheet = View.inflate(this, R.layout.sports_selection_modal, null);
        mBottomSheetDialog.setContentView(modalbottomSheet);
        Objects.requireNonNull(mBottomSheetDialog.getWindow()).findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        if (mBottomSheetDialog.getWindow() != null) {
            mBottomSheetDialog.getWindow().setLayout((int) (width / 1.4), (int) (height / 1.2));
        }

        // The list is rebuilt from sportsTypeArrayList on each open; that list is null until
        // getSportsTypes stores a successful response.
        sportsRecycler = modalbottomSheet.findViewById(R.id.sportsRecycler);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
        sportsRecycler.setLayoutManager(layoutManager1);
        sportsTypeAdapter = new SportsTypeAdapter(sportsTypeArrayList, this);
        sportsRecycler.setAdapter(sportsTypeAdapter);
        mBottomSheetDialog.show();
    }

    @Override
    public void onSportsTypeSelected(SportsType sportType) {
        // A pick replaces any matched sport; Submit stores its name lowercased.
        this.sportType = sportType;
        Glide.with(EditArticleActivity.this).load(sportType.getImage()).placeholder(getResources().getDrawable(R.drawable.f_logo)).error(getResources().getDrawable(R.drawable.f_logo)).into(ivSportsImage);
        tvSports.setText(sportType.getName());
        mBottomSheetDialog.dismiss();
    }

    private void setScreenDimensions() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full display size in pixels, read once from onCreate.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    }
}
