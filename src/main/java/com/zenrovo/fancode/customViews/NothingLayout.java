package com.zenrovo.fancode.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenrovo.fancode.R;

/**
 * Empty-state view: the grey logo over a short message, shown when a list has nothing in it.
 */
public class NothingLayout extends LinearLayout {

    public NothingLayout(Context context) {
        super(context);
        init(context);
    }

    public NothingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors share this setup. Inflating with attach set to true puts layout_nothing's
     * views directly inside this centred vertical layout.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_nothing, this, true);
    }
}
