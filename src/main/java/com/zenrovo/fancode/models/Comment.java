package com.zenrovo.fancode.models;

import java.util.Date;

// A comment on an article; the server adds id, createdDate and, when included, the user.
public class Comment {
    private String id;
    private String comment;
    private String articleId;
    private String authorId;
    private Date createdDate;
    private User user;

    /**
     * Fills only the fields the client sends; on an object made here, getId, getCreatedDate and
     * getUser return null.
     */
    public Comment(String comment, String articleId, String authorId) {
        this.comment = comment;
        this.articleId = articleId;
        this.authorId = authorId;
    }

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthorId() {
        return authorId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public User getUser() {
        return user;
    }
}
