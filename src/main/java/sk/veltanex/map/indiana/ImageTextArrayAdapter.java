/*
 * Shows an array of ImageTextItem as list rows with a name, a text and an image. Each getView call
 * inflates a fresh row, hides empty fields, and passes a non-empty image URL to the ImageLoader
 * built in the constructor.
 */
package sk.veltanex.map.indiana;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sk.veltanex.utils.loadwebimagewithcache.ImageLoader;

public class ImageTextArrayAdapter extends ArrayAdapter<ImageTextItem> {
	private final Context context;
	/**
	 * Kept so getView can index the entry by position.
	 */
	private final ImageTextItem[] items;
	protected ImageLoader imageLoader;

	public ImageTextArrayAdapter(Context context, ImageTextItem[] items) {
		super(context, R.layout.image_text_list_item, items);
		this.context = context;
		this.items = items;
		// One loader is shared by every row of this adapter.
		this.imageLoader = new ImageLoader(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.image_text_list_item, parent, false);
		TextView nameView = (TextView) rowView.findViewById(R.id.name);
		TextView textView = (TextView) rowView.findViewById(R.id.text);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.image);

		// Fields start as "" in ImageTextItem, and an empty one is set to GONE so the row
		// collapses.
		if (items[position].name.equals("")) {
			nameView.setVisibility(View.GONE);
		} else {
			nameView.setText(items[position].name);
		}

		if (items[position].text.equals("")) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(items[position].text);	
		}

		// load the item's image from its URL, if it has one
		if (! items[position].imageUrl.equals("")) {
			try {
				// If DisplayImage throws, the trace is printed and the row is still returned
				// without an image.
				imageLoader.DisplayImage(items[position].imageUrl, imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rowView;
	}
}
