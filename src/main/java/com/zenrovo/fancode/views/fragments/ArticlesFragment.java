/*
 * Shows a paged, pull-to-refresh list of articles for one sports type, optionally narrowed to one
 * author, and opens article or author screens when items are tapped. onViewCreated wires the
 * RecyclerView, adapter, scroll listener and swipe handler, then calls loadData for the first
 * page. The scroll listener triggers loadMoreData for later pages, and a swipe runs loadData
 * again. Both loaders build their request through articleUrl, which reads the shared skip and
 * limit fields. Every fetched page passes through addAdView before it is appended to the list the
 * adapter shows.
 */
package com.zenrovo.fancode.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.PaginationListener;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.adapters.ArticleAdapter;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.customViews.NothingLayout;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.views.ArticleDetailsActivity;
import com.zenrovo.fancode.views.UserProfileActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticlesFragment extends Fragment implements ArticleAdapter.OnInteractionListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sports type matched by the server filter, read from the arguments in onCreate; it stays null
     * when no arguments were set.
     */
    private String type;
    /**
     * Author to filter by; articleUrl treats an empty string as articles from every author of the
     * type.
     */
    private String authorId;

    private OnFragmentInteractionListener mListener;
    RecyclerView recyclerView;
    ArticleAdapter articleAdapter;
    /**
     * skip is the offset sent in the next request and limit is the page size; each page that loads
     * with items moves skip on by limit, e.g. 0 to 20 to 40.
     */
    int skip = 0, limit = 20;
    /**
     * Set once a later page comes back shorter than limit; loadData resets it so a refresh can
     * page again.
     */
    private boolean isLastPage = false;
    /**
     * True from the moment loadMoreItems fires until loadMoreData's callback returns; the scroll
     * listener reads it through isLoading().
     */
    private boolean isLoading = false;
    /**
     * Backing list handed to the adapter; the loaders clear it, append to it and then notify the
     * adapter.
     */
    ArrayList<Article> articleArrayList = new ArrayList<>();
    NothingLayout nothingLayout;
    SwipeRefreshLayout swipeRefresh;

    public ArticlesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores type and authorId under ARG_PARAM1 and ARG_PARAM2, so onCreate can read them back
     * from the fragment's arguments.
     */
    public static ArticlesFragment newInstance(String type, String authorId) {
        ArticlesFragment fragment = new ArticlesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, type);
        bundle.putString(ARG_PARAM2, authorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
            authorId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_articles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nothingLayout = view.findViewById(R.id.nothingLayout);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        articleAdapter = new ArticleAdapter(articleArrayList, this);
        recyclerView.setAdapter(articleAdapter);
        // The listener gets the page size and reads the fragment's two flags through the
        // overrides. When it asks for more, the flag is set and a loading footer is added before
        // the request goes out; loadMoreData's callback removes that footer.
        recyclerView.setOnScrollListener(new PaginationListener(layoutManager, limit) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                articleAdapter.addLoading();
                loadMoreData();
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

        // A swipe reruns loadData, which restarts paging from offset 0.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadData();
            }
        });
        // Set before the first load, so the callback sees a refreshing state and clears the list
        // before appending, just as after a pull-to-refresh.
        swipeRefresh.setRefreshing(true);
        loadData();
    }

    private void loadData() {
        // Reset before articleUrl builds the request, so it asks for the first page at skip 0.
        skip = 0;
        isLastPage = false;
        Log.e("start","calling");
        ArticleApi.Factory.getInstance().getMyArticles(articleUrl(),SessionData.getAuthToken()).enqueue(new Callback<ArrayList<Article>>() {
            @Override
            public void onResponse(Call<ArrayList<Article>> call, Response<ArrayList<Article>> response) {
                Log.e("start","start");
                Log.e("url",call.request().url().toString());

                if (response.isSuccessful()) {
                    Log.e("response", response.body().toString());

                    // The list is replaced rather than appended to only while the refresh
                    // indicator shows, which holds for the first load and for swipes.
                    if(swipeRefresh.isRefreshing()){
                        articleArrayList.removeAll(articleArrayList);
                    }
                    swipeRefresh.setRefreshing(false);

                    articleArrayList.addAll(addAdView(response.body()));
                    articleAdapter.notifyDataSetChanged();
                    Log.e("articleArrayList",articleArrayList.toString());

                    // An empty first page shows the placeholder and leaves skip at 0; otherwise
                    // skip moves to limit, so the next page starts at 20.
                    if(articleArrayList.size() == 0) {
                        nothingLayout.setVisibility(View.VISIBLE);
                    }else{
                        nothingLayout.setVisibility(View.GONE);
                        skip = skip+limit;
                    }
                }else {
                    // The error body stream is read into a string only for the log; the user sees
                    // the generic toast below.
                    Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(swipeRefresh.getContext(), "Articles loading failed", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Article>> call, Throwable t) {
                Log.e("failed","start");
                Log.e(" md", String.valueOf(t.getMessage()));
                swipeRefresh.setRefreshing(false);
                Toast.makeText(swipeRefresh.getContext(), "Articles loading failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMoreData() {
        Log.e("start","calling");
        ArticleApi.Factory.getInstance().getMyArticles(articleUrl(),SessionData.getAuthToken()).enqueue(new Callback<ArrayList<Article>>() {
            @Override
            public void onResponse(Call<ArrayList<Article>> call, Response<ArrayList<Article>> response) {
                Log.e("start","start");
                Log.e("url",call.request().url().toString());

                // Loading flag and footer are cleared before checking success, so an error
                // response still lets the scroll listener ask for the page again; onFailure
                // clears them too.
                isLoading = false;
                articleAdapter.removeLoading();
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {

                    // The offset advances only on success, so a failed page is requested again
                    // with the same skip.
                    skip = skip+limit;
                    Log.e("response", response.body().toString());
                    swipeRefresh.setRefreshing(false);

                    // add ad mob
                    articleArrayList.addAll(addAdView(response.body()));

                    articleAdapter.notifyDataSetChanged();
                    Log.e("articleArrayList",articleArrayList.toString());

                    // addAdView has already grown the body in place, so this size counts ad
                    // entries: 12 articles become 14 entries, still under 20, which ends paging.
                    if(response.body().size() < limit){
                        isLastPage = true;
                    }

                }else {
                    Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Article>> call, Throwable t) {
                Log.e("failed","start");
                Log.e(" md", String.valueOf(t.getMessage()));
                isLoading = false;
                articleAdapter.removeLoading();
            }
        });
    }

    private  ArrayList<Article> addAdView(ArrayList<Article> articles){
        //add ad view
        Article article = new Article();
        // A single Article with id "ad" marks ad slots, and that same object is inserted at every
        // slot.
        article.setId("ad");

        if(articles.size()>0){
            // Each ad shifts later items right, so the i-th ad goes at i*6-1, after each run of five
            // originals; n is taken before the list grows. For 12 articles, i runs 1..2: ads go at
            // index 5 and 11, giving 14 items. Fewer than five articles get no ad.
            for (int i=1, n=articles.size()/5; i<= n;i++){
                articles.add(i*6-1, article);
            }
        }



        // Returns the list it was given, now holding the inserted ad entries; callers append it to
        // articleArrayList.
        return articles;
    }


    @Override
    public void onArticleHolderClick(Article article) {
        // Opens the detail screen with the tapped article under the "article" extra.
        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
        intent.putExtra("article", article);
        startActivity(intent);
    }

    // like button click
    @Override
    public void onLikeButtonClick(Article article) {

    }

    // User profile click
    @Override
    public void onUserProfileClick(Article article) {
        // A null user makes the tap do nothing; otherwise the profile screen gets the user under
        // the "user" extra.
        if (article.getUser() != null){
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("user", article.getUser());
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is kept as a listener only when it implements the interface; onDetach
        // clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private String articleUrl(){
        // Builds a relative URL with a JSON filter: match sportsType, include each article's user
        // and only the likes made by the current session user, count likes and comments, take
        // limit items after skip, newest createdDate first. With skip 20 and limit 20 the filter
        // ends in "limit":20,"skip":20.
        if (authorId.equals("")){
            return "articles?filter={\"where\":{\"sportsType\":\"" + type +
                    "\"},\"include\":" +
                    "[{\"relation\": \"user\"},{\"relation\": \"likes\",\"scope\": {\"where\": {\"authorId\": \""+ SessionData.getUserId()+"\"}}}]," +
                    "\"counts\":[\"likes\",\"comments\"],"+
                    "\"limit\":"+ limit+","+
                    "\"skip\":"+skip+","+
                    "\"order\":\"createdDate DESC\"}";
        }else {
            // Same filter with an extra authorId condition, so only that author's articles of the
            // type are returned.
            return "articles?filter={\"where\":{\"sportsType\":\"" + type +
                    "\",\"authorId\":\"" + authorId +
                    "\"},\"include\":" +
                    "[{\"relation\": \"user\"},{\"relation\": \"likes\",\"scope\": {\"where\": {\"authorId\": \""+ SessionData.getUserId()+"\"}}}]," +
                    "\"counts\":[\"likes\",\"comments\"],"+
                    "\"limit\":"+ limit+","+
                    "\"skip\":"+skip+","+
                    "\"order\":\"createdDate DESC\"}";
        }
    }

    @Override
    public void onArticleDeleteClick(Article article) {

    }

    @Override
    public void onArticleEditClick(Article article) {

    }

    /**
     * Callback a host activity may implement; onAttach captures it when the host does.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
