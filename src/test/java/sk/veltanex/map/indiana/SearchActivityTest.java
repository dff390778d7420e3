/*
 * Tests the place search screen, bounded by the same box as the map file, with StubServers
 * answering the queries. searchFor types a query, presses search and waits for the list adapter,
 * which the screen sets only once an answer has arrived. row builds a fresh row view from that
 * adapter. Results can also be fed straight through parseSearchResult and showSearchResult,
 * skipping the network.
 */
package sk.veltanex.map.indiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static sk.veltanex.map.indiana.AppTestRunner.await;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.applications.android.advancedmapviewer.AdvancedMapViewer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

@RunWith(AppTestRunner.class)
public class SearchActivityTest {
	private ActivityController<SearchActivity> controller;
	private SearchActivity activity;

	@Before
	public void startTheSearchOverIndiana() throws Exception {
		StubServers.start();
		// The same bounds the map viewer sends from its own map file.
		Intent intent = new Intent().putExtra("maxLatitude", 41.7614).putExtra("maxLongitude", -84.7846)
				.putExtra("minLatitude", 37.7717).putExtra("minLongitude", -88.0979);
		controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		activity = controller.get();
	}

	@After
	public void acceptAllHostsAgain() {
		// refused is shared across tests, so hosts refused here must be cleared.
		StubServers.refused.clear();
	}

	private View row(int position) {
		// Passing null as the recycled view makes the adapter build a new row every time.
		return activity.listView.getAdapter().getView(position, null, activity.listView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void searchFor(String text) throws Exception {
		activity.autoCompleteTextView.setText(text);
		activity.findViewById(R.id.search).performClick();
		await(() -> activity.listView.getAdapter() != null);
	}

	@Test
	public void aQueryListsTheMatchingPlacesInTheBoundsWithTheirIcons() throws Exception {
		searchFor("restaurant");
		// Two matching places come back, and the first row splits the place name from the rest of
		// the address.
		assertEquals(2, activity.listView.getAdapter().getCount());
		View row = row(0);
		assertEquals("St. Elmo Steak House", text(row, R.id.name));
		assertEquals("South Illinois Street, Indianapolis, Indiana, United States", text(row, R.id.text));
		// The icon arrives through ImageLoader on a background thread, so the test waits until the
		// view has a drawable.
		await(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() != null);
	}

	@Test
	public void whenNominatimRefusesTheProxyAnswers() throws Exception {
		// With the Nominatim host refused, the answer must come from the proxy host.
		StubServers.refused.add("nominatim.openstreetmap.org");
		searchFor("museum");
		assertEquals("Children's Museum of Indianapolis", text(row(0), R.id.name));
	}

	@Test
	public void whenBothRefuseTheErrorIsToasted() throws Exception {
		StubServers.refused.add("nominatim.openstreetmap.org");
		StubServers.refused.add("proxy.example");
		activity.autoCompleteTextView.setText("museum");
		activity.search();
		// With both hosts refused, the screen toasts an error that carries the HTTP status 503.
		await(() -> ShadowToast.getTextOfLatestToast().contains("503"));
	}

	@Test
	public void anEmptyFieldOrNoInternetStopsTheSearch() {
		// An empty field toasts search_insert and sends no query.
		activity.search();
		assertEquals(activity.getString(R.string.search_insert), ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the search shows a dialog instead of querying.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.autoCompleteTextView.setText("museum");
		activity.search();
		assertEquals(activity.getString(R.string.internet_conn_text_universal),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aPickedCategoryFillsTheFieldAndSearches() throws Exception {
		activity.findViewById(R.id.category).performClick();
		// The fourth category is museum; choosing it fills the field and starts a search without
		// the search button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("museum", activity.autoCompleteTextView.getText().toString());
		await(() -> activity.listView.getAdapter() != null);
		assertEquals(2, activity.listView.getAdapter().getCount());
	}

	@Test
	public void anAnswerIsSplitAtTheFirstCommaAndTappingItOpensTheMap() {
		// display_name is split at its first comma, so Monument Circle, Indianapolis, Indiana
		// gives the name Monument Circle and the text Indianapolis, Indiana. The second place has
		// an empty display_name, so its name view is hidden.
		activity.parseSearchResult("<searchresults><place display_name=\"Monument Circle, Indianapolis, Indiana\" lat=\"39.7684\" lon=\"-86.1581\" icon=\"\"/>"
				+ "<place display_name=\"\" lat=\"1\" lon=\"2\"/></searchresults>");
		activity.showSearchResult();
		assertEquals("Monument Circle", text(row(0), R.id.name));
		assertEquals("Indianapolis, Indiana", text(row(0), R.id.text));
		assertEquals(View.GONE, row(1).findViewById(R.id.name).getVisibility());

		// Tapping a row passes name, lat and lon as strings, which AdvancedMapViewer parses into
		// its centre.
		activity.listView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdvancedMapViewer.class.getName(), intent.getComponent().getClassName());
		assertEquals("Monument Circle", intent.getStringExtra("name"));
		assertEquals("39.7684", intent.getStringExtra("lat"));
		assertEquals("-86.1581", intent.getStringExtra("lon"));
	}

	@Test
	public void rotationKeepsTheResults() {
		activity.parseSearchResult("<searchresults><place display_name=\"Monument Circle, Indianapolis\" lat=\"39.7684\" lon=\"-86.1581\"/></searchresults>");
		activity.showSearchResult();
		// recreate destroys and rebuilds the activity, as a rotation does; the new instance must
		// show the same single result without searching again.
		controller.recreate();
		ListAdapter adapter = controller.get().listView.getAdapter();
		assertNotNull(adapter);
		assertEquals(1, adapter.getCount());
	}
}
