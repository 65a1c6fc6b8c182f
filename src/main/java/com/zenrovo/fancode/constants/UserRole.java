/*
 * Lowercase role names, held as mutable public static strings.
 */
package com.zenrovo.fancode.constants;

public class UserRole {

    public static String CUSTOMER="customer";
    public static String ADMIN="admin";
    public static String USER="user";

}
