package ixrafen.hdvideo.player;

public final class AppConfig {
    public static final boolean adsEnabled = true;
    /** This app's page in the web store, in the form the dialogs use. */
    public static final String promoUrl = "http://play.google.com/store/apps/details?id=ixrafen.hdvideo.player";
}
