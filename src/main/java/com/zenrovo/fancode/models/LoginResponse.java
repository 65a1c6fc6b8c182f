package com.zenrovo.fancode.models;

// Access token from users/login: id is the token, user is present when included.
public class LoginResponse {
    private String id;
    private String userId;
    private User user;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }
}
