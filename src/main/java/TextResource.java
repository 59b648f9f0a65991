import java.io.DataInputStream;
import java.util.Vector;

/*
 * Text resource loader.
 * 
 * Loads key-value pairs from a text file for theme, instructions, etc.
 * Format: key:value pairs separated by # symbols.
 */
public final class TextResource {

	private Vector keys = new Vector();
	private Vector values = new Vector();

	/**
	 * Each entry starts after a '#': the key runs to ':', a newline or '#', and the value runs to
	 * the next '#' with newlines dropped. Keys are stored lower-cased and trimmed.
	 */
	public TextResource(String filename) {
		DataInputStream in = null;
		int nextChar = 0;
		try {
			in = new DataInputStream(getClass().getResourceAsStream(filename));
			String key = "";
			String value = "";
			// Each read is cast to byte, so only single-byte text is decoded correctly; a 0xFF
			// byte also becomes -1 and ends parsing.
			for (nextChar = (byte) in.read(); nextChar != -1;) {
				key = "";
				value = "";
				while (nextChar != -1 && nextChar != '#')
					nextChar = (byte) in.read();
				while (((nextChar = (byte) in.read()) != -1)
						&& (nextChar != ':') && (nextChar != '\n')
						&& (nextChar != '#'))
					key += (char) nextChar;

				// Entries with a blank key are skipped.
				if (key.trim().length() > 0) {
					// A key ended by '#' has an empty value; that '#' begins the next entry.
					if (nextChar != '#')
						nextChar = (byte) in.read();
					
					while (nextChar != -1 && nextChar != '#') {
					
						if (nextChar != '\n')
							value += (char) nextChar;
						nextChar = (byte) in.read();
					}
					keys.addElement((key.toLowerCase()).trim());

					values.addElement(value.trim());
				}

			}

		} catch (Exception ex) {
             ex.printStackTrace();
        } finally {
			try {
				in.close();
			} catch (Exception e1) {}
		}
	}

	/**
	 * Matching ignores case; a missing key or any error returns null.
	 */
	public final String lookup(String key) {
		try {
			return (String) values.elementAt(keys.indexOf(key.toLowerCase()));
		} catch (Exception e) {
			return null;
		}
	}
}
