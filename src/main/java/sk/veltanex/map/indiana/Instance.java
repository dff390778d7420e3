package sk.veltanex.map.indiana;

/**
 * Per-map constants: the file name, the two download links picked by the server buttons, and the
 * folder under external storage.
 */
public class Instance {
	/******************* Set this by map *************************/
	public static final String INSTANCE = "indiana";
	public static final String DOWNLOAD_MAP_LINK = "http://mapsforge.mirror.example/maps/north-america/us/indiana.map";
	public static final String DOWNLOAD_MAP_LINK_ALTERNATIVE = "http://download.mapsforge.org/maps/north-america/us/indiana.map";
	public static final String PATH_ON_SD = "/jf/map/indiana/";
}
