package tn.com.progress.radiotunisienne;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tn.com.progress.radiotunisienne.utils.ImageLoader;

/**
 * Adapter behind every list: one row (layout newsitem) per title, beside a picture loaded from its
 * URL, a logo of its own, or the same drawable on every row.
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private String[] images;
	private int[] logos;
	private int logo;
	private String[] titles;
	public ImageLoader imageLoader;

	public LazyAdapter(Activity a, String[] images, String[] titles) {
		activity = a;
		this.images = images;
		this.titles = titles;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	public LazyAdapter(Activity a, int[] logos, String[] titles) {
		this(a, (String[]) null, titles);
		this.logos = logos;
	}

	public LazyAdapter(Activity a, int logo, String[] titles) {
		this(a, (String[]) null, titles);
		this.logo = logo;
	}

	public int getCount() {
		return titles.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = activity.getLayoutInflater().inflate(R.layout.newsitem, parent, false);
		TextView text = (TextView) vi.findViewById(R.id.text);
		ImageView image = (ImageView) vi.findViewById(R.id.image);
		text.setText(titles[position]);
		// The tag tells the loader which picture the row wants now, as rows are reused.
		if (images != null) {
			image.setTag(images[position]);
			imageLoader.DisplayImage(images[position], activity, image);
		} else {
			image.setTag(null);
			imageLoader.DisplayLocalImage(logos != null ? logos[position] : logo, activity, image);
		}
		return vi;
	}
}
