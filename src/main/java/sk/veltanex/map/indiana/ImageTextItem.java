/*
 * Serializable list entry whose fields all start as "", which the adapter treats as absent.
 */
package sk.veltanex.map.indiana;

import java.io.Serializable;

public class ImageTextItem implements Serializable {
	public String name;
	public String text;
	public String imageUrl;
	public String lat;
	public String lon;

	public ImageTextItem() {
		name = "";
		text = "";
		imageUrl = "";
		lat = "";
		lon = "";
	}
}
