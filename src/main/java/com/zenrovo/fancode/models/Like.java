package com.zenrovo.fancode.models;

import java.io.Serializable;

// One user's like of one article.
public class Like implements Serializable {
    private String id;
    private String articleId;
    private String authorId;

    public Like(String articleId, String authorId) {
        this.articleId = articleId;
        this.authorId = authorId;
    }

    public String getId() {
        return id;
    }

    public String getAuthorId() {
        return authorId;
    }
}
