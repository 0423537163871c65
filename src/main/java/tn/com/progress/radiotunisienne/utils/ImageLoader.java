/*
 * Fetches pictures by URL on one background thread and keeps each decoded bitmap in a map keyed by
 * URL. DisplayImage answers from that map at once, or else shows the stub drawable and queues a
 * request. The thread takes requests in order, downloads them, stores each bitmap and hands it to
 * the view on the UI thread of the activity given. The queue and the map each have their own lock,
 * shared by both threads.
 */
package tn.com.progress.radiotunisienne.utils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import tn.com.progress.radiotunisienne.R;

/**
 * Loads pictures from their URL on its own background thread and keeps them in a memory cache.
 * A view gets its picture only while its tag still holds that URL, as list rows are reused.
 */
public class ImageLoader {

	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final LinkedList<PhotoToLoad> photosQueue = new LinkedList<PhotoToLoad>();
	/**
	 * Loops until interrupted; waiting inside the queue's lock releases it, so DisplayImage can
	 * add and notify meanwhile.
	 */
	private final Thread photoLoaderThread = new Thread() {
		@Override
		public void run() {
			try {
				while (true) {
					PhotoToLoad photo;
					synchronized (photosQueue) {
						while (photosQueue.isEmpty())
							photosQueue.wait();
						photo = photosQueue.removeFirst();
					}
					final Bitmap bmp = getBitmap(photo.url);
					// A failed download is neither cached nor shown, so the view keeps the stub
					// and a later DisplayImage for that URL tries again.
					if (bmp == null)
						continue;
					synchronized (cache) {
						cache.put(photo.url, bmp);
					}
					final ImageView imageView = photo.imageView;
					final String url = photo.url;
					photo.activity.runOnUiThread(new Runnable() {
						public void run() {
							// The row may have been given another URL while this one downloaded;
							// the check runs on the UI thread, where tags are set, so a stale
							// picture is dropped.
							if (url.equals(imageView.getTag()))
								imageView.setImageBitmap(bmp);
						}
					});
				}
			} catch (InterruptedException e) {
				// stopThread
			}
		}
	};

	public ImageLoader(Context context) {
		// Below the UI thread's priority, so loading does not slow the screen
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.stub);
		synchronized (photosQueue) {
			// A reused view wants only its latest picture
			for (int i = photosQueue.size() - 1; i >= 0; i--)
				if (photosQueue.get(i).imageView == imageView)
					photosQueue.remove(i);
			photosQueue.add(new PhotoToLoad(url, activity, imageView));
			photosQueue.notifyAll();
		}
		// Starting only from NEW makes the first queued request start the thread and every later
		// call skip it.
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	public void DisplayLocalImage(int resId, Activity activity, ImageView imageView) {
		imageView.setImageResource(resId);
	}

	private Bitmap getBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static class PhotoToLoad {
		final String url;
		final Activity activity;
		final ImageView imageView;

		PhotoToLoad(String u, Activity a, ImageView i) {
			url = u;
			activity = a;
			imageView = i;
		}
	}

	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	public void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
