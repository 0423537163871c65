/*
 * Fetches the news feed from the fixed Constantes.newsURL on a background thread. On the UI thread
 * it turns each array element into parallel title, image, date and content arrays, stores them in
 * the caller's Bundle and shows them on the ListView through a LazyAdapter. It works like the news
 * branch of FetchDataWS but takes no URL, station or data type. A missing result or a missing
 * field is reported with MSG_PROBLEME_TECHNIQUE as a short toast.
 */
package tn.com.progress.radiotunisienne;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchNewsOld extends AsyncTask<Void, Void, JSONArray> {

	private final WeakReference<ListView> listReference;
	private final WeakReference<Activity> activityReference;
	private final WeakReference<Bundle> dataReference;
	private final WeakReference<ProgressDialog> dialogReference;

	/**
	 * Every argument is wrapped in a WeakReference, so the task does not keep the list, bundle,
	 * dialog or activity alive while it runs.
	 */
	public FetchNewsOld(ListView lstReference, Bundle data,ProgressDialog dialog,Activity actReference) {
		listReference = new WeakReference<ListView>(lstReference);
		activityReference = new WeakReference<Activity>(actReference);
		dataReference = new WeakReference<Bundle>(data);
		dialogReference = new WeakReference<ProgressDialog>(dialog);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected JSONArray doInBackground(Void... params) {
		JSONArray ja=null;
		try {
			// The address is fixed, so execute is called without arguments.
			URL feedUrl = new URL(Constantes.newsURL);
			URLConnection connection = feedUrl.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			Log.d("News"," start url "+feedUrl);
			// Each line replaces ja, so the array parsed from the last line read is returned. A
			// parse error stops reading and keeps the previous value, or null.
			while ((line = in.readLine()) != null) {
				ja = new JSONArray(line);
			}
			in.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(JSONArray ja) {

		// The dialog is dismissed without a null check, so it must still be reachable when the
		// task finishes.
		ProgressDialog dialog = dialogReference.get();
		dialog.dismiss();

		// A failed download or an unparsable response gives no array: the user is told, as
		// FetchDataWS does.
		if (ja == null) {
			Toast.makeText(activityReference.get(), Constantes.MSG_PROBLEME_TECHNIQUE, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] lesTitres = new String[ja.length()];
		String[] lesImages = new String[ja.length()];
		String[] lesDates = new String[ja.length()];
		String[] lesContents = new String[ja.length()];
		
		try {
			// A missing key makes getString throw a JSONException, which the catch below turns
			// into a toast, leaving the list as it was.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = (JSONObject) ja.get(i);
				lesImages[i] = jo.getString("image");
				lesTitres[i] = jo.getString("title");
				lesDates[i] = jo.getString("date");
				lesContents[i] = jo.getString("content");
			}
			if (isCancelled())
				;
			if (listReference != null) {
				Bundle data = dataReference.get();
				ListView listView = listReference.get();
				Activity myAct = activityReference.get();
				// The results are stored and shown only when the list, activity and bundle are all
				// still reachable; otherwise they are discarded without notice.
				if (listView != null && myAct != null && data != null){
						data.putStringArray("title", lesTitres);
						data.putStringArray("image", lesImages);
						data.putStringArray("date", lesDates);
						data.putStringArray("content", lesContents);
						LazyAdapter adapter = new LazyAdapter(myAct,lesImages, lesTitres);
						listView.setAdapter(adapter);
				}
			}

		} catch (JSONException e) {
			Toast.makeText(activityReference.get(), Constantes.MSG_PROBLEME_TECHNIQUE, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}
}
