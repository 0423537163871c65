package tn.com.progress.radiotunisienne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startShowsFourTabsOnLive() throws Exception {
		RadioTunisienne main = (RadioTunisienne) Host.launch(new File("stubs/station"), true);
		TabWidget tabs = main.getTabWidget();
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
}
