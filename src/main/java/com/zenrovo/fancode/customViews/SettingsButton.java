/*
 * A row view that inflates a layout with an icon, a label and an arrow into itself and fills them
 * from XML attributes. Only the constructor that takes an attribute set inflates anything, so the
 * one-argument constructor leaves the row empty.
 */
package com.zenrovo.fancode.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenrovo.fancode.R;

public class SettingsButton extends LinearLayout {

    Drawable drawable;
    String text;
    public SettingsButton(Context context) {
        super(context);
    }

    public SettingsButton(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.settings_button, this);
        ImageView imageView = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.text);
        ImageView imageArrow = view.findViewById(R.id.arrow);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsButton);

        // A missing image attribute yields a null background, and a missing text attribute leaves
        // the label empty.
        imageView.setBackground(typedArray.getDrawable(R.styleable.SettingsButton_image));
        textView.setText(typedArray.getText(R.styleable.SettingsButton_text));
        // The arrow shows unless the arrow attribute is set to false.
        if(typedArray.getBoolean(R.styleable.SettingsButton_arrow,true)){
            imageArrow.setVisibility(View.VISIBLE);
        }else {
            imageArrow.setVisibility(View.GONE);
        }


        // Recycling returns the TypedArray to a shared pool, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    public void setText(String text) {
        this.text=text;
    }

    public void setImage(Drawable drawable) {

        this.drawable=drawable;

    }

}
