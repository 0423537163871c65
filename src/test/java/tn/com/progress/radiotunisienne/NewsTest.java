/*
 * Robolectric tests of the news tab, the details screen it opens, the picture cache behind its
 * list, the older news fetch task and the shaping of the bulletins title. Each test copies the
 * sample data so it can rewrite the served news feed, then launches the app and opens the news
 * tab. Pictures load on the loader's thread, so tests poll with Host.waitFor until a bitmap of the
 * expected width shows.
 */
package tn.com.progress.radiotunisienne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Titles of the three items in the sample news feed, in feed order.
	 */
	static final String[] TITLES = { "افتتاح الدورة الجديدة للمهرجان", "نشرة الطقس ليوم الغد", "مباراة الفريق الوطني" };

	File data;

	/** The news tab as the user opens it */
	Activity openNews(boolean online) throws Exception {
		RadioTunisienne main = (RadioTunisienne) Host.launch(data, online);
		main.getTabWidget().getChildTabViewAt(0).performClick();
		Host.settle();
		return main.getLocalActivityManager().getActivity("news");
	}

	static String text(View row) {
		return ((TextView) row.findViewById(R.id.text)).getText().toString();
	}

	/** Width of the picture that a downloaded bitmap shows, -1 for the stub or a logo */
	static int pictureWidth(ImageView view) {
		Drawable d = view.getDrawable();
		// A drawable made from a resource has a resource id, while a bitmap decoded from a
		// download reports -1, so only the latter gives its width.
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1 ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void newsTabListsTitlesAndPictures() throws Exception {
		data = Host.sample();
		Activity news = openNews(true);
		ListView list = (ListView) news.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++)
			assertEquals(TITLES[i], text(list.getChildAt(i)));
		ImageView picture = (ImageView) list.getChildAt(1).findViewById(R.id.image);
		// Until its download ends, the row shows the stub drawable.
		assertEquals(R.drawable.stub, shadowOf(picture.getDrawable()).getCreatedFromResId());
		Host.waitFor(() -> pictureWidth(picture) == 120);

		// refresh fetches again
		Files.write(new File(data, "ws-mobile/ws-news-actu.php").toPath(),
				"[{\"title\":\"خبر عاجل\",\"image\":\"\",\"date\":\"\",\"content\":\"\"}]".getBytes("UTF-8"));
		// The feed was rewritten to one item before the click, so a list of one shows that the
		// refresh fetched again.
		news.findViewById(R.id.refresh).performClick();
		Host.settle();
		assertEquals(1, list.getCount());
		assertEquals("خبر عاجل", text(list.getChildAt(0)));
	}

	@Test
	public void newsTabOfflineOrMalformedShowsItsToast() throws Exception {
		data = Host.sample();
		openNews(false);
		assertEquals(Constantes.MSG_CONNEXION_INTERNET, ShadowToast.getTextOfLatestToast());
		// A truncated JSON array makes parsing fail, so the tab shows the technical-problem toast
		// and sets no adapter.
		Files.write(new File(data, "ws-mobile/ws-news-actu.php").toPath(), "[{\"title\":".getBytes());
		ListView list = (ListView) openNews(true).findViewById(R.id.list);
		assertEquals(Constantes.MSG_PROBLEME_TECHNIQUE, ShadowToast.getTextOfLatestToast());
		assertNull(list.getAdapter());
	}

	@Test
	public void tappingNewsOpensItsDetails() throws Exception {
		data = Host.sample();
		ListView list = (ListView) openNews(true).findViewById(R.id.list);
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started intent is built into a details activity by hand, as Robolectric records
		// starts without running them.
		Activity shown = Robolectric.buildActivity(NewsDetails.class, details).setup().get();
		assertEquals(TITLES[2], ((TextView) shown.findViewById(R.id.titlenews)).getText().toString());
		assertEquals("2026-12-16", ((TextView) shown.findViewById(R.id.datenews)).getText().toString());
		assertEquals("يخوض الفريق الوطني مباراته الودية يوم السبت.",
				((TextView) shown.findViewById(R.id.contentnews)).getText().toString());
		Host.waitFor(() -> pictureWidth((ImageView) shown.findViewById(R.id.imagenews)) == 120);

		// offline, the details screen only tells so
		Host.network(false);
		Robolectric.buildActivity(NewsDetails.class, details).setup();
		assertEquals("Veuillez vérifier votre connexion Internet.", ShadowToast.getTextOfLatestToast());
	}

	/** A picture once loaded comes from the cache, until the cache is emptied */
	@Test
	public void picturesComeFromTheCacheUntilCleared() throws Exception {
		data = Host.sample();
		ListView list = (ListView) openNews(true).findViewById(R.id.list);
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.image);
		Host.waitFor(() -> pictureWidth(picture) == 120);
		// news1.png now holds program1.png's picture, 80 pixels wide against 120, so the width
		// tells a cached picture from a fresh download.
		Files.copy(new File(data, "images/program1.png").toPath(), new File(data, "images/news1.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		LazyAdapter adapter = (LazyAdapter) list.getAdapter();
		adapter.notifyDataSetChanged();
		Host.settle();
		// The wait gives the loader's thread time to act had the picture been queued; a cached one
		// shows at once, so the width stays 120.
		Thread.sleep(300);
		Host.settle();
		assertEquals(120, pictureWidth((ImageView) list.getChildAt(0).findViewById(R.id.image)));
		// Once the cache is emptied, rebinding queues a fresh download, which brings the 80-pixel
		// picture.
		adapter.imageLoader.clearCache();
		adapter.notifyDataSetChanged();
		Host.settle();
		Host.waitFor(() -> pictureWidth((ImageView) list.getChildAt(0).findViewById(R.id.image)) == 80);
	}

	@Test
	public void oldNewsFetchFillsBundleAndList() throws Exception {
		data = Host.sample();
		Activity news = openNews(true);
		// A detached list and an empty bundle receive what FetchNewsOld parses.
		ListView list = new ListView(news);
		Bundle bundle = new Bundle();
		ProgressDialog dialog = ProgressDialog.show(news, "", "");
		new FetchNewsOld(list, bundle, dialog, news).execute();
		Host.settle();
		assertFalse(dialog.isShowing());
		// The task fills the bundle with parallel arrays named title, date, image and content, one
		// entry per item.
		assertArrayEquals(TITLES, bundle.getStringArray("title"));
		assertEquals("2026-12-15", bundle.getStringArray("date")[0]);
		assertEquals("http://www.radiotunisienne.tn/images/news2.png", bundle.getStringArray("image")[1]);
		assertEquals("طقس بارد وأمطار متفرقة بالشمال.", bundle.getStringArray("content")[1]);
		assertEquals(TITLES[1], text(list.getAdapter().getView(1, null, list)));

		// an unreadable feed closes the dialog and tells so
		Files.write(new File(data, "ws-mobile/ws-news-actu.php").toPath(), "[{\"title\":".getBytes());
		ProgressDialog again = ProgressDialog.show(news, "", "");
		new FetchNewsOld(list, bundle, again, news).execute();
		Host.settle();
		assertFalse(again.isShowing());
		assertEquals(Constantes.MSG_PROBLEME_TECHNIQUE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bulletinsTitleIsShapedInDejaVuSans() throws Exception {
		// AkhbarActivity is built alone, outside any tab, and its title is read as the first child
		// of the content frame.
		Activity akhbar = Robolectric.buildActivity(AkhbarActivity.class).setup().get();
		TextView title = (TextView) ((ViewGroup) akhbar.findViewById(android.R.id.content)).getChildAt(0);
		// The title is expected already in presentation forms, right-aligned and in the font from
		// assets.
		assertEquals("\uFE8D\uFEFB\uFEA7\uFE92\uFE8E\uFEAD", title.getText().toString());
		assertEquals(Gravity.RIGHT, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Typeface.createFromAsset(akhbar.getAssets(), "DejaVuSans.ttf"), title.getTypeface());
	}
}
