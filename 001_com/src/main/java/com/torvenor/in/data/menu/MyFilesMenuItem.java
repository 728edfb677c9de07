/*
 * Fixed bottom-menu entry at position 1 that starts hidden with no extra spacing; only the account
 * id passed to the constructor varies between instances.
 */
package com.torvenor.in.data.menu;

import android.view.View;

import com.torvenor.in.R;

public class MyFilesMenuItem implements MenuItem {

    private String title = "My Files";
    private String tag = "my_files";
    private String accountId;
    private int spacing = 0;
    private int position = 1;
    private int iconResId = R.id.bottom_menu_my_files;
    /**
     * Nothing in the class changes this field, so getVisibility always reports View.GONE, which
     * hides the view and frees its layout space.
     */
    private int visibility = View.GONE;

    public MyFilesMenuItem(String accountId) {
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
