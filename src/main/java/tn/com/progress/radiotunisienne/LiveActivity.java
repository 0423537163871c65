/*
 * Plays radio audio through one MediaPlayer that all instances of this screen share, in one of two
 * modes. With no intent extras it is the live screen, where a gallery of station logos picks a
 * stream URL; with extras it is a podcast screen that plays one episode link taken from a nested
 * bundle. onCreate wires the volume bar, the play button and the player's listeners. clickBTN
 * chooses between stopping and starting, startStream resets the player and calls prepareAsync, and
 * onPrepared starts playback and, for podcasts, a thread running run() that moves the progress bar
 * each second. Static fields such as isPlaying, activeMode, startingMode and the button slots are
 * shared across instances, so one screen can reset the buttons of another.
 */
package tn.com.progress.radiotunisienne;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import tn.com.progress.radiotunisienne.utils.ImageLoader;

public class LiveActivity extends Activity implements Runnable {
	/**
	 * Set true when a start is requested or the player becomes prepared, and false on stop, on
	 * completion or when startStream fails; clickBTN reads it together with activeMode ==
	 * startingMode to decide whether a tap means stop.
	 */
	private static boolean isPlaying = false;
	/**
	 * Gallery position of the chosen station; it indexes both Constantes.streamURL and
	 * Constantes.radioLogos, and is read only when urlPodcast is null.
	 */
	private static int activeRadio = 0;
	private Gallery gallery;
	private ImageButton btStart;
	private SeekBar volumeControl;
	/**
	 * Shared by every instance; created only if null. The live screen, which lasts as long as the
	 * app, releases it to null in onDestroy.
	 */
	private static MediaPlayer mediaPlayer;
	/** The podcast progress thread running, if any */
	private static Thread progressThread;
	private ImageLoader imgLoad;
	private TextView txtDuration;
	private SeekBar progressBar;

	Bundle allData;
	/**
	 * Stays null on the live screen, which makes startStream use streamURL[activeRadio] instead.
	 */
	private String urlPodcast = null;
	int laRadio = 0;
	int leProg=0;
	/**
	 * Holds -1 until onCreate sets it from the "mode" extra or to LiveMode.
	 */
	int modeStream = -1;
	int lEmission=0;
	TextView emission;
	TextView titre;
	ProgressDialog leDialog;

	private static ImageButton btStartPodcast = null;
	private static ImageButton btStartAkhbar = null;
	private static ImageButton btStartLive = null;

	/**
	 * The seek bar and button that onPrepared, onCompletion, run and update_progress act on;
	 * clickBTN and podcast onCreate point them at the current screen's own widgets.
	 */
	private static SeekBar actionProgressBar;
	private static ImageButton btStartAction;
	private TextView actionTxtDuration;

