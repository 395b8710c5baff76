/*
 * Holds named repositories in memory, each a table from a key to a String array, read from files
 * under the configuration home's adminRepository directory and written back in the same layout.
 * Two tables keyed by repository name work together: one holds the entries, the other a Vector of
 * keys that sets the order store writes them in. load fills both at once, and setStringArray,
 * remove and clear change both together. init reads a list of repository names and loads each one.
 * One shared instance is created lazily through getInstance.
 */
package quarano.admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import quarano.base.internal.ServiceFacade;
import quarano.base.util.BaseProperties;
import quarano.base.util.FileManager;
import quarano.base.util.NumberComparator;
import quarano.base.util.StringComparator;
import quarano.base.util.StringHelper;

public class AdminRepository {

	/**
	 * volatile makes a fully built instance visible to other threads in the double-checked
	 * getInstance.
	 */
	private static volatile AdminRepository m_singleton = null;
	/**
	 * Root directory for every file path this class builds; it is read once, in the constructor.
	 */
	private String m_configHome = null;

	/**
	 * Repository name to a Hashtable from key to String[] value.
	 */
	protected Hashtable m_repositoryList = null;
	/**
	 * Repository name to a Vector of keys; store writes entries in this order, and load fills it
	 * sorted.
	 */
	protected Hashtable m_repositoryIndex = null;

	public AdminRepository() throws AdminRepositoryException {
		m_repositoryList = new Hashtable();
		m_repositoryIndex = new Hashtable();
		m_configHome = ServiceFacade.getInstance().getArgument("quarano.config.home");

	}

	/**
	 * The unlocked check skips the lock once the instance exists; the second check inside the lock
	 * stops two threads from both constructing it.
	 */
	public static AdminRepository getInstance() throws AdminRepositoryException {
		if (m_singleton == null) {
			synchronized (AdminRepository.class) {
				if (m_singleton == null) {
					m_singleton = new AdminRepository();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * Reads the name list at configHome/adminRepository and loads each named repository with a
	 * comma separator and euc-kr encoding. Any exception, including one from load, is wrapped, so
	 * a failure stops the names after it from loading.
	 */
	public synchronized void init() throws AdminRepositoryException {
		try {
			FileManager fm = new FileManager();
			fm.loadListFile(m_configHome + "/adminRepository");
			Vector repositoryFileNameList = fm.getVecFileName();

			for (int i = 0; i < repositoryFileNameList.size(); i++) {
				String repositoryName = (String) repositoryFileNameList
						.elementAt(i);
				// A name whose file does not exist is skipped quietly, because load returns
				// without touching memory.
				this.load(repositoryName, ",", "euc-kr");
			}
		} catch (Exception e) {
			throw new AdminRepositoryException(e);
		}

	}

	/**
	 * Returns null both for an unknown repository and for a missing key.
	 */
	public String[] getStringArray(String repositoryName, String key) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return (String[]) theMap.get(key);
		} else {
			return null;
		}
	}

	/**
	 * The default is used only when the repository exists but lacks the key; an unknown repository
	 * still gives null.
	 */
	public String[] getStringArray(String repositoryName, String key,
			String[] defaultValue) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			if (theMap.containsKey(key)) {
				return (String[]) theMap.get(key);

			} else {
				return defaultValue;
			}
		} else {
			return null;
		}
	}

	/**
	 * For a known repository, index picks the slot in the key order: with order [a, b], index 1
	 * and key c give [a, c], while index 5 appends c. The key that was in the replaced slot stays
	 * in the entry table. For an unknown repository, index is ignored and a new table and order
	 * vector are made with this one key.
	 */
	public void setStringArray(String repositoryName, int index, String key,
			String[] value) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		Vector keyMap = (Vector) m_repositoryIndex.get(repositoryName);

