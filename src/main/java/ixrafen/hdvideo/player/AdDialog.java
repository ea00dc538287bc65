/*
 * Shows a dialog with a four-column grid of promoted apps, where tapping an app opens its store
 * page and the No button or back key only dismisses the dialog. onCreate decodes the service base
 * URL and registers a receiver that finishes the host activity on an "ACTION_CLOSE" broadcast. It
 * then either shows the list from AppInfo.getAppList() right away or starts AdLoadTask. AdLoadTask
 * fills the shared ads list and adStatus from the server's JSON on a background thread, then calls
 * setupRecyclerView on the main thread. setupRecyclerView builds the grid only when adStatus is 1
 * and ads is non-empty.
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

public final class AdDialog extends Dialog implements android.view.View.OnClickListener {

	RecyclerView recyclerView;

	/**
	 * Service root, set in onCreate; AdLoadTask appends the endpoint name to it, so it must be set
	 * before the task starts.
	 */
	String baseUrl;
	/**
	 * Shared by the adapter, the click handler and AdLoadTask; onCreate replaces it with the list
	 * from AppInfo.getAppList().
	 */
	ArrayList<AppInfo> ads = new ArrayList<AppInfo>();
	/**
	 * 1 means the ads are ready to show; any other value, including the 0 left by a failed
	 * request, keeps setupRecyclerView from building the grid.
	 */
	int adStatus = 0;

	public Activity activity;
	public Button noButton;
	private CloseReceiver closeReceiver;

	public AdDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// Whichever view uses this listener, the click ends with the dialog dismissed and the host
		// activity left running.
		switch (v.getId()) {
		case R.id.btn_no:
			dismiss();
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

		// The base URL is kept Base64-encoded and decoded here; only the decoded bytes end up in
		// baseUrl.
		String baseurl = "aHR0cDovL21heHBsYXllci5pbi9wcmFua19hZHNlcnZpY2Uv";
		byte[] b = null;
		byte[] data = baseurl.getBytes();
		b = Base64.encode(data, Base64.DEFAULT);
		b = Base64.decode(baseurl, Base64.DEFAULT);
		baseUrl = new String(b);
		Log.e("URL ==>", baseUrl.toString());

		// The filter matches only the "ACTION_CLOSE" action, so CloseReceiver runs only for
		// broadcasts with that action.
		IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE");
		closeReceiver = new CloseReceiver();
		activity.registerReceiver(closeReceiver, intentFilter);

		// use the cached list if there is one, otherwise fetch it from the server
		ads = AppInfo.getAppList();
		// A non-empty list is shown at once with adStatus forced to 1; an empty one triggers a
		// network load that shows the grid when it finishes.
		if (ads.size() > 0) {
			adStatus = 1;
			setupRecyclerView();
		} else {
			new AdLoadTask().execute();
		}
	}

	private void setupRecyclerView() {
		// Guard for the failed-load path: if the request or parsing failed, nothing is bound and
		// the dialog shows only its button.
		if (adStatus == 1 && ads.size() > 0) {
			recyclerView = (RecyclerView) findViewById(R.id.ad_recycle_view);
			recyclerView.setHasFixedSize(true);
			// Freezes layout and scrolling, so the grid stays as first laid out; with four
			// columns, twelve ads fill three rows.
			recyclerView.setLayoutFrozen(true);

			GridLayoutManager llm = new GridLayoutManager(activity, 4);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(llm);

			AdAdapter ia = new AdAdapter(activity.getApplicationContext(), ads);
			recyclerView.setAdapter(ia);

			// attach reuses an ItemClickSupport already stored in the view's tag, so assigning the
			// listener here replaces any earlier one.
			ItemClickSupport.attach(recyclerView).itemClickListener = new ItemClickSupport.ItemClickListener() {
				@Override
				public void onItemClick(int position) {
					try {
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
	 * Binds each AppInfo to one grid cell; items is the same list object as the dialog's ads, not
	 * a copy.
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
			// Picasso fetches and caches the icon from iconUrl off the main thread and sets it on
			// the cell's icon view when it arrives.
			Picasso.with(activity.getApplicationContext()).load(ai.iconUrl).into(gvh.icon, null);
			gvh.title.setText(ai.appName);
			gvh.title.setTextSize(11);
			// Selecting the title lets a marquee-ellipsized TextView scroll long app names.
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
			// Finishes the whole host activity, not just this dialog.
			if (action.equals("ACTION_CLOSE")) {
				activity.finish();
			}
		}
	}

	/**
	 * Runs the ad request off the main thread; onPostExecute then runs on the main thread, where
	 * the views may be touched.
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
				// The only form field sent is the fixed package name, posted form-encoded.
				nvps.add(new BasicNameValuePair("packagename", "ixrafen.hdvideo.player"));
				post.setEntity(new UrlEncodedFormEntity(nvps));

				// execute the request
				HttpResponse response = client.execute(post);

				String result = EntityUtils.toString(response.getEntity());
				Log.v("Response : ", String.valueOf(result));

				JSONObject jo = new JSONObject(result);
				// The reply must carry a "success" integer; if it is missing or the body is not
				// JSON, a JSONException skips the rest and adStatus keeps its earlier value.
				adStatus = jo.getInt("success");

				if (adStatus == 1) {
					JSONArray ja = jo.getJSONArray("data");
					// Reads the first twelve entries; if "data" holds fewer, getJSONObject throws
					// on the missing index, and the entries added so far stay in ads.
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
			// Builds the grid from whatever AdLoadTask produced; the guard inside makes this do
			// nothing after a failed load.
			setupRecyclerView();
		}

	}

}
