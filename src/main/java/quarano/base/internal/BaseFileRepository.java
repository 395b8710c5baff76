/*
 * Keeps named repositories of string-array entries in memory and saves or loads each as a
 * properties-style file under the configured home's baseRepository directory. Each repository name
 * maps to a Hashtable of key to value in m_repositoryList and to a Vector of keys in
 * m_repositoryIndex, and that Vector fixes the order in which store writes entries, so most
 * mutators update both together. A second, flat path (load and store with a ServiceConfig,
 * loadFrom, writeTo) reads and writes single-string entries held in the inherited base table
 * rather than in these per-name tables. setRepository, setRepositoryAll and setRepositoryData
 * change memory first and then rewrite the matching files.
 */
package quarano.base.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import quarano.base.repository.RepositoryServiceException;
import quarano.base.util.BaseProperties;
import quarano.base.util.LogHelper;
import quarano.base.util.NumberComparator;
import quarano.base.util.StringComparator;
import quarano.base.util.StringHelper;

public class BaseFileRepository extends BaseRepository {

    private static BaseFileRepository m_singleton =
        null;

    private String m_configHome = null;

    public BaseFileRepository() throws Exception {
      	// Every file path built below is this value followed by "/baseRepository/" and a file
      	// name, so a missing argument shows up in those paths.
      	m_configHome = ServiceFacade.getInstance().getArgument("quarano.config.home");
    }

    /**
     * Returns null both when the repository is absent and when the key is absent, so the two cases
     * can't be told apart here.
     */
    public String[] getStringArray(String repositoryName, String key){
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return (String[])theMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * The default applies only when the repository exists and lacks the key; an absent repository
     * still yields null, not defaultValue.
     */
    public String[] getStringArray(String repositoryName, String key, String[] defaultValue){
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
        	if (theMap.containsKey(key)) { 
            	return (String[])theMap.get(key);
            } else {
            	return defaultValue;
            }
        } else {
            return null;
        }
    }

    /**
     * Replaces the key at position index in the key order when index is in range, and appends it
     * otherwise. For example, with three keys, index 1 overwrites the second slot and index 7 adds
     * a fourth. A new repository name gets a fresh table and key order holding just this entry,
     * whatever index is.
     */
    public void setStringArray(String repositoryName, int index, String key, String[] value) {
        Hashtable theMap = null;
        Vector keyMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        keyMap = (Vector) m_repositoryIndex.get(repositoryName);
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

    public java.util.Collection values(String repositoryName) {
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.values();
        } else {
            return null;
        }
    }

