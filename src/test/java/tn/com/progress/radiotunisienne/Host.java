package tn.com.progress.radiotunisienne;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TabHost;

import com.sun.net.httpserver.HttpServer;

import server.StationServer;

/**
 * The host's part, shared by the tests and the start: what a device gives the app, done under
 * Robolectric. Nothing in src/main changes for it.
 */
public class Host {

	/** The real TabHost and LocalActivityManager run in place of Robolectric's recording shadows */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/**
	 * A hosted screen's parent is the activity that hosts it (Robolectric's own keeps a parent of its
	 * own), and finishing it finishes its host, as on a device
	 */
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}

		@Implementation
		protected void finish() {
			super.finish();
			if (getParent() != null)
				getParent().finishFromChild(real);
		}
	}

	/** The real ActivityGroup and TabActivity run, with the activity's shadow above */
	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow {
	}

	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** A live stream plays for hours; a podcast link for 2:05 */
	static final int STREAM_DURATION = 6 * 3600 * 1000, PODCAST_DURATION = 125000, PREPARATION = 1000;

	static PausedExecutorService background;
	private static HttpServer server;

	/**
	 * Starts the app as the launcher does, its links served from the station server's replacement
	 * on folder.
	 */
	static Activity launch(File folder, boolean online) throws Exception {
		// A new process: the app's static fields start over
		for (Class<?> c : Arrays.asList(LiveActivity.class, PodcastGroup.class, AkhbarGroup.class))
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? false : f.getType() == int.class ? (Object) 0 : null);
				}
		if (server != null)
			server.stop(0);
		server = StationServer.start(folder, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		network(online);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				Arrays.stream(Constantes.streamURL).map(DataSource::toDataSource).anyMatch(source::equals)
						? STREAM_DURATION : PODCAST_DURATION,
				PREPARATION));
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
		settle();
		return activity;
	}

	/** The device's network: WIFI and MOBILE entries, both connected or both not */
	static void network(boolean online) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, online);
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	/** A copy of the station server's sample data, for a test to change */
	static File sample() throws Exception {
		Path from = Paths.get("stubs/station"), to = Files.createTempDirectory("station");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(f)) {
					Files.createDirectories(to.resolve(from.relativize(f)).getParent());
					Files.copy(f, to.resolve(from.relativize(f)));
				}
		}
		return to.toFile();
	}

	/** Waits for the loader's thread and the UI thread until done holds */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Runs the fetches started so far and what they post to the UI thread */
	static void settle() {
		do
			ShadowLooper.idleMainLooper();
		while (background.runAll() > 0);
		ShadowLooper.idleMainLooper();
	}
}
