package quarano.base.repository;

/**
 * Helper class for a repository whose values are of type Object[]. Extends {@link MapRepositorySupport}.
 * Adds a few overloaded methods for easier access to array values.
 * 
 */
public abstract class ObjectArrayRepository extends MapRepositorySupport  {
	
	/**
	 * Get the Object[] repository entry for key.
	 * 
	 * @param key the to be searched key
	 * 
	 * @return array of Object
	 */
	public Object[] getArray(Object key) {
		// Returns null when the key is absent. A stored value that is not an Object[] throws
		// ClassCastException; a String[] passes, being an Object[].
		return (Object[]) super.get(key);
	}
	
	/**
	 * Gets the Object[] repository entry for key, or returns Object[] defaultValue
	 * if the key is not found.
 	 * 
	 * @param key the object key
	 * @param anArray default array returned if key is not found 
	 * @return the value at key or anArray if key is not found
	 */
	public Object[] getArray(Object key,Object[] anArray) {
		// The default applies only when the key is absent, not when the stored value has another
		// type.
		return (Object[]) super.get(key,anArray);
	}
	
	
	/**
	 * Set key to the new value.
	 * 
	 * @param key the object key
	 * @param anArray the new value to set
	 * @return the old value at key, or null
	 */
	public Object setArray(Object key,Object[] anArray) {
		// The previous value is returned uncast and may be of any type.
		return super.set(key, anArray);
	}
}
