package com.zenrovo.fancode.models;

// Body of resend-token, verify-token and forgot-password; type names the channel, e.g. "email".
public class Verification {
    private String token;
    private String phoneOrEmail;
    private String newPassword;
    private String type;

    public Verification(String phoneOrEmail, String type) {
        this.phoneOrEmail = phoneOrEmail;
        this.type = type;
    }

    public Verification(String token, String phoneOrEmail, String newPassword, String type) {
        this.token = token;
        this.phoneOrEmail = phoneOrEmail;
        this.newPassword = newPassword;
        this.type = type;
    }
}
