/*
 * Three mutable static labels naming privacy levels, stored as display text.
 */
package com.zenrovo.fancode.constants;

public class PrivacyType {


    public static String ONLY_ME="Only Me";
    public static String FOLLOWERS="Followers";
    public static String PUBLIC="Public";

}
