/*
 * Stores String arrays under string keys on top of ObjectArrayRepository and saves them as
 * properties-style text. writeTo writes each key, then each element on its own continuation line,
 * with the configured separator between elements. loadFrom parses that text with BaseProperties
 * and splits each value back into an array. Both methods read the separator and skip-null
 * parameters from the config, so a round trip needs the same settings on both sides.
 */
package quarano.base.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import quarano.base.util.BaseProperties;

/**
 * class StringArrayRepository
 */
public abstract class StringArrayRepository extends ObjectArrayRepository {
	/**
	 * The stored object is cast, so a value that is not a String[] throws ClassCastException.
	 */
	public String[] getStringArray(String key) {
		return (String[])super.get(key);
	}
	public String[] getStringArray(String key, String[] defaultValue) {
		return (String[])super.get(key, defaultValue);
	}
	public Object setStringArray(String key, String[] value) {
		return super.set(key, value);
	}
	
	public synchronized void writeTo(OutputStream out, RepositoryServiceConfig config) throws RepositoryServiceException {
		// PrintStream keeps IOExceptions to itself, so write errors are only seen through
		// checkError after the loop; a caller's own PrintStream is reused and never closed here.
		PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true);     //- auto flush = true;
		char cSeparator = super.parseSeparator(config.getParameter("separator"));
		boolean isSkipNull = config.getParameter("skip-null", true);
		String strName;
		String[] arr;
		String strSubValue;
		for(Enumeration en = super.keys(); en.hasMoreElements(); ) {
			strName = (String)en.nextElement();
			arr = getStringArray(strName);
			ps.print(BaseProperties.storeConvert(strName, true));
			ps.print("=");
			if(arr.length == 0) {
				ps.println();
			} else {
				int i = 0;
				do {
					// With skip-null on (the default), a null element is written as an empty
					// string; with it off, the element is left out. Example: for k={"a",null,"b"}
					// with separator ',' the lines are "k=\", "\ta,\", "\t,\", "\tb" and then a
					// blank line.
					strSubValue = (arr[i] == null) ? (isSkipNull ? "" : null) : arr[i];
					if(strSubValue != null) {
						// The trailing backslash continues the previous line, properties-file
						// style, so the whole array reads back as one value.
						ps.println("\\");
						ps.print("\t");
						ps.print(BaseProperties.storeConvert(strSubValue, false));
						if(i+1 < arr.length) {
							super.printChar(ps, cSeparator);
						} else {
							ps.println();
						}
					}
				} while(++i < arr.length);
				ps.println();                  //- end of array entry newline;
			}
		}
		// Checked once after every key has been written, so a failure partway still leaves partial
		// output on the stream.
		if(ps.checkError()) {
			throw new RepositoryServiceException(new IOException("Writing repository data to the stream failed"));
		}
	}
	
	public synchronized void loadFrom(InputStream in, RepositoryServiceConfig config) throws RepositoryServiceException {
		try {
			// A null stream returns at once and leaves the current entries as they are.
			if(in == null) return;
			char cSeparator = super.parseSeparator(config.getParameter("separator"));
			boolean isSkipNull = config.getParameter("skip-null", true);
			BaseProperties baseProp = new BaseProperties();
			// Without an encoding parameter the text is read as ISO-8859-1; "8859_1" is Java's
			// alias for that charset.
			baseProp.load(new InputStreamReader(in, (config.hasParameter("encoding") ? config.getParameter("encoding") : "8859_1")));
			String strName;
			String[] arr;
			for(Enumeration en = baseProp.keys(); en.hasMoreElements(); ) {
				strName = (String)en.nextElement();
				arr = baseProp.getStringArray(strName, cSeparator, isSkipNull);
				// Keys for which BaseProperties yields no array are skipped. theMap is not cleared
				// first, so keys missing from the input keep their old values.
				if(arr == null) continue;
				theMap.put(strName, arr);
			}
		} catch(IOException e) {
			throw new RepositoryServiceException(e);
		}
	}
}