		if (theMap != null) {
			if (index < keyMap.size()) {
				keyMap.set(index, key);
			} else {
				keyMap.addElement(key);
			}
			theMap.put(key, value);
		} else {
			theMap = new Hashtable();
			theMap.put(key, value);
			m_repositoryList.put(repositoryName, theMap);
			keyMap = new Vector();
			keyMap.addElement(key);
			m_repositoryIndex.put(repositoryName, keyMap);
		}
	}

	/**
	 * Same lookup rules as the defaulting getStringArray, but for any value type.
	 */
	public Object get(String repositoryName, Object key, Object defaultValue) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			if (theMap.containsKey(key)) {
				return theMap.get(key);
			} else {
				return defaultValue;
			}
		} else {
			return null;
		}
	}

	/**
	 * The views returned by keys, values, elements, keySet and entrySet come straight from the
	 * stored Hashtable. None of them follow the key order vector.
	 */
	public Enumeration keys(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.keys();
		} else {
			return null;
		}
	}

	public java.util.Collection values(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.values();
		} else {
			return null;
		}
	}

	public Enumeration elements(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.elements();
		} else {
			return null;
		}
	}

	public boolean hasKey(String repositoryName, Object key) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.containsKey(key);
		} else {
			return false;
		}
	}

	public boolean hasValue(String repositoryName, Object value) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.containsValue(value);
		} else {
			return false;
		}
	}

	/**
	 * Returns the stored table itself, so changes made through it skip the key order vector, and
	 * store writes only keys found in that vector.
	 */
	public Hashtable getMap(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap;
		} else {
			return null;
		}
	}

	/**
	 * Replaces only the entry table; the key order vector is left as it was.
	 */
	public void setMap(String repositoryName, Hashtable map) {
		m_repositoryList.put(repositoryName, map);
	}

	public Vector getKeyMap(String repositoryName) {
		Vector keyMap = (Vector) m_repositoryIndex.get(repositoryName);
		if (keyMap != null) {
			return keyMap;
		} else {
			return null;
		}
	}

	public void setKeyMap(String repositoryName, Vector keyMap) {
		m_repositoryIndex.put(repositoryName, keyMap);
	}

	public Set keySet(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.keySet();
		} else {
			return null;
		}
	}

	/**
	 * Returns entries, not bare values, just like entrySet.
	 */
	public Set valueSet(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.entrySet();
		} else {
			return null;
		}
	}

	public int size(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.size();
		} else {
			return 0;
		}
	}

	/**
	 * Reports false for an unknown repository, while size reports 0 for one.
	 */
	public boolean isEmpty(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.isEmpty();
		} else {
			return false;
		}
	}

	public boolean containsKey(String repositoryName, Object key) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.containsKey(key);
		} else {
			return false;
		}
	}

	public boolean containsValue(String repositoryName, Object value) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		if (theMap != null) {
			return theMap.containsValue(value);
		} else {
			return false;
		}
	}

	public java.util.Set entrySet(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);

		if (theMap != null) {
			return theMap.entrySet();
		} else {
			return null;
		}
	}

	/**
	 * Empties both tables but keeps the repository registered, so getMap afterwards returns an
	 * empty table rather than null.
	 */
	public synchronized void clear(String repositoryName) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		Vector keyMap = (Vector) m_repositoryIndex.get(repositoryName);
		if (theMap != null) {
			theMap.clear();
			keyMap.clear();
		}
	}

	public synchronized void remove(String repositoryName, String key) {
		Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
		Vector keyMap = (Vector) m_repositoryIndex.get(repositoryName);

		if (theMap != null) {
			theMap.remove(key);
			keyMap.removeElement(key);
		}
	}

	/**
	 * Overwrites configHome/adminRepository/name, writing keys in order-vector order. Each value
	 * goes on its own continuation line after a trailing backslash. For example, key 10 with
	 * {"a","b"} and separator "," gives the lines "10=\", "\ta,\", "\tb" and then a blank line. An
	 * empty array gives just "10=" and a blank line.
	 */
	public synchronized void store(String repositoryName, String separator)
			throws AdminRepositoryException {
		FileOutputStream fos = null;
		PrintStream ps = null;
		try {
			if (repositoryName == null) {
				throw new AdminRepositoryException(repositoryName
						+ " filename is not existed.");
			}

			// See parseSeparator: a numeric string is taken as a character code.
			char cSeparator = parseSeparator(separator);
			boolean isSkipNull = true;

			int index;
			Hashtable repositoryMap = this.getMap(repositoryName);
			Vector repositoryIndex = this.getKeyMap(repositoryName);

			if (repositoryMap != null) {
				fos = new FileOutputStream(m_configHome + "/adminRepository/"
						+ repositoryName);
				ps = new PrintStream(fos);
				for (index = 0; index < repositoryIndex.size(); index++) {

					String strName = (String) repositoryIndex.elementAt(index);
					String[] arr = (String[]) repositoryMap.get(strName);

					ps.print(BaseProperties.storeConvert(strName, true));
					ps.print("=");
					if (arr.length != 0) {
						for (int i = 0; i < arr.length; i++) {
							// With isSkipNull true, a null element is written as an empty string
							// rather than dropped.
							String strSubValue = arr[i] == null ? (isSkipNull ? ""
									: null)
									: arr[i];
							if (strSubValue != null) {
								ps.println("\\");
								ps.print("\t");
								ps.print(BaseProperties.storeConvert(
										strSubValue, false));
								if (i + 1 < arr.length) {
									// Separators go only between values, so the last value ends
									// the line instead.
									printChar(ps, cSeparator);
								} else {
									ps.println();
								}
							}
						}
						ps.println();
					} else {
						ps.println();
					}
				}
			} else {
				throw new AdminRepositoryException(repositoryName
						+ " not existed in memory..");
			}
		} catch (IOException e) {
			throw new AdminRepositoryException(e);
		} finally {
			// Only the file stream is closed here; close errors are ignored so they do not hide an
			// earlier exception.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads configHome/adminRepository/name as properties, using the given encoding or 8859_1 when
	 * it is null. Each value is split on the separator into an array, and keys whose array comes
	 * back null are left out. A missing file returns without changing what is held in memory.
	 */
	public synchronized void load(String repositoryName, String separator,
			String encoding) throws AdminRepositoryException {

		FileInputStream fis = null;
		try {
			if (repositoryName == null) {
				throw new AdminRepositoryException(repositoryName
						+ " file is not existed.");
			}

			File aFile = null;
			aFile = new File(m_configHome + "/adminRepository/" + repositoryName);
			if (aFile.exists()) {
				fis = new FileInputStream(aFile);
			}
			if (fis == null) {
				return;
			}

			char cSeparator = parseSeparator(separator);
			boolean isSkipNull = false;

			BaseProperties baseProp = new BaseProperties();
			baseProp.load(new InputStreamReader(fis,
					encoding != null ? encoding : "8859_1"));

			Enumeration en = null;
			Hashtable theMap = new Hashtable();
			Vector keyMap = new Vector();

			boolean isStringKey = false;

			for (en = baseProp.keys(); en.hasMoreElements();) {
				String strName = (String) en.nextElement();
				String[] arr = baseProp.getStringArray(strName, cSeparator,
						isSkipNull);
				if (arr == null) {
					continue;
				} else {
					StringBuffer rowData = new StringBuffer();
					for (int i = 0; i < arr.length; i++) {
						String strSubValue = arr[i];
						rowData.append(strSubValue + ",");
					}
				}

				// -1000 is the fallback parseInt returns when the key is not an integer. A single
				// non-numeric key, such as "abc" among "2" and "10", switches the whole repository
				// to StringComparator ordering. A key that is literally "-1000" also counts as
				// non-numeric.
				if (StringHelper.parseInt(strName, -1000) == -1000) {
					isStringKey = true;
				}

				keyMap.addElement(strName);
				theMap.put(strName, arr);
			}

			String[] keyArray = new String[keyMap.size()];
			String[] keyMapArray = (String[]) keyMap.toArray(keyArray);

			if (isStringKey) {
				Arrays.sort(keyMapArray, new StringComparator());
			} else {
				Arrays.sort(keyMapArray, new NumberComparator());
			}

			Vector sortedKeyMap = new Vector();
			for (int i = 0; i < keyMapArray.length; i++) {
				sortedKeyMap.addElement(keyMapArray[i]);
			}

			// Both tables are replaced only after every key has been read, so an IOException
			// earlier leaves the previous content in place.
			m_repositoryList.put(repositoryName, theMap);
			m_repositoryIndex.put(repositoryName, sortedKeyMap);

		} catch (IOException e) {
			e.printStackTrace();
			throw new AdminRepositoryException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * null or empty gives ','. A string that parses as an int is taken as a character code, so "9"
	 * gives a tab and "44" gives ','. Otherwise the first character is used, so ";" gives ';'.
	 */
	protected char parseSeparator(String separator) {
		if (separator == null) {
			return ',';
		}

		try {
			return (char) Integer.parseInt(separator);
		} catch (Exception e) {
			return (separator != null && !separator.equals("")) ? separator
					.charAt(0) : ',';
		}
	}

	/**
	 * Tab, newline, form feed and carriage return separators are written as two-character
	 * backslash escapes instead of raw control characters, so they do not break the
	 * continuation-line layout.
	 */
	protected void printChar(PrintStream ps, char c) {
		switch (c) {
		case '\t':
			ps.print("\\t");
			break;

		case '\n':
			ps.print("\\n");
			break;

		case '\f':
			ps.print("\\f");
			break;

		case '\r':
			ps.print("\\r");
			break;

		default:
			ps.print(c);
			break;
		}
	}
}
