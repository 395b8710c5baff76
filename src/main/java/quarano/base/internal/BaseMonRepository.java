package quarano.base.internal;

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

import quarano.base.domain.DomainService;
import quarano.base.util.BaseProperties;
import quarano.base.util.FileManager;
import quarano.base.util.LogHelper;
import quarano.base.util.NumberComparator;
import quarano.base.util.StringComparator;
import quarano.base.util.StringHelper;

/**
 *  Repository handling class
 *
 */
public class BaseMonRepository
{

    /** RCS ID */
    public static final String RCS_ID   = "$Id: BaseMonRepository.java,v 1.2 2017/08/10 07:22:59 devuser Exp $";

    /** RCS Revision */
    public static final String RCS_REV   = "$Revision: 1.2 $";

    /**
     * getInstance creates this on first use. The constructor is public too, so separate instances
     * with their own tables can exist.
     */
    private static volatile BaseMonRepository m_singleton = null;

    /** quarano config directory */
    private String m_configHome  = null;

    /** repository storing Hashtable */
    protected Hashtable  m_repositoryList = null;
    
    /** repository keys storing Hashtable */
    protected Hashtable  m_repositoryIndex = null;

    /** BaseMonRepository Constructor */
    public BaseMonRepository() throws Exception
    {
    	m_repositoryList = new Hashtable();
    	m_repositoryIndex = new Hashtable();
        // Every file path in this class is built from this directory.
        m_configHome   = ServiceFacade.getInstance().getArgument("quarano.config.home");
    }


    /** BaseMonRepository singleton instance */
    public static BaseMonRepository getInstance() throws Exception
    {
        if (m_singleton == null)
        {
            synchronized(BaseMonRepository.class)
            {
                // This is checked again under the lock so that two threads which both saw null
                // create only one instance.
                if (m_singleton == null)
                {
                	m_singleton = new BaseMonRepository();
                }
            }
        }
        return m_singleton;
    }

