/*
 * Checks the screen that refreshes stored ad data before the app's main screen. With expired data
 * it fetches from StubServers, stores the result and starts AktualizaciaActivity exactly once.
 * With valid data it forwards at once. getNextStartedActivity consumes the intent it returns, and
 * the tests rely on this to prove nothing else was started.
 */
package com.welrilor.adsss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.veltanex.map.indiana.AppTestRunner.await;

import android.app.Application;
import android.widget.Button;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sk.veltanex.map.indiana.AktualizaciaActivity;
import sk.veltanex.map.indiana.AppTestRunner;
import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class UpdateDataActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void expiredDataIsFetchedStoredAndTheMainScreenStartsOnce() throws Exception {
		StubServers.start();
		UpdateDataActivity activity = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The Next button is the first child of the content view's first child.
		Button next = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("Next >>", next.getText().toString());
		// peek leaves the intent in place, so the next line can take it and check it.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(AktualizaciaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Data data = new Data(app);
		assertEquals("admob", data.getNetwork());
		assertFalse(data.isExpire());
		assertTrue(activity.isFinishing());
		// The activity has already forwarded, so a click on Next must not start the main screen a
		// second time.
		next.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void storedDataNotExpiredGoesToTheMainScreenAtOnce() {
		// Valid data with network none and a far-future expiry, so setup alone should forward.
		DataString.setStringdata(app, "{\"status\":\"1\",\"network\":\"none\",\"data\":{},\"expire\":\"2999-01-01\"}");
		UpdateDataActivity activity = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
		assertEquals(AktualizaciaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