    public Enumeration elements(String repositoryName) {
        Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.elements();
        } else {
            return null;
        }
    }   

    public boolean hasKey(String repositoryName, Object key) {
        Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.containsKey(key);
        } else {
            return false;
        }
    }

    public boolean hasValue(String repositoryName, Object value) {
        Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.containsValue(value);
        } else {
            return false;
        }
    }

    /**
     * The result holds the two live tables themselves, so changes made through it alter this
     * repository directly.
     */
    public Hashtable getRepositoryAll(){
        Hashtable repositoryData = new Hashtable();
        repositoryData.put("repositoryList", m_repositoryList);
        repositoryData.put("repositoryIndex", m_repositoryIndex);
        return repositoryData;
    }

    /**
     * Replaces both tables wholesale, then rewrites a file for every repository name now present.
     */
    public void setRepositoryAll(Hashtable repositoryData) throws Exception {
        m_repositoryList = (Hashtable)repositoryData.get("repositoryList");
        m_repositoryIndex = (Hashtable)repositoryData.get("repositoryIndex");
        this.storeAll();
    }

    /**
     * Pairs the value table and key order under "map" and "keyMap", the same keys setRepository
     * reads back.
     */
    public Hashtable getRepository(String repositoryName){
        Hashtable repositoryData = new Hashtable();
        repositoryData.put("map", this.getMap(repositoryName));
        repositoryData.put("keyMap", this.getKeyMap(repositoryName));
        return repositoryData;
    }

    /**
     * The pair must come from getRepository or have the same shape; the name's file is then
     * rewritten with a comma separator.
     */
    public void setRepository(String repositoryName, Hashtable repositoryData) throws Exception {
        this.setMap(repositoryName, (Hashtable)repositoryData.get("map"));
        this.setKeyMap(repositoryName, (Vector)repositoryData.get("keyMap"));
        this.store(repositoryName, ",");
    }

    /**
     * Writes the whole repository file again after each single-entry change.
     */
    public void setRepositoryData(String repositoryName, int index, String keyStr, String[] value) throws Exception {
        this.setStringArray(repositoryName, index, keyStr, value);
        this.store(repositoryName, ",");
    }
    
    public Hashtable getMap(String repositoryName){
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap;
        } else {
            return null;
        }
    }

    public void setMap(String repositoryName, Hashtable map){
        m_repositoryList.put(repositoryName, map);
    }

    public Vector getKeyMap(String repositoryName){
        Vector keyMap = null;
        keyMap = (Vector) m_repositoryIndex.get(repositoryName);
        if (keyMap != null) {
            return keyMap;
        } else {
            return null;
        }
    }

    public void setKeyMap(String repositoryName, Vector keyMap){
        m_repositoryIndex.put(repositoryName, keyMap);
    }

    /**
     * Returns the entry set, not the values, and so gives the same result as entrySet.
     */
    public Set valueSet(String repositoryName) {
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.entrySet();
        } else {
            return null;
        }
    }   

    public int size(String repositoryName) {
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.size();
        } else {
            return 0;
        }
    }

    /**
     * An absent repository reports false, not true, so callers must check existence separately.
     */
    public boolean isEmpty(String repositoryName) {
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.isEmpty();
        } else {
            return false;
        }
    }

    public boolean containsKey(String repositoryName, Object key) {
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.containsKey(key);
        } else {
            return false;
        }

    }

    public boolean containsValue(String repositoryName, Object value) {
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.containsValue(value);
        } else {
            return false;
        }
    }

    public Set entrySet(String repositoryName) {
    	Hashtable theMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        if (theMap != null) {
            return theMap.entrySet();
        } else {
            return null;
        }
    }

    /**
     * Empties the value table and key order in place rather than removing the name, so later store
     * calls still find the repository.
     */
    synchronized public void clear(String repositoryName) {
        Hashtable theMap = null;
        Vector keyMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        keyMap = (Vector) m_repositoryIndex.get(repositoryName);
        if (theMap != null) {
             theMap.clear();
             keyMap.clear();
        } 
    }

    /**
     * Removes the key from both the table and the ordering Vector, keeping the two consistent for
     * store.
     */
    synchronized public void remove(String repositoryName, String KeyD) {
        Hashtable theMap = null;
        Vector keyMap = null;
        theMap = (Hashtable)m_repositoryList.get(repositoryName);
        keyMap = (Vector) m_repositoryIndex.get(repositoryName);
        if (theMap != null) {
             theMap.remove(KeyD);
             keyMap.removeElement(KeyD);
        } 
    }

    /**
     * Reads from the inherited base table that loadFrom fills, not from the per-name tables.
     */
    public String getString(String key) {
        return (String) super.get(key);
    }

    /**
     * Calls store once per repository name, always with a comma separator.
     */
    synchronized public void storeAll() throws Exception {
        Enumeration keyNames = m_repositoryList.keys();
        while (keyNames.hasMoreElements()) {
            String repositoryName = (String)keyNames.nextElement();
            this.store(repositoryName, ",");
        }
    }

    /**
     * Writes the flat base table, not a named repository, to the file named by the "filename"
     * parameter; any failure is logged and rethrown as ServiceException.
     */
    synchronized public void store(ServiceConfig config) throws ServiceException
    {
    	FileOutputStream fos = null;
      
        try {
        	// m_serviceName is set before the parameter check, so it changes even when the call
        	// then fails.
        	m_serviceName = config.getParameter("filename");
        	if (!config.hasParameter("filename")) {
        		throw new RepositoryServiceException("filename parameter is not exist.");
        	}
            fos = new FileOutputStream(m_configHome + "/baseRepository/" +
				config.getParameter("filename"));
            writeTo(fos);
        } catch (Exception e) {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new ServiceException(e);
        } finally {
            try {
                if(fos != null) fos.close();            
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Writes the named repository in its key order; separator goes through parseSeparator and is
     * printed between the values of one key.
     */
    synchronized public void store(String repositoryName, String separator) throws Exception {
    	FileOutputStream  fos = null;
    	PrintStream printStream = null;

        try {
            m_serviceName = repositoryName;
            if (repositoryName == null) {
                throw new Exception(repositoryName + " filename is not existed.");
            }
            fos = new FileOutputStream(m_configHome + "/baseRepository/" + repositoryName);
            printStream = new PrintStream(fos);
            char cSeparator = parseSeparator(separator);
            // Null array elements are written as empty strings so that the element count survives
            // a save.
            boolean isSkipNull = true;
            Hashtable repositoryMap = this.getMap(repositoryName);
            Vector repositoryIndex = this.getKeyMap(repositoryName);
            int index;
            String strName, strSubValue;
            String arr [];
            if (repositoryMap != null) {
	            // Each key is written as "key=" and then each value on its own tab-indented line
	            // ending in a backslash continuation. For example, key k with values a and b
	            // becomes "k=\", "\ta,\", "\tb" and a blank line, which a properties reader joins
	            // back into "a,b".
	            for (index = 0; index < repositoryIndex.size(); index++) {
                    strName = (String)repositoryIndex.elementAt(index);
                    arr = (String [])repositoryMap.get(strName);
                    printStream.print(BaseProperties.storeConvert(strName, true));
                    printStream.print("=");
                    // An empty array produces just "key=" followed by a line break.
                    if (arr.length != 0) {
	                    for (int i = 0; i < arr.length; i++) {
                            strSubValue = arr[i];
                            if (strSubValue == null) {
                                if (isSkipNull) {
                                    strSubValue = "";
                                } else {
                                    strSubValue = null;
                                }
                            }
                            if (strSubValue != null) {
	                            printStream.println("\\");
	                            printStream.print("\t");
	                            printStream.print(BaseProperties.storeConvert(strSubValue, false));
	                            // The separator goes only between values, never after the last
	                            // one.
	                            if (i + 1 < arr.length) {
                                    printChar(printStream, cSeparator);
	                            } else {
	                                 printStream.println();
						    	}
						  	}
                        }
                        printStream.println();
                    } else {
                        printStream.println();
				    }
                }
            } else {
                // Raised when the name has no table in memory.
                throw new Exception(repositoryName + " not existed in memory..");
			}
        } catch ( IOException e ) {
            throw new Exception(e);
        } finally {
        	try {
	        	if ( fos != null ) {
			    	fos.close();
			    }
            } catch ( Exception ex ) {
		    }		  	
		}
    }

    /**
     * A missing file is not an error: the stream stays null and loadFrom returns without changing
     * anything.
     */
    synchronized public void load(ServiceConfig config) throws RepositoryServiceException {
        FileInputStream fis = null;

        try {
        	m_serviceName = config.getParameter("filename");
            if (!config.hasParameter("filename")) {
            	throw new RepositoryServiceException("filename parameter is not exist.");
            }

            File aFile = new File(m_configHome + "/baseRepository/" +
            	 config.getParameter("filename"));
            if (aFile.exists()) {
                fis = new FileInputStream(aFile);
            }
            
            loadFrom(fis, config);           	
        } catch (IOException e) {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new RepositoryServiceException(e);
        } finally {
            try {
                if(fis != null) fis.close();            
            } catch (Exception ex) {
            }
        }
    }

    synchronized public void loadFrom(InputStream in, ServiceConfig config) throws RepositoryServiceException  {
        try {
        	if (in == null) {
    			return;
    		}
    		
    		BaseProperties baseProp = new BaseProperties();    		
    		   		
		    // The "encoding" parameter chooses the charset, and ISO-8859-1 is used when it is
		    // absent.
		    baseProp.load(new InputStreamReader(in, (config.hasParameter("encoding") ? config.getParameter("encoding") : "8859_1")));
    		
    		// Ensures a table is registered under the current service name before entries are
    		// added.
    		if (getMap() == null) {
    			m_repositoryList.put(m_serviceName, new Hashtable());
    		}
    		String strName;
    		for (Enumeration en = baseProp.keys(); en.hasMoreElements(); ) {
    			strName = (String) en.nextElement();
    			// Entries go into the base table read by writeTo, keyed by property name, each holding one string.
    			super.put(strName, baseProp.getString(strName));
    		}
        } catch (IOException e) {
            throw new RepositoryServiceException(e);
        }
    }

    /**
     * Replaces the named repository with the file's contents; if the file does not exist the call
     * returns and the repository in memory stays as it was.
     */
    synchronized public void load(String repositoryName, String separator, String encoding) throws Exception {
        FileInputStream fis = null;

        try {
            m_serviceName = repositoryName;
            if (repositoryName == null) {
                throw new Exception(repositoryName + " file is not existed.");
            }
            File aFile = new File(m_configHome + "/baseRepository/" + repositoryName);
            if (aFile.exists()) {
                fis = new FileInputStream(aFile);
            }

            if (fis == null) {
                return;
            }
            parseSeparator(separator);
            boolean isSkipNull = false;

            BaseProperties baseProp = new BaseProperties();
		    // A null encoding falls back to ISO-8859-1.
		    baseProp.load(new InputStreamReader(fis, encoding != null ? encoding : "8859_1"));
		    
		    Hashtable theMap = new Hashtable();
		    Vector keyMap = new Vector();

            String strName;
            String value;
            boolean isStringKey = false;
            // Each property becomes one entry whose value is the whole string as read, so a value
            // stored as several continuation lines comes back joined with its separators.
            for (Enumeration en = baseProp.keys(); en.hasMoreElements(); ) {
                strName = (String) en.nextElement();
                value = baseProp.getString(strName);
                // -1000 works as a marker for "not a number", so a key that is literally "-1000"
                // is also counted as non-numeric.
                if (StringHelper.parseInt(strName, -1000) == -1000) {
                    isStringKey = true;
                }
                keyMap.addElement(strName);
                theMap.put(strName, value);
            }

            // 키 정렬: 숫자가 아닌 키가 하나라도 있으면 문자열 순, 아니면 숫자 순
            String[] keyArray = new String[keyMap.size()];
            // Sorting replaces the file's order with a fixed one, for example keys 1, 10 and 2
            // become 1, 2, 10 under the numeric comparator.
            String keyMapArray[] = (String[]) keyMap.toArray(keyArray);
            if (isStringKey) {
                Arrays.sort(keyMapArray, new StringComparator());
            } else {
                Arrays.sort(keyMapArray, new NumberComparator());
            }
            Vector sortedKeyMap = new Vector();
            for (int i = 0; i < keyMapArray.length; i++) {
                sortedKeyMap.addElement(keyMapArray[i]);
            }
            // Both tables are replaced only after the whole file has been read, so a read failure
            // leaves the earlier data in place.
            m_repositoryList.put(repositoryName, theMap);
            m_repositoryIndex.put(repositoryName, sortedKeyMap);
        } catch (IOException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new Exception(e);
        } finally {
            try {
                if(fis != null) fis.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Null or empty gives a comma, and a string that parses as an integer is taken as a character
     * code. For example, "9" gives a tab and "44" a comma. Any other string gives its first
     * character, so a single digit like "5" becomes code 5, not the digit.
     */
    protected char parseSeparator(String separator) {
        if (separator == null) {
            return ',';
        }
        try {
            return (char)Integer.parseInt(separator);
        } catch (Exception e) {
        }
        return separator == null || separator.equals("") ? ',' : separator.charAt(0);

    }

    /**
     * Control characters are written as backslash escapes so they can't break the line structure
     * of the properties file; all other characters are printed as they are.
     */
    protected void printChar(PrintStream ps, char c) {
		switch ( c )
		{
			case '\n':
				ps.print("\\n");
				break;
			case '\t':
				ps.print("\\t");
				break;
			case '\f':
				ps.print("\\f");
				break;
			case '\r':
				ps.print("\\r");
				break;
			default: {
				ps.print(c);
			}
		}
    }

    /**
     * An existing PrintStream is used as it is, and any other stream is wrapped with auto-flush.
     * Each flat entry is written as an escaped "key=value" line followed by a blank line.
     */
    synchronized public void writeTo(OutputStream out) throws RepositoryServiceException {
        PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true);
        String strName;
        for (Enumeration en = super.keys(); en.hasMoreElements(); ) {
            strName = (String) en.nextElement();
            ps.print(BaseProperties.storeConvert(strName, true));
            ps.print("=");
            ps.println(BaseProperties.storeConvert(getString(strName), false));
            ps.println();
        }
    }

}
