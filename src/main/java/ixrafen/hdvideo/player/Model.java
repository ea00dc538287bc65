/*
 * Preference key names; selectedTabKey holds the last chosen tab's index.
 */
package ixrafen.hdvideo.player;

public final class Model {
    public static final class PrefsKeys {
        public static final String selectedTabKey = "selected_tab";
    }
}
