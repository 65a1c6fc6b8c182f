/*
 * Sport names; passed to getArticleReference, "Football" gives "FootballArticles".
 */
package com.zenrovo.fancode.constants;

public class SportsType {

    public static String CRICKET = "Cricket";
    public static String FOOTBALL = "Football";
    public static String BASKETBALL = "BasketBall";

}
