package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's texts, read from path + lang + ".txt": "key=value" entries in UTF-8, each followed by
 * an empty line, since GameState.readLine takes the byte after a line break with it.
 */
public final class Strings {
	private static Hashtable table = new Hashtable();

	public static void load(String path, String lang) {
		// The table is cleared first, so a missing file leaves every get returning null.
		table.clear();
		InputStream res = Strings.class.getResourceAsStream(path + lang + ".txt");
		if (res == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(res);
			StringBuffer line = new StringBuffer();
			int next;
			do {
				// The last line is still stored before -1 ends the loop.
				next = GameState.readLine(in, line);
				String entry = line.toString();
				int split = entry.indexOf('=');
				// Lines with no '=', or with '=' first, are skipped. The value keeps any further
				// '=' characters.
				if (split > 0) {
					table.put(entry.substring(0, split), entry.substring(split + 1));
				}
			} while (next != -1);
			in.close();
		} catch (Exception e) {
		}
	}

	/** Returns null for a missing key. */
	public static String get(String key) {
		return (String) table.get(key);
	}
}
