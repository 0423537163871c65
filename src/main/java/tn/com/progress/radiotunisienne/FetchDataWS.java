/*
 * Downloads a JSON array from the URL given as the first execute argument on a background thread.
 * On the UI thread it then flattens the array into string arrays, stores them in the caller's
 * Bundle and shows them on the ListView through a LazyAdapter. The data type passed at
 * construction chooses the layout: news items with title, image, date and content, or programs
 * that each carry a list of emission titles and links. Results are dropped when the list, activity
 * or bundle has been collected. Any failure while unpacking shows the supplied toast and calls
 * back() on the matching group.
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

public class FetchDataWS extends AsyncTask<String, Void, JSONArray> {

	/**
	 * The UI objects and the bundle are held only weakly, so a running task does not keep them
	 * from being collected. Every get() may return null, and onPostExecute checks the list,
	 * activity and bundle before writing results.
	 */
	private final WeakReference<ListView> listReference;
	private final WeakReference<Activity> activityReference;
	private final WeakReference<Bundle> dataReference;
	private final WeakReference<ProgressDialog> dialogReference;
	private final WeakReference<Integer> dataTypeReference;
	private final WeakReference<Toast> toastReference;
	/**
	 * The station index is read only to pick the logo from Constantes.radioLogos in Akhbar mode.
	 */
	private int laRadio;

	public FetchDataWS(int Radio, ListView lstReference, Bundle data,
			Integer dataType, ProgressDialog dialog, Activity actReference,
			Toast errToast) {
		listReference = new WeakReference<ListView>(lstReference);
		activityReference = new WeakReference<Activity>(actReference);
		dataReference = new WeakReference<Bundle>(data);
		dialogReference = new WeakReference<ProgressDialog>(dialog);
		dataTypeReference = new WeakReference<Integer>(dataType);
		toastReference = new WeakReference<Toast>(errToast);
		laRadio = Radio;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.String[])
	 */
	@Override
	protected JSONArray doInBackground(String... url) {
		JSONArray ja = null;

		try {
			// Only url[0] is read, so execute must be given at least one URL.
			URL feedUrl = new URL(url[0]);
			URLConnection connection = feedUrl.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			Log.d("News", " start url " + feedUrl);
			// Each line is parsed on its own and replaces ja, so the result is the array from the
			// last line read. A parse error stops reading and returns whatever earlier line
			// parsed, or null.
			while ((line = in.readLine()) != null) {
				ja = new JSONArray(line);
			}
			in.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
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

		// The dialog is dismissed before any parsing, so the spinner closes on success and on
		// every error path.
		ProgressDialog dialog = dialogReference.get();
		if (dialog != null) {

			dialog.dismiss();
		}
		Bundle data = dataReference.get();
		Integer dataType = dataTypeReference.get();

		try {
			// After a failed download ja is null, so ja.length() throws here and the catch at the
			// end reports it.
			if (dataType == Constantes.dataTypeNews) {
				String[] lesTitres = new String[ja.length()];
				String[] lesImages = new String[ja.length()];
				String[] lesDates = new String[ja.length()];
				String[] lesContents = new String[ja.length()];

				// The four arrays stay parallel, so index i of each holds the fields of the i-th
				// news item. A missing key makes getString throw, which is handled by the catch
				// below.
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
					ListView listView = listReference.get();
					Activity myAct = activityReference.get();
					if (listView != null && myAct != null && data != null) {
						data.putStringArray("title", lesTitres);
						data.putStringArray("image", lesImages);
						data.putStringArray("date", lesDates);
						data.putStringArray("content", lesContents);
						LazyAdapter adapter = new LazyAdapter(myAct, lesImages,
								lesTitres);

						listView.setAdapter(adapter);
					}
				}
			} else if ((dataType == Constantes.dataTypePodcast)
					|| (dataType == Constantes.dataTypeAkhbar)) {
				String[] lesTitres = new String[ja.length()]; // lesTitres[i]
				String[] lesImages = new String[ja.length()]; // lesImages[i]
				String[][] lesEmissions = new String[ja.length()][]; // lesEmissions[i][j]
				String[][] lesURL = new String[ja.length()][]; // lesURL[i][j]

				// Each element must be an object with a "program" object (title, image) and an
				// "emission" array of objects (title, link). Row i of lesEmissions and lesURL gets
				// one entry per emission, so rows can differ in length.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);

					JSONObject aProgram = (JSONObject) jo.get("program");
					lesTitres[i] = aProgram.getString("title");
					lesImages[i] = aProgram.getString("image");
					JSONArray lesEmiss = (JSONArray) jo.get("emission");
					lesEmissions[i] = new String[lesEmiss.length()];
					lesURL[i] = new String[lesEmiss.length()];
					for (int j = 0; j < lesEmiss.length(); j++) {
						JSONObject joe = (JSONObject) lesEmiss.get(j);
						lesEmissions[i][j] = joe.getString("title");
						lesURL[i][j] = joe.getString("link");
					}
				}

				if (isCancelled())
					;
				if (listReference != null) {
					ListView listView = listReference.get();
					Activity myAct = activityReference.get();
					if (listView != null && myAct != null && data != null) {
						data.putStringArray("title", lesTitres);
						data.putStringArray("image", lesImages);
						// One Em/Lk key pair is written per program. Two programs with 3 and 1
						// emissions, for example, give Em0 and Lk0 of length 3 and Em1 and Lk1 of
						// length 1.
						for(int kj=0;kj<lesEmissions.length;kj++){
							data.putStringArray("Em"+kj, lesEmissions[kj]);
							Log.d("fetch em","em=" + kj + ",title="+lesEmissions[kj]);
							data.putStringArray("Lk"+kj, lesURL[kj]);
							Log.d("fetch em","em=" + kj + ",url="+lesURL[kj]);	
						}
						LazyAdapter adapter;
						// Akhbar mode lists only the first program's emission titles beside the
						// logo of station laRadio. An empty array makes lesEmissions[0] throw,
						// which falls into the catch.
						if (dataType == Constantes.dataTypeAkhbar)
							adapter = new LazyAdapter(myAct,Constantes.radioLogos[laRadio], lesEmissions[0]);
						else
							adapter = new LazyAdapter(myAct,lesImages, lesTitres);
						listView.setAdapter(adapter);
					}
				}
			}
		} catch (Exception e) {
			
			// Any exception above, including a null response or a missing key, lands here. It
			// shows the toast passed in, then calls back() on PodcastGroup.group or
			// AkhbarGroup.group for those two data types; news has no back step.
			toastReference.get().show();
			if(dataType == Constantes.dataTypePodcast)
				PodcastGroup.group.back();
			if(dataType == Constantes.dataTypeAkhbar)
				AkhbarGroup.group.back();
			e.printStackTrace();
		}

	}
}
