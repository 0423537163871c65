/*
 * Shows one right-aligned TextView as the whole screen. Its font is DejaVuSans.ttf, loaded from
 * the app assets, and its text is a fixed Arabic heading passed through
 * ArabicUtilities.reshapeSentence.
 */
package tn.com.progress.radiotunisienne;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import tn.com.progress.radiotunisienne.utils.ArabicUtilities;

public class AkhbarActivity extends Activity {

	Typeface font1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		font1 = Typeface.createFromAsset(getAssets(), "DejaVuSans.ttf");
		TextView textview = new TextView(this);
		textview.setTypeface(font1);
		textview.setGravity(Gravity.RIGHT);
		textview.setText(ArabicUtilities.reshapeSentence("الاخبار"));
		setContentView(textview);
	}

}
