/*
 * Binds a paged, shared list of articles to three kinds of card: article cards, one loading
 * placeholder and ad cards. getItemViewType picks the card kind from the list entry.
 * onBindViewHolder fills only article cards and records the shown article on the holder. Tapping
 * like goes to changeLike, which calls the like or dislike API. On success it changes the article
 * in place, and updateLike redraws the card if it still shows that article and then informs the
 * listener. Other taps go straight to OnInteractionListener.
 */
package com.zenrovo.fancode.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.R;
import com.zenrovo.fancode.SessionData;
import com.zenrovo.fancode.api.ArticleApi;
import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.Like;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Article cards with a loading row for paging and an ad card for each article whose id is "ad".
 * With own set, every card also gets edit and delete buttons.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_AD = 2;

    /**
     * Taken from the parent in onCreateViewHolder. Binding, like colours and toasts all use it, so
     * it must be set by a holder creation before any of them run.
     */
    Context context;
    /**
     * The caller's list is kept, not copied. The caller's page additions and the loading row both
     * change this same list.
     */
    ArrayList<Article> articleArrayList;
    OnInteractionListener interactionListener;
    /**
     * Set only through the three-argument constructor. When true, every article card shows edit
     * and delete.
     */
    boolean own = false;
    // The loading row is this one placeholder, found by identity.
    private final Article loadingArticle = new Article();

    public ArticleAdapter(ArrayList<Article> articleArrayList, OnInteractionListener interactionListener) {
        this.articleArrayList = articleArrayList;
        this.interactionListener = interactionListener;
    }

    public ArticleAdapter(ArrayList<Article> articleArrayList, OnInteractionListener interactionListener, boolean own) {
        this(articleArrayList, interactionListener);
        this.own = own;
    }

    /**
     * The contains guard keeps repeated calls to a single loading row, always added at the end.
     */
    public void addLoading() {
        if (!articleArrayList.contains(loadingArticle)) {
            articleArrayList.add(loadingArticle);
            notifyItemInserted(articleArrayList.size() - 1);
        }
    }

    public void removeLoading() {
        // Article does not override equals, so indexOf finds only this exact placeholder. A result
        // of -1 means there is nothing to remove.
        int position = articleArrayList.indexOf(loadingArticle);
        if (position != -1) {
            articleArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder is checked before the id. "ad".equals also treats an article with a null
        // id as a normal article card.
        Article article = articleArrayList.get(position);
        if (article == loadingArticle)
            return VIEW_TYPE_LOADING;
        if ("ad".equals(article.getId()))
            return VIEW_TYPE_AD;
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is refreshed on every holder creation.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_LOADING)
            return new LoadingViewHolder(inflater.inflate(R.layout.card_loading, parent, false));
        if (viewType == VIEW_TYPE_AD)
            return new UnifiedNativeAdViewHolder(inflater.inflate(R.layout.card_ad, parent, false));
        return new ArticleViewHolder(inflater.inflate(R.layout.card_article, parent, false), interactionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Loading and ad cards get no data bound.
        if (!(viewHolder instanceof ArticleViewHolder))
            return;
        ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
        Article article = articleArrayList.get(position);
        // Stored first so that the click listeners and updateLike act on the article now shown,
        // not one from an earlier bind.
        holder.article = article;

        holder.tvTitle.setText(article.getTitle());
        if (article.getCreatedDate() != null) {
            // Twelve-hour time with AM/PM, then day, short month name and year.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a dd MMM yyyy");
            holder.tvDate.setText(sdf.format(article.getCreatedDate()));
        } else {
            holder.tvDate.setText("");
        }
        // count turns a missing or non-numeric count into 0, so a null likesCount shows "0 Likes".
        holder.tvLikesCount.setText(count(article.getLikesCount()) + " Likes");
        holder.tvCommentsCount.setText(count(article.getCommentsCount()) + " Comments");
        // The heart is active only when the session user's like is among the article's likes.
        holder.likeChange(getMyLike(article) != null);

        Modal.getModal().with(context).loadImage(article.getImagePath()).into(holder.ivCover);

        // A null author makes getUser() throw here, and the catch shows the default author name.
        try {
            holder.tvAuthor.setText(article.getUser().getFirstName());
            Glide.with(context)
                    .load(article.getUser().getProfileImagePath())
                    .placeholder(context.getResources().getDrawable(R.drawable.user_dummy))
                    .error(context.getResources().getDrawable(R.drawable.user_dummy))
                    .into(holder.ivProfilePic);
        } catch (Exception e) {
            holder.tvAuthor.setText("Fanbook");
        }

        // Set on every bind, but the value is the same for every card because own is adapter-wide.
        holder.tvEdit.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.tvDelete.setVisibility(own ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return articleArrayList.size();
    }

    /**
     * Parses a count string: "12" gives 12, while null or "abc" throws and gives 0.
     */
    private static int count(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    // The signed-in user's like of this article, or null.
    private static Like getMyLike(Article article) {
        if (article.getLikes() != null) {
            for (Like like : article.getLikes()) {
                // Likes without an author id are skipped. A match means the session user has liked
                // this article.
                if (like.getAuthorId() != null && like.getAuthorId().equals(SessionData.getUserId()))
                    return like;
            }
        }
        return null;
    }

    private void changeLike(final ArticleViewHolder holder, final Article article) {
        final Like myLike = getMyLike(article);
        // Disabled until the server answers, so extra taps send no second request. Each callback
        // enables it again.
        holder.lyLike.setEnabled(false);
        // An existing like is removed by its id; otherwise a new like is created.
        if (myLike != null) {
            ArticleApi.Factory.getInstance().dislike(myLike.getId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    holder.lyLike.setEnabled(true);
                    if (response.isSuccessful()) {
                        // The same Like object is removed. The count drops but never below zero:
                        // "1" becomes 0, and "0" or null gives max(-1, 0) = 0.
                        article.getLikes().remove(myLike);
                        article.setLikesCount(Math.max(count(article.getLikesCount()) - 1, 0));
                        updateLike(holder, article);
                    } else {
                        Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                        Toast.makeText(context, "Failed to remove like", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    holder.lyLike.setEnabled(true);
                    Log.e(" md", String.valueOf(t.getMessage()));
                    Toast.makeText(context, "Failed to remove like", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The new like names this article and the session user.
            ArticleApi.Factory.getInstance().like(new Like(article.getId(), SessionData.getUserId())).enqueue(new Callback<Like>() {
                @Override
                public void onResponse(Call<Like> call, Response<Like> response) {
                    holder.lyLike.setEnabled(true);
                    if (response.isSuccessful()) {
                        // likes can be null until the first like, so the list is created here when
                        // needed.
                        if (article.getLikes() == null)
                            article.setLikes(new ArrayList<Like>());
                        article.getLikes().add(response.body());
                        // The server's Like is added so a later tap can delete it by id. A null
                        // count becomes 0 + 1 = 1.
                        article.setLikesCount(count(article.getLikesCount()) + 1);
                        updateLike(holder, article);
                    } else {
                        Log.e("fail", HttpHandler.convertStreamToString(response.errorBody().byteStream()));
                        Toast.makeText(context, "Failed to like", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Like> call, Throwable t) {
                    holder.lyLike.setEnabled(true);
                    Log.e(" md", String.valueOf(t.getMessage()));
                    Toast.makeText(context, "Failed to like", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // Redraws the card only if it still shows this article, then tells the listener.
    private void updateLike(ArticleViewHolder holder, Article article) {
        // A recycled holder may now show another article. In that case only the data changes and
        // the card is left alone.
        if (holder.article == article) {
            holder.likeChange(getMyLike(article) != null);
            holder.tvLikesCount.setText(count(article.getLikesCount()) + " Likes");
        }
        // The listener is told even when the card was not redrawn.
        interactionListener.onLikeButtonClick(article);
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProfilePic, ivCover, ivLike;
        TextView tvAuthor, tvDate, tvTitle, tvLike, tvLikesCount, tvCommentsCount, tvEdit, tvDelete;
        View lyProfile, lyLike;
        Article article;

        /**
         * Swaps the heart icon and label colour between the liked and unliked looks.
         */
        private void likeChange(boolean isLike) {
            if (isLike) {
                ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_active));
                tvLike.setTextColor(context.getResources().getColor(R.color.likeColor));
            } else {
                ivLike.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
                tvLike.setTextColor(context.getResources().getColor(R.color.textColor));
            }
        }

        public ArticleViewHolder(View view, final OnInteractionListener onInteractionListener) {
            super(view);
            lyProfile = view.findViewById(R.id.lyProfile);
            ivProfilePic = view.findViewById(R.id.ivProfilePic);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvDate = view.findViewById(R.id.tvDate);
            ivCover = view.findViewById(R.id.ivCover);
            tvTitle = view.findViewById(R.id.tvTitle);
            lyLike = view.findViewById(R.id.lyLike);
            ivLike = view.findViewById(R.id.ivLike);
            tvLike = view.findViewById(R.id.tvLike);
            tvLikesCount = view.findViewById(R.id.tvLikesCount);
            tvCommentsCount = view.findViewById(R.id.tvCommentsCount);
            tvEdit = view.findViewById(R.id.tvEdit);
            tvDelete = view.findViewById(R.id.tvDelete);

            // Listeners are attached once per holder and read the article field when clicked, so
            // they follow each rebind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInteractionListener.onArticleHolderClick(article);
                }
            });
            lyProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInteractionListener.onUserProfileClick(article);
                }
            });
            // The like tap is handled by the adapter itself; the listener hears of it only after
            // the server accepts it.
            lyLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeLike(ArticleViewHolder.this, article);
                }
            });
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInteractionListener.onArticleEditClick(article);
                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInteractionListener.onArticleDeleteClick(article);
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Implemented by the screen hosting the list. Every method gets the article of the tapped
     * card.
     */
    public interface OnInteractionListener {

        void onArticleHolderClick(Article article);

        void onUserProfileClick(Article article);

        void onLikeButtonClick(Article article);

        void onArticleEditClick(Article article);

        void onArticleDeleteClick(Article article);
    }
}
