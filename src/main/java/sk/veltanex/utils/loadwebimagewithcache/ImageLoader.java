/*
 * Looks a URL up first in a process-wide map of bitmaps, then in a file in the app's cache
 * directory, and downloads only when both miss. The map lookup happens on the caller's thread.
 * Download and decoding run on a new thread per call, and the bitmap is set on the view back on
 * the UI thread.
 */
package sk.veltanex.utils.loadwebimagewithcache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Nacita obrazok z webu do ImageView; drzi ho v pamati a v subore v cache adresari
 */
public class ImageLoader {
	/**
	 * Static, so every ImageLoader shares it and entries live as long as the process. It is
	 * synchronized because worker threads put into it.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Context context;
	private final File cacheDir;

	public ImageLoader(Context context) {
		this.context = context;
		this.cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private Bitmap getBitmap(String url) {
		// The file name is the URL's hashCode in decimal; for example, a hash of -12345 gives the
		// name -12345.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			// An existing file is decoded without touching the network.
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes a partly written file so the next call downloads again rather than decoding
			// a truncated file.
			file.delete();
			return null;
		}
	}
}
