/*
 * Describes one bottom-menu entry: label, tag, order, icon id, spacing, visibility and owning
 * account.
 */
package com.torvenor.in.data.menu;

public interface MenuItem {
    String getTitle();

    String getTag();

    int getPosition();

    int getIconResId();

    int getSpacing();

    int getVisibility();

    String getAccountId();
}
