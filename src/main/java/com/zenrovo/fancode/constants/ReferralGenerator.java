/*
 * Both methods draw each character uniformly from SecureRandom: pinGen builds eight characters
 * from uppercase letters and digits, and quePinGen builds eleven from mixed-case letters and
 * digits.
 */
package com.zenrovo.fancode.constants;

import java.security.SecureRandom;
import java.util.Random;

public class ReferralGenerator {

    public static String pinGen() {
        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder sb = new StringBuilder();
        Random r = new SecureRandom();
        // Each pass appends exactly one character, so the result is always eight long; 36 symbols
        // give 36^8 possible codes.
        while (sb.length() < 8) {
            sb.append(AB.charAt(r.nextInt(AB.length())));
        }
        return sb.toString();
    }

    public static String quePinGen() {
        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
        StringBuilder sb = new StringBuilder();
        Random r = new SecureRandom();
        while (sb.length() < 11) {
            sb.append(AB.charAt(r.nextInt(AB.length())));
        }
        return sb.toString();
    }
}
