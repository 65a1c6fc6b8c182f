package com.zenrovo.fancode.models;

// followerId follows userId.
public class Follow {
    private String id;
    private String userId;
    private String followerId;

    public Follow(String userId, String followerId) {
        this.userId = userId;
        this.followerId = followerId;
    }

    public String getId() {
        return id;
    }
}
