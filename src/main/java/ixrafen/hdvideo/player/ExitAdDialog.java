/*
 * Shows the same grid of promoted apps as an exit prompt: the No button and the back key finish
 * the host activity instead of just closing the dialog. onCreate decodes the service base URL and
 * registers a receiver that finishes the activity on an "ACTION_CLOSE" broadcast. It then shows
 * the list from AppInfo.getAppList() or, if that list is empty, starts AdLoadTask. AdLoadTask
 * fills the shared ads list and adStatus from the server's JSON in the background, then calls
 * setupRecyclerView on the main thread. The grid is built only when adStatus is 1 and ads is
 * non-empty.
 */
package ixrafen.hdvideo.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrafen.hdvideo.player.Furoscent_Hdmint_MainActivity.AppInfo;

public final class ExitAdDialog extends Dialog implements android.view.View.OnClickListener {

	RecyclerView recyclerView;

	/**
	 * Decoded in onCreate; AdLoadTask depends on it being set before execute() is called.
	 */
	String baseUrl;
	/**
	 * One list shared by the adapter, the click handler and AdLoadTask, replaced in onCreate by
	 * the list from AppInfo.getAppList().
	 */
	ArrayList<AppInfo> ads = new ArrayList<AppInfo>();
	/**
	 * 1 once ads are ready to show; 0 or any other server value leaves the grid unbuilt.
	 */
	int adStatus = 0;

	public Activity activity;
	public Button noButton;
	private CloseReceiver closeReceiver;

	public ExitAdDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		// Back here means leaving the app, so the host activity is finished rather than only the
		// dialog.
		activity.finish();
	}

	@Override
	public void onClick(View v) {
		// The No button finishes the host activity; every click on this listener also dismisses
		// the dialog.
		switch (v.getId()) {
		case R.id.btn_no:
			activity.finish();
			break;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.localad_custom_dialog);
		noButton = (Button) findViewById(R.id.btn_no);
		noButton.setOnClickListener(this);

		// The base URL is stored Base64-encoded; only the result of decoding it reaches baseUrl.
		String baseurl = "aHR0cDovL21heHBsYXllci5pbi9wcmFua19hZHNlcnZpY2Uv";
		byte[] b = null;
		byte[] data = baseurl.getBytes();
		b = Base64.encode(data, Base64.DEFAULT);
		b = Base64.decode(baseurl, Base64.DEFAULT);
		baseUrl = new String(b);
	
		// CloseReceiver fires only for broadcasts with the "ACTION_CLOSE" action, on the host
		// activity's registration.
		IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE");
		closeReceiver = new CloseReceiver();
		activity.registerReceiver(closeReceiver, intentFilter);

		// use the cached list if there is one, otherwise fetch it from the server
		ads = AppInfo.getAppList();
		// A non-empty list is shown at once with adStatus set to 1; otherwise the grid appears
		// only after the network load.
		if (ads.size() > 0) {
			adStatus = 1;
			setupRecyclerView();
		} else {
			new AdLoadTask().execute();
		}
	}

	private void setupRecyclerView() {
		// After a failed request adStatus stays 0 or ads stays empty, so the dialog shows just its
		// button.
		if (adStatus == 1 && ads.size() > 0) {
			recyclerView = (RecyclerView) findViewById(R.id.ad_recycle_view);
			recyclerView.setHasFixedSize(true);
			// Freezing stops layout updates and scrolling; four columns give three rows for twelve
			// ads.
			recyclerView.setLayoutFrozen(true);

			GridLayoutManager llm = new GridLayoutManager(activity, 4);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(llm);

			AdAdapter ia = new AdAdapter(activity.getApplicationContext(), ads);
			recyclerView.setAdapter(ia);

			// attach returns any ItemClickSupport already tagged on this view, so this assignment
			// replaces an earlier listener instead of adding one.
			ItemClickSupport.attach(recyclerView).itemClickListener = new ItemClickSupport.ItemClickListener() {
				@Override
				public void onItemClick(int position) {
					try {
						// Opens the listing in the store app; FLAG_ACTIVITY_NEW_TASK is required
						// when starting from the application context.
						activity.getApplicationContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ads.get(position).packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} catch (ActivityNotFoundException anfe) {
						activity.getApplicationContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ads.get(position).packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}

			};
		}
	}

	/**
	 * Adapter over the dialog's own ads list, so items and ads are the same object.
	 */
	public final class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		ArrayList<AppInfo> items = new ArrayList<AppInfo>();
		Context context;

		public AdAdapter(Context context, ArrayList<AppInfo> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			final AdViewHolder gvh = (AdViewHolder) viewHolder;
			final AppInfo ai = items.get(position);
			// Picasso loads iconUrl asynchronously and fills the icon view when the image is
			// ready.
			Picasso.with(activity.getApplicationContext()).load(ai.iconUrl).into(gvh.icon, null);
			gvh.title.setText(ai.appName);
			gvh.title.setTextSize(11);
			// Selection lets a marquee-ellipsized title scroll.
			gvh.title.setSelected(true);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			final View gridview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.localad_adview_listitem, viewGroup, false);
			return new AdViewHolder(gridview);
		}

	}

	final class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("FirstReceiver", "FirstReceiver");
			String action = intent.getAction();
			// Finishes the activity the dialog belongs to, which also takes the dialog down.
			if (action.equals("ACTION_CLOSE")) {
				activity.finish();
			}
		}
	}

	/**
	 * Network load on a background thread; onPostExecute runs on the main thread to touch the
	 * views.
	 */
	final class AdLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... param) {
			String url = baseUrl + "getalladsnew.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			try {
				// add data
				List<NameValuePair> nvps = new ArrayList<NameValuePair>(3);
				// The request body is one form-encoded field holding the fixed package name.
				nvps.add(new BasicNameValuePair("packagename", "ixrafen.hdvideo.player"));

				// Logs the running app's package name next to the fixed one that is sent.
				Log.e("Package Name : ", activity.getApplicationContext().getPackageName());

				post.setEntity(new UrlEncodedFormEntity(nvps));

				// execute the request
				HttpResponse response = client.execute(post);

				String result = EntityUtils.toString(response.getEntity());
				Log.v("Response : ", String.valueOf(result));

				JSONObject jo = new JSONObject(result);
				// A missing "success" key or a non-JSON body throws JSONException, ending the
				// parse with adStatus unchanged.
				adStatus = jo.getInt("success");

				if (adStatus == 1) {
					JSONArray ja = jo.getJSONArray("data");
					// Takes entries 0 to 11; a shorter "data" array throws at the first missing
					// index, keeping the entries already added.
					for (int i = 0; i < 12; i++) {
						JSONObject datao = ja.getJSONObject(i);
						String appName = datao.getString("app_name");
						String packageName = datao.getString("package_name");
						String appIcons = datao.getString("app_icon");

						AppInfo appinfo = new AppInfo();
						appinfo.appName = appName;
						appinfo.packageName = packageName;
						appinfo.iconUrl = appIcons;
						ads.add(appinfo);

						AppInfo.setCachedAppList(ads);
					}
				}

			} catch (ClientProtocolException e) {

			}

			catch (IOException e) {

			} catch (JSONException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Uses adStatus and ads as left by doInBackground; after a failure the guard makes
			// this a no-op.
			setupRecyclerView();
		}

	}

}
