package com.zenrovo.fancode.models;

import java.util.Map;

// FCM send body; data carries title, text, type and id as MyFirebaseMessagingService reads them.
public class FcmNotification {
    private String to;
    private Map<String, String> data;

    public FcmNotification(String to, Map<String, String> data) {
        this.to = to;
        this.data = data;
    }
}
