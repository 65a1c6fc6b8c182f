/*
 * Points one of Typeface's static default fonts at a font loaded from the app's assets by writing
 * the static field through reflection; setDefaultFont loads the font and replaceFont does the
 * write.
 */
package com.zenrovo.fancode;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts with a font from the app's assets.
 */
public class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        replaceFont(staticTypefaceFieldName, regular);
    }

    protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // The field is made accessible so that a non-public field can also be written. A null
            // receiver is used because the field is static.
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A wrong field name or refused access is only logged, and the previous default font
            // stays in place.
            Log.e("FontsOverride", "Can't set default font", e);
        }
    }
}
