/*
 * Fixed data for one tab of the main tab bar: a title and two drawable resource ids, one for the
 * current tab and one otherwise, read through the CustomTabEntity interface.
 */
package ixrafen.hdvideo.player.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

public class MainTabEntity implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    public MainTabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public int selectedIcon() {
        return selectedIcon;
    }

    @Override
    public int unselectedIcon() {
        return unselectedIcon;
    }
}
