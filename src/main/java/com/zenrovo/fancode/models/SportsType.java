package com.zenrovo.fancode.models;

import java.io.Serializable;

// A sport articles are filed under, as listed by the sportsTypes endpoint.
public class SportsType implements Serializable {
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
