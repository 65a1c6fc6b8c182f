/*
 * An article with its author, likes and counts. It is Serializable, so it can be put in an Intent
 * or Bundle. The two counts are stored as strings but set from ints. imagePathArray starts empty,
 * while likes starts null.
 */
package com.zenrovo.fancode.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

// An article as the server sends it, with its author, the session user's likes and the counts.
public class Article implements Serializable {
    private String id;
    private String title;
    private String description;
    private String afterText;
    private String privacy;
    private String sportsType;
    private String sportsTypeId;
    private String authorId;
    private String imagePath;
    /**
     * Starts as an empty list, so it is never null unless it is set to null.
     */
    private ArrayList<String> imagePathArray = new ArrayList<>();
    private Date createdDate;
    private User user;
    /**
     * Null until set. ArticleAdapter creates the list on the first like and adds and removes
     * entries in place.
     */
    private ArrayList<Like> likes;
    /**
     * Kept as a string. Readers parse it and treat null or non-numeric text as 0.
     */
    private String likesCount;
    private String commentsCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAfterText() {
        return afterText;
    }

    public void setAfterText(String afterText) {
        this.afterText = afterText;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getSportsType() {
        return sportsType;
    }

    public void setSportsType(String sportsType) {
        this.sportsType = sportsType;
    }

    public void setSportsTypeId(String sportsTypeId) {
        this.sportsTypeId = sportsTypeId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ArrayList<String> getImagePathArray() {
        return imagePathArray;
    }

    public void setImagePathArray(ArrayList<String> imagePathArray) {
        this.imagePathArray = imagePathArray;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<Like> getLikes() {
        return likes;
    }

    public void setLikes(ArrayList<Like> likes) {
        this.likes = likes;
    }

    public String getLikesCount() {
        return likesCount;
    }

    /**
     * Stores the int as text: setLikesCount(4) gives "4".
     */
    public void setLikesCount(int likesCount) {
        this.likesCount = String.valueOf(likesCount);
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    /**
     * Stores the int as text, the same way as setLikesCount.
     */
    public void setCommentsCount(int commentsCount) {
        this.commentsCount = String.valueOf(commentsCount);
    }
}