	/**
	 * activeMode is the mode of the screen last created or resumed, and startingMode is the mode
	 * in effect when startStream last ran; when they are equal, the screen in front owns the
	 * current playback.
	 */
	static int activeMode;
	static int startingMode;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.live);

		final LinearLayout liveLayout = (LinearLayout) findViewById(R.id.LinearLayoutLive);
		final LinearLayout podcastLayout = (LinearLayout) findViewById(R.id.LinearLayoutPodcast);
		final LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.LinearAbout);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		// Extras mean a podcast screen and no extras mean the live screen; each branch binds its
		// own button and volume bar.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Log.d("Live", "in Podcast");
			liveLayout.setVisibility(View.INVISIBLE);
			podcastLayout.setVisibility(View.VISIBLE);
			// Extract the data
			modeStream = bundle.getInt("mode");
			emission=(TextView)findViewById(R.id.Emission);
			titre=(TextView)findViewById(R.id.Titre);

			laRadio = bundle.getInt("radio");
			lEmission = bundle.getInt("lEmission");

			allData = bundle.getBundle("allData");


			leProg=bundle.getInt("leProg");

			btStart = (ImageButton) findViewById(R.id.startPodcast);
			volumeControl = (SeekBar) findViewById(R.id.volumeBarPodcast);
			// Episode titles and links are kept in arrays keyed by programme index, and lEmission
			// indexes both; for example leProg 2 with lEmission 0 plays Lk2[0] and shows Em2[0].
			String[] em = allData.getStringArray("Em" + leProg);
			String[] lk = allData.getStringArray("Lk" + leProg);
			urlPodcast = lk[lEmission];

			String emiss = allData.getStringArray("title")[leProg];
			String image = allData.getStringArray("image")[leProg];

			titre.setText(em[lEmission]);
			emission.setText(emiss);
			progressBar = (SeekBar) findViewById(R.id.positionBarPodcast);
			txtDuration = (TextView) findViewById(R.id.duration);

			ImageView imgEmission = (ImageView) findViewById(R.id.logoEmission);
			imgEmission.setTag(image);
			imgLoad = new ImageLoader(getApplicationContext());
			// A null or empty image URL falls back to the bundled logo of station laRadio.
			if (image != null && !image.equals(""))
				imgLoad.DisplayImage(image,this, imgEmission);
			else
				imgLoad.DisplayLocalImage(Constantes.radioLogos[laRadio], this, imgEmission);
			
			// Stores the button in the static slot for its mode so that stopAllBTN, running on any
			// screen, can reset it later.
			if (modeStream == Constantes.podcastAkhbarMode)
				btStartAkhbar = btStart;
			else
				btStartPodcast = btStart;
			SeekBar.OnSeekBarChangeListener OnSeekBarProgress = new SeekBar.OnSeekBarChangeListener() {


				public void onProgressChanged(SeekBar s, int progress,
						boolean touch) {
					// Acts only while playing and only for the bar that currently owns playback.
					// Because run sets the bar's max to the duration, progress is in milliseconds:
					// a user drag seeks to it, while run's own setProgress arrives with touch
					// false and only refreshes the time text.
					if (mediaPlayer != null && mediaPlayer.isPlaying())
						if (LiveActivity.actionProgressBar == s) {
							if (touch) {
								mediaPlayer.seekTo(progress);
							}
							update_progress();
						}
				}

				public void onStartTrackingTouch(SeekBar s) {
				}

				public void onStopTrackingTouch(SeekBar s) {
				}
			};

			progressBar.setOnSeekBarChangeListener(OnSeekBarProgress);
		} else {
			final ImageButton infoBtn = (ImageButton) findViewById(R.id.infoBTN);

			final Button retourBtn = (Button) findViewById(R.id.retourBTN);
			retourBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					aboutLayout.setVisibility(View.INVISIBLE);
					liveLayout.setVisibility(View.VISIBLE);

				}
			});
			infoBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initiatePopupWindow();
				}
			});

			modeStream = Constantes.LiveMode;
			liveLayout.setVisibility(View.VISIBLE);
			podcastLayout.setVisibility(View.INVISIBLE);
			volumeControl = (SeekBar) findViewById(R.id.volumeBar);

			btStart = (ImageButton) findViewById(R.id.start);
			btStartLive = btStart;
			final ImageView logoRadioActive = (ImageView) findViewById(R.id.logoRadioActive);

			gallery = (Gallery) findViewById(R.id.radiogallery);

			gallery.setAdapter(new AddImgAdp(this));

			gallery.setSelection(1);

			gallery.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					// Without a network the tap shows a toast and changes nothing else.
					if (!HaveNetworkConnection())
						Toast.makeText(LiveActivity.this,
								"الرجاء التثبت من وجود الارتباط بالانترنت",
								Toast.LENGTH_SHORT).show();
					else {
						activeRadio = position;
						logoRadioActive.setImageResource(Constantes.radioLogos[activeRadio]);
						// clickBTN first rebinds the action widgets to this screen; if this mode
						// was already playing it stops, and startStream then prepares the newly
						// chosen station.
						clickBTN();
						startStream();
						isPlaying = true;
					}
				}
			});
		}
		// Marks this screen as the one in front, so clickBTN and run compare against its mode.
		activeMode = modeStream;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The bar's start value of 50 matches the player's 0.5 volume below.
		volumeControl.setProgress(50);
		mediaPlayer.setVolume(0.5f, 0.5f);
		volumeControl.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is divided by 100, so a progress of 75 gives a volume of 0.75 on both
				// channels.
				float volume = (float) progress / 100;
				if (mediaPlayer != null)
					mediaPlayer.setVolume(volume, volume);
			}
		});

		// These listeners are set on the shared player, so each newly created screen replaces
		// those of earlier screens, and they read that screen's modeStream and leDialog.
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();

				isPlaying = true;
				btStartAction.setImageResource(R.drawable.stop);

				btStartAction.setClickable(true);

				if (leDialog != null)
					leDialog.dismiss();

				// Only podcasts have a fixed length, so only they get the once-a-second progress
				// thread; the one of the stream before ends first.
				if (progressThread != null)
					progressThread.interrupt();
				if (modeStream == Constantes.podcastEmissionMode
						|| modeStream == Constantes.podcastAkhbarMode) {
					progressThread = new Thread(LiveActivity.this);
					progressThread.start();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end the active button shows play again and the next tap replays; for
				// akhbar only if playback has actually stopped.
				if (modeStream == Constantes.podcastEmissionMode
						|| (modeStream == Constantes.podcastAkhbarMode && !mp
								.isPlaying())) {
					isPlaying = false;
					btStartAction.setImageResource(R.drawable.play);
				}

			}
		});

		btStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBTN();
			}
		});
		// Podcast screens bind the action widgets and start at once, while the live screen waits
		// for a tap.
		if (modeStream == Constantes.podcastEmissionMode
				|| modeStream == Constantes.podcastAkhbarMode) {
			actionProgressBar = progressBar;
			btStartAction = btStart;
			actionTxtDuration = txtDuration;
			startStream();
		}
	}

	/**
	 * Formats position and duration as mm:ss/mm:ss, padding each field below 10 with one zero; for
	 * example a duration of 185000 ms gives minute 3 and iseconde 5, shown as "03:05".
	 */
	public void update_progress() {
		int iduration = mediaPlayer.getDuration();
		int minute = (iduration / 60000);
		// Takes away the whole minutes, then converts the remaining milliseconds to whole seconds.
		int iseconde = (iduration - (60000 * minute)) / 1000;
		String sMetminutezero = "";
		String sMetminuteseconde = "";
		if (minute < 10)
			sMetminutezero = "0";
		if (iseconde < 10)
			sMetminuteseconde = "0";

		int aduration = mediaPlayer.getCurrentPosition();
		int aminute = (aduration / 60000);
		int aseconde = (aduration - (60000 * aminute)) / 1000;
		String aMetminutezero = "";
		String aMetminuteseconde = "";
		if (aminute < 10)
			aMetminutezero = "0";
		if (aseconde < 10)
			aMetminuteseconde = "0";

		actionTxtDuration.setText(aMetminutezero + aminute + ":"
				+ aMetminuteseconde + aseconde + "/" + sMetminutezero + minute
				+ ":" + sMetminuteseconde + iseconde);
	}

	/**
	 * Runs off the UI thread. The loop leaves only when sleep throws, as when the thread is
	 * interrupted by the next preparation or a screen's destroy; progress moves only while
	 * playing, before the end, and while the starting screen is still in front.
	 */
	public void run() {
		// The total is read once when the thread starts, and the bar's max is set to it so that
		// bar progress equals the player position in milliseconds.
		int total = mediaPlayer.getDuration();
		if (actionProgressBar != null) {
			actionProgressBar.setMax(total);
			Log.d("Thread Podcast", "total=" + total);
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					break;
				}
				// The activeMode == startingMode check stops a thread started by one screen from
				// moving the bar while a screen of another mode is in front.
				if (mediaPlayer != null && mediaPlayer.isPlaying()
						&& mediaPlayer.getCurrentPosition() < total
						&& activeMode == startingMode) {
					if (actionProgressBar != null) {
						int CurrentPosition = mediaPlayer.getCurrentPosition();
						actionProgressBar.setProgress(CurrentPosition);
					}
				}
			}
		}
	}

	/**
	 * Resets every remembered button to play and makes it clickable again; empty slots are
	 * skipped.
	 */
	public void stopAllBTN() {
		if (btStartPodcast != null) {
			btStartPodcast.setImageResource(R.drawable.play);
			btStartPodcast.setClickable(true);
		}
		if (btStartAkhbar != null) {
			btStartAkhbar.setImageResource(R.drawable.play);
			btStartAkhbar.setClickable(true);
		}
		if (btStartLive != null) {
			btStartLive.setImageResource(R.drawable.play);
			btStartLive.setClickable(true);

		}
	}

	/**
	 * On the live screen progressBar and txtDuration are null, so the action bar and text become
	 * null and run leaves the bar alone.
	 */
	public void clickBTN() {
		btStartAction = btStart;
		actionProgressBar = progressBar;
		actionTxtDuration = txtDuration;

		if (!HaveNetworkConnection()) {
			Toast.makeText(LiveActivity.this,
					"الرجاء التثبت من وجود الارتباط بالانترنت",
					Toast.LENGTH_SHORT).show();
		} else {
			boolean actionStart = true;
			// Stops only when this mode owns the playback and it is playing; in every other case,
			// including taking over from another mode, it starts.
			if (activeMode == startingMode && isPlaying)
				actionStart = false;
			if (actionStart) {
				// The button stays unclickable until onPrepared makes it clickable again.
				btStartAction.setClickable(false);
				isPlaying = true;
				startStream();
			} else {
				isPlaying = false;
				mediaPlayer.stop();
				// Podcasts are also reset to idle after stopping, while the live stream is only
				// stopped.
				if (modeStream == Constantes.podcastEmissionMode
						|| modeStream == Constantes.podcastAkhbarMode) {
					mediaPlayer.reset();
				}
				btStartAction.setImageResource(R.drawable.play);
			}
		}
	}

	public void startStream() {

		try {
			// startingMode is recorded first, so clickBTN and run treat this screen's mode as the
			// owner of the new playback.
			startingMode = modeStream;

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			// Reset returns the player to idle from any state, which setDataSource needs.
			mediaPlayer.reset();
			if (urlPodcast == null) {
				mediaPlayer.setDataSource(Constantes.streamURL[activeRadio]);
			} else {
				mediaPlayer.setDataSource(urlPodcast);
			}
			// Every button shows play, and then the active one is switched to the wait image and
			// disabled until onPrepared runs.
			stopAllBTN();
			btStartAction.setClickable(false);
			btStartAction.setImageResource(R.drawable.player_bkg_la7dha);

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// onPrepared starts playback once the player is ready.
			mediaPlayer.prepareAsync();
			btStartAction.setImageResource(R.drawable.player_bkg_la7dha);
		}

		catch (Exception e) {
			// Any exception from setDataSource or prepareAsync ends here: playing is cleared, all
			// buttons go back to play, and a toast is shown.
			isPlaying = false;
			stopAllBTN();

			Toast.makeText(
					LiveActivity.this,
					"عفوا, توجد صعوبات تقنية عند الاتصال بالموزع. الرجاء المحاولة مرة اخرى.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		Log.d("Live", "OnResume");
		// Returning to a screen makes its mode the active one again, so run resumes moving the bar
		// only if that screen started the current playback.
		activeMode = modeStream;

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Live", "Pausing");
	}

	@Override
	public void onDestroy() {
		try {
			// Any player screen's end stops playback, its progress thread and its picture loader.
			if (progressThread != null)
				progressThread.interrupt();
			if (imgLoad != null)
				imgLoad.stopThread();
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
			// Podcast screens only reset the player, so the live screen below them keeps it; only
			// the live screen releases it.
			if (modeStream == Constantes.LiveMode && mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		Log.d("RadioTunisienne", "Key=" + keyCode);
		// On the live screen Back asks for confirmation and finishes only on the positive button;
		// returning true consumes the key. Every other key, and Back on a podcast screen, uses the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && modeStream == Constantes.LiveMode) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("هل تريد فعلا الخروج ؟")
					.setCancelable(false)
					.setPositiveButton("نعم",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									LiveActivity.this.finish();

								}
							})
					.setNegativeButton("لا",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Returns true when any network whose type name matches WIFI or MOBILE, ignoring case, is
	 * connected; other types are ignored, and an empty array gives false.
	 */
	private boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}

	private void initiatePopupWindow() {
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.about,
					null, false);
			// measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size; the
			// popup is as wide as the live frame and as tall as the about layout.
			layout.measure(0, 0);
			View liveView=findViewById(R.id.LiveFrame);
			liveView.measure(0, 0);
			final PopupWindow pw = new PopupWindow(layout, liveView.getMeasuredWidth(),
					layout.getMeasuredHeight(), true);

			final int widthDiff = liveView.getMeasuredWidth()
					- layout.getMeasuredWidth();
			final int posy = layout.getMeasuredHeight();

			Button cancelButton = (Button) layout.findViewById(R.id.btnRet);
			// The colour filter multiplies the button background by a fixed tint.
			cancelButton.getBackground().setColorFilter(0xff8a0808,
					PorterDuff.Mode.MULTIPLY);
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});
			pw.setOutsideTouchable(false);
			// The negative y offset of the layout's height draws the dropdown upward over the
			// frame rather than below it.
			pw.showAsDropDown(findViewById(R.id.LiveFrame), 0, -posy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies the nine station logos to the gallery, so a gallery position is also an index into
	 * the station arrays; positions at or past the array length wrap by modulo, so 11 maps to 2.
	 */
	public class AddImgAdp extends BaseAdapter {
		int GalItemBg;
		private Context cont;
		private Integer[] Imgid = { R.drawable.logonational,
				R.drawable.rtci, R.drawable.jeunes, R.drawable.culturelle,
				R.drawable.sfax, R.drawable.monastir, R.drawable.kef,
				R.drawable.gafsa,R.drawable.tataouine };

		public AddImgAdp(Context c) {
			cont = c;
			TypedArray typArray = c
					.obtainStyledAttributes(R.styleable.GalleryTheme);
			// Takes the item background from the first attribute of the GalleryTheme styleable, or
			// 0 if it is missing.
			GalItemBg = typArray.getResourceId(0, 0);

			typArray.recycle();
		}

		public int getCount() {
			return Imgid.length;
		}

		public Object getItem(int position) {
			return position >= Imgid.length ? position % Imgid.length
					: position;
		}

		public long getItemId(int position) {
			return position >= Imgid.length ? position % Imgid.length
					: position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new 96 by 96 view on each call, without reusing convertView.
			ImageView imgView = new ImageView(cont);

			position = position >= Imgid.length ? position % Imgid.length
					: position;

			imgView.setImageResource(Imgid[position]);
			imgView.setLayoutParams(new Gallery.LayoutParams(96, 96));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setBackgroundResource(GalItemBg);
			return imgView;
		}

		/**
		 * Wraps a position into the logo range by modulo and then by adding the length; for
		 * example 10 becomes 1 and -1 becomes 8.
		 */
		public int checkPosition(int position) {
			if (position >= Imgid.length)
				position %= Imgid.length;
			if (position < 0)
				position += Imgid.length;
			return position;
		}
	}
}
