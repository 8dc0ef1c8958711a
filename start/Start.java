import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host (not a test: the README's start
 * command runs it, the test command leaves it out). It launches the manifest's launcher activity,
 * runs the main looper in real time, starts each activity the app asks for, and prints each screen
 * that opens with its visible texts, until nothing has happened for a while: then the app waits
 * for the user. The CMS stand-in is running, started by the JUnit listener of the build. With
 * -Dstart.dealer=N it then chooses the dealer at position N of the login screen, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static final long QUIET_MS = 6000;

	@Test
	public void run() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		List<Activity> open = new ArrayList<Activity>();
		String last = "";
		String dealer = System.getProperty("start.dealer");
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < QUIET_MS) {
			if (intent != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				open.add(Robolectric.buildActivity(cls, intent).setup().get());
				intent = null;
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity top = null;
			for (Activity a : open)
				if (!a.isFinishing() && !a.isDestroyed())
					top = a;
			String screen = top == null ? last : describe(top);
			if (!screen.equals(last)) {
				System.out.println("SCREEN " + screen);
				last = screen;
				quietSince = System.currentTimeMillis();
			}
			Spinner dealers = top == null ? null : (Spinner) top.findViewById(com.galdetec.mijndealer.R.id.dealerSpinner);
			if (dealer != null && dealers != null && dealers.getAdapter() != null) {
				System.out.println("USER chooses dealer " + dealers.getAdapter().getItem(Integer.parseInt(dealer)));
				dealers.setSelection(Integer.parseInt(dealer));
				top.findViewById(com.galdetec.mijndealer.R.id.login_SelectBtn).performClick();
				dealer = null;
			}
			if (intent != null)
				quietSince = System.currentTimeMillis();
		}
		System.out.println("The app waits for the user.");
	}

	private static String describe(Activity activity) {
		StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
		Activity inner = activity;
		while (inner instanceof ActivityGroup && ((ActivityGroup) inner).getCurrentActivity() != null) {
			inner = ((ActivityGroup) inner).getCurrentActivity();
			name.append(" > ").append(inner.getClass().getSimpleName());
		}
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return name + " " + texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
				texts.add("option: " + spinner.getAdapter().getItem(i));
		}
		if (view instanceof ViewGroup && !(view instanceof Spinner))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
