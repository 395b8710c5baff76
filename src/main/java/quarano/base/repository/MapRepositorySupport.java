package quarano.base.repository;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import quarano.base.util.LogHelper;

/**
 * This class implements a basic repository structure
 * which is backed up by a Hashtable data structure.
 * 
 * <P>Besides the main data table, it keeps a "MapList" table and a key map which
 * holds lists of rows per main key.</P>
 * 
 * <P>MapRepositorySupport provides register methods which subclasses may override:</p>
 * <ul>
 *   <li>beforeItemCreated - called before an item is added to the repository (returns true, if operation is allowed)
 *   <li>afterItemCreated - called after an item was added (returns true, if operation is allowed i.e. no reason to undo adding(rollback))
 *   <li>beforeItemModified - called before an already existing item in the repository is updated with a new value 
 *   		(returns true, if operation is allowed)
 *   <li>afterItemModified - called once an existing item was updated in the repository with a new value
 *   		(returns true, if operation is allowed i.e. no reason to undo modifying(rollback))
 *   <li>beforeItemRemoved - called before an item is removed from the repository
 *   		 (returns true, if operation is allowed)
 *   <li>afterItemRemoved - called once an item was removed from the repository
 *   		(returns true, if operation is allowed i.e. no reason to undo removing(rollback))
 *   <li>beforeCleared - called before the entire repository is cleared
 *   		(returns true, if operation is allowed)
 * </ul>
 * 
 * <P>Subclasses have to implement clone().</p>
 * 
 * @see MapRepository
 */
public abstract class MapRepositorySupport implements MapRepository {

	public final static String RCS_ID  = "$Id: $";
	public final static String RCS_REV = "$Revision: $"; 

	/**
	 * remove() compares this name with "quarano.query.param"; for that service it drops the whole
	 * row list of a main key instead of single rows.
	 */
	public String m_serviceName = null;
 	/**
	 * The repository data is stored in this field.
	 */
	protected Hashtable theMap = null;
	
	/**
	* Maps a main key to its list of rows. 
	*/
	protected Hashtable keyMap = null;
	/**
	* The repository MapList data is stored in this field. 
	*/
	protected Hashtable MapList = null;	
	
	/** Repository service configuration */
	protected transient RepositoryServiceConfig  repositoryConfig   = null;	 
	
