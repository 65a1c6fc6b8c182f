package com.zenrovo.fancode.models;

// Error body of a failed request: {"error":{"statusCode":..,"message":..}}.
public class PasswordResponse {
    private Error error;

    public Error getError() {
        return error;
    }

    public static class Error {
        private int statusCode;
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
