/*
 * A single image reference kept as a string, with a getter and a setter.
 */
package com.zenrovo.fancode.models;

public class ImageModel {

    private String imageDrawable;

    public String getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(String imageDrawable) {
        this.imageDrawable = imageDrawable;
    }
}
