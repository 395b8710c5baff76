package quarano.base.internal;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

/**
 * Repository 관리 abstract 클래스
 *
 */
public abstract class BaseRepository implements Serializable
{

    /** repository storing Hashtable */
    protected Hashtable  m_repositoryList = null;
    
    /** repository keys storing Hashtable */
    protected Hashtable  m_repositoryIndex = null;

    /** name of the repository used by the single-key methods */
    protected String  m_serviceName = null;

    /**
     * m_serviceName starts as null. A subclass must set it and register a table under it in
     * m_repositoryList, and in m_repositoryIndex for the key-map methods, before any single-key
     * method is used, since none of them checks for null.
     */
    protected BaseRepository()
    {
    	m_repositoryList = new Hashtable();
    	m_repositoryIndex = new Hashtable();
        
    }

    /**
     *  return value
     *
     * @param key  repository key
     */
    public Object get(Object key)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);
    	return theMap.get(key);

    }

    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @param   key  repository key
     * @return Object value
     */
    public Object get(String repositoryName, Object key)
    {
    	// null covers both an unknown repository and a missing key, since a Hashtable never holds
    	// null values.
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            if (theMap.containsKey(key))
            {
            	return theMap.get(key);
            }
            else
            {
            	return null;
            }
        }
        return null;
    }
    
    
    /**
     * memory repository get method, key가 존재하지 않는다면 defaultValue를 리턴
     *
     * @param   repositoryName Repository name
     * @param   key  repository key
     * @param   defaultValue key가 없는 경우 default 값
     * @return Object value
     */
    public Object get(String repositoryName, Object key, Object defaultValue)
    {
    	// defaultValue applies only when the repository exists; an unknown repository gives null.
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            if (theMap.containsKey(key))
            {
            	return theMap.get(key);
            }
            else
            {
            	return defaultValue;
            }
        }
        return null;
    }
    
    

    /**
     * keys of the service repository
     *
     * @return Enumeration return Enumeration type value
     */
    public Enumeration keys()
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);
       
        return theMap.keys();

    }

/**
     * memory repository containsKey
     *
     * @param   key  repository key
     * @return boolean return boolean type value
     */
    public boolean containsKey(Object key)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);
        
        return theMap.containsKey(key);

    }

    /**
     * memory repository containsValue
     *
     * @param   value  repository value
     * @return boolean return boolean type value
     */
    public boolean containsValue(Object value)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);

        return theMap.containsValue(value);
    }
    

    /**
     * repository Object List Return
     *
     * @return Hashtable
     */
    public Hashtable getMap()
    {
    	return (Hashtable) m_repositoryList.get(m_serviceName);
    }
    

    /**
     * key map 조회
     *
     * @return Hashtable key map of the service repository
     */
    public Hashtable getKeyMap()
    {
    	// The index here holds a Hashtable per name, not a Vector as in BaseMonRepository.
    	return (Hashtable) m_repositoryIndex.get(m_serviceName);
    }
    
    
    /**
     * set  method
     *
     * @param key  repository key
     * @param value  repository value
     */

    public synchronized void setString(String key, String value)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);
    	// This stores a plain String, not an array.
    	theMap.put(key, value);
    }
    
    
    
    /**
     *  remove key
     *
     * @param key  삭제할 key
     */
    public void remove(Object key)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);
    	theMap.remove(key);
    }
    
    

    
    /**
     * key map entry Return
     *
     * @return Object SubList
     */
    public Object getSubList(Object mainKey)
    {
    	// This looks up mainKey in the key map of the service repository, not in its main table.
    	Hashtable keyMap = (Hashtable) m_repositoryIndex.get(m_serviceName);
    	return keyMap.get(mainKey);
    }
    
    
    /**
     * key set of the service repository
     *
     * @return Set return Set type value
     */
    public Set keySet()
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);

        return theMap.keySet();

    }
    
    
    
    public int size()
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);

        return theMap.size();
    }

    
    /**
     * set method
     *
     * @param key  key map key
     * @param value  key map value
     */
    public synchronized void setKeyMap(Object key, Object value)
    {
    	Hashtable keyMap = (Hashtable) m_repositoryIndex.get(m_serviceName);
    	keyMap.put(key, value);
    }    

    
    
    /**
     * 
     * set method
     *
     * @param key  repository key
     * @param value  repository Object
     */

    public void set(Object key, Object value)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);
    	theMap.put(key, value);
    	
    }
    
    
    /**
     * set method
     *
     * @param key  repository key
     * @param value  repository Object
     */
    public synchronized void put(Object key, Object value)
    {
    	// put and setString lock this object, but set does not and relies only on the Hashtable's
    	// own locking.
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);
    	theMap.put(key, value);
    }

    
    
    

    
    /**
     * memory repository containsKey
     *
     * @param   key  repository key
     * @return boolean return boolean type value
     */
    public boolean hasKey(Object key)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(m_serviceName);
    	
        return theMap.containsKey(key);
    }

}
