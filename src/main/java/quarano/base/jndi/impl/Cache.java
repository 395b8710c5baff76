package quarano.base.jndi.impl;

import java.util.Hashtable;
import java.util.Vector;

/**
 * It is caching service.<br>
 * The number of cache can make the number
 * by this class for keep the connection object which is large.<br>
 * 
 */
public final class Cache {
    /**
     * Single shared instance, created on first use by getInstance; every public method is static
     * and works through it.
     */
    private static volatile Cache m_singletone = null;

    /**
     * Two levels: service name to (cache name to Vector of cached objects). A null key at either
     * level makes Hashtable throw NullPointerException.
     */
    private Hashtable m_objectCache = null;

    /**
     * Same service-to-cache-name layout, holding Integer max counts; a missing entry means
     * DEFAULT_CACHE_MAX_COUNT.
     */
    private Hashtable m_cacheMaxCountHash = null;

    /**
     * Same layout, holding the index the next getCache call will use; written only when the max
     * count is not 1.
     */
    private Hashtable m_nextCacheIndexHash = null;

    /**
     * default value of cache max count.
     */
    public static final int DEFAULT_CACHE_MAX_COUNT = 1;

    public static final String DEFAULT_SERVICE_NAME = "DEFAULT";

    /**
     * constructor<br>
     * calls only static method.
     * so declare of a constructor in 'private'.
     */
    private Cache() {
        m_objectCache = new Hashtable();
        m_cacheMaxCountHash = new Hashtable();
        m_nextCacheIndexHash = new Hashtable();
    }

    /**
     * access to an instance of Cache.
     * 
     * @return singletone instance of Cache class.
     */
    public static Cache getInstance() {
        if (m_singletone == null) {
            synchronized (Cache.class) {
                // Checked again under the class lock so that two threads racing on first use do
                // not each create an instance.
                if (m_singletone == null) {
                    m_singletone = new Cache();
                }
            }
        }
        return m_singletone;
    }

    /**
     * add a cache object to Cache singleton pool.
     * 
     * @param serviceElementName
     * @param cacheName
     *            key name of a cache object
     * @param cacheObject
     *            any'ed object
     */
    public synchronized static void addCache(String serviceElementName, String cacheName, Object cacheObject) {
        Cache cache = getInstance();

        Hashtable temp = null;
        // Appends rather than replaces, so adding the same object twice stores it twice. Each call
        // grows the list that hasCache compares with the max count.
        if (cache.m_objectCache.containsKey(serviceElementName)) {
            temp = (Hashtable) cache.m_objectCache.get(serviceElementName);
            if (temp.containsKey(cacheName)) {
                Vector cacheList = (Vector) temp.get(cacheName);
                cacheList.addElement(cacheObject);
            } else {
                Vector cacheList = new Vector();
                cacheList.addElement(cacheObject);
                temp.put(cacheName, cacheList);
            }
        } else {
            Vector cacheList = new Vector();
            cacheList.addElement(cacheObject);
            temp = new Hashtable();
            temp.put(cacheName, cacheList);

            cache.m_objectCache.put(serviceElementName, temp);
        }
    }

    /**
     * remove a cache object by serviceElementName.
     * 
     * @param serviceElementName
     * @param cacheName
     *            key name of a cache object
     */
    public static void removeCache(String serviceElementName, String cacheName) {
        Cache cache = getInstance();

        // Drops the whole list for the name. The service table stays even when left empty, and the
        // max count and rotation position for the name are kept, so objects added later resume
        // from the stored index.
        if (cache.m_objectCache.containsKey(serviceElementName)) {
            if (((Hashtable) cache.m_objectCache.get(serviceElementName)).containsKey(cacheName)) {
                ((Hashtable) cache.m_objectCache.get(serviceElementName)).remove(cacheName);
            }
        }
    }

    /**
     * a cache object using by cache name.
     * 
     * @param serviceElementName
     * @param cacheName
     * @return an cache object
     */
    public static Object getCache(String serviceElementName, String cacheName) {
        Cache cache = getInstance();

        if (cache.m_objectCache.containsKey(serviceElementName)) {
            if (((Hashtable) cache.m_objectCache.get(serviceElementName)).containsKey(cacheName)) {
                Vector cacheList = (Vector) ((Hashtable) cache.m_objectCache.get(serviceElementName)).get(cacheName);
                // Each call advances the rotation. The index runs from 0 to max count minus 1, so
                // the list must hold at least max count objects, as hasCache reports, or elementAt
                // throws ArrayIndexOutOfBoundsException.
                return cacheList.elementAt(getNextCacheIndex(serviceElementName, cacheName));
            } else {
                // have not data by cache name.
                return null;
            }
        } else {
            // have not data by serviceElementName.
            return null;
        }
    }

