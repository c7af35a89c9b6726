/*
 * Inflates a menu resource into a Menu taken from a throwaway PopupMenu, then passes each item's
 * title and icon, in menu order, to AHBottomNavigation.addItem.
 */
package com.app.library.widget.tabbar.ahbottomnavigation;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * 从菜单资源读出底部导航的各项（标题和图标），装进 AHBottomNavigation。
 */
public class AHBottomNavigationAdapter {
    private final Menu mMenu;

    public AHBottomNavigationAdapter(Activity activity, int menuRes) {
        // The PopupMenu only supplies an empty Menu to inflate into; the anchor view is never
        // added to a layout.
        mMenu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.getMenuInflater().inflate(menuRes, mMenu);
    }

    public void setupWithBottomNavigation(AHBottomNavigation bottomNavigation) {
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            bottomNavigation.addItem(item.getTitle(), item.getIcon());
        }
    }
}
