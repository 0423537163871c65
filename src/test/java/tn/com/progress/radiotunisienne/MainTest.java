/*
 * Robolectric tests of the main tab screen. It must start with four tabs, each with its Arabic
 * label and icon, and show the live tab, and pressing back on it or on a screen it hosts must open
 * an exit question. Each case launches the app afresh, so an activity finished in one case does
 * not carry over.
 */
package tn.com.progress.radiotunisienne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startShowsFourTabsOnLive() throws Exception {
		RadioTunisienne main = (RadioTunisienne) Host.launch(new File("stubs/station"), true);
		TabWidget tabs = main.getTabWidget();
		// Labels and icons run in tab order, index 0 to 3, with live last.
		String[] labels = { "المستجدات", "نشرة الاخبار", "بودكاست", "البث الحي" };
		int[] icons = { R.drawable.actu, R.drawable.newspod, R.drawable.podcast, R.drawable.live };
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
			ImageView icon = (ImageView) tabs.getChildTabViewAt(i).findViewById(android.R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals(3, main.getTabHost().getCurrentTab());
		Activity live = main.getLocalActivityManager().getActivity("live");
		assertTrue(live instanceof LiveActivity);
	}

	/** Back on the main screen, the news tab, a radio list or the live screen asks first */
	@Test
	public void backAsksBeforeLeaving() throws Exception {
		for (int screen = 0; screen < 4; screen++)
			for (int button : new int[] { Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_POSITIVE }) {
				RadioTunisienne main = (RadioTunisienne) Host.launch(new File("stubs/station"), true);
				// Screens 0 and 3 both use tab 3, live; screen 1 uses tab 0, news; screen 2 uses
				// tab 1, bulletins, whose radio list is then read from AkhbarGroup.
				main.getTabHost().setCurrentTab(screen == 2 ? 1 : screen == 1 ? 0 : 3);
				Host.settle();
				Activity shown = screen == 0 ? main : screen == 1 ? main.getLocalActivityManager().getActivity("news")
						: screen == 2 ? AkhbarGroup.group.getLocalActivityManager().getActivity("radio_list")
								: main.getLocalActivityManager().getActivity("live");
				// the key reaches the tab's own screen; the main screen's when nothing inside takes it
				KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				// Screen 0 calls the main activity's onKeyDown directly, the path a key takes when
				// no hosted screen consumes it.
				assertTrue(screen == 0 ? main.onKeyDown(KeyEvent.KEYCODE_BACK, back) : shown.dispatchKeyEvent(back));
				AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				assertEquals("هل تريد فعلا الخروج ؟", shadowOf(ask).getMessage().toString());
				assertFalse(main.isFinishing());
				ask.getButton(button).performClick();
				Host.settle();
				assertFalse(ask.isShowing());
				// The negative button closes the dialog and leaves the app running; only the
				// positive one finishes the main activity.
				assertEquals(button == Dialog.BUTTON_POSITIVE, main.isFinishing());
			}
	}
}
