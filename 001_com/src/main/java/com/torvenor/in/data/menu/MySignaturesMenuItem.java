/*
 * Fixed bottom-menu entry at position 3, the highest position among the four shown
 * implementations. Like the files and requests entries it reports View.GONE and zero spacing, and
 * it keeps the constructor's account id as given.
 */
package com.torvenor.in.data.menu;

import android.view.View;

import com.torvenor.in.R;

public class MySignaturesMenuItem implements MenuItem {

    private String title = "My Signatures";
    private String tag = "my_signatures";
    private String accountId;
    private int spacing = 0;
    private int position = 3;
    /**
     * Holds an R.id identifier, not a drawable resource.
     */
    private int iconResId = R.id.bottom_menu_my_signatures;
    private int visibility = View.GONE;

    public MySignaturesMenuItem(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public int getSpacing() {
        return spacing;
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }
}
