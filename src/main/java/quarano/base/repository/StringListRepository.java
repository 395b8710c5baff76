/*
 * Stores Lists of Strings under string keys on top of ListRepository and saves them in the same
 * continuation-line text form as the string array store. writeTo walks each list by index and puts
 * the configured separator between elements. loadFrom parses the text with BaseProperties and
 * splits each value into an array. It then copies the array into a new list of the class named by
 * list-class, which defaults to java.util.LinkedList. The separator and skip-null settings must
 * match between the two methods for a round trip.
 */
package quarano.base.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.List;

import quarano.base.util.BaseProperties;

/**
 * class StringListRepository
 */
public abstract class StringListRepository extends ListRepository {
	public StringListRepository() {
	}
	
	public synchronized void writeTo(OutputStream out, RepositoryServiceConfig config) throws RepositoryServiceException {
		// A caller's PrintStream is reused and never closed here; autoflush pushes each println
		// straight through to the stream.
		PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true);     //- auto flush = true;
		char cSeparator = super.parseSeparator(config.getParameter("separator"));
		boolean isSkipNull = config.getParameter("skip-null", true);
		String strName, strSubValue;
		List aList;
		for(Enumeration en = super.keys(); en.hasMoreElements(); ) {
			strName = (String)en.nextElement();
			aList = getList(strName);
			ps.print(BaseProperties.storeConvert(strName, true));
			ps.print("=");
			if(aList.size() == 0) {
				ps.println();
			} else {
				// Example: for k=["x"] the output is "k=\", then "\tx", then a blank line ending
				// the entry.
				for(int i = 0; i < aList.size(); i++) {
					// A null element becomes "" when skip-null is on and is left out otherwise; an
					// element that is not a String throws ClassCastException.
					strSubValue = (aList.get(i) == null) ? (isSkipNull ? "" : null) : (String)aList.get(i);
					if(strSubValue != null) {
						ps.println("\\");
						ps.print("\t");
						ps.print(BaseProperties.storeConvert(strSubValue, false));
						if(i+1 < aList.size()) {
							super.printChar(ps, cSeparator);
						} else {
							ps.println();
						}
					}
				}
				ps.println();                  //- end of list entry newline
			}
		}
		if(ps.checkError()) {
			throw new RepositoryServiceException(new IOException("Writing repository data to the stream failed"));
		}
	}
	
	public synchronized void loadFrom(InputStream in, RepositoryServiceConfig config) throws RepositoryServiceException {
		try {
			if(in == null) return;
			char cSeparator = super.parseSeparator(config.getParameter("separator"));
			boolean isSkipNull = config.getParameter("skip-null", true);
			// Read once and then used for every key in the loop below.
			String strListClass = config.getParameter("list-class", "java.util.LinkedList");
			BaseProperties baseProp = new BaseProperties();
			baseProp.load(new InputStreamReader(in, (config.hasParameter("encoding") ? config.getParameter("encoding") : "8859_1")));
			String strName;
			String[] arr;
			List aList;
			for(Enumeration en = baseProp.keys(); en.hasMoreElements(); ) {
				strName = (String)en.nextElement();
				arr = baseProp.getStringArray(strName, cSeparator, isSkipNull);
				if(arr == null) continue;
				try {
					// A new instance is made for each key, so no two entries share a list. The
					// class needs an accessible no-argument constructor. If it has none, the
					// reflection error is wrapped below, and a class that is not a List fails with
					// an uncaught ClassCastException.
					aList = (List)Class.forName(strListClass).newInstance();
					for(int i = 0; i < arr.length; i++) {
						aList.add(arr[i]);
					}
					// theMap is not cleared before loading, so keys absent from the input keep
					// their old lists.
					theMap.put(strName, aList);
				} catch(ClassNotFoundException e) {
					throw new RepositoryServiceException(e);
				} catch(IllegalAccessException e) {
					throw new RepositoryServiceException(e);
				} catch(InstantiationException e) {
					throw new RepositoryServiceException(e);
				}
			}
		} catch(IOException e) {
			throw new RepositoryServiceException(e);
		}
	}
}
