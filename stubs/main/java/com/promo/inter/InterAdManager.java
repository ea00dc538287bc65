package com.promo.inter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Stand-in for the promo interstitial library's manager: the ads loaded so far, where to ask for
 * them, and which ads were skipped (kept in the "heli_inter_prefs" preferences).
 */
public final class InterAdManager {
    public static ArrayList<AdItem> ads = new ArrayList<>();
    public static int maxImpressions = 3;

    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public int impressionCount;
    public AdsListener adsListener;
    public String requestUrl;

    public InterAdManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("heli_inter_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
        requestUrl = context.getString(R.string.inter_request_url);
    }

    public boolean shouldSkip(String adId) {
        return prefs.getBoolean("heli_skip_" + adId, false);
    }

    /** Records the ad as skipped and drops it, so that the next ad comes first. */
    public void skip(String adId) {
        editor.putBoolean("heli_skip_" + adId, true).commit();
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).adId.equals(adId)) ads.remove(i--);
        }
    }

    public interface AdsListener {
        void onAdsReady(ArrayList<AdItem> ads);
    }
}
