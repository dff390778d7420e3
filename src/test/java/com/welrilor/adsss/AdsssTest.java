/*
 * Drives Adsss through its event methods after network data has been stored with DataString. It
 * then checks which banner view lands in the given layout and which toast the interstitial shows.
 * Each case builds its own Adsss and layout. The helper data produces JSON naming the network,
 * with banner and interstitial ids and an expiry far in the future.
 */
package com.welrilor.adsss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sk.veltanex.map.indiana.AppTestRunner.await;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sk.veltanex.map.indiana.AppTestRunner;
import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class AdsssTest {
	/**
	 * One activity, built through the full create, start and resume cycle, is shared by every case
	 * in a test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static String data(String network) {
		// Status 1 with a far-future expiry; the invalid-data test stores status 0 instead and
		// gets the default banner.
		return "{\"status\":\"1\",\"network\":\"" + network + "\",\"data\":{\"banner\":\"b\",\"interstitial\":\"i\"},\"expire\":\"2999-01-01\"}";
	}

	@Test
	public void theStoredNetworkPicksTheBannerAndTheInterstitial() {
		// Each row holds a network, the expected banner class name and the expected toast. The
		// unknown network gets the same banner and toast as the first row.
		String[][] cases = { { "admob", "com.google.android.gms.ads.AdView", "Interstitial ad" },
				{ "inmobi", "com.inmobi.monetization.IMBanner", "Interstitial ad" },
				{ "airpush", "com.glgxxp.knfcok211513.AdView", "Smartwall ad" },
				{ "unknown", "com.google.android.gms.ads.AdView", "Interstitial ad" } };
		for (String[] networkBannerToast : cases) {
			DataString.setStringdata(activity, data(networkBannerToast[0]));
			// A fresh layout per case, so child 0 is always the banner added in this iteration.
			RelativeLayout bannerLayout = new RelativeLayout(activity);
			Adsss adsss = new Adsss(activity, bannerLayout, true);
			adsss.eventOnCreate();
			adsss.eventShowInterstitial();
			assertEquals(networkBannerToast[1], bannerLayout.getChildAt(0).getClass().getName());
			assertEquals(networkBannerToast[2], ShadowToast.getTextOfLatestToast());
		}

		// Clears the toast left by the last loop case, so the null check below sees only what the
		// none network does.
		ShadowToast.reset();
		DataString.setStringdata(activity, data("none"));
		RelativeLayout bannerLayout = new RelativeLayout(activity);
		Adsss adsss = new Adsss(activity, bannerLayout, true);
		adsss.eventOnCreate();
		adsss.eventShowInterstitial();
		// The none network adds no banner and shows no interstitial toast.
		assertEquals(0, bannerLayout.getChildCount());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void withoutABannerLayoutOrInterstitialNoneIsMade() {
		DataString.setStringdata(activity, data("admob"));
		// With a null layout and false as the third argument, every lifecycle event must run
		// without a toast or an exception.
		Adsss adsss = new Adsss(activity, null, false);
		adsss.eventOnCreate();
		adsss.eventOnResume();
		adsss.eventOnPause();
		adsss.eventShowInterstitial();
		adsss.eventOnDestroy();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void invalidStoredDataIsResetToTheDefault() {
		// Status 0 data makes Adsss fall back to its default data, whose banner is the same AdView
		// class as in the first case.
		DataString.setStringdata(activity, "{\"status\":\"0\"}");
		RelativeLayout bannerLayout = new RelativeLayout(activity);
		new Adsss(activity, bannerLayout, false).eventOnCreate();
		assertEquals("com.google.android.gms.ads.AdView", bannerLayout.getChildAt(0).getClass().getName());
	}

	@Test
	public void expiredDataIsRefreshedFromTheDatapoint() throws Exception {
		StubServers.start();
		// Nothing is stored beforehand, so the constructor alone starts the fetch from
		// StubServers. await keeps idling the main looper until the stored string differs from the
		// default.
		new Adsss(activity, null, false);
		await(() -> !DataString.getStringdata(activity).equals(Config.DEFAULT_STRINGDATA));
		assertTrue(DataString.getStringdata(activity).contains("ca-app-pub-0000000000000000/1111111111"));
	}
}
