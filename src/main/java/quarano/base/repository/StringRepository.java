/*
 * Keeps String values under string keys on top of MapRepositorySupport. Its typed setters store
 * numbers and booleans as String.valueOf text, and its getters parse that text back through
 * StringHelper with a caller-supplied fallback. The args form of getString uses the stored value
 * as a MessageFormat pattern. writeTo writes one key=value line per entry, and loadFrom reads the
 * same form through BaseProperties, as ISO-8859-1 unless an encoding parameter is set.
 */
package quarano.base.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Enumeration;

import quarano.base.util.BaseProperties;
import quarano.base.util.StringHelper;

/**
 * class StringRepository
 */
public abstract class StringRepository extends MapRepositorySupport {
	public final static String RCS_ID = "$Id: $";
	public final static String RCS_REV = "$Revision: $";
	
	/**
	 * Fixed so that Java serialization checks class compatibility against this value rather than a
	 * computed one.
	 */
	private static final long serialVersionUID = 3096170305485827168L;
	
	public String getString(String key) {
		return (String)super.get(key);
	}
	public String getString(String key, String defaultValue) {
		return (String)super.get(key, defaultValue);
	}
	public Object setString(String key, String value) {
		return super.set(key, value);
	}
	
	/**
	 * args must be a String[] or null; any other object throws ClassCastException.
	 */
	public String getString(String key, Object args) {
		return getString(key, (String[])args);
	}
	public String getString(String key, String[] args) {
		// Returns null for a missing key instead of formatting. Example: a stored "Hello {0}" with
		// args {"World"} gives "Hello World". Single quotes in the stored pattern are
		// MessageFormat quoting and must be doubled to appear literally.
		return (super.hasKey(key) ? MessageFormat.format(getString(key), args) : null);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		// The raw value is cast to String, so a non-String entry throws ClassCastException;
		// parsing and the fallback to defaultValue are left to StringHelper.
		return StringHelper.parseBoolean((String)get(key), defaultValue);
	}
	public boolean getBoolean(String key) {
		// The one-argument getters pass false or 0 as the fallback.
		return getBoolean(key, false);
	}
	public Object setBoolean(String key, boolean value) {
		// Stored as the text "true" or "false", so writeTo saves it like any other string.
		return super.set(key, String.valueOf(value));
	}
	
	public int getInt(String key, int defaultValue) {
		return StringHelper.parseInt((String)get(key), defaultValue);
	}
	public int getInt(String key) {
		return getInt(key, 0);
	}
	public Object setInt(String key, int value) {
		return super.set(key, String.valueOf(value));
	}
	
	public long getLong(String key, long defaultValue) {
		return StringHelper.parseLong((String)get(key), defaultValue);
	}
	public long getLong(String key) {
		return getLong(key, 0);
	}
	public Object setLong(String key, long value) {
		return super.set(key, String.valueOf(value));
	}
	
	public float getFloat(String key, float defaultValue) {
		return StringHelper.parseFloat((String)get(key), defaultValue);
	}
	public float getFloat(String key) {
		return getFloat(key, 0);
	}
	public Object setFloat(String key, float value) {
		return super.set(key, String.valueOf(value));
	}
	
	public double getDouble(String key, double defaultValue) {
		return StringHelper.parseDouble((String)get(key), defaultValue);
	}
	public double getDouble(String key) {
		return getDouble(key, 0);
	}
	public Object setDouble(String key, double value) {
		return super.set(key, String.valueOf(value));
	}
	
	public synchronized void writeTo(OutputStream out, RepositoryServiceConfig config) throws RepositoryServiceException {
		PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true);     //- auto flush = true;
		String strName;
		for(Enumeration en = super.keys(); en.hasMoreElements(); ) {
			strName = (String)en.nextElement();
			// Each entry takes exactly one line, with no continuation lines or separator as in the
			// array and list stores; storeConvert gets true for the key and false for the value.
			ps.println(BaseProperties.storeConvert(strName, true) +
					   "=" + BaseProperties.storeConvert(getString(strName), false));
		}
		if(ps.checkError()) {
			throw new RepositoryServiceException(new IOException("Writing repository data to the stream failed"));
		}
	}

	public synchronized void loadFrom(InputStream in, RepositoryServiceConfig config) throws RepositoryServiceException {
		try {
			// A null stream returns at once and leaves the current entries as they are.
			if(in == null) return;
			BaseProperties baseProp = new BaseProperties();
			baseProp.load(new InputStreamReader(in, (config.hasParameter("encoding") ? config.getParameter("encoding") : "8859_1")));
			String strName;
			for(Enumeration en = baseProp.keys(); en.hasMoreElements(); ) {
				strName = (String)en.nextElement();
				// Each value is stored as a String and replaces any entry with the same key; keys
				// absent from the input are kept.
				theMap.put(strName, baseProp.getString(strName));
			}
		} catch(IOException e) {
			throw new RepositoryServiceException(e);
		}
	}
}
