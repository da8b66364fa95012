package app.util;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Configuration
 */

public class Configuration {

	// single instance
	private static Configuration instance = null;

	/**
	 * The settings file in the jar, one key=value pair per line.
	 */
	private static final String SETTINGS = "/config.properties";

	// settings by key
	private Hashtable properties = new Hashtable();

	private Configuration() {
		load();
	}

	/**
	 * Singular instance.
	 * <p>
	 * @return Configuration
	 */
	public static Configuration getInstance(){
		if (instance == null){
			instance = new Configuration();
		}
		return instance;
	}

	/**
	 * Get the value of a setting.
	 * <p>
	 * @param key
	 * @return String, or null when the key is not set
	 */
	public String getProperty(String key){
		return (String) properties.get(key);
	}


	// ==========================================================================
	// PRIVATE METHODS
	// ==========================================================================

	/**
	 * Read the settings file.
	 */
	private void load(){
		// If reading fails, the trace is printed and the settings read so far stay.
		try {
			InputStream in = getClass().getResourceAsStream(SETTINGS);
			StringBuffer line = new StringBuffer();
			int ch;
			do {
				ch = in.read();
				if (ch == '\n' || ch == -1){
					addProperty(line.toString());
					line.setLength(0);
				}
				else {
					line.append((char) ch);
				}
			} while (ch != -1);
			in.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Add the setting on one line of the settings file.
	 * @param line key=value
	 */
	private void addProperty(String line){
		int split = line.indexOf('=');
		if (split > 0){
			properties.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
		}
	}
}
