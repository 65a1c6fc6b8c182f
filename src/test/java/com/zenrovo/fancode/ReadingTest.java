/*
 * Screen tests for reading articles, plus helpers that other test classes import statically.
 * Articles and comments are created through ArticleApi, and images are PUT to Storage through
 * StandIn.http. The screens are then built with Robolectric and polled until asynchronous loads
 * land. home, page and list find HomeActivity's fragment for a sport; item scrolls a row into
 * view; refresh fires the swipe listener. titles reads the adapter's own article list, including
 * articles whose rows are not yet bound.
 */
package com.zenrovo.fancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.StandIn;
import com.zenrovo.fancode.adapters.ArticleAdapter;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.Comment;
import com.zenrovo.fancode.models.User;
import com.zenrovo.fancode.views.ArticleDetailsActivity;
import com.zenrovo.fancode.views.HomeActivity;
import com.zenrovo.fancode.views.UserProfileActivity;
import com.zenrovo.fancode.views.fragments.ArticlesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** Issue 5: article lists per sport, like, details with images and share, comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {
    /**
     * Shape of the date shown on cards and comments: two-digit hour and minute, AM or PM,
     * two-digit day, a three-letter month and a four-digit year.
     */
    static final String DATE = "\\d\\d:\\d\\d [AP]M \\d\\d \\w{3} \\d{4}";

    @Test
    public void browseShowsCardsAdsPagesAndRefreshes() throws Exception {
        User author = TestSupport.register("Author", "secret1").getUser();
        // Twenty posts plus T20 below make 21, one more than the first page of 20.
        for (int i = 0; i < 20; i++) post(author, "football", "T" + i, null);
        String cover = StandIn.url("storage", "covers/t20.png");
        // The cover is uploaded before the article refers to it, so the card can load a real
        // bitmap.
        StandIn.http("PUT", cover, png());
        Article top = post(author, "football", "T20", new ArrayList<>(java.util.List.of(cover)));
        ArticleApi.Factory.getInstance().postComment(new Comment("Nice", top.getId(), author.getId())).execute();
        TestSupport.signIn("Reader");

        HomeActivity home = home();
        RecyclerView rv = list(home, "football");
        // 24 rows: 20 articles with an ad after every fifth, at positions 5, 11, 17 and 23.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 24);
        View card = item(rv, 0);
        assertEquals("T20", text(card, R.id.tvTitle));
        assertEquals("Author", text(card, R.id.tvAuthor));
        assertTrue(text(card, R.id.tvDate).matches(DATE));
        assertEquals("0 Likes", text(card, R.id.tvLikesCount));
        // The one comment on T20 reads 1 Comments, keeping the plural.
        assertEquals("1 Comments", text(card, R.id.tvCommentsCount));
        TestSupport.idleUntil(() -> ((ImageView) item(rv, 0).findViewById(R.id.ivCover)).getDrawable() instanceof BitmapDrawable);
        // an ad card after every five articles; at the end the next page fails and lets go of its
        // loading row, and the next scroll asks again
        String api = Utilities.baseUrl;
        // Switched before scrolling through the ad rows: reaching row 23 asks for the next page,
        // which must fail.
        Utilities.baseUrl = "http://127.0.0.1:1/api/";
        for (int ad : new int[]{5, 11, 17, 23}) assertTrue(item(rv, ad) instanceof UnifiedNativeAdView);
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag(" md").isEmpty());
        // The count stays 24 after the failure, so the loading row was taken away.
        assertEquals(24, rv.getAdapter().getItemCount());
        Utilities.baseUrl = api;
        // With the address back, going to the top and then to row 23 asks for the page again, and
        // T0 arrives.
        item(rv, 0);
        rv.scrollToPosition(23);
        TestSupport.idleUntil(() -> titles(rv).contains("T0"));

        post(author, "football", "T21", null);
        item(rv, 0);
        // The list's parent is the SwipeRefreshLayout; refresh calls its listener directly.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rv.getParent();
        refresh(swipe);
        TestSupport.idleUntil(() -> "T21".equals(text(item(rv, 0), R.id.tvTitle)));
        // After the refresh there are 24 rows again, rebuilt from the first page with T21 on top.
        assertEquals(24, rv.getAdapter().getItemCount());
        // a failed refresh stops the spinner and says so
        Utilities.baseUrl = "http://127.0.0.1:1/api/";
        refresh(swipe);
        // The wait needs both the toast and the spinner to be off.
        TestSupport.idleUntil(() -> "Articles loading failed".equals(ShadowToast.getTextOfLatestToast()) && !swipe.isRefreshing());
        Utilities.baseUrl = api;

        // A card click passes the Article itself; the author area passes the User.
        item(rv, 0).performClick();
        assertEquals("T21", ((Article) shadowOf(home).getNextStartedActivity().getSerializableExtra("article")).getTitle());
        item(rv, 0).findViewById(R.id.lyProfile).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author.getId(), ((User) profile.getSerializableExtra("user")).getId());
    }

    @Test
    public void likeAndUnlikeFromTheCard() throws Exception {
        Article article = post(TestSupport.register("Author", "secret1").getUser(), "cricket", "Likeable", null);
        TestSupport.signIn("Fan");
        // A like shows as the likeColor text colour on the like label.
        int likeColor = RuntimeEnvironment.getApplication().getColor(R.color.likeColor);
        RecyclerView rv = list(home(), "cricket");
        TestSupport.idleUntil(() -> titles(rv).contains("Likeable"));
        item(rv, 0).findViewById(R.id.lyLike).performClick();
        TestSupport.idleUntil(() -> "1 Likes".equals(text(item(rv, 0), R.id.tvLikesCount)));
        assertEquals(likeColor, ((TextView) item(rv, 0).findViewById(R.id.tvLike)).getCurrentTextColor());
        // likes counts the like records stored on the server, so the screen change is checked
        // against stored data.
        assertEquals(1, likes(article));

        // a new list knows the like from the server, and the click removes it
        RecyclerView again = list(home(), "cricket");
        TestSupport.idleUntil(() -> titles(again).contains("Likeable"));
        assertEquals(likeColor, ((TextView) item(again, 0).findViewById(R.id.tvLike)).getCurrentTextColor());
        item(again, 0).findViewById(R.id.lyLike).performClick();
        TestSupport.idleUntil(() -> "0 Likes".equals(text(item(again, 0), R.id.tvLikesCount)));
        assertEquals(0, likes(article));
    }

    @Test
    public void readDetailsImagesShareAndLink() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        // Three images are put to Storage; post also makes the first one the article's main image.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            images.add(StandIn.url("storage", "read/" + name));
            StandIn.http("PUT", images.get(images.size() - 1), png());
        }
        Article article = post(TestSupport.register("Writer", "secret1").getUser(), "basketball", "Read me", images);
        TestSupport.signIn("Reader");
        ArticleDetailsActivity details = openFromCard("basketball");
        View d = details.getWindow().getDecorView();
        assertEquals("Read me|Writer|Body of Read me|After Read me|0|0", text(d, R.id.tvTitle) + "|" + text(d, R.id.tvAuthor) + "|"
                + text(d, R.id.tvArticle) + "|" + text(d, R.id.tvAfterText) + "|" + text(d, R.id.tvLikesCount) + "|" + text(d, R.id.tvCommentsCount));
        assertTrue(text(d, R.id.tvDate).matches(DATE));

        details.findViewById(R.id.ivImage).performClick();
        // The main image opens the viewer with a single image; a grid tile opens it with all
        // three.
        assertEquals(1, ((ArrayList<?>) shadowOf(details).getNextStartedActivity().getSerializableExtra("images")).size());
        RecyclerView grid = details.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        item(grid, 0).performClick();
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(images, viewer.getSerializableExtra("images"));
        Activity imageViewer = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        ViewGroup thumbs = imageViewer.findViewById(R.id.recyclerView);
        assertEquals(3, thumbs.getChildCount());
        ((ViewGroup) thumbs.getChildAt(2)).getChildAt(0).performClick();
        assertEquals(2, ((ViewPager) imageViewer.findViewById(R.id.imageSliderPager)).getCurrentItem());

        String link = "http://www.article-share.example/article?id=" + article.getId();
        // Both share buttons start an intent that wraps a send intent under EXTRA_INTENT; its text
        // contains the link followed by a space.
        for (int id : new int[]{R.id.ivShare, R.id.ivShareToolbar}) {
            details.findViewById(id).performClick();
            Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link + " "));
        }
        // The same link resolves to ArticleDetailsActivity, which loads the article from the id in
        // the URL.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(ArticleDetailsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity linked = Robolectric.buildActivity(ArticleDetailsActivity.class, view).setup().get();
        TestSupport.idleUntil(() -> "Writer".equals(text(linked.getWindow().getDecorView(), R.id.tvAuthor)));

        // An id with an extra x matches no article, so a toast says it was not found.
        Robolectric.buildActivity(ArticleDetailsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "x"))).setup();
        TestSupport.idleUntil(() -> "Article not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentListPostAndEmptyRefused() throws Exception {
        User author = TestSupport.register("Author", "secret1").getUser();
        Article article = post(author, "cricket", "Talk", null);
        ArticleApi.Factory.getInstance().postComment(new Comment("First!", article.getId(), author.getId())).execute();
        TestSupport.signIn("Commenter");
        ArticleDetailsActivity details = openFromCard("cricket");
        RecyclerView comments = details.findViewById(R.id.commentsRecycler);
        TestSupport.idleUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("Author", text(item(comments, 0), R.id.tvAuthor));
        assertEquals("First!", text(item(comments, 0), R.id.tvDesc));
        assertTrue(text(item(comments, 0), R.id.tvDate).matches(DATE));

        EditText box = details.findViewById(R.id.etComment);
        // An empty box puts an error on the field and sends nothing; the server still has one
        // comment.
        details.findViewById(R.id.btPostComment).performClick();
        assertEquals("Enter Comments", box.getError().toString());
        assertEquals(1, ArticleApi.Factory.getInstance().getComments(article.getId()).execute().body().size());

        box.setText("Great read");
        details.findViewById(R.id.btPostComment).performClick();
        // The new comment is added at position 1 under the session user's name, and the details
        // count becomes 2.
        TestSupport.idleUntil(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("Great read", text(item(comments, 1), R.id.tvDesc));
        assertEquals("Commenter", text(item(comments, 1), R.id.tvAuthor));
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.tvCommentsCount));

        item(comments, 0).findViewById(R.id.lyProfile).performClick();
        assertEquals(author.getId(), ((User) shadowOf(details).getNextStartedActivity().getSerializableExtra("user")).getId());
    }

    @Test
    public void emptySportShowsNothingAndFailedCommentCanBeSentAgain() throws Exception {
        TestSupport.signIn("Lonely");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A sport name with nanoTime appended has no articles, so the empty layout appears; the
        // fragment sits in a plain host activity, not in HomeActivity.
        ArticlesFragment empty = ArticlesFragment.newInstance("curling" + System.nanoTime(), "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, empty).commitNow();
        TestSupport.idleUntil(() -> empty.getView().findViewById(R.id.nothingLayout).getVisibility() == View.VISIBLE);

        Article article = post(TestSupport.register("Author", "secret1").getUser(), "cricket", "Offline", null);
        // The details screen is opened straight from an Article extra, without the home screen.
        Activity details = Robolectric.buildActivity(ArticleDetailsActivity.class, new Intent().putExtra("article", article)).setup().get();
        View post = details.findViewById(R.id.btPostComment);
        String url = Utilities.baseUrl;
        Utilities.baseUrl = "http://127.0.0.1:1/api/";
        ((EditText) details.findViewById(R.id.etComment)).setText("Lost");
        post.performClick();
        TestSupport.idleUntil(() -> "Comment posting failed".equals(ShadowToast.getTextOfLatestToast()));
        Utilities.baseUrl = url;
        // After the failure the button reads Post again, and a second click succeeds once the
        // address is restored.
        assertEquals("Post", ((TextView) post).getText().toString());
        post.performClick();
        TestSupport.idleUntil(() -> "Comment posted successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ArticleDetailsActivity openFromCard(String sport) {
        HomeActivity home = home();
        RecyclerView rv = list(home, sport);
        // Waits for at least one card, clicks the first, and builds the details screen from the
        // recorded intent.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        item(rv, 0).performClick();
        return Robolectric.buildActivity(ArticleDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static int likes(Article article) throws Exception {
        // Queries the likes endpoint with a where filter on articleId; the size of the answer is
        // the like count.
        return ArticleApi.Factory.getInstance().isLiked("likes?filter={\"where\":{\"articleId\":\"" + article.getId() + "\"}}")
                .execute().body().size();
    }

    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The pager adapter is set only after asynchronous setup, so home returns the activity
        // only once the adapter exists.
        TestSupport.idleUntil(() -> ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null);
        return home;
    }

    static <T extends Fragment> T page(HomeActivity home, Class<T> type, String sport) {
        ArrayList<T> found = new ArrayList<>();
        // Polls the fragment manager for a fragment of the given type that has a view; when a
        // sport is given, its param1 argument must match as well. The first match is returned.
        TestSupport.idleUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && (sport == null || sport.equals(f.getArguments().getString("param1")))) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    static RecyclerView list(HomeActivity home, String sport) {
        return page(home, ArticlesFragment.class, sport).getView().findViewById(R.id.recyclerView);
    }

    static View item(RecyclerView rv, int position) {
        // Scrolls and lets the main looper run for 100 ms so the row is laid out before its view
        // holder is looked up.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // Reads the private mListener field by reflection and turns the spinner on first, as a
        // swipe would, before calling the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static ArrayList<String> titles(RecyclerView rv) {
        ArrayList<String> titles = new ArrayList<>();
        try {
            // Reads the adapter's private articleArrayList, so titles lists every loaded article,
            // whether or not its row is bound.
            Field f = ArticleAdapter.class.getDeclaredField("articleArrayList");
            f.setAccessible(true);
            for (Article a : (ArrayList<Article>) f.get(rv.getAdapter())) titles.add(a.getTitle());
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails with the cause.
            throw new AssertionError(e);
        }
        return titles;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Body and after-text come from the title, so the title Talk gives Body of Talk and After
     * Talk; the method returns the server's answer, which carries the id.
     */
    static Article post(User author, String sport, String title, ArrayList<String> images) throws Exception {
        Article a = new Article();
        a.setTitle(title);
        a.setDescription("Body of " + title);
        a.setAfterText("After " + title);
        a.setSportsType(sport);
        a.setAuthorId(author.getId());
        // With images, the first becomes the main image and all of them go into the array; null
        // leaves both unset.
        if (images != null) {
            a.setImagePath(images.get(0));
            a.setImagePathArray(images);
        }
        return ArticleApi.Factory.getInstance().postArticle(a).execute().body();
    }

    static byte[] png() {
        // Encodes a blank 8 by 8 bitmap as PNG bytes for Storage uploads.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
