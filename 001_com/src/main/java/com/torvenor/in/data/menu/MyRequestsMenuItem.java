/*
 * Fixed bottom-menu entry at position 2, hidden and with zero spacing. Its title, tag and icon are
 * constants, and the constructor supplies only the account id.
 */
package com.torvenor.in.data.menu;

import android.view.View;

import com.torvenor.in.R;

public class MyRequestsMenuItem implements MenuItem {

    private String title = "My Requests";
    private String tag = "my_requests";
    private int spacing = 0;
    private int position = 2;
    private String accountId;
    private int iconResId = R.id.bottom_menu_my_requests;
    /**
     * The class has no setter, so this entry always reports View.GONE.
     */
    private int visibility = View.GONE;

    public MyRequestsMenuItem(String accountId) {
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
