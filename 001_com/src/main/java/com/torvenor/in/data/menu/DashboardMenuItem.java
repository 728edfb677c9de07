/*
 * Fixed bottom-menu entry at position 0. It is the only one of the four shown implementations that
 * starts with View.VISIBLE and spacing 15; every value except the account id is hard-coded and
 * never changes.
 */
package com.torvenor.in.data.menu;

import android.view.View;

import com.torvenor.in.R;

public class DashboardMenuItem implements MenuItem {

    private String title = "Examplesign";
    private String tag = "dashboard";
    private String accountId;
    private int spacing = 15;
    private int position = 0;
    /**
     * Holds an R.id identifier, not a drawable resource.
     */
    private int iconResId = R.id.bottom_menu_dashboard;
    private int visibility = View.VISIBLE;

    /**
     * The account id is stored as given, with no null check, and getAccountId returns it
     * unchanged.
     */
    public DashboardMenuItem(String acc) {
        this.accountId = acc;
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
