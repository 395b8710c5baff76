package quarano.base.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

import quarano.base.util.BaseProperties;

/**
 * Abstract class providing an implementation of the Repository interface
 * whose values are {@link Properties}.
 * 
 * Internally, data is stored with the help of a Hashtable.
 */
public abstract class PropertiesRepository extends MapRepositorySupport {


	/**
	 * Get the Properties repository entry for key.
	 * 
	 * @param key String key
	 * @return Properties object stored at key
	 */
	public Properties getProperties(Object key) {
		return (Properties) super.get(key);
	}
	
	/**
	 * Gets the Properties repository entry for key, or returns Properties defaultValue
	 * if the key is not found.
	 * 
	 * @param key the object key
	 * @param defaultValue default Properties returned if key is not found 
	 * @return the value at key or defaultValue if key is not found
	 */
	public Properties getProperties(Object key,Properties defaultValue) {
		return (Properties) super.get(key,defaultValue);
	}
	
	
	/**
	 * Set key to the new value.
	 * 
	 * @param key the object key
	 * @param value the new value to put
	 * @return the old value at key
	 */
	public Object setProperties(Object key,Properties value) {
		return super.set(key, value);
	}

	/**
	 * Write the repository data to the stream
	 * out as Properties. RepositoryServiceConfig should have given separator.
	 * 
	 * @param out OutputStream to write data to
	 * @param config RepositoryServiceConfig that controls repository
	 */
	public synchronized void writeTo(OutputStream out, RepositoryServiceConfig config)
	throws RepositoryServiceException{

		// A stream that is not a PrintStream is wrapped with autoflush. The wrapper is never
		// closed, so out stays open for the caller.
		PrintStream ps = (out instanceof PrintStream ? 
							(PrintStream)out
							: new PrintStream(out, true));

		// The separator is a char code or a first char, with ',' by default; see parseSeparator.
		char cSeparator = super.parseSeparator((config.getParameter("separator")));

		Enumeration en = super.keys();
		
		while(en.hasMoreElements()) {

			// All keys must be Strings and all values Properties, or the casts throw
			// ClassCastException.
			String strName    = (String)en.nextElement();
			Properties pt = getProperties(strName);

			//write stored key (escaped)
			ps.print(BaseProperties.storeConvert(strName,true));		
			ps.print("=");
			
			//no values?
			if(pt.isEmpty()) {
				// An empty Properties value is written as the bare line "name=".
				ps.println();
				continue;
			}
			
			//write values (escaped)
			Enumeration enum1 = pt.propertyNames();
			String strSubName;
			
			// With k1=v1, k2=v2 and ',' the output lines are "name=\", "\tk1=v1,\", "\tk2=v2" and
			// then a blank line.
			while(enum1.hasMoreElements()) {
				strSubName = (String)enum1.nextElement();
				
				// The trailing backslash continues the logical line, so every sub-entry stays part
				// of the same key.
				ps.println("\\");
				ps.print("\t");
				
				//write stored key (escaped)
				ps.print(BaseProperties.storeConvert(strSubName,true));		
				ps.print("=");
				//write stored value (escaped)
				ps.print(BaseProperties.storeConvert(pt.getProperty(strSubName),false));
				if(enum1.hasMoreElements()){
					// Written through printChar, so a tab or newline separator comes out as an
					// escape sequence, not a raw line break.
					super.printChar(ps, cSeparator);
				}
				else
					ps.println();
			}
			// The blank line separates this entry from the next one.
			ps.println();
		}
		if(ps.checkError()) {
			throw new RepositoryServiceException(new IOException("Writing repository data to the stream failed"));
		}
	}

	/**
	 * Read char-delimited values as Properties from in
	 * and add to repository. RepositoryServiceConfig should have given separator.
	 *   
	 * @param in InputSteam to read data from
	 * @param config RepositoryServiceConfig that controls repository
	 */
	public synchronized void loadFrom(InputStream in, RepositoryServiceConfig config)
	throws RepositoryServiceException{
		try{
			// A null stream loads nothing and raises no error.
			if(in == null){
				return;
			}
			char cSeparator = super.parseSeparator(config.getParameter("separator"));
			BaseProperties baseProp = new BaseProperties();
			// ISO-8859-1 unless an "encoding" parameter is set. An unknown encoding raises an
			// IOException, which is wrapped below.
			baseProp.load(new InputStreamReader(in,config.hasParameter("encoding") ? config.getParameter("encoding") : "8859_1"));
			Properties pt;
			Enumeration en = baseProp.keys();
			while(en.hasMoreElements()){
				String name = (String)en.nextElement();
				pt = baseProp.getProperties(name,cSeparator);					
				if(pt != null){
					// Stored straight into theMap, bypassing put and the register methods. Loaded
					// keys overwrite existing ones, and keys not in the stream stay. Names for
					// which getProperties returns null are skipped.
					theMap.put(name, pt);
				}
					
			}				
		}catch(IOException e){
			throw new RepositoryServiceException(e);
		}
	}

}
