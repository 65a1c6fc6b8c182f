package com.zenrovo.fancode.models;

import java.util.List;

// Firestore document listing the ids of users who liked a comment.
public class LikedUsersList {
    private List<String> likersList;

    public LikedUsersList() {
    }

    public LikedUsersList(List<String> likersList) {
        this.likersList = likersList;
    }

    public List<String> getLikersList() {
        return likersList;
    }

    public void setLikersList(List<String> likersList) {
        this.likersList = likersList;
    }
}