    /** BaseMonRepository init method */
    public synchronized void init() throws Exception
    {

        try
        {
            FileManager fm = new FileManager();
            // Repository names come from this list and are loaded in list order. Each one is read
            // from baseRepository/<name> under the config home, with ',' as separator and euc-kr
            // as encoding.
            fm.loadListFile(m_configHome + "/baseRepository");
            Vector repositoryFileNameList = fm.getVecFileName();
        	
            // 목록에 나열된 순서대로 저장소 파일 로딩
            for (int i=0; i < repositoryFileNameList.size(); i++)
            {
        	      String repositoryName = (String) repositoryFileNameList.elementAt(i); 
                  this.load(repositoryName , ",", "euc-kr");
            }
            
        }
        catch(Exception e)
        {
            // The first failing file stops the loop, and repositories loaded before it stay in
            // memory.
            throw new Exception(e);
        }
    }

    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @param   key  repository key
     * @return String[] String Array
     */
    public String[] getStringArray(String repositoryName, String key)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return (String[]) theMap.get(key);
        }
        return null;
    }

    /**
     * memory repository get method, key가 존재한다면 key에 해당하는 값을 가져오고, 존재하지 않는다면 defaultValue를 리턴한다.
     *
     * @param   repositoryName Repository name
     * @param   key  repository key
     * @return String[] String Array
     */
    public String[] getStringArray(String repositoryName, String key, String[] defaultValue)
    {
    	// defaultValue applies only when the repository exists; an unknown repository still gives
    	// null.
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            if (theMap.containsKey(key))
            {
            	 return (String[]) theMap.get(key);
            }
            else
            {
              return defaultValue;
            }

        }
        return null;
    }
    
    
    /**
     * memory repository set method
     * 
     * @param repositoryName Repository name
     * @param index  position of the key in the key order
     * @param key    repository key
     * @param value  repository value
     */
    public synchronized void setStringArray(String repositoryName, int index, String key, String value[]) 
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
    	Vector keyMap = (Vector) m_repositoryIndex.get(repositoryName);
    	
        if (theMap != null)
        {
        	// An index inside the current order overwrites that slot, and anything at or beyond
        	// the end is appended. For an order [a, b], index 1 with key c gives [a, c], while
        	// index 5 gives [a, b, c]. Overwriting a slot takes the old key out of the order only,
        	// not out of the table. The order must exist whenever the table does.
        	if (index < keyMap.size())
        	   keyMap.set(index, key);
        	else
        	   keyMap.addElement(key);
        	
            theMap.put(key, value);
        }
        else
        {
        	// The first write to an unknown repository creates both its table and its order, and
        	// the index is not used.
        	theMap = new Hashtable();
        	theMap.put(key, value);
        	m_repositoryList.put(repositoryName,theMap);
        	
        	keyMap = new Vector();
        	keyMap.addElement(key);
        	m_repositoryIndex.put(repositoryName,keyMap);
        }
    }


    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @param   key  repository key
     * @return Object value
     */
    public Object get(String repositoryName, Object key, Object defaultValue)
    {
    	// As with getStringArray, defaultValue covers only a missing key, and an unknown
    	// repository gives null.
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
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @return Enumeration return Enumeration type value
     */
    public Enumeration keys(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.keys();
        }
        return null;
    }

    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @return Collection return Collection type value
     */
    public Collection values(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);

        if (theMap != null)
        {
            return theMap.values();
        }
        return null;
    }

    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @return Enumeration return Enumeration type value
     */
    public Enumeration elements(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.elements();
        }
        return null;
    }

    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @param   key  repository key
     * @return boolean return boolean type value
     */
    public boolean hasKey(String repositoryName, Object key)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.containsKey(key);
        }
        return false;
    }

    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @param   value  repository value
     * @return boolean return boolean type value
     */
    public boolean hasValue(String repositoryName, Object value)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.containsValue(value);
        }
        return false;
    }

    /**
     * BaseMonRepository 전체 저장소 정보 조회
     * 
     * @return repositoryList, repositoryIndex 를 담은 Hashtable
     */
    public Hashtable getRepositoryAll() 
    {
    	Hashtable repositoryData = new Hashtable();
    	
    		
    	// The live tables are handed out, not copies, so changes made by the caller show up here.
    	repositoryData.put("repositoryList", m_repositoryList);
    	repositoryData.put("repositoryIndex", m_repositoryIndex);
    	          
    	return repositoryData;
    }    
    
    
    
    /**
     * BaseMonRepository 전체 저장소 정보 조회, 단 target이 있는 것만 조회함 
     * 
     * @param target domain.tier 형식의 target
     * @return repositoryList, repositoryIndex 를 담은 Hashtable
     */
    public Hashtable getRepositoryForTarget(String target) 
    {
    	Hashtable syncList = new Hashtable();
    	Hashtable repositoryList = new Hashtable();
    	Hashtable repositoryIndex = new Hashtable();
    	
    	
    	// target must contain a dot, otherwise substring throws. For example, "dom.app" gives
    	// domain dom and tier app.
    	String targetDomain = target.substring(0, target.indexOf("."));
    	String targetTier = target.substring(target.indexOf(".") + 1, target.length());
    	
    	
    		Enumeration repositoryNames = m_repositoryList.keys();
		    while(repositoryNames.hasMoreElements())
		    {
		        String repositoryName = (String) repositoryNames.nextElement();
		        Hashtable repList = new Hashtable();
		    	Vector repIndex = new Vector();
		    	
		    	Vector indexData = this.getKeyMap(repositoryName);
				Hashtable arrayData = this.getMap(repositoryName);

				
				for ( int i=0; i < indexData.size(); i++)
				{
					String tempKey = (String) indexData.elementAt(i);
					String[] tempData = (String[]) arrayData.get(tempKey);
					
					// The value's second element must be in domain.tier form. It is split at its
					// first dot, so "d.t.x" gives domain d and tier t.x. Only keys that SyncMgr
					// accepts for the target are copied, and they keep their order.
					if (SyncMgr.isTarget(targetDomain, targetTier, tempData[1].substring(0, tempData[1].indexOf("."))  , tempData[1].substring(tempData[1].indexOf(".") + 1, tempData[1].length())  ))
					{
						repIndex.addElement(tempKey);
						repList.put(tempKey, tempData);
					}
					
				}
				
				// Every repository appears in the result, even if its table and order are empty.
				repositoryIndex.put(repositoryName, repIndex);
				repositoryList.put(repositoryName, repList);
            	          
		    }    
        
	    syncList.put("repositoryList", repositoryList);
	    syncList.put("repositoryIndex", repositoryIndex);
		return syncList;
    }    
    
    
    
    /**
     * BaseMonRepository 전체 저장소 Sync 
     * 
     * @param syncList repositoryList, repositoryIndex 를 담은 Hashtable
     * @throws Exception
     */
    public void setRepositoryAll(Hashtable syncList) throws Exception 
    {
    	
    	// Both entries must be present, because every accessor dereferences these fields. The
    	// received tables are used as they are, not copied.
    	m_repositoryList = (Hashtable) syncList.get("repositoryList");
    	m_repositoryIndex = (Hashtable) syncList.get("repositoryIndex");
    	
    	
    }
    
    /** BaseMonRepository 저장소 정보 조회
     * RepositoryName 저장소 + 저장소 Index 정보 조회
     * 
     * @param repositoryName
     * @return map, keyMap 을 담은 Hashtable
     */
    public Hashtable getRepository(String repositoryName) 
    {
    	Hashtable repositoryData = new Hashtable();
    	
    		
    	repositoryData.put("map", this.getMap(repositoryName));
    	repositoryData.put("keyMap", this.getKeyMap(repositoryName));
    	          
    	return repositoryData;
    }    
    
    
    /**
     * 시스템 Config 데이터 sync 전용 메소드 
     * 
     * @param sessionId
     * @param repositoryName
     * @return sync 결과
     */
    public Hashtable syncRepository(String sessionId, String repositoryName) 
    {
		// This pushes a whole repository to every target ("all.all").
		return sync (sessionId, "all.all", "BaseMonRepository", "setRepository", repositoryName, null);	
    	
    }
    
    
    /**
     * config data  Sync 
     * 
     * @param sessionId
     * @param target
     * @param cmd
     * @param repositoryName
     * @param keyStr
     * @return sync 결과
     */
    public Hashtable syncRepositoryData(String sessionId, String target, String cmd, String repositoryName, String keyStr) 
    {

    	return sync(sessionId,  target, "BaseMonRepository", cmd, repositoryName, keyStr);
    }
    
    
    /** set/delete/setRepository sync용 데이터 가공 공통 
     * @param sessionId
     * @param target
     * @param type
     * @param cmd
     * @param repositoryName
     * @param keyStr
     * @return sync 결과
     */
    private Hashtable sync(String sessionId, String target, String type, String cmd, String repositoryName, String keyStr)
    {

    	Hashtable result = new Hashtable();
		result.put("return", "ok");

		
        Hashtable syncList = new Hashtable();
        StringBuffer keyList = new StringBuffer();
        
        // 중복 config sync 막기 위해, syncKey 값을 target, serviceClass명, cmd, repositoryName, keyStr 값과 조합 하여 생성 
		keyList.append(target).append(".").append(type);
		keyList.append(".").append(StringHelper.nvl(cmd,  ""));
		keyList.append(".").append(StringHelper.nvl(repositoryName,  ""));
		keyList.append(".").append(StringHelper.nvl(keyStr,  ""));           
		 
		
		// syncKey goes into the result before any check, so callers get it on failure too.
		result.put("syncKey", keyList.toString());
		
		// Without a session nothing is sent.
		if (sessionId == null)
		{
			result.put("return", "fail");
			result.put("msg", "session id is null");
			return result;  // sessionId가 없으면 sync는 패스한다.
		}
		
		// repository key sync 중복 실행 불가
		if (SyncStatus.getInstance().isSyncOn(keyList.toString()))
		{
			result.put("return", "fail");
			result.put("msg", "current config sync started in " + SyncStatus.getInstance().getSyncStartTime(keyList.toString()));
			return result;
		}
        
        
        
		try {
	        syncList.put("sessionId", sessionId);
	        syncList.put("syncKey", keyList.toString());
	        syncList.put("serviceClass", type);
	        
	        Hashtable repositoryList = new Hashtable();
	        
	
	        LogHelper.printlnDefaultOut("repositoryName=" +repositoryName);
	        // cmd is dereferenced here, inside the try, so a null cmd ends in a fail result, not
	        // an exception. Any cmd other than the three below is still sent, with an empty
	        // payload.
	        if (cmd.equals("delete"))
	        {
		        Hashtable temp = new Hashtable();
		        temp.put("repositoryName", repositoryName);
		        temp.put("keyStr", keyStr);
		        repositoryList.put(cmd, temp);
	        }
	        else if (cmd.equals("set"))
	        {
		        Hashtable temp = new Hashtable();
		        LogHelper.printlnDefaultOut("keyStr=" +keyStr);
		        temp.put("repositoryName", repositoryName);
		        temp.put("keyStr", keyStr);
		        // The value sent is the one held here at this moment, so the local change has to
		        // be made before calling sync.
		        temp.put("keyValue", this.getStringArray(repositoryName, keyStr));
		        repositoryList.put(cmd, temp);
	        }
	        else if (cmd.equals("setRepository"))
	        {
		        Hashtable temp = new Hashtable();
		        temp.put("repositoryName", repositoryName);
		        temp.put("repository", this.getRepository(repositoryName));
		        repositoryList.put(cmd, temp);
	        }
	        
	        
	        syncList.put(type, repositoryList);
	        
	        LogHelper.printlnDefaultOut("####BaseMonRepository Sync####");
	        LogHelper.printlnDefaultOut(syncList.toString());
	        
	        // Any failure while sending becomes a fail result carrying the exception message, so
	        // this method does not throw.
	        SyncMgr.getInstance().syncService(DomainService.getInstance().getTargetInstanceAddr(target), syncList);

		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			result.put("return", "fail");
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));				
		}

		return result;
	
	
    }
    

    
    /**
     *  BaseMonRepository 에 sync 데이터 셋 
     * 
     * @param syncList
     * @return Hashtable ({"msg"="ok"} or error message)
     * @exception Exception
     */
    public Hashtable syncData(Hashtable syncList) throws Exception
    {
    	Hashtable result = new Hashtable();
    	result.put("msg", "ok");	//성공 메세지 우선 ok 고정     	
    	
    	try {

	    	// Only one command is applied per call, checked in the order delete, set,
	    	// setRepository.
	    	if (syncList.containsKey("delete"))
	    	{
		    	Hashtable temp = (Hashtable) syncList.get("delete");
		    	String repositoryName = (String) temp.get("repositoryName");
		    	String keyStr = (String) temp.get("keyStr");
		    	this.remove(repositoryName, keyStr);
	    	}
	    	else if (syncList.containsKey("set"))
	    	{
		    	Hashtable temp = (Hashtable) syncList.get("set");
		    	String repositoryName = (String) temp.get("repositoryName");
		    	String keyStr = (String) temp.get("keyStr");
		    	String[] keyValue = (String[]) temp.get("keyValue");
		    	
		    	// The repository must already exist here. Otherwise the lookup below fails and the
		    	// exception message is returned in msg.
		    	Vector repositoryIndex = this.getKeyMap(repositoryName);
		    	Hashtable repositoryList = this.getMap(repositoryName);
		    	  
		    	// An existing key keeps its position in the order. A new key gets index size(),
		    	// which setStringArray appends.
		    	if (repositoryList.containsKey(keyStr))
		    	{
		    		this.setStringArray(repositoryName, repositoryIndex.indexOf(keyStr),  keyStr, keyValue);
		    	}
		    	else
		    	{
		    		this.setStringArray(repositoryName, repositoryIndex.size(), keyStr, keyValue);
		    	}
	    	}
	    	else if (syncList.containsKey("setRepository"))
	    	{
		    	Hashtable temp = (Hashtable) syncList.get("setRepository");
		    	String repositoryName = (String) temp.get("repositoryName");
		    	Hashtable tempData = (Hashtable) temp.get("repository");
		    	
		    	// The received table and order replace the local ones as they are, without
		    	// copying.
		    	this.setMap(repositoryName, (Hashtable) tempData.get("map"));
		    	this.setKeyMap(repositoryName, (Vector) tempData.get("keyMap"));
	    	}
	    } catch (Exception e) {   //오류 메세지 리턴 처리 
			result.put("msg", StringHelper.nvl(e.getMessage(), e.toString()));
	    	LogHelper.printlnDefaultOut(e.getMessage(), e);
	    }

    	return result;
    }
    
    
    
    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @return Hashtable map 값 리턴
     */
    public Hashtable getMap(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            // This returns the live table, and changes made through it bypass the key order.
            return theMap;
        }
        return null;
    }
    

    /**
     * memory repository set method
     * 
     * @param repositoryName
     * @param map    repository value
     */
    public void setMap(String repositoryName, Hashtable map) 
    {
    	m_repositoryList.put(repositoryName, map);
    }
    
    
    
    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @return Vector map 값 리턴
     */
    public Vector getKeyMap(String repositoryName)
    {
    	// This returns the live order, so changes made through it affect store and sync.
    	Vector keyMap = (Vector) m_repositoryIndex.get(repositoryName);
        if (keyMap != null)
        {
            return keyMap;
        }
        return null;
    }
    

    /**
     * memory repository set method
     * 
     * @param repositoryName
     * @param keyMap    repository key order
     */
    public void setKeyMap(String repositoryName, Vector keyMap) 
    {
    	m_repositoryIndex.put(repositoryName, keyMap);
    }
    

    
    /**
     * keySet return
     *
     * @param   repositoryName Repository name
     * @return Set return Set type value
     */
    public Set keySet(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.keySet();
        }
        return null;
    }

    /**
     * entry set return
     *
     * @param   repositoryName Repository name
     * @return Set return Set type value
     */
    public Set valueSet(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            // This returns the entries, not the values.
            return theMap.entrySet();
        }
        return null;
    }

    /**
     * map size return
     *
     * @param   repositoryName Repository name
     * @return int map size value
     */
    public int size(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.size();
        }
        return 0;
    }

    /**
     * map isEmpty scan
     *
     * @param   repositoryName Repository name
     * @return boolean true if map is empty
     */
    public boolean isEmpty(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.isEmpty();
        }
        // An unknown repository reports false here, not empty, while size gives 0 for it.
        return false;
    }

    /**
     * map containsKey scan
     *
     * @param   repositoryName Repository name
     * @param   key  repository key
     * @return boolean return
     */
    public boolean containsKey(String repositoryName, Object key)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.containsKey(key);
        }
        return false;
    }

    /**
     * map containsValue scan
     *
     * @param   repositoryName Repository name
     * @param   value  repository value
     * @return boolean return
     */
    public boolean containsValue(String repositoryName, Object value)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.containsValue(value);
        }
        return false;
    }

    /**
     * memory repository get method
     *
     * @param   repositoryName Repository name
     * @return Set return Set type value
     */
    public Set entrySet(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
        if (theMap != null)
        {
            return theMap.entrySet();
        }
        return null;
    }

    /**
     * memory repository clear method
     *
     * @param   repositoryName Repository name
     */
    public synchronized void clear(String repositoryName)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
    	Vector keyMap = (Vector) m_repositoryIndex.get(repositoryName);
        if (theMap != null)
        {
            theMap.clear();
            // The order must exist whenever the table does. Both are emptied but stay registered
            // under the name.
            keyMap.clear();
        }
    }

    /**
     * remove by map key 
     *
     * @param   repositoryName Repository name
     * @param   KeyD  repository key
     */
    public synchronized void remove(String repositoryName,String KeyD)
    {
    	Hashtable theMap = (Hashtable) m_repositoryList.get(repositoryName);
    	Vector keyMap = (Vector) m_repositoryIndex.get(repositoryName);
        
    	if (theMap != null)
        {
            theMap.remove(KeyD);
            // The key is also removed from the order so that store does not look it up.
            keyMap.removeElement(KeyD);
        }
    }
    
    
    /**
     * memory bulk save
     *
     * @throws Exception
     */
    public synchronized void storeAll() throws Exception
    {

    	Enumeration repositoryNames = m_repositoryList.keys();
	    while(repositoryNames.hasMoreElements())
	    {
	        String repositoryName = (String) repositoryNames.nextElement();
	        // Every repository is written with ','. The first failure stops the loop, and the
	        // remaining repositories are not written.
	        this.store(repositoryName, ",");
            	          
	    }    
    }
    
    
    /**
     * memory bulk save
     *
     * @param   repositoryName Repository name
     * @param   separator  repository separator 
     * @throws  Exception
     */
    public synchronized void store(String repositoryName, String separator) throws Exception
    {

        FileOutputStream fos = null;
        PrintStream ps  = null;

        try
        {
            if (repositoryName == null)
            {
                throw new Exception(repositoryName + " filename is not existed.");
            }

            char cSeparator = parseSeparator(separator);

            // Null elements are written as empty strings.
            boolean isSkipNull = true;
            
           	Hashtable repositoryMap = this.getMap(repositoryName);
           	Vector repositoryIndex = this.getKeyMap(repositoryName);
           	
            if (repositoryMap != null)
            {
                // The file is overwritten in full.
                fos = new FileOutputStream(m_configHome+ "/baseRepository/" + repositoryName);

                ps = new PrintStream(fos);

            	// Entries are written in index order, so the file keeps the key order held in
            	// memory.
            	for (int index=0; index < repositoryIndex.size(); index++) 
            	{
            		
            		String strName = (String) repositoryIndex.elementAt(index);
            		String[] arr = (String[]) repositoryMap.get(strName);
                

                    // Each entry is laid out like this for key k with values x and y and a ','
                    // separator: a line "k=\", then a tab-indented "x,\", then a tab-indented "y",
                    // then an empty line. A key with no values is written as "k=" on its own line.
                    ps.print(BaseProperties.storeConvert(strName, true));
                    ps.print("=");

                   if (arr.length != 0)
                   {

                     	for(int i=0; i<arr.length; i++)
                    	{

                     		String strSubValue =  null;
                        	strSubValue = arr[i];
                    		if (arr[i] == null) strSubValue = ((isSkipNull) ? "" : null);
                            if (strSubValue != null)
                            {
                                ps.println("\\");
                                ps.print("\t");
                                ps.print(BaseProperties.storeConvert(strSubValue, false));
                                if (i+1 < arr.length)
                                {
                                  printChar(ps, cSeparator);
                                }
                                else ps.println();
                            }
                            
                           
                        }
                        ps.println();
                    }
                    else ps.println();
                }
  
            }

           else
           {
        	   // A name not held in memory is an error, and the file is not opened for it.
        	   throw new Exception(repositoryName + " is not existed in memory.." );
           }

           if (ps.checkError())
           {
               throw new IOException(repositoryName + " write failed.");
           }

        }
        catch (IOException e)
        {
            throw new Exception(e);
        }
        finally
        {
            // Closing the file stream is the only cleanup, and any failure on close is ignored.
            try {if (fos != null) fos.close();} catch(Exception ignored) {}
        }
    }

    /**
     * memory bulk load
     *
     * @param   repositoryName Repository name
     * @param   separator  repository separator 
     * @param   encoding  repository encoding 
     * @throws  Exception
     */
    public synchronized void load(String repositoryName, String separator, String encoding) 
        throws Exception
    {
    	
    	FileInputStream fis = null;
        BaseProperties baseProp;

        try
        {
            if (repositoryName == null)
            {
                throw new Exception(repositoryName + " file is not existed.");
            }

            File aFile = new File(m_configHome + "/baseRepository/" + repositoryName);
            
            if (aFile.exists())
            {
            	fis = new FileInputStream(aFile);
            }
             
            // A missing file is not an error. The method returns, and any data already held under
            // this name stays as it was.
            if (fis == null)
            {
                return;
            }

            char cSeparator = parseSeparator(separator);
            boolean isSkipNull = false;

//          baseProperties 객체 생성 후 파일 로딩
            baseProp = new BaseProperties();
            // Without an encoding the file is read as ISO-8859-1, which Java names 8859_1.
            baseProp.load(new InputStreamReader(fis, (encoding != null) ? encoding: "8859_1"));
            
            Hashtable theMap = new Hashtable();
            Vector keyMap = new Vector();
            String[] arr;
            
            boolean isStringKey = false;
            
            for (Enumeration keyNames = baseProp.keys(); keyNames.hasMoreElements();)
            {
                String strName= (String) keyNames.nextElement();
                arr = baseProp.getStringArray(strName, cSeparator, isSkipNull);
                // Keys for which no array is returned are left out of both the table and the
                // order.
                if (arr == null) continue;
                StringBuffer rowData = new StringBuffer();
                for (int i = 0; i < arr.length; i++ )
                {
                	rowData.append(arr[i]).append(",");
                }
                
                // -1000 is the fallback for a key that does not parse, so a key that is exactly
                // "-1000" also counts as a string key. One string key is enough to make every key
                // of this repository sort as text.
                if (StringHelper.parseInt(strName , -1000) == -1000)
                	isStringKey = true;
                
                keyMap.addElement(strName);
                theMap.put(strName, arr);
            }
            
            String[] keyArray = new String[keyMap.size()];
            String[] keyMapArray = (String[]) keyMap.toArray(keyArray);
            
            // Sorting replaces the order found in the file. For example, numeric keys 10, 2, 9 are
            // indexed as 2, 9, 10, and store later writes them back in that sorted order.
            if (isStringKey)
            	Arrays.sort(keyMapArray, new StringComparator()); //key sort, key가 int형이 아닌 경우만 적용
            else
            	Arrays.sort(keyMapArray, new NumberComparator()); //key sort, key가 number형인 경우만 적용
            
            Vector sortedKeyMap = new Vector();
            for (int i = 0 ; i < keyMapArray.length; i++){
            		sortedKeyMap.addElement(keyMapArray[i]);
            	}
            
            // Both tables for this name are replaced together, so the index and the map stay in
            // step. A reload drops keys added in memory since the last store.
            m_repositoryList.put(repositoryName,theMap);
            m_repositoryIndex.put(repositoryName,sortedKeyMap);
           
        }
        catch (IOException e)
        {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new Exception(e);
        }
        finally
        {
            try {if (fis != null) fis.close();} catch(Exception ignored) {}
        }
    }


    /**
     * This turns a separator spec into one char. A numeric string is read as a character code, so
     * "44" gives ',' and "9" gives tab, and a single digit such as "5" becomes control character
     * 5, not '5'. Any other string gives its first character, and null or empty gives ','.
     */
    protected char parseSeparator(String separator)
    {
        if (separator == null) return ',';

        try
        {
            return (char)Integer.parseInt(separator);
        }
        catch (Exception e)
        {
            return ((separator == null) || (separator.equals(""))) ? ',' : separator.charAt(0);
        }
    }

    /**
     * Tab, newline, form feed and carriage return are written as backslash escapes so the
     * separator cannot split a line of the file. All other characters are written unchanged.
     */
    protected void printChar(PrintStream ps, char c)
    {
        switch (c)
        {
            case '\t': ps.print("\\t"); break;
            case '\n': ps.print("\\n"); break;
            case '\f': ps.print("\\f"); break;
            case '\r': ps.print("\\r"); break;
            default : ps.print(c); break;
        }
    }

}
