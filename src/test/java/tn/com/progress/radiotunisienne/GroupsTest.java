/*
 * Robolectric tests of the bulletins and podcasts tabs, each run on a fresh copy of the sample
 * station data. Helpers open a tab, tap list rows, read which screen a tab shows and step back,
 * running pending fetches with Host.settle after each action so assertions see the finished
 * screen. The tests cover the station lists, the podcast path from programs to episodes and back,
 * the bulletin list, and the return to the stations after a failed fetch.
 */
package tn.com.progress.radiotunisienne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** The bulletins and podcasts tabs: their station lists and what opens from them */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/**
	 * A private copy, so a test can delete served files without touching stubs/station.
	 */
	File data;
	RadioTunisienne main;

	@Before
	public void launch() throws Exception {
		data = Host.sample();
		main = (RadioTunisienne) Host.launch(data, true);
	}

	/**
	 * Tab 1 maps to the bulletins group and any other number to the podcasts group, as each group
	 * sets only its own static field.
	 */
	static PodcastGroup group(int tab) {
		return tab == 1 ? AkhbarGroup.group : PodcastGroup.group;
	}

	/** Opens a tab (1 bulletins, 2 podcasts), taps a station there and gives what it opened */
	static Activity openStation(RadioTunisienne main, int tab, int station) {
		main.getTabWidget().getChildTabViewAt(tab).performClick();
		Host.settle();
		tap(group(tab).getLocalActivityManager().getActivity("radio_list"), station);
		return group(tab).getLocalActivityManager().getCurrentActivity();
	}

	static void tap(Activity shown, int row) {
		ListView list = (ListView) shown.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(row), row, row);
		Host.settle();
	}

	/** True when the tab shows that screen */
	static boolean shows(int tab, String id) {
		// A group shows one decor view at a time as the only child of its content frame, so
		// comparing it with the hosted activity's decor view tells which screen is on top.
		return ((ViewGroup) group(tab).findViewById(android.R.id.content)).getChildAt(0) == group(tab)
				.getLocalActivityManager().getActivity(id).getWindow().getDecorView();
	}

	static String title(Activity shown) {
		return ((TextView) shown.findViewById(R.id.titleList)).getText().toString();
	}

	/** Each row's title, and its drawable's id after a colon where it shows one */
	static List<String> rows(Activity shown) {
		ListView list = (ListView) shown.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row is built fresh through getView, so the check sees what a new row would
			// show; a row still on the stub adds nothing after its title.
			int drawable = shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
			rows.add(((TextView) row.findViewById(R.id.text)).getText() + (drawable == R.drawable.stub ? "" : ":" + drawable));
		}
		return rows;
	}

	static void back(Activity shown) {
		assertTrue(shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Host.settle();
	}

	@Test
	public void bothTabsListTheNineStations() throws Exception {
		for (int tab = 1; tab <= 2; tab++) {
			main.getTabWidget().getChildTabViewAt(tab).performClick();
			Host.settle();
			List<String> expected = new ArrayList<String>();
			// Both tabs list the first nine station names, each row with its own logo.
			for (int i = 0; i < 9; i++)
				expected.add(Constantes.radioNames[i] + ":" + Constantes.radioLogos[i]);
			assertEquals(expected, rows(group(tab).getLocalActivityManager().getActivity("radio_list")));
			assertTrue(shows(tab, "radio_list"));
		}
		assertNotSame(PodcastGroup.group, AkhbarGroup.group);
	}

	@Test
	public void podcastsGoFromStationToProgramsToEpisodesAndBack() throws Exception {
		Activity programs = openStation(main, 2, 0);
		assertTrue(shows(2, "show_program_podcast"));
		assertEquals("بودكاست الاذاعة الوطنية", title(programs));
		assertEquals(Arrays.asList("صباح الخير", "ليالي الطرب"), rows(programs));
		ImageView picture = (ImageView) ((ListView) programs.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.image);
		// The first program's picture downloads on the loader's thread, so waitFor polls until a
		// bitmap 80 pixels wide shows.
		Host.waitFor(() -> NewsTest.pictureWidth(picture) == 80);

		tap(programs, 1);
		Activity episodes = PodcastGroup.group.getLocalActivityManager().getActivity("show_emission_podcast");
		assertTrue(shows(2, "show_emission_podcast"));
		assertEquals("بودكاست ليالي الطرب", title(episodes));
		// Episode rows show the play drawable rather than a downloaded picture.
		assertEquals(Arrays.asList("السهرة الأولى:" + R.drawable.play, "السهرة الثانية:" + R.drawable.play), rows(episodes));

		back(episodes);
		assertTrue(shows(2, "show_program_podcast"));
		back(programs);
		assertTrue(shows(2, "radio_list"));
	}

	@Test
	public void bulletinsListTheFirstProgramsEmissionsAndStepBack() throws Exception {
		Activity bulletins = openStation(main, 1, 1);
		assertTrue(shows(1, "show_akhbar_podcast"));
		assertEquals("نشرة اخبار", title(bulletins));
		assertEquals(Arrays.asList("Journal de 8h:" + R.drawable.rtci, "Journal de 13h:" + R.drawable.rtci), rows(bulletins));
		back(bulletins);
		assertTrue(shows(1, "radio_list"));
	}

	/** A failed fetch, first or on refresh, shows the error and steps back to the stations */
	@Test
	public void failedFetchStepsBackToTheStations() throws Exception {
		for (int tab = 1; tab <= 2; tab++) {
			// The fetch for the radioTataouine station fails here, so each tab shows the
			// technical-problem toast and returns to its station list.
			openStation(main, tab, Constantes.radioTataouine);
			assertEquals(Constantes.MSG_PROBLEME_TECHNIQUE, ShadowToast.getTextOfLatestToast());
			assertTrue(shows(tab, "radio_list"));
			ShadowToast.reset();
		}
		Activity programs = openStation(main, 2, 0);
		assertEquals(2, rows(programs).size());
		// With the served programs file deleted, the refresh's fetch fails and must also step back
		// to the stations.
		assertTrue(new File(data, "nationale/ws-mobile/ws_podcast.php").delete());
		programs.findViewById(R.id.refresh).performClick();
		Host.settle();
		assertEquals(Constantes.MSG_PROBLEME_TECHNIQUE, ShadowToast.getTextOfLatestToast());
		assertTrue(shows(2, "radio_list"));
	}
}