    /**
     * check for an cache object using by cache name.
     * 
     * @param serviceElementName
     * @param cacheName
     * @return true: the cache holds at least the cache max count of objects.
     *         false: otherwise.
     */
    public static boolean hasCache(String serviceElementName, String cacheName) {
        Cache cache = getInstance();

        if (cache.m_objectCache.containsKey(serviceElementName)) {
            if (cache.m_objectCache.get(serviceElementName) != null) {
                if (((Hashtable) cache.m_objectCache.get(serviceElementName)).containsKey(cacheName)) {
                    Vector cacheList = (Vector) ((Hashtable) cache.m_objectCache.get(serviceElementName))
                            .get(cacheName);
                    // With the default max count of 1, a single added object is enough to return
                    // true.
                    if (cacheList.size() >= getCacheMaxCount(serviceElementName, cacheName)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // have not data by cache name
                    return false;
                }
            } else {
                // have not data by serviceElementName
                return false;
            }
        } else {
            // have not data by serviceElementName
            return false;
        }
    }

    /**
     * set cache max count.
     * 
     * @param serviceElementName
     * @param cacheName
     * @param max
     *            cache max count
     */
    public static void setCacheMaxCount(String serviceElementName, String cacheName, int max) {
        Cache cache = getInstance();

        if (cache.m_cacheMaxCountHash.containsKey(serviceElementName)) {
            ((Hashtable) cache.m_cacheMaxCountHash.get(serviceElementName)).put(cacheName, new Integer(max));
        } else {
            // have not data by serviceElementName
            Hashtable temp = new Hashtable();
            temp.put(cacheName, new Integer(max));

            cache.m_cacheMaxCountHash.put(serviceElementName, temp);
        }
    }

    /**
     * get cache max count.
     * 
     * @param serviceElementName
     * @param cacheName
     * @return cache max count
     */
    public static int getCacheMaxCount(String serviceElementName, String cacheName) {
        Cache cache = getInstance();

        if (cache.m_cacheMaxCountHash.containsKey(serviceElementName)) {
            if (((Hashtable) cache.m_cacheMaxCountHash.get(serviceElementName)).containsKey(cacheName)) {
                Hashtable temp = (Hashtable) cache.m_cacheMaxCountHash.get(serviceElementName);
                // Unboxed from the stored Integer.
                return ((Integer) temp.get(cacheName));
            } else {
                // have not data by cache name
                return DEFAULT_CACHE_MAX_COUNT;
            }
        } else {
            // have not data by serviceElementName
            return DEFAULT_CACHE_MAX_COUNT;
        }
    }

    /**
     * get next cache index.
     * 
     * @param serviceElementName
     * @param cacheName
     * @return next cache index
     */
    public static int getNextCacheIndex(String serviceElementName, String cacheName) {
        Cache cache = getInstance();

        // With one slot the answer is always 0 and no position is stored.
        if (getCacheMaxCount(serviceElementName, cacheName) == 1)
            return 0;

        int index = 0;

        if (cache.m_nextCacheIndexHash.containsKey(serviceElementName)) {
            if (((Hashtable) cache.m_nextCacheIndexHash.get(serviceElementName)).containsKey(cacheName)) {
                Hashtable temp = (Hashtable) cache.m_nextCacheIndexHash.get(serviceElementName);
                index = ((Integer) temp.get(cacheName)).intValue();

                // Wraps around: with max count 3, successive calls return 0, 1, 2, 0, 1 and so on.
                // The stored value 3, left after returning 2, is reset here, as is a position left
                // over from a larger max count.
                if (index >= getCacheMaxCount(serviceElementName, cacheName)) {
                    index = 0;
                }
            }
        }

        // next indexes are kept per cache name within each service
        Hashtable nextIndexes = (Hashtable) cache.m_nextCacheIndexHash.get(serviceElementName);
        if (nextIndexes == null) {
            nextIndexes = new Hashtable();
            cache.m_nextCacheIndexHash.put(serviceElementName, nextIndexes);
        }
        // Stores the following position, which may equal the max count until the next call wraps
        // it.
        nextIndexes.put(cacheName, new Integer(index + 1));

        return index;
    }

    /**
     * add a cache object to Cache singleton pool.
     * 
     * @param cacheName
     *            key name of a cache object
     * @param cacheObject
     *            any'ed object
     */
    public synchronized static void addCache(String cacheName, Object cacheObject) {
        // The one-name overloads lock Cache.class; of the service-level methods they call, only
        // addCache takes that lock.
        addCache(DEFAULT_SERVICE_NAME, cacheName, cacheObject);
    }

    /**
     * remove a cache object by serviceElementName.
     * 
     * @param serviceElementName 
     */
    public synchronized static void removeCache(String serviceElementName) {
        // The argument serves both as a cache name under the default service and as a service key.
        // Passing DEFAULT_SERVICE_NAME therefore drops every default-service cache.
        Cache cache = getInstance();

        removeCache(DEFAULT_SERVICE_NAME, serviceElementName);
        cache.m_objectCache.remove(serviceElementName);
    }

    /**
     * a cache object using by cache name.
     * 
     * @param cacheName
     * @return an cache object
     */
    public static Object getCache(String cacheName) {
        return getCache(DEFAULT_SERVICE_NAME, cacheName);
    }

    /**
     * check for an cache object using by cache name.
     * 
     * @param cacheName
     * @return true: the cache holds at least the cache max count of objects.
     *         false: otherwise.
     */
    public static boolean hasCache(String cacheName) {
        return hasCache(DEFAULT_SERVICE_NAME, cacheName);
    }

    /**
     * set cache max count
     * 
     * @param cacheName
     * @param max
     *            cache max count
     */
    public static void setCacheMaxCount(String cacheName, int max) {
        setCacheMaxCount(DEFAULT_SERVICE_NAME, cacheName, max);
    }

    /**
     * get cache max count
     * 
     * @param cacheName
     * @return cache max count
     */
    public static int getCacheMaxCount(String cacheName) {
        return getCacheMaxCount(DEFAULT_SERVICE_NAME, cacheName);
    }

    /**
     * get next cache index
     * 
     * @param cacheName
     * @return next cache index
     */
    public static int getNextCacheIndex(String cacheName) {
        return getNextCacheIndex(DEFAULT_SERVICE_NAME, cacheName);
    }
}
