/*
 * Stores four UI colors as ints through SharedPreferences, each in its own private preferences
 * file named after its key and held under that same key. One lazily created instance is shared by
 * all callers. Each setter opens its file through the Context it is given, so the setters can be
 * called in any order, and the last write for a key wins.
 */
package com.scanlibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class ColorPreferences {
    // Define keys
    private final String primaryColorKey = "primary_color";
    private final String secondaryColorKey = "secondary_color";
    private final String negativeColorKey = "negative_color";
    private final String primaryTextColorKey = "primary_text_color";

    /**
     * Assigned lazily by getInstance; the object holds only constant key strings, so sharing it
     * carries no per-caller state.
     */
    private static ColorPreferences instance;

    private ColorPreferences() {
        // Private constructor to prevent instantiation
    }

    /**
     * synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized ColorPreferences getInstance() {
        if (instance == null) {
            instance = new ColorPreferences();
        }
        return instance;
    }

    // Method to set primary color
    public void setPrimaryColor(Context context, int color) {
        // Zero or any negative value is replaced by an R.color resource id, so in that case the
        // stored int is a resource id rather than a resolved color.
        if(color <=0 ){
            color = R.color.primary_btn_color;
        }
        SharedPreferences pref = context.getSharedPreferences(primaryColorKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(primaryColorKey, color);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting any failure.
        editor.apply();
    }

    // Method to set secondary color
    public void setSecondaryColor(Context context, int color) {
        if(color <=0 ){
            color = R.color.secondary_btn_color;
        }
        SharedPreferences pref = context.getSharedPreferences(secondaryColorKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(secondaryColorKey, color);
        editor.apply();
    }

    // Method to set negative color
    public void setNegativeColor(Context context, int color) {
        if(color <=0 ){
            color = R.color.negative_red_color;
        }
        SharedPreferences pref = context.getSharedPreferences(negativeColorKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(negativeColorKey, color);
        editor.apply();
    }

    // Method to set primary text color
    public void setPrimaryTextColor(Context context, int color) {
        if(color <=0 ){
            color = R.color.white;
        }
        SharedPreferences pref = context.getSharedPreferences(primaryTextColorKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(primaryTextColorKey, color);
        editor.apply();
    }

}
