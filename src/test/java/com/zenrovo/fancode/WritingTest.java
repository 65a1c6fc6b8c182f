package com.zenrovo.fancode;

import static com.zenrovo.fancode.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.google.firebase.StandIn;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.User;
import com.zenrovo.fancode.views.ArticleDetailsActivity;
import com.zenrovo.fancode.views.EditArticleActivity;
import com.zenrovo.fancode.views.HomeActivity;
import com.zenrovo.fancode.views.PostArticleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Writing: the cropper, posting, editing and deleting articles, from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingTest {
    /**
     * Article client used to seed, change and read back articles without going through the
     * screens.
     */
    private ArticleApi api;

    @Before
    public void setUp() {
        TestSupport.server();
        api = ArticleApi.Factory.getInstance();
    }

    @Test
    public void cropperCropsToTheRatioAndRefusesWhatItCannotRead() throws Exception {
        TestSupport.signIn("Cropper");
        HomeActivity home = home();
        home.findViewById(R.id.ivChangeImage).performClick();
        // The cropper intent started from the profile picture; the result below is expected to be
        // square.
        Intent square = shadowOf(home).getNextStartedActivity();
        CropImageActivity crop = pick(square, png(200, 100, Color.RED));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File file = new File(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
        assertEquals(home.getCacheDir(), file.getParentFile());
        Bitmap cropped = BitmapFactory.decodeFile(file.getPath());
        // A 200x100 source cropped to a square gives 100x100, the length of the shorter side.
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());

        // A file whose bytes are not an image, used to check that the cropper refuses what it
        // cannot decode.
        File text = new File(home.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        home.findViewById(R.id.btPost).performClick();
        PostArticleActivity post = start(home, PostArticleActivity.class);
        post.findViewById(R.id.ivImage).performClick();
        crop = pick(shadowOf(post).getNextStartedActivity(), Uri.fromFile(text));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(crop).getResultCode());
        // The error result names the file it could not read.
        assertTrue(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getError().getMessage().contains("notes.txt"));
    }

    @Test
    public void postWithCoverAndImageShowsInItsSport() throws Exception {
        User me = TestSupport.signIn("Poster");
        PostArticleActivity post = openPost();
        // The sports sheet shows the display name "Football", while the saved article holds the
        // lower-case type checked below.
        post.findViewById(R.id.lySports).performClick();
        pickSport("Football");
        assertEquals("Football", text(post, R.id.tvSports));
        post.findViewById(R.id.lyPrivacy).performClick();
        // In the privacy dialog the item with id menuFootball sets "Followers".
        ShadowDialog.getLatestDialog().findViewById(R.id.menuFootball).performClick();
        assertEquals("Followers", text(post, R.id.tvPrivacy));

        post.findViewById(R.id.ivImage).performClick();
        File cover = crop(post, png(300, 200, Color.BLUE));
        // Position 0 of the image grid holds the add tile, which starts another crop.
        grid(post, 0).findViewById(R.id.addImageLayout).performClick();
        File extra = crop(post, png(60, 60, Color.GREEN));
        ((EditText) post.findViewById(R.id.etTitle)).setText("Derby day");
        ((EditText) post.findViewById(R.id.etDesc)).setText("What a match.");

        post.findViewById(R.id.btPreview).performClick();
        ArticleDetailsActivity preview = start(post, ArticleDetailsActivity.class);
        assertEquals("Derby day", text(preview, R.id.tvTitle));
        assertEquals("What a match.", text(preview, R.id.tvArticle));
        // The preview hides the comment box and its button, and its list shows the one extra
        // image.
        assertEquals(View.GONE, preview.findViewById(R.id.etComment).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.btPostComment).getVisibility());
        assertEquals(1, ((RecyclerView) preview.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        post.findViewById(R.id.btSubmit).performClick();
        // Submitting finishes the activity only after the post and uploads are done, so the reads
        // below see the saved article.
        idleUntil(post::isFinishing);
        Article saved = mine(me).get(0);
        assertEquals("Followers", saved.getPrivacy());
        assertEquals("football", saved.getSportsType());
        // The server holds exactly the bytes of the cropped file, so the cropper's output is
        // uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(cover.toPath()), StandIn.http("GET", saved.getImagePath(), null));
        assertEquals(1, saved.getImagePathArray().size());
        assertArrayEquals(Files.readAllBytes(extra.toPath()), StandIn.http("GET", saved.getImagePathArray().get(0), null));

        HomeActivity again = home();
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = sportList(again, "football");
        View card = card(list, "Derby day");
        ImageView ivCover = card.findViewById(R.id.ivCover);
        // The cover loads asynchronously, so this waits until its top-left pixel is strongly blue,
        // matching the blue cover uploaded above.
        idleUntil(() -> ivCover.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) ivCover.getDrawable()).getBitmap().getPixel(0, 0)) > 200);
    }

    @Test
    public void failedPostAndUploadsCloseTheDialogAndSayWhy() throws Exception {
        User me = TestSupport.signIn("Unlucky poster");
        PostArticleActivity post = openPost();
        post.findViewById(R.id.ivImage).performClick();
        crop(post, png(30, 20, Color.BLUE));
        grid(post, 0).findViewById(R.id.addImageLayout).performClick();
        crop(post, png(20, 20, Color.GREEN));
        ((EditText) post.findViewById(R.id.etTitle)).setText("Rain");
        ((EditText) post.findViewById(R.id.etDesc)).setText("No match.");
        // Saved so the shared URLs can be restored before the final checks.
        String api = Utilities.baseUrl, server = StandIn.serverUrl;
        // Nothing answers on port 1, so the first request of the submit fails and no article is
        // created.
        Utilities.baseUrl = "http://127.0.0.1:1/api/";
        post.findViewById(R.id.btSubmit).performClick();
        idleUntil(() -> "Article posting failed".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be dismissed on failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // posted, then the cover upload fails, then the images (one task at a time), then the update
        Utilities.baseUrl = api;
        // The API works again but Storage does not, so this submit creates the article and then
        // fails on the cover upload.
        StandIn.serverUrl = "http://127.0.0.1:1/";
        int shown = ShadowToast.shownToastCount();
        post.findViewById(R.id.btSubmit).performClick();
        // Stepping one task at a time stops right after the first toast, before the queued image
        // uploads and update run.
        stepUntil(() -> ShadowToast.shownToastCount() == shown + 1);
        assertEquals("Image uploading failed", ShadowToast.getTextOfLatestToast());
        // Breaking the API now makes the final article update fail once the image uploads have
        // failed too.
        Utilities.baseUrl = "http://127.0.0.1:1/api/";
        // The second toast is the one for the image uploads.
        stepUntil(() -> ShadowToast.shownToastCount() == shown + 2);
        idleUntil(() -> "Article posting failed".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        Utilities.baseUrl = api;
        StandIn.serverUrl = server;
        // One article exists: the first submit created none and the second created one before its
        // update failed.
        assertEquals(1, mine(me).size());
    }

    @Test
    public void editWithoutTheSportsListKeepsTheSportAndGoesOnPastFailedUploads() throws Exception {
        User me = TestSupport.signIn("Unlucky editor");
        Article article = article(me, "Dry");
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.postRecycler);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        card(list, "Dry").findViewById(R.id.tvEdit).performClick();
        String url = Utilities.baseUrl, server = StandIn.serverUrl;
        // The API is broken while EditArticleActivity starts, so loading its sports list fails.
        Utilities.baseUrl = "http://127.0.0.1:1/api/";
        EditArticleActivity edit = start(home, EditArticleActivity.class);
        idleUntil(() -> "Error getting sports".equals(ShadowToast.getTextOfLatestToast()));
        Utilities.baseUrl = url;
        // The API works again for the save, but every upload goes to the broken Storage address.
        StandIn.serverUrl = "http://127.0.0.1:1/";
        edit.findViewById(R.id.ivImage).performClick();
        crop(edit, png(30, 20, Color.BLUE));
        grid(edit, 0).findViewById(R.id.addImageLayout).performClick();
        crop(edit, png(20, 20, Color.GREEN));
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Wet");
        int shown = ShadowToast.shownToastCount();
        edit.findViewById(R.id.btSubmit).performClick();
        idleUntil(edit::isFinishing);
        StandIn.serverUrl = server;
        assertTrue(ShadowToast.showedToast("Image uploading failed"));
        // The submit shows three toasts in all, one of them the image upload failure, and still
        // finishes the activity.
        assertEquals(shown + 3, ShadowToast.shownToastCount());
        Article saved = api.getArticle(article.getId()).execute().body();
        assertEquals("Wet", saved.getTitle());
        // The sports list never loaded, yet the article keeps its original sport.
        assertEquals("cricket", saved.getSportsType());
        // Both image uploads failed, so no image paths are saved.
        assertTrue(saved.getImagePathArray().isEmpty());
    }

    @Test
    public void editOwnArticleSavesEveryChange() throws Exception {
        User me = TestSupport.signIn("Editor");
        Article article = article(me, "Old title");
        // Its images, stored under the names PostArticleActivity gives them.
        Uri red = png(40, 40, Color.RED);
        // Storage paths are the article id followed by the image index, so the first image is
        // stored at ArticleImages/<id>0.
        String first = store("ArticleImages/" + article.getId() + "0", red);
        String second = store("ArticleImages/" + article.getId() + "1", png(40, 40, Color.YELLOW));
        article.setImagePathArray(new ArrayList<>(Arrays.asList(first, second)));
        // Saves the two image URLs on the article before the edit screen loads it.
        api.updateArticle(article.getId(), article).execute();

        EditArticleActivity edit = openEdit("Old title");
        assertEquals("Old text", text(edit, R.id.etDesc));
        idleUntil(() -> text(edit, R.id.tvSports).equals("Cricket"));
        // Three grid items: the add tile at position 0 and the two stored images at positions 1
        // and 2.
        assertEquals(3, ((RecyclerView) edit.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        ((EditText) edit.findViewById(R.id.etTitle)).setText("New title");
        edit.findViewById(R.id.lyPrivacy).performClick();
        // The privacy dialog item with id menuBasketball sets "Only Me".
        ShadowDialog.getLatestDialog().findViewById(R.id.menuBasketball).performClick();
        edit.findViewById(R.id.lySports).performClick();
        pickSport("BasketBall");
        edit.findViewById(R.id.ivImage).performClick();
        File cover = crop(edit, png(80, 50, Color.BLUE));
        // Closing position 2 removes the second, yellow image; the red one stays at position 1.
        grid(edit, 2).findViewById(R.id.tvClose).performClick();
        grid(edit, 0).findViewById(R.id.addImageLayout).performClick();
        // The grid now holds red then green, so the saved array is the kept first URL and then the
        // new upload.
        File added = crop(edit, png(50, 50, Color.GREEN));
        edit.findViewById(R.id.btPreview).performClick();
        // start checks that the preview was the activity launched and builds it; the submit below
        // still saves every change.
        start(edit, ArticleDetailsActivity.class);
        edit.findViewById(R.id.btSubmit).performClick();
        idleUntil(edit::isFinishing);

        Article saved = api.getArticle(article.getId()).execute().body();
        assertEquals("New title", saved.getTitle());
        assertEquals("Only Me", saved.getPrivacy());
        assertEquals("basketball", saved.getSportsType());
        assertArrayEquals(Files.readAllBytes(cover.toPath()), StandIn.http("GET", saved.getImagePath(), null));
        assertEquals(2, saved.getImagePathArray().size());
        assertEquals(first, saved.getImagePathArray().get(0));
        // The kept image was not uploaded again: its Storage file still holds the original red
        // PNG.
        assertArrayEquals(Files.readAllBytes(new File(red.getPath()).toPath()), StandIn.http("GET", first, null));
        assertArrayEquals(Files.readAllBytes(added.toPath()), StandIn.http("GET", saved.getImagePathArray().get(1), null));
    }

    @Test
    public void newCoverAloneIsSavedForAnArticleWithImages() throws Exception {
        User me = TestSupport.signIn("Coverer");
        Article article = article(me, "Plain");
        // Gives the article one stored image so only the cover changes in this edit.
        article.setImagePathArray(new ArrayList<>(Arrays.asList(store("ArticleImages/" + article.getId() + "0", png(40, 40, Color.RED)))));
        api.updateArticle(article.getId(), article).execute();
        EditArticleActivity edit = openEdit("Plain");
        edit.findViewById(R.id.ivImage).performClick();
        File cover = crop(edit, png(70, 40, Color.BLUE));
        // Waits for the sports list to load and show the article's sport before submitting.
        idleUntil(() -> text(edit, R.id.tvSports).equals("Cricket"));
        edit.findViewById(R.id.btSubmit).performClick();
        idleUntil(edit::isFinishing);
        Article saved = api.getArticle(article.getId()).execute().body();
        assertArrayEquals(Files.readAllBytes(cover.toPath()), StandIn.http("GET", saved.getImagePath(), null));
        // Changing only the cover leaves the one existing image path in place.
        assertEquals(1, saved.getImagePathArray().size());
    }

    @Test
    public void titleAndTextAreMarkedTogether() throws Exception {
        User me = TestSupport.signIn("Hasty");
        HomeActivity home = home();
        home.findViewById(R.id.btPost).performClick();
        PostArticleActivity post = start(home, PostArticleActivity.class);
        // Submitting an empty form marks both fields at once and shows one toast.
        post.findViewById(R.id.btSubmit).performClick();
        assertEquals("Required", ((EditText) post.findViewById(R.id.etTitle)).getError().toString());
        assertEquals("Required", ((EditText) post.findViewById(R.id.etDesc)).getError().toString());
        assertEquals("Please fill all required fields", ShadowToast.getTextOfLatestToast());
        // The screen stays open and nothing reaches the server.
        assertFalse(post.isFinishing());
        assertTrue(mine(me).isEmpty());
    }

    @Test
    public void deleteFromProfileAndRefusedDelete() throws Exception {
        User me = TestSupport.signIn("Deleter");
        Article first = article(me, "First"), second = article(me, "Second");
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.postRecycler);
        // Both seeded articles must be on the profile list before deleting.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        card(list, "First").findViewById(R.id.tvDelete).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The first article is gone from the server, which now answers 404 for it.
        assertEquals(404, api.getArticle(first.getId()).execute().code());

        // Deleting the second article behind the screen's back makes its delete button fail.
        api.deleteArticle(second.getId()).execute();
        card(list, "Second").findViewById(R.id.tvDelete).performClick();
        idleUntil(() -> "Can't delete this article".equals(ShadowToast.getTextOfLatestToast()));
        // On a refused delete the row stays in the list.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private HomeActivity home() {
        // Creates, starts and resumes the activity; its pager adapter is set later, once loading
        // finishes, so this waits for it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null);
        settle();
        return home;
    }

    /** The post screen opened from home's Post button, once its sports list has loaded. */
    private PostArticleActivity openPost() {
        HomeActivity home = home();
        home.findViewById(R.id.btPost).performClick();
        PostArticleActivity post = start(home, PostArticleActivity.class);
        // The post screen shows a dialog while its sports list loads; the screen is ready once
        // that dialog is dismissed.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return post;
    }

    private EditArticleActivity openEdit(String title) {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.postRecycler);
        // The profile list fills asynchronously, so the card can only be found once it has rows.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        card(list, title).findViewById(R.id.tvEdit).performClick();
        return start(home, EditArticleActivity.class);
    }

    /** The activity the app started, built from its Intent as Android delivers it (parcelled). */
    private static <T extends Activity> T start(Activity from, Class<T> cls) {
        // Takes the next intent the activity launched, so each call consumes one launch in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing and reading back through a Parcel makes the extras go through the same
        // marshalling as between real activities; setDataPosition(0) rewinds so the read starts at
        // the beginning.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T activity = Robolectric.buildActivity(cls, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        settle();
        return activity;
    }

    /** Runs the crop activity that app started, picking the picture; hands its result back to app. */
    private static File crop(Activity app, Uri picture) {
        // The intent the activity used to start the cropper, which is also the request whose
        // result is returned.
        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        CropImageActivity crop = pick(cropIntent, picture);
        // Delivers the cropper's result code and intent to the activity as the result of that
        // request, then lets the activity handle it.
        shadowOf(app).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        // The cropped file the cropper wrote, whose bytes are compared with what reaches the
        // server.
        return new File(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
    }

    private static CropImageActivity pick(Intent cropIntent, Uri picture) {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent get = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(crop).receiveResult(get, Activity.RESULT_OK, new Intent().setData(picture));
        // Having received the picture, the cropper finishes with its result, either the cropped
        // file or an error.
        assertTrue(crop.isFinishing());
        return crop;
    }

    private static Uri png(int width, int height, int color) throws Exception {
        // A solid-color PNG of the given size; createTempFile gives each call its own file in the
        // app's cache dir.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Uploads a picture to Storage as the app does; answers its download URL. */
    private static String store(String path, Uri picture) throws Exception {
        // Puts the bytes at the Storage URL for the path; the same URL is then used as the image's
        // download URL.
        StandIn.http("PUT", StandIn.url("storage", path), Files.readAllBytes(new File(picture.getPath()).toPath()));
        return StandIn.url("storage", path);
    }

    /**
     * Seeds an article through the API with description "Old text", privacy "Public" and sport
     * "cricket", values the edit tests check against.
     */
    private Article article(User me, String title) throws Exception {
        Article article = new Article();
        article.setAuthorId(me.getId());
        article.setTitle(title);
        article.setDescription("Old text");
        article.setPrivacy("Public");
        article.setSportsType("cricket");
        article.setCreatedDate(new Date());
        return api.postArticle(article).execute().body();
    }

    private ArrayList<Article> mine(User me) throws Exception {
        // Uses a LoopBack-style filter on authorId, with the session token saved when the user
        // signed in.
        return api.getMyArticles("articles?filter={\"where\":{\"authorId\":\"" + me.getId() + "\"}}",
                SessionData.getAuthToken()).execute().body();
    }

    private static void pickSport(String name) {
        // Lets the sports sheet finish showing before the latest dialog is read.
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView sports = sheet.findViewById(R.id.sportsRecycler);
        card(sports, name).performClick();
        // Picking a sport must close the sheet.
        assertFalse(sheet.isShowing());
    }

    private static View grid(Activity activity, int position) {
        // Settling lays out new rows first; a position not laid out has no view holder, so asking
        // for it fails.
        settle();
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView sportList(HomeActivity home, String type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Each sport page is a fragment whose "param1" argument is its lower-case sport type.
            if (f.getArguments() != null && type.equals(f.getArguments().getString("param1"))) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** The row of list showing text, scrolled into view. */
    private static View card(RecyclerView list, String text) {
        // Rows may still be loading, so the whole list is searched again until a match turns up or
        // ten seconds pass.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            settle();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // A RecyclerView only binds rows near the visible area, so each position is
                // scrolled into view before its holder is looked up.
                list.scrollToPosition(i);
                settle();
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                // Matches any visible text containing the given text, so a shorter title can also
                // match a longer one.
                if (row != null && TestSupport.texts(row.itemView).contains(text)) {
                    return row.itemView;
                }
            }
        }
        throw new AssertionError("no row " + text + " in " + TestSupport.texts(list));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper one task at a time until the condition holds. */
    private static void stepUntil(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        // Unlike idleUntil, this runs a single task per step, so the test can act between two
        // callbacks that idling would run together.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // With nothing queued, a short sleep gives network threads time to post their
            // callbacks.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static void settle() {
        // Advances the paused main looper by 100 ms, running every task due by then, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
