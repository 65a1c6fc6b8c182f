/*
 * End-to-end screen tests about people: the signed-in user's profile page inside HomeActivity,
 * another user's profile with follow and unfollow, the follower and following lists, and how
 * article privacy filters lists. Data is set up through the API factories and TestSupport. Screens
 * are then built with Robolectric and polled with TestSupport.idleUntil, because loads finish on
 * later looper turns. The list helpers come from ReadingTest through the static import. Some tests
 * point Utilities.baseUrl or StandIn.serverUrl at a failing address to force errors, and then put
 * them back.
 */
package com.zenrovo.fancode;

import static com.zenrovo.fancode.ReadingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.StandIn;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.api.UserApi;
import com.zenrovo.fancode.constants.PrivacyType;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.Follow;
import com.zenrovo.fancode.models.LoginResponse;
import com.zenrovo.fancode.models.User;
import com.zenrovo.fancode.views.FollowerActivity;
import com.zenrovo.fancode.views.HomeActivity;
import com.zenrovo.fancode.views.UserProfileActivity;
import com.zenrovo.fancode.views.fragments.ArticlesFragment;
import com.zenrovo.fancode.views.fragments.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Issue 7: own profile with a new picture, someone's profile with follow and unfollow, follower lists; issue 13: privacy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTest {

    @Test
    public void ownProfileShowsCountsPagesArticlesAndTakesANewPicture() throws Exception {
        // Fan is registered only to follow Owner; Owner is then the signed-in user whose profile
        // is shown.
        User fan = TestSupport.register("Fan", "secret1").getUser();
        User owner = TestSupport.signIn("Owner");
        // Twenty-one posts, for i from 0 to 20 with alternating sports: one more than the 20 rows
        // the first page shows, so the header reads 21 while the list holds 20.
        for (int i = 0; i <= 20; i++) post(owner, i % 2 == 0 ? "cricket" : "football", "P" + i, null);
        // Follow(owner, fan) gives Owner one follower and no followings, which is the 1|0 checked
        // below.
        UserApi.Factory.getInstance().follow(new Follow(owner.getId(), fan.getId())).execute();
        HomeActivity home = home();
        View page = page(home, ProfileFragment.class, null).getView();
        // Waits for the post count of 21 before it reads the other header fields.
        TestSupport.idleUntil(() -> "21".equals(text(page, R.id.tvPosts)));
        assertEquals("Owner|" + owner.getEmail() + "|5550100|1|0", text(page, R.id.tvName) + "|" + text(page, R.id.tvMail) + "|"
                + text(page, R.id.tvPhone) + "|" + text(page, R.id.tvFollowers) + "|" + text(page, R.id.tvFollowing));

        RecyclerView rv = page.findViewById(R.id.postRecycler);
        // The first page holds 20 rows, newest first, so row 0 is P20, and rows on one's own
        // profile show the delete control.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals("P20", text(item(rv, 0), R.id.tvTitle));
        assertEquals(View.VISIBLE, item(rv, 0).findViewById(R.id.tvDelete).getVisibility());
        // Scrolling to the last row asks for the next page, which brings in P0.
        rv.scrollToPosition(19);
        TestSupport.idleUntil(() -> titles(rv).contains("P0"));
        post(owner, "cricket", "P21", null);
        // Goes back to the top first, so that row 0 can be read after the reload.
        item(rv, 0);
        refresh(page.findViewById(R.id.swipeRefresh));
        // Refresh reloads from the first page: P21 is on top and the header says 22, while the
        // list holds only 20 rows, so the earlier second page is gone.
        TestSupport.idleUntil(() -> "P21".equals(text(item(rv, 0), R.id.tvTitle)) && "22".equals(text(page, R.id.tvPosts)));
        assertEquals(20, rv.getAdapter().getItemCount());

        // a new picture: cropper (square), Storage upload, saved on the user
        String url = newPicture(home, page, 16, 8);
        TestSupport.idleUntil(() -> "Profile image updated".equals(ShadowToast.getTextOfLatestToast()));
        // The profile read back through AuthApi holds the same Storage URL that newPicture built
        // from the session user id.
        assertEquals(url, AuthApi.Factory.getInstance().getProfile(owner.getId(), SessionData.getAuthToken()).execute().body().getProfileImagePath());
        byte[] stored = StandIn.http("GET", url, null);
        Bitmap picture = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // A 16 by 8 image goes in and the stored file decodes as 8 by 8.
        assertEquals("8x8", picture.getWidth() + "x" + picture.getHeight());

        // Android recreates the screen, as on a rotation: the restored profile page fills in too.
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class).setup().recreate();
        // Looks up a ProfileFragment with a view again in the recreated activity and waits for its
        // name field.
        View restored = page(turned.get(), ProfileFragment.class, null).getView();
        TestSupport.idleUntil(() -> "Owner".equals(text(restored, R.id.tvName)));
    }

    @Test
    public void failedUploadIsReportedAndFailedPageResumesAfterRefresh() throws Exception {
        User owner = TestSupport.signIn("Unlucky");
        for (int i = 0; i <= 20; i++) post(owner, "cricket", "U" + i, null);
        HomeActivity home = home();
        View page = page(home, ProfileFragment.class, null).getView();
        RecyclerView rv = page.findViewById(R.id.postRecycler);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20);
        // Saves both addresses first; the finally block restores them even if a wait fails.
        String api = Utilities.baseUrl, server = StandIn.serverUrl;
        Utilities.baseUrl = "http://127.0.0.1:1/api/";
        StandIn.serverUrl = "http://127.0.0.1:1/";
        try {
            rv.scrollToPosition(19);
            // Scrolling to the end asks for page two, and its failure shows up as an entry under
            // the log tag " md".
            TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag(" md").isEmpty());
            // With Storage also unreachable, the picture upload fails and a toast says so.
            newPicture(home, page, 8, 8);
            TestSupport.idleUntil(() -> "Failed uploading profile pic".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Utilities.baseUrl = api;
            StandIn.serverUrl = server;
        }
        // With the address back, going to the top and then to the end again retries the failed
        // page, which now brings U0.
        item(rv, 0);
        rv.scrollToPosition(19);
        TestSupport.idleUntil(() -> titles(rv).contains("U0"));
        item(rv, 0);
        // After a failed page, a refresh still reloads from the first page, and paging works
        // again.
        refresh(page.findViewById(R.id.swipeRefresh));
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20);
        rv.scrollToPosition(19);
        TestSupport.idleUntil(() -> titles(rv).contains("U0"));

        // Their profile screen: a failed page lets go of its loading row, and the page comes later.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent().putExtra("user", owner)).setup().get();
        RecyclerView theirs = profile.findViewById(R.id.postRecycler);
        // 24 rows: 20 articles plus four rows that are not articles, as with ReadingTest's ad
        // after every fifth article.
        TestSupport.idleUntil(() -> theirs.getAdapter().getItemCount() == 24);
        // Records the failure count so far, so the wait below reacts only to a new failure; only
        // the API address is broken this time.
        int failures = ShadowLog.getLogsForTag(" md").size();
        Utilities.baseUrl = "http://127.0.0.1:1/api/";
        theirs.scrollToPosition(23);
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag(" md").size() > failures);
        Utilities.baseUrl = api;
        // Address restored: back to the top and then to row 23 asks for the failed page again.
        item(theirs, 0);
        theirs.scrollToPosition(23);
        TestSupport.idleUntil(() -> titles(theirs).contains("U0"));
    }

    @Test
    public void followAndUnfollowSomeoneFromTheirArticle() throws Exception {
        User author = TestSupport.register("Author", "secret1").getUser();
        for (int i = 0; i < 6; i++) post(author, "basketball", "B" + i, null);
        TestSupport.signIn("Visitor");
        HomeActivity home = home();
        RecyclerView list = list(home, "basketball");
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Clicking a card's author area records a start of UserProfileActivity, which the test
        // then builds from that intent.
        item(list, 0).findViewById(R.id.lyProfile).performClick();
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View screen = profile.getWindow().getDecorView();
        View follow = profile.findViewById(R.id.btFollow), following = profile.findViewById(R.id.btFollowing);
        // Six posts and a visible Follow button mean the visitor does not follow yet; Following is
        // hidden.
        TestSupport.idleUntil(() -> "6".equals(text(screen, R.id.tvPosts)) && follow.getVisibility() == View.VISIBLE);
        assertEquals("Author|" + author.getEmail() + "|5550100",
                text(screen, R.id.tvName) + "|" + text(screen, R.id.tvMail) + "|" + text(screen, R.id.tvNumber));
        assertEquals(View.GONE, following.getVisibility());
        // Seven rows: the six articles and one row that is not an article.
        assertEquals(7, ((RecyclerView) profile.findViewById(R.id.postRecycler)).getAdapter().getItemCount());

        follow.performClick();
        // Follow swaps the two buttons once the server answers; the follower count changes only
        // when a refresh reloads the profile.
        TestSupport.idleUntil(() -> following.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follow.getVisibility());
        refresh(profile.findViewById(R.id.swipeRefresh));
        TestSupport.idleUntil(() -> "1".equals(text(screen, R.id.tvFollowers)));

        // Unfollow goes through a dialog whose positive button reads Unfollow.
        following.performClick();
        TextView unfollow = ShadowDialog.getLatestDialog().findViewById(R.id.btPositive);
        assertEquals("Unfollow", unfollow.getText().toString());
        unfollow.performClick();
        TestSupport.idleUntil(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, following.getVisibility());
        refresh(profile.findViewById(R.id.swipeRefresh));
        TestSupport.idleUntil(() -> "0".equals(text(screen, R.id.tvFollowers)));
    }

    @Test
    public void followerListsOpenProfilesAndOwnLinkHasNoButtons() throws Exception {
        User star = TestSupport.register("Star", "secret1").getUser();
        User me = TestSupport.signIn("Follower");
        // Follow(star, me) makes me a follower of star, so my profile shows one following.
        UserApi.Factory.getInstance().follow(new Follow(star.getId(), me.getId())).execute();
        HomeActivity home = home();
        View page = page(home, ProfileFragment.class, null).getView();
        TestSupport.idleUntil(() -> "1".equals(text(page, R.id.tvFollowing)));
        // The following row opens FollowerActivity for the session user with isFollowing true.
        page.findViewById(R.id.lyFollowing).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(me.getId(), intent.getStringExtra("userId"));
        assertTrue(intent.getBooleanExtra("isFollowing", false));
        Activity followingList = Robolectric.buildActivity(FollowerActivity.class, intent).setup().get();
        RecyclerView rows = followingList.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Star", text(item(rows, 0), R.id.tvAuthor));
        item(rows, 0).findViewById(R.id.lyProfile).performClick();
        Intent open = shadowOf(followingList).getNextStartedActivity();
        // A row's profile area passes the whole User in the intent, not only an id.
        assertEquals(star.getId(), ((User) open.getSerializableExtra("user")).getId());

        // the star's followers, from their profile's followers row
        Activity starProfile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        starProfile.findViewById(R.id.lyFollowers).performClick();
        Intent followers = shadowOf(starProfile).getNextStartedActivity();
        // The default of true means this passes only if the extra is present and false.
        assertFalse(followers.getBooleanExtra("isFollowing", true));
        Activity followerList = Robolectric.buildActivity(FollowerActivity.class, followers).setup().get();
        RecyclerView followerRows = followerList.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> followerRows.getAdapter().getItemCount() == 1);
        assertEquals("Follower", text(item(followerRows, 0), R.id.tvAuthor));

        // one's own profile through a link offers neither button
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.article-share.example/user?id=" + me.getId()));
        // The link resolves through the manifest to UserProfileActivity; its id is the session
        // user's, so both follow buttons stay gone.
        assertEquals(UserProfileActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity own = Robolectric.buildActivity(UserProfileActivity.class, link).setup().get();
        TestSupport.idleUntil(() -> "Follower".equals(text(own.getWindow().getDecorView(), R.id.tvName)));
        assertEquals(View.GONE, own.findViewById(R.id.btFollow).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.btFollowing).getVisibility());
    }

    @Test
    public void articleListsLeaveOutWhatTheReaderMayNotSee() throws Exception {
        LoginResponse login = TestSupport.register("Private", "secret1");
        User author = login.getUser();
        // One article for each privacy level; the privacy is set by an update after the article is
        // posted.
        for (String privacy : new String[]{PrivacyType.PUBLIC, PrivacyType.ONLY_ME, PrivacyType.FOLLOWERS}) {
            Article a = post(author, "football", "Private " + privacy, null);
            a.setPrivacy(privacy);
            ArticleApi.Factory.getInstance().updateArticle(a.getId(), a).execute();
        }
        User reader = TestSupport.signIn("Reader");
        // A reader who does not follow the author sees only the public article.
        View page = page(home(), ArticlesFragment.class, "football").getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> titles(list).contains("Private Public"));
        assertFalse(titles(list).contains("Private Only Me") || titles(list).contains("Private Followers"));
        // After following, a refresh brings in the followers-only article, but still not the
        // only-me one.
        UserApi.Factory.getInstance().follow(new Follow(author.getId(), reader.getId())).execute();
        item(list, 0);
        refresh(page.findViewById(R.id.swipeRefresh));
        TestSupport.idleUntil(() -> titles(list).contains("Private Followers"));
        assertFalse(titles(list).contains("Private Only Me"));

        // Makes the author the session user by writing the login data and the Modal user directly,
        // without the login screen; the author's own list then holds all three.
        SessionData.addLogin(author.getEmail(), "secret1", login.getUserId(), login.getId());
        Modal.getModal().setUser(author);
        RecyclerView own = page(home(), ProfileFragment.class, null).getView().findViewById(R.id.postRecycler);
        TestSupport.idleUntil(() -> titles(own).containsAll(List.of("Private Public", "Private Only Me", "Private Followers")));
    }

    // The profile page's camera button, through the crop activity, with a w x h PNG; answers the expected URL.
    private static String newPicture(HomeActivity home, View page, int w, int h) throws Exception {
        page.findViewById(R.id.ivChangeImage).performClick();
        // The camera button starts the crop activity for a result, and the test builds that
        // activity from the recorded intent.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper in turn asks for a picture with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A blank w by h PNG written to the cache directory is the picked file.
        File png = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Results are passed back by hand, in order: the picked file to the cropper, then the
        // cropper's result code and data to HomeActivity, which starts the upload.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Expected URL: the profileImages path plus the session user id.
        return StandIn.url("storage", "profileImages/" + SessionData.getUserId());
    }
}
