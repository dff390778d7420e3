/*
 * Provides a place-search screen: the typed or chosen query is sent to the OpenStreetMap Nominatim
 * search service, limited to a map bounding box passed in by the launching intent. The request
 * runs on a worker thread, first directly and then through an alternative proxy URL if that fails.
 * The XML reply is parsed on the UI thread into ImageTextItem rows, and tapping a row opens
 * AdvancedMapViewer at that place. The results array is carried across configuration changes, so a
 * rotated screen shows the last list without a new request.
 */
package sk.veltanex.map.indiana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welrilor.adsss.Adsss;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.mapsforge.applications.android.advancedmapviewer.AdvancedMapViewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchActivity extends Activity
{
	
	protected AutoCompleteTextView autoCompleteTextView;
	protected ListView listView;
	protected ImageButton searchButton;
	protected ImageButton categoryButton;
	protected Context context;
	protected ProgressDialog progressDialog;
	/**
	 * Bounding box of the search, read once in onCreate from the launching intent; getSearchUrl
	 * places these four values in the viewbox parameter.
	 */
	protected double maxLatitude;
	protected double maxLongitude;
	protected double minLatitude;
	protected double minLongitude;
	private Adsss adsss;
	/**
	 * Current result rows, null until a search finishes or a retained list is restored;
	 * showSearchResult and the click listener both read this field.
	 */
	protected ImageTextItem[] items;

    public class NonConfigurationInstanceData 
    {
    	public ImageTextItem[] items;
    }

    /**
     * Hands the current results to the next instance after a configuration change; items is null
     * here if no search has completed yet.
     */
    public Object onRetainNonConfigurationInstance() 
    {
        NonConfigurationInstanceData data = new NonConfigurationInstanceData();
        data.items = this.items;
        return data;
    }
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		searchButton = (ImageButton) findViewById(R.id.search);
		categoryButton = (ImageButton) findViewById(R.id.category);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.search_text);
		listView = (ListView) findViewById(R.id.listView);
		context = this;
		progressDialog = new ProgressDialog(this);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, getResources()
		        .getStringArray(R.array.search_categories));
		autoCompleteTextView.setThreshold(1);
		autoCompleteTextView.setAdapter(adapter);
		// Enter on key-down starts a search and consumes the event; every other key returns false
		// so the text field still handles it normally.
		autoCompleteTextView.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				Log.d("MY", "keyCode= " + keyCode);
				boolean result = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					search();
					result = true;
				}

				return result;
			}
		});

		Bundle bundleData = getIntent().getExtras();
		// Bundle.getDouble returns 0.0 for a missing key, so a missing extra yields a zero edge of
		// the search box rather than an error.
		maxLatitude = bundleData.getDouble("maxLatitude");
		maxLongitude = bundleData.getDouble("maxLongitude");
		minLatitude = bundleData.getDouble("minLatitude");
		minLongitude = bundleData.getDouble("minLongitude");

		Util.log("minLongitude: " + minLongitude);

		// Non-null only when the activity is recreated after a configuration change; the list is
		// rebuilt from the retained items without going to the network.
		NonConfigurationInstanceData data = (NonConfigurationInstanceData) getLastNonConfigurationInstance();
		if (data != null)
		{
			items = data.items;
            if(items!=null)
            {
                showSearchResult();
            }
		}
        adsss = new Adsss(this, null, true);
        adsss.eventOnCreate();
	}
	
	@Override
    protected void onDestroy() {
        adsss.eventOnDestroy();
        super.onDestroy();
    }
	
	@Override
    protected void onPause() {
        adsss.eventOnPause();
        super.onPause();
    }
	
	@Override
    protected void onResume() {
        adsss.eventOnResume();
        super.onResume();
    }

	protected String getSearchUrl(String search, boolean alternative)
	{
		try
		{
			// If encoding throws, the raw text is used as is and the URL is still built.
			search = URLEncoder.encode(search, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// The viewbox is ordered left, bottom, right, top, and bounded=1 keeps results inside it,
		// capped at 300. For example, a query of "Main St" is encoded as "Main+St" in the path.
		String url = "https://nominatim.openstreetmap.org/search/" + search + "?format=xml&accept-language="
		        + Locale.getDefault().getLanguage() + "&addressdetails=1&limit=300&bounded=1&viewboxlbrt=" + minLongitude
		                + "," + minLatitude + "," + maxLongitude + "," + maxLatitude;

		// The alternative form encodes the whole Nominatim URL and passes it as a query parameter
		// of the proxy, so the proxy receives it as one value.
		if (alternative)
		{
			try
			{
				url = "https://proxy.example/index.php?q=" + URLEncoder.encode(url, "utf-8") + "&hl=c0";
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}

		Log.d("MY", "URL:" + url);

		return url;
	}

	protected String getSearchUrl(String search)
	{
		return getSearchUrl(search, false);
	}

	/**
	 * The emptiness check reads the text field, not searchText; applyCategory therefore sets the
	 * field before calling this method. Hiding the keyboard happens before the connectivity check
	 * so it closes in both branches.
	 */
	public void search(final String searchText)
	{
		if (autoCompleteTextView.getText().toString().equals(""))
		{
			Util.toast(this, getString(R.string.search_insert));
		}
		else
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

			// When offline, the user may open the system settings screen; no request is started
			// and no progress dialog is shown.
			if (!Util.isOnline(this))
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getString(R.string.internet_conn));
				dialog.setMessage(getString(R.string.internet_conn_text_universal));
				dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
					}
				});
				dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				dialog.show();
			}
			else
			{
				progressDialog.setMessage(getString(R.string.search) + ": " + searchText);
				// The dialog is not cancelable, so it stays until a worker or UI callback
				// dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();

				Thread thread = new Thread(new Runnable()
				{
					// Held as a field of the Runnable so the UI-thread callback below can read the
					// downloaded text after the fallback step may have reassigned it.
					protected String page;

					public void run()
					{

						try
						{
							String url = getSearchUrl(searchText);

							DefaultHttpClient httpClient = new DefaultHttpClient();
							HttpGet httpGet = new HttpGet(url);
							ResponseHandler<String> resHandler = new BasicResponseHandler();
							// BasicResponseHandler throws for non-success HTTP status codes, so
							// those also reach the fallback branch.
							page = httpClient.execute(httpGet, resHandler);
						}
						catch (Exception e)
						{
							// Fall back to the proxy address when the direct request fails
							try
							{
								Util.log("Pouzita alternativna adresa hladania koli: " + e.getLocalizedMessage());
								String url = getSearchUrl(searchText, true);

								DefaultHttpClient httpClient = new DefaultHttpClient();
								HttpGet httpGet = new HttpGet(url);
								ResponseHandler<String> resHandler = new BasicResponseHandler();
								page = httpClient.execute(httpGet, resHandler);
							}
							catch (final Exception e2)
							{
								e2.printStackTrace();
								// The dialog and the toast are handled on the UI thread, so this
								// worker thread ends here.
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										if (progressDialog.isShowing())
										{
											progressDialog.dismiss();
										}

										Util.toast(context, e2.getLocalizedMessage());
									}
								});
								// Returning here skips the parsing step, since page was never
								// filled.
								return;
							}
						}

						try
						{

							runOnUiThread(new Runnable()
							{
								public void run()
								{
									try
									{
										// Parsing and list building run on the UI thread; any
										// exception there, for example malformed XML, ends in the
										// generic search error toast.
										progressDialog.dismiss();
										parseSearchResult(page);
										showSearchResult();
									}
									catch (Exception e)
									{
										e.printStackTrace();
										Util.toast(context, getString(R.string.search_error));
									}
								}
							});

						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Toast needs a Looper on the calling thread, so one is prepared on
							// this worker; Looper.loop then keeps the worker thread blocked in
							// that loop.
							Looper.prepare();

							if (progressDialog.isShowing())
							{
								progressDialog.dismiss();
							}

							Util.toast(context, e.getLocalizedMessage());
							Looper.loop();
						}

					}

				});
				
				// The interstitial call follows right after the thread starts, so it runs while
				// the request is still pending, not after results arrive.
				thread.start();
				/**
                 * Prikazanie reklamy
                 */
				adsss.eventShowInterstitial();
			}
		}
	}

	public void search(View view)
	{
		search();
	}

	public void search()
	{
		String q = autoCompleteTextView.getText().toString();

		search(q);

	}

	protected void parseSearchResult(String xmlString)
	{
		Document doc = XMLfunctions.XMLfromString(xmlString);
		NodeList places = doc.getElementsByTagName("place");
		// The array is built locally and assigned to the field only after every place is read, so
		// a failure mid-parse leaves the previous results in place. A reply with no place elements
		// gives an empty list.
		ImageTextItem[] items = new ImageTextItem[places.getLength()];
		ImageTextItem imageTextItem;

		for (int i = 0; i < places.getLength(); i++)
		{
			Element place = (Element) places.item(i);
			String icon = XMLfunctions.getAttrValue(place, "icon");
			String displayName = XMLfunctions.getAttrValue(place, "display_name");
			String lat = XMLfunctions.getAttrValue(place, "lat");
			String lon = XMLfunctions.getAttrValue(place, "lon");

			// Splits at the first ", " only: "Main Square, Old Town, City" gives name "Main
			// Square" and text "Old Town, City"; a name without a comma gives the whole string as
			// name and empty text.
			String[] displayNameArr = displayName.split(", ", 2);
			imageTextItem = new ImageTextItem();
			imageTextItem.name = (displayNameArr.length > 0 && displayNameArr[0] != null ? displayNameArr[0] : "");
			imageTextItem.text = (displayNameArr.length > 1 && displayNameArr[1] != null ? displayNameArr[1] : "");
			imageTextItem.imageUrl = icon;
			// Coordinates stay as the attribute strings and are passed on unchanged to the map
			// screen.
			imageTextItem.lat = lat;
			imageTextItem.lon = lon;

			items[i] = imageTextItem;
		}
		
		this.items = items;
	}

	protected void showSearchResult()
	{
		ImageTextArrayAdapter imageTextArrayAdapter = new ImageTextArrayAdapter(this, items);
		listView.setAdapter(imageTextArrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes the items field at click time, which matches the adapter
				// built from that same array.
				Intent intent = new Intent(context, AdvancedMapViewer.class);
				intent.putExtra("name", items[position].name);
				intent.putExtra("lat", items[position].lat);
				intent.putExtra("lon", items[position].lon);
				startActivity(intent);
			}
		});
	}

	public void showCategory(View view)
	{
		// This local array shadows the items field; it holds the category labels, the same list
		// that feeds the autocomplete suggestions.
		final CharSequence[] items = getResources().getStringArray(R.array.search_categories);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.search_category);
		builder.setIcon(android.R.drawable.ic_input_get);
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				applyCategory((String) items[item]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void applyCategory(String category)
	{
		// Filling the field first lets search pass its emptiness check, which reads the text field
		// rather than its argument.
		autoCompleteTextView.setText(category);
		search(category);
	}
}
