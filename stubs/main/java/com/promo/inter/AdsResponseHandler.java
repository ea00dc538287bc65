/*
 * onSuccess hands the answer's text to a background task that parses it and fetches every image,
 * then appends the ads on the main thread; one bad ad or image discards the whole answer.
 */
package com.promo.inter;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the promo interstitial library's answer handler: reads {"ads":[{"id","image","url"}]},
 * loads each image off the main thread, then adds the ads to {@link InterAdManager#ads}. A failed
 * request or answer leaves the ads as they were.
 */
public final class AdsResponseHandler extends AsyncHttpResponseHandler {
    public AdsResponseHandler(InterAdManager manager) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        new ImageLoadTask().execute(new String(body));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
    }

    static final class ImageLoadTask extends AsyncTask<String, Void, ArrayList<AdItem>> {
        @Override
        protected ArrayList<AdItem> doInBackground(String... body) {
            ArrayList<AdItem> items = new ArrayList<>();
            try {
                JSONArray ads = new JSONObject(body[0]).getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    AdItem item = new AdItem();
                    item.adId = ad.getString("id");
                    item.url = ad.getString("url");
                    try (InputStream in = new URL(ad.getString("image")).openStream()) {
                        item.image = BitmapFactory.decodeStream(in);
                    }
                    items.add(item);
                }
            } catch (IOException | JSONException e) {
                items.clear();
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<AdItem> items) {
            InterAdManager.ads.addAll(items);
        }
    }
}
