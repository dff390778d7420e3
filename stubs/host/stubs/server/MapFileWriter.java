// Stand-in for a mapsforge map writer (none that fits mapsforge 0.25 is served): writes a valid
// .map file of the given bounds that holds no map data, only the header and the tile index.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

public class MapFileWriter {
	private static final byte BASE_ZOOM = 10;
	private static final int HEADER_SIZE = 72;
	private static final int HEADER_END = 20 + 4 + HEADER_SIZE;

	public static byte[] write(double minLat, double minLon, double maxLat, double maxLon) throws IOException {
		long tiles = (long) (tileX(maxLon) - tileX(minLon) + 1) * (tileY(minLat) - tileY(maxLat) + 1);
		long indexSize = tiles * 5;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("mapsforge binary OSM");
		out.writeInt(HEADER_SIZE);
		out.writeInt(3);
		out.writeLong(HEADER_END + indexSize);
		out.writeLong(System.currentTimeMillis());
		for (double degrees : new double[] { minLat, minLon, maxLat, maxLon }) {
			out.writeInt((int) Math.round(degrees * 1000000));
		}
		out.writeShort(256);
		out.writeByte(8);
		out.writeBytes("Mercator");
		out.writeByte(0); // no start position, zoom, language, comment or creator
		out.writeShort(0); // POI tags
		out.writeShort(0); // way tags
		out.writeByte(1); // one zoom interval: base zoom, min, max, sub-file start and size
		// The mapsforge writer's default is three intervals, based at zooms 5, 10 and 14; here one
		// base-zoom-10 sub-file serves every zoom from 0 to 21.
		out.write(new byte[] { BASE_ZOOM, 0, 21 });
		out.writeLong(HEADER_END);
		out.writeLong(indexSize);
		// every tile is empty, so each one's offset is where the (absent) tile data would start
		byte[] offset = ByteBuffer.allocate(8).putLong(indexSize).array();
		// No entry sets the top-bit water flag that the writer gives sea tiles.
		for (long i = 0; i < tiles; i++) {
			out.write(offset, 3, 5);
		}
		return bytes.toByteArray();
	}

	public static void write(File file, double minLat, double minLon, double maxLat, double maxLon) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), write(minLat, minLon, maxLat, maxLon));
	}

	private static int tileX(double lon) {
		return (int) Math.floor((lon + 180) / 360 * (1 << BASE_ZOOM));
	}

	private static int tileY(double lat) {
		double sin = Math.sin(Math.toRadians(lat));
		return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << BASE_ZOOM));
	}
}
