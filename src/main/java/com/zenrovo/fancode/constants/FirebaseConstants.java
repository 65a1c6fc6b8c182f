/*
 * Holds Firestore collection names and Firebase Storage folder names and builds references from
 * them. The static reference fields are created on first use of the class from the default
 * FirebaseFirestore instance, so Firebase must be set up before any member is touched. Article
 * collections are split by sport, while likes, comments, users and referrals each use one shared
 * collection.
 */
package com.zenrovo.fancode.constants;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class FirebaseConstants {

    public static String USERS="users";
    public static String REFERRALS="referrals";
    public static String ARTICLES="Articles";
    public static String LIKES="likes";
    public static String COMMENTS="comments";

   public static String ARTICLE_COVER_IMAGES="ArticleCoverImages";

    public static String ARTICLE_IMAGES="ArticleImages";
    public static String PROFILE_IMAGES="profileImages";

    public static CollectionReference likesReference= FirebaseFirestore.getInstance().collection(LIKES);
    public static CollectionReference commentsReference=FirebaseFirestore.getInstance().collection(COMMENTS);

    /**
     * The sport name is joined straight to "Articles" with no separator, so "Cricket" gives the
     * collection "CricketArticles", and a null argument gives "nullArticles".
     */
    public static CollectionReference getArticleReference(String sports_type){

        return  FirebaseFirestore.getInstance().collection(sports_type+ARTICLES);
    }

    /**
     * Each call resolves the folder against the default storage bucket again, unlike the Firestore
     * references above, which are built once and kept in static fields.
     */
    public static StorageReference getArticleCoverImageReference(){

        return  FirebaseStorage.getInstance().getReference(ARTICLE_COVER_IMAGES);
    }



    public static StorageReference getArticlesImageStorageReference(){

        return  FirebaseStorage.getInstance().getReference(ARTICLE_IMAGES);
    }

    public static StorageReference getProfileImagesStorageReference(){

        return  FirebaseStorage.getInstance().getReference(PROFILE_IMAGES);
    }

    public static CollectionReference userCollection=FirebaseFirestore.getInstance().collection(USERS);
    public static CollectionReference referralCollection=FirebaseFirestore.getInstance().collection(REFERRALS);

}
