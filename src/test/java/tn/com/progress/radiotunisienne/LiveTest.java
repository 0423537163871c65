/*
 * Robolectric tests of the live screen and of the player that the podcast and bulletin lists open,
 * with the media player shadowed. The player is LiveActivity's static mediaPlayer, read by
 * reflection. prepare advances the main looper by Host.PREPARATION, the delay Host gives every
 * source, so a source set to play starts. Play and stop states are read from the resource ids of
 * the drawables shown, and stations and episodes are reached through GroupsTest's helpers.
 */
package tn.com.progress.radiotunisienne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/** The live screen, and the player that the podcast and bulletin lists open */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	/**
	 * The link played by the second episode of the first podcast program.
	 */
	static final String EPISODE = "http://www.radiotunisienne.tn/podcast/nationale/sabah-2.mp3";

	RadioTunisienne main;

	@Before
	public void launch() throws Exception {
		// The sample folder is used in place, as these tests change no served file.
		main = (RadioTunisienne) Host.launch(new File("stubs/station"), true);
		// a call in a state that the device refuses ends in its error, as there
		player().setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
	}

	static ShadowMediaPlayer player() {
		return shadowOf((MediaPlayer) ReflectionHelpers.getStaticField(LiveActivity.class, "mediaPlayer"));
	}

	static int image(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Prepares what is set to play, as the device's player does */
	static void prepare() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.PREPARATION));
	}

	@Test
	public void tappingAStationPlaysItsStream() throws Exception {
		Activity live = main.getLocalActivityManager().getActivity("live");
		AdapterView<?> gallery = (AdapterView<?>) live.findViewById(R.id.radiogallery);
		// Offline, a tap shows the connection toast and sets no source on the player.
		Host.network(false);
		gallery.performItemClick(null, Constantes.radioRTCI, Constantes.radioRTCI);
		assertEquals(Constantes.MSG_CONNEXION_INTERNET, ShadowToast.getTextOfLatestToast());
		assertNull(player().getDataSource());

		Host.network(true);
		gallery.performItemClick(null, Constantes.radioRTCI, Constantes.radioRTCI);
		// Online, the tap shows the station logo, sets the station's stream as source and shows
		// the loading drawable while the player prepares.
		assertEquals(R.drawable.rtci, image(live, R.id.logoRadioActive));
		assertEquals(DataSource.toDataSource(Constantes.streamURL[Constantes.radioRTCI]), player().getDataSource());
		assertEquals(R.drawable.player_bkg_la7dha, image(live, R.id.start));
		assertEquals(ShadowMediaPlayer.State.PREPARING, player().getState());
		prepare();
		assertTrue(player().isReallyPlaying());
		assertEquals(R.drawable.stop, image(live, R.id.start));

		((SeekBar) live.findViewById(R.id.volumeBar)).setProgress(30);
		// The bar's progress reaches the player as hundredths of full volume: 30 gives 0.3.
		assertEquals(0.3f, player().getLeftVolume(), 0.001f);

		live.findViewById(R.id.start).performClick();
		assertFalse(player().isReallyPlaying());
		assertEquals(R.drawable.play, image(live, R.id.start));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void infoOpensTheAboutPopupAndItsButtonClosesIt() throws Exception {
		main.getLocalActivityManager().getActivity("live").findViewById(R.id.infoBTN).performClick();
		PopupWindow about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(about.isShowing());
		ShadowLooper.idleMainLooper();
		// the text on one line and the button whole
		View content = about.getContentView(), button = content.findViewById(R.id.btnRet);
		int height = button.getHeight();
		// Measuring with unspecified specs (0) gives the content's natural size, which the popup's
		// width and the button's laid-out height must reach.
		content.measure(0, 0);
		assertTrue(about.getWidth() >= content.getMeasuredWidth());
		assertTrue(height >= button.getMeasuredHeight());
		button.performClick();
		assertFalse(about.isShowing());
	}

	/** Threads that run the podcast progress */
	static long progressThreads() {
		// Counts live threads with a frame in a method named run of LiveActivity itself; nested
		// classes have other class names, so their run methods do not count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().equals(LiveActivity.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void tappingAnEpisodePlaysItWithItsPositionAndTime() throws Exception {
		// Threads are counted before playing, so the final check expects exactly one more.
		long threads = progressThreads();
		GroupsTest.tap(GroupsTest.openStation(main, 2, 0), 0);
		GroupsTest.tap(PodcastGroup.group.getLocalActivityManager().getActivity("show_emission_podcast"), 1);
		Activity playing = PodcastGroup.group.getLocalActivityManager().getActivity("show_play_podcast");
		assertTrue(GroupsTest.shows(2, "show_play_podcast"));
		assertEquals("حلقة الثلاثاء", text(playing, R.id.Titre));
		assertEquals("صباح الخير", text(playing, R.id.Emission));
		Host.waitFor(() -> NewsTest.pictureWidth((ImageView) playing.findViewById(R.id.logoEmission)) == 80);
		assertEquals(DataSource.toDataSource(EPISODE), player().getDataSource());
		prepare();
		assertEquals(R.drawable.stop, image(playing, R.id.startPodcast));

		// the position bar follows playback each second, with the time beside it
		SeekBar position = (SeekBar) playing.findViewById(R.id.positionBarPodcast);
		// Sixty-five seconds of main looper time let the progress updates run; the time text is
		// expected as 01:05 over the 2:05 that Host gives every podcast source.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		Host.waitFor(() -> position.getProgress() >= 65000 && text(playing, R.id.duration).equals("01:05/02:05"));
		assertEquals(Host.PODCAST_DURATION, position.getMax());

		// a drag seeks
		long now = SystemClock.uptimeMillis();
		// A touch at a quarter of the bar's width maps to roughly 31 of the track's 125 seconds,
		// below 65, so the progress must drop and the player's position must follow within 100 ms.
		float x = position.getWidth() / 4f, y = position.getHeight() / 2f;
		position.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		position.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(position.getProgress() < 65000);
		assertEquals(position.getProgress(), player().getCurrentPositionRaw(), 100);

		playing.findViewById(R.id.startPodcast).performClick();
		assertFalse(player().isReallyPlaying());
		assertEquals(R.drawable.play, image(playing, R.id.startPodcast));

		// played again, it has one progress thread still
		playing.findViewById(R.id.startPodcast).performClick();
		prepare();
		assertTrue(player().isReallyPlaying());
		// After pause and play, only one progress thread may run beyond those counted at the
		// start.
		Host.waitFor(() -> progressThreads() == threads + 1);
	}

	@Test
	public void tappingABulletinPlaysItBesideTheStationLogo() throws Exception {
		GroupsTest.tap(GroupsTest.openStation(main, 1, 1), 0);
		Activity playing = AkhbarGroup.group.getLocalActivityManager().getActivity("show_play_akhbar");
		assertEquals("Journal de 8h", text(playing, R.id.Titre));
		assertEquals(R.drawable.rtci, image(playing, R.id.logoEmission));
		assertEquals(DataSource.toDataSource("http://www.radiotunisienne.tn/podcast/rtci/journal-8.mp3"), player().getDataSource());
		prepare();
		assertTrue(player().isReallyPlaying());
	}

	@Test
	public void aLinkThePlayerCannotOpenShowsTheError() throws Exception {
		// An IOException set for the episode's source makes setting it fail, so the screen must
		// show the technical-problem toast and keep the play drawable.
		ShadowMediaPlayer.addException(DataSource.toDataSource(EPISODE), new IOException());
		GroupsTest.tap(GroupsTest.openStation(main, 2, 0), 0);
		GroupsTest.tap(PodcastGroup.group.getLocalActivityManager().getActivity("show_emission_podcast"), 1);
		Activity playing = PodcastGroup.group.getLocalActivityManager().getActivity("show_play_podcast");
		assertEquals(Constantes.MSG_PROBLEME_TECHNIQUE, ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play, image(playing, R.id.startPodcast));
		assertFalse(player().isReallyPlaying());
	}
}
