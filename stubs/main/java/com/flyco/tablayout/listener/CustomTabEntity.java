package com.flyco.tablayout.listener;

/** Stand-in for the tab bar library's tab: its title and icons. */
public interface CustomTabEntity {
    String title();

    int selectedIcon();

    int unselectedIcon();
}
