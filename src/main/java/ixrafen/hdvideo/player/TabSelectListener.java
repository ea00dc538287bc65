/*
 * Handles taps on the main activity's tab bar by switching fragments and the toolbar title. It
 * branches on tabLayout.getCurrentTab(), not on the position argument. Tabs 0–2 build a new
 * fragment on every tap. Tab 3 starts SettingsActivity and leaves currentFragment unchanged. In
 * every case selectedTab is saved to the default preferences and showFragment runs.
 */
package ixrafen.hdvideo.player;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.flyco.tablayout.listener.OnTabSelectListener;

import ixrafen.hdvideo.player.Model.PrefsKeys;
import ixrafen.hdvideo.player.app.SettingsActivity;
import ixrafen.hdvideo.player.fragment.AllVideoFragment;
import ixrafen.hdvideo.player.fragment.FolderFragment;
import ixrafen.hdvideo.player.fragment.SearchFragment;

final class TabSelectListener implements OnTabSelectListener {
    final Furoscent_Hdmint_MainActivity mainActivity;

    TabSelectListener(Furoscent_Hdmint_MainActivity main) {
        mainActivity=main;
    }

    @Override
    public final void onTabSelect(int position) {
        // Every branch copies position into both tabIndex and selectedTab. If getCurrentTab
        // returns anything outside 0–3, neither changes, but the preference write and showFragment
        // still run.
        if (mainActivity.tabLayout.getCurrentTab() == 0) {
            mainActivity.tabIndex =position;
            mainActivity.selectedTab = position;
            mainActivity.currentFragment = new AllVideoFragment();
            mainActivity.toolbar.setTitle("All Video");
        }
        else  if (mainActivity.tabLayout.getCurrentTab() == 1) {
            mainActivity.tabIndex =position;
            mainActivity.selectedTab = position;
            mainActivity.currentFragment = new FolderFragment();
            mainActivity.toolbar.setTitle("Folder");
        }else  if (mainActivity.tabLayout.getCurrentTab() == 2) {
            mainActivity.tabIndex =position;
            mainActivity.selectedTab = position;
            mainActivity.currentFragment = new SearchFragment();
            mainActivity.toolbar.setTitle("Search");
        }else  if (mainActivity.tabLayout.getCurrentTab() == 3) {
            mainActivity.tabIndex =position;
            mainActivity.selectedTab = position;
            Intent myIntent = new Intent(mainActivity, SettingsActivity.class);
            // CLEAR_TOP means that if SettingsActivity is already in the task, the activities
            // above it are cleared instead of a second copy being stacked.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivity.overridePendingTransition(0, 0);
            mainActivity.startActivity(myIntent);

        }
        // commit writes synchronously on the main thread; the value is stored on every tap,
        // including the settings tab.
        PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putInt(PrefsKeys.selectedTabKey, mainActivity.selectedTab).commit();
        Log.i("onClick ", "menu");
        // For the settings tab, currentFragment still holds the previously shown fragment, so the
        // container is replaced with that same fragment again.
        mainActivity. showFragment(mainActivity.currentFragment);
    }
}