	/** AutoCommit Flag, default is true*/
	private transient boolean m_autoCommit	                         = true;
	
	
	/** 
	 * Constructor.
	 */
	protected MapRepositorySupport() {
		super();
		/* Large initial capacity to reduce rehash() operations. */
		theMap = new Hashtable(10000);
		// The three tables are independent; remove() and clear() are the only methods here that
		// update more than one of them.
		MapList = new Hashtable(10000);
		keyMap = new Hashtable(10000);
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#setServiceName(String)
	 */
	public void setServiceName(String strServiceName){
		m_serviceName = strServiceName;
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#getServiceName()
	 */
	public String getServiceName(){
	    return m_serviceName;
	}	
	
	/**
	 * Subclasses have to implement cloning.
	 * 
	 * @see quarano.base.repository.MapRepository#clone()
	 */
	public abstract Object clone();
	
	/**
	 * @see quarano.base.repository.MapRepository#getMemoryAutoCommit()
	 */
	public boolean getMemoryAutoCommit(){
		return m_autoCommit;
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#setMemoryAutoCommit(boolean)
	 */
	public void setMemoryAutoCommit(boolean autoCommit){
		 m_autoCommit = autoCommit;
	}
	
	/**
	 * This method is called before a new item is added to the repository.
	 * Subclasses may extend to do additional processing, but should return true
	 * to allow operation. Returning false rolls back the change.
	 * 
	 * @param keyData key name of the item to be created
	 * @param newValue the value of the item to be created
	 * @return true by default
	 */
	public boolean beforeItemCreated(Object keyData, Object newValue){
		return true;
	}
	
	/**
	 * This method is called after a new item was added to the repository.
	 * Subclasses may extend to do additional processing, but should return true if
	 * everything is fine.
	 * Returning false rolls back the change.
	 * 
	 * @param keyData key name of the item which was created
	 * @param newValue the value of the created item 
	 * @return true by default
	 */
	public boolean afterItemCreated(Object keyData, Object newValue){
		return true;
	}

	/**
	 * This method is called before an existing item in the repository is modified.
	 * Subclasses may extend to do additional processing, but should return true if
	 * everything is fine.
	 * 		Returning false rolls back the change to the old value.
	 * 
	 * @param keyData key name of the item to be modified
	 * @param newValue the new value of the item to be modified
	 * @param oldValue the old value of the item to be modified
	 * @return true by default
	 */
	public boolean beforeItemModified(Object keyData, Object oldValue, Object newValue){
		return true;
	}
	
	/**
	 * This method is called after an existing item in the repository was modified.
	 * Subclasses may extend to do additional processing, but should return true if
	 * everything is fine.
	 * 		Returning false rolls back the change to the old value.
	 * 
	 * @param keyData key name of the item which was modified
	 * @param newValue the new value of the item modified 
	 * @param oldValue the old value of the item which was modified
	 * @return true by default
	 */
	public boolean afterItemModified(Object keyData, Object oldValue,Object newValue){
		return true;
	}

	/**
	 * This method is called before an existing item is removed from the repository.
	 * Subclasses may extend to do additional processing, but should return true if
	 * everything is fine.
	 * 
	 * @param keyData key name of the item to be removed
	 * @param oldValue the value of the item to be removed 
	 * @return true by default
	 */
	public boolean beforeItemRemoved(Object keyData,Object oldValue){
		return true;
	}
			
	/**
	 * This method is called after an existing item is removed from the repository.
	 * Subclasses may extend to do additional processing, but should return true if
	 * everything is fine.
	 * 
	 * @param keyData key name of the item which was removed
	 * @param oldValue the value of the item which was removed
	 * @return true by default
	 */
	public boolean afterItemRemoved(Object keyData,Object oldValue){
		return true;
	}

	/**
	 * This method is called before the repository is cleared.
	 * Subclasses may extend to do additional processing, but should return true if
	 * everything is fine.
	 * 
	 * @return true by default
	 */
	public boolean beforeCleared(){
		return true;
	}
		
	/**
	 * Stores the repository service config used by this repository.
	 * @see quarano.base.repository.Repository#setRepositoryServiceConfig(RepositoryServiceConfig)
	 */
	public void setRepositoryServiceConfig(RepositoryServiceConfig config){
		repositoryConfig = config;
	}
	
	/**
	 * Assigns a new object value to key index key. Any object instance may be
	 * passed in.
	 * 
	 * @param keyData key name used to identify the new item 
	 * @param newValue value to be added to the repository
	 * @see quarano.base.repository.MapRepository#set(Object, Object)
	 */
	public Object set(Object keyData,Object newValue){		
		// Delegates to put, so it returns the previous value and calls the register methods.
		return put(keyData,newValue);		
	}
	
	/**
	 * Takes all elements from the passed in rep and adds them to this repository.
	 * Existing keys are overwritten.
	 * @param newRep The repository from which data to be imported is passed in
	 * @see quarano.base.repository.MapRepository#setAll(MapRepository)
	 */
	public void setAll(MapRepository newRep){
		putAll(newRep);
	}

	/**
	 * Takes all elements from the passed in aMap and adds them to this repository.
	 * Existing keys are overwritten.
	 * @see quarano.base.repository.MapRepository#setAll(Map)
	 */
	public void setAll(Map aMap){		
		putAll(aMap);
	}
	
	/**
	 * Copies all of the mappings from the specified map to this map. These mappings 
	 * will replace any mappings that this map had for any of the keys 
	 * currently in the specified map.
	 * @see quarano.base.repository.MapRepository#putAll(Map)
	 */
	public void putAll(Map aMap){
		Object name = null;				
		// Each entry goes through put separately, so each takes the lock on its own and the whole
		// copy is not atomic. Hashtable rejects null values, so a null in aMap throws part way
		// through and leaves the earlier entries stored.
		for(Iterator it = aMap.keySet().iterator();it.hasNext();){
			name = it.next();
			put(name,aMap.get(name));		
		}
	}

	/**
	 * @see quarano.base.repository.MapRepository#put(java.lang.Object, java.lang.Object)
	 */
	public synchronized Object put(Object keyData,Object newValue){
		
		// Read before the overwrite so the caller gets the replaced value, or null if the key was
		// new. put calls the register methods through createItem or modifyItem.
		Object oldValue = get(keyData);		
	
		// Hashtable throws NullPointerException for a null key or value.
		return oldValue == null ? createItem(keyData, newValue) : modifyItem(keyData, newValue, oldValue);

	}
	
	/**
	 * @see quarano.base.repository.MapRepository#setMapList(java.lang.Object, java.lang.Object)
	 */
	public synchronized void setMapList(Object mapListData,Object newValue){
		MapList.put(mapListData, newValue);
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#setKeyMap(java.lang.Object, java.lang.Object)
	 */
	public synchronized void setKeyMap(Object mainKey,Object newValue){
		keyMap.put(mainKey, newValue);
	}

	/**
	 * @see quarano.base.repository.MapRepository#remove(java.lang.Object)
	 */
	public synchronized Object remove(Object keyData){
		
		// Captured first because the entry is gone after theMap.remove. The MapList entry under
		// the same key is dropped together with the data entry.
		Object oldValue	= get(keyData);
		if(!beforeItemRemoved(keyData,oldValue)) return new MapRepositoryItemRollBack(keyData,oldValue,null,MapRepositoryItemEvent.REMOVED_ITEM);
		theMap.remove(keyData);
		Object oldMapList = MapList.remove(keyData);
		if(!afterItemRemoved(keyData,oldValue)){
			//afterItemRemoved failed, so roll back the removal.
			if(oldValue != null) theMap.put(keyData,oldValue);
			if(oldMapList != null) MapList.put(keyData,oldMapList);
			return new MapRepositoryItemRollBack(keyData,oldValue,null,MapRepositoryItemEvent.REMOVED_ITEM);
		}
		
		String mainKey = null;
		String subKey =null;
		String keyString = null;
		// Only String keys with a dot touch keyMap; other keys affect only theMap and MapList.
		if(keyData instanceof String)//only the key is String, go over
		{
			String keyDataString = (String)keyData;
			//keyData eg. mainkey.subkey
			if(keyDataString.indexOf(".") != -1)
			{
				// The key splits at the last dot, e.g. "a.b.c" gives mainKey "a.b" and subKey "c".
				mainKey = keyDataString.substring(0,keyDataString.lastIndexOf("."));
				subKey = keyDataString.substring(keyDataString.lastIndexOf(".")+1);
				if(keyMap.containsKey(mainKey))
				{
					// For this service the whole row list of the main key is discarded, not only
					// the matching row.
					if(this.m_serviceName != null && this.m_serviceName.equals("quarano.query.param"))
					{
						keyMap.remove(mainKey);	
					}else
					{
						Object obj = keyMap.get(mainKey);
						if(obj != null && (obj instanceof LinkedList))
						{
							LinkedList tempList = (LinkedList)obj;
							HashMap rowMap = null;

							for(int j=0;j<tempList.size();j++){
								// Rows must be HashMaps, and their "KEY" entry a String, or the
								// casts throw ClassCastException.
								rowMap = (HashMap)tempList.get(j);
								keyString = (String)rowMap.get("KEY");

								// mainKey + "." + subKey rebuilds the full key, so a row matches
								// when its KEY equals keyData, e.g. "order.id".
								if(keyString != null && keyString.equals(mainKey+"."+subKey)){//remove match the key
									LogHelper.printlnDefaultOut("keyMap remove "+mainKey+"."+subKey);
									tempList.remove(j);
									j--;
								}
							}
							
						}
					}
				}			
				
			}			
		}			
		return oldValue;				

	}

	/**
	 * @see quarano.base.repository.MapRepository#clear()
	 */
	public synchronized void clear(){
			// A veto from beforeCleared leaves all three tables as they are.
			if(!beforeCleared()) return;
			theMap.clear();
			MapList.clear();
			keyMap.clear();

	}
		
	/**
	 * Create a new item. Method should not be called from outside of this 
	 * class.
	 * The register methods of this repository are invoked around the creation.
	 *  
	 * @param keyData key name identifying the item to be added
	 * @param newValue value to be added to the repository 
	 * @return Object if the creation was rolled back, the rollback operation's content is included in return data. Otherwise return null.
	 */
	private Object createItem(Object keyData,Object newValue){
		// A veto from beforeItemCreated leaves theMap untouched; the rollback object carries no
		// old value.
		if(!beforeItemCreated(keyData,newValue)){
			return new MapRepositoryItemRollBack(keyData,null,newValue,MapRepositoryItemEvent.CREATED_ITEM);
		}		
		
		theMap.put(keyData, newValue);
		// A veto from afterItemCreated removes the entry that was just inserted.
		if(!afterItemCreated(keyData,newValue)){			
			//afterItemCreated failed, so roll back the creation.
			theMap.remove(keyData);
			return new MapRepositoryItemRollBack(keyData,null,newValue,MapRepositoryItemEvent.CREATED_ITEM);
		}	
		return null;
	}

	/**
	 * Update an existing item in the repository. Method should not be called from outside of this 
	 * class.
	 * The register methods of this repository are invoked around the update.
	 *  
	 * @param keyData key name of the item to be modified
	 * @param newValue the new  value of the item to be modified
	 * @param oldValue the current value of the item
	 * 
	 * @return Object if the modifying was rolled back, the rollback operation's content is included in return data. Otherwise the old value.
	 */
	private Object modifyItem(Object keyData,Object newValue,Object oldValue){
		
		// A veto from beforeItemModified leaves the current value in place.
		if(!beforeItemModified(keyData,oldValue,newValue)){
			return new MapRepositoryItemRollBack(keyData,oldValue,newValue,MapRepositoryItemEvent.MODIFIED_ITEM);
		}
		
		theMap.put(keyData, newValue);
		
		// A veto from afterItemModified puts oldValue back before returning the rollback.
		if(!afterItemModified(keyData,oldValue,newValue)){
			//rollback to old value
			theMap.put(keyData,oldValue);				
			return new MapRepositoryItemRollBack(keyData,oldValue,newValue,MapRepositoryItemEvent.MODIFIED_ITEM);
		}
		// On success the old value comes back, so callers tell a rollback apart by the
		// MapRepositoryItemRollBack type.
		return oldValue;			
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#get(Object)
	 */
	public Object get(Object keyData){
		return theMap.get(keyData);		
	}
	/**
	 * @see quarano.base.repository.MapRepository#getMapList(Object)
	 */
	public Object getMapList(Object keyData){
		return MapList.get(keyData);		
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#getSubList(Object)
	 */
	public Object getSubList(Object mainKey){
		return keyMap.get(mainKey);		
	}
	/**
	 * @see quarano.base.repository.MapRepository#get(Object, Object)
	 */
	public Object get(Object keyData,Object defaultValue){
		// The default is returned only when the key is absent; a Hashtable cannot hold null
		// values.
		return hasKey(keyData) ? get(keyData) : defaultValue;	
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#keys()
	 */
	public Enumeration keys(){
		return theMap.keys();
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#values()
	 */
	public Collection values(){
		// Hashtable views are backed by the table, so removing through them removes entries from
		// the repository.
		return theMap.values();		
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#elements()
	 */
	public Enumeration elements(){
		return theMap.elements();
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#hasKey(Object)
	 */
	public boolean hasKey(Object keyData){
		return theMap.containsKey(keyData);
	}
	
	/**
	 * @see quarano.base.repository.MapRepository#hasValue(Object)
	 */
	public boolean hasValue(Object valueData){
		return theMap.containsValue(valueData);
	}
	
	/**
	 * Returns the table holding the repository data.
	 */
	public Hashtable getMap(){
		// This is the live internal table, not a copy. Changes made through it are not reflected
		// in MapList or keyMap.
		return theMap;		
	}

	/**
	 * @see quarano.base.repository.MapRepository#keySet()
	 */
	public Set keySet(){
		return theMap.keySet();
	}

	/**
	 * @see quarano.base.repository.MapRepository#valueSet()
	 */
	public Set valueSet(){
		// The elements are Map.Entry pairs, the same as entrySet(), not bare values.
		return theMap.entrySet();
	}

	/**
	 * @see quarano.base.repository.MapRepository#size()
	 */
	public int size(){
		return theMap.size();
	}

	/**
	 * @see quarano.base.repository.MapRepository#isEmpty()
	 */
	public boolean isEmpty() {
		return theMap.isEmpty();
	}
	/**
	 * @see quarano.base.repository.MapRepository#containsKey(Object)
	 */
	public boolean containsKey(Object key) {
		return theMap.containsKey(key);
	}
	/**
	 * @see quarano.base.repository.MapRepository#containsValue(Object)
	 */
	public boolean containsValue(Object value) {
		return theMap.containsValue(value);
	}
	/**
	 * @see quarano.base.repository.MapRepository#entrySet()
	 */
	public Set entrySet() {
		return theMap.entrySet();
	}
	
	/**
	 * Tries to convert the passed in separator-string into a separator char.
	 * 
	 * @param strSeparator the separator, either as string of an int, or as 
	 * char.
	 * @return the separator char extracted from strSeparator, or the default 
	 * separator char (,) 
	 */
	protected char parseSeparator(String strSeparator){
		char cSep = ',';
		
		if(strSeparator == null){
			return cSep;
		}
			
		try{
			// A numeric string is read as a char code: "9" gives a tab and "59" gives ';'. So a
			// single digit such as "1" is code 1, not the character '1'.
			cSep = (char)Integer.parseInt(strSeparator);
		}catch(Exception e){
			// A non-numeric string uses only its first char, e.g. ";;" gives ';'. An empty string
			// falls back to ','.
			cSep = (strSeparator == null || strSeparator.equals("")) ? ',' : strSeparator.charAt(0);
		}
		
		return cSep;
	}

	/**
	 * Escape a char to a given PrintStream.
	 * 
	 * @param ps PrintStream to write to
	 * @param c char to print
	 */
	protected void printChar(PrintStream ps, char c){
		
		// Only tab, newline, form feed and carriage return become backslash sequences; every other
		// char is printed as it is.
		switch(c){
		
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
		}
			
	}
}
