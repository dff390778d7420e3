// Stand-in for the Android host: starts the stand-in servers, runs the launcher activity under
// Robolectric, follows each activity it starts until one stays, and prints that screen's texts.
// Run: mvn test -Dtest=Start
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrilor.adsss.UpdateDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import sk.veltanex.map.indiana.AppTestRunner;
import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServers.start();
		Activity activity = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
		// Unlike Android, the activity left behind is never paused or stopped when the next one,
		// built from the class the started intent names, is set up.
		for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
		}
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	/** The activity that this one starts within five seconds, or null when it stays. */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
