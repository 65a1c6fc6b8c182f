/*
 * Retrofit service for articles, likes, comments and active sports types, obtained through
 * Factory.getInstance from RetrofitService. Each method returns a Call that the caller must
 * execute or enqueue.
 */
package com.zenrovo.fancode.api;

import com.zenrovo.fancode.models.Article;
import com.zenrovo.fancode.models.Comment;
import com.zenrovo.fancode.models.Like;
import com.zenrovo.fancode.models.SportsType;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ArticleApi {
    /**
     * The JSON filter is fixed in the relative URL, so each article comes back with its user
     * embedded and like and comment counts; only articleId varies.
     */
    @GET("articles/{articleId}?filter={\"include\":\"user\",\"counts\":[\"likes\",\"comments\"]}")
    Call<Article> getArticle(@Path("articleId") String articleId);

    @GET("articles?filter={\"include\":\"user\",\"counts\":[\"likes\",\"comments\"]}")
    Call<ArrayList<Article>> getArticles();

    /**
     * Takes a full URL built by the caller, including any query, plus the authorization header
     * value.
     */
    @GET
    Call<ArrayList<Article>> getMyArticles(@Url String url, @Header("authorization") String authorization);

    @POST("articles")
    Call<Article> postArticle(@Body Article article);

    @PATCH("articles/{articleId}")
    Call<Article> updateArticle(@Path("articleId") String articleId, @Body Article article);

    @DELETE("articles/{articleId}")
    Call<ResponseBody> deleteArticle(@Path("articleId") String articleId);

    @POST("likes")
    Call<Like> like(@Body Like like);

    @DELETE("likes/{id}")
    Call<ResponseBody> dislike(@Path("id") String id);

    @GET("articles/{articleId}/comments?filter={\"include\":\"user\"}")
    Call<ArrayList<Comment>> getComments(@Path("articleId") String articleId);

    @POST("comments")
    Call<ResponseBody> postComment(@Body Comment comment);

    /**
     * The caller builds the whole URL, so any filter for the like lookup is encoded there.
     */
    @GET
    Call<ArrayList<Like>> isLiked(@Url String url);

    @GET("sportsTypes?filter={\"where\":{\"isActive\":true}}")
    Call<ArrayList<SportsType>> getSportsTypes();

    class Factory {
        public static ArticleApi getInstance() {
            return RetrofitService.getRetrofitInstance(ArticleApi.class);
        }

    }
}
