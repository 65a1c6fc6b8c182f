package com.zenrovo.fancode;

import java.util.regex.Pattern;

/**
 * Settings and the input checks that the app's forms use.
 */
public class Utilities {

    /**
     * Base URL of the REST server; a setting that defaults to this machine.
     */
    public static String baseUrl = System.getProperty("fancode.baseUrl", "http://localhost:3000/api/");

    public static boolean checkNotNull(String value) {
        // Null, empty and whitespace-only text all count as empty.
        return value != null && !value.trim().isEmpty();
    }

    public static boolean checkAlphaNumeric(String value, int min, int max) {
        // Length bounds are inclusive: with 5 and 13, "pass1" passes; a space or any character
        // outside the set fails.
        return value != null && value.length() >= min && value.length() <= max && value.matches("[A-Za-z0-9@#$%&*!_.-]+");
    }

    public static boolean checkPatternEmail(String email) {
        return email != null && Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matcher(email.trim()).matches();
    }
}
