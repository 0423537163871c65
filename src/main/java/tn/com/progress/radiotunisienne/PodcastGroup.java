package tn.com.progress.radiotunisienne;

import java.util.ArrayList;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Podcasts tab. Hosts the radio list and the screens opened from it, one view at a time, and
 * steps back through them. The radio list gets the mode that the tab was started with.
 */
public class PodcastGroup extends ActivityGroup {
	/** The running podcasts tab, reached by the screens it hosts */
	public static PodcastGroup group;
	/** Views shown in this tab, the current one last */
	private ArrayList<View> history;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGroup();
		history = new ArrayList<View>();
		Intent intent = new Intent(this, RadioListActivity.class);
		intent.putExtras(getIntent());
		replaceView(getLocalActivityManager().startActivity("radio_list", intent).getDecorView());
	}

	/**
	 * Each tab's static group points at its own instance.
	 */
	protected void setGroup() {
		group = this;
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	/**
	 * Shows the view shown before the current one; on the first view the tab is left.
	 */
	public void back() {
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
		} else
			finish();
	}
}
