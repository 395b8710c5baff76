/*
 * Joins Repository with java.util.Map. It adds an auto-commit switch, boolean hooks before and
 * after item creation, modification and removal and before clearing, a get with a default value,
 * and Enumeration and Set views.
 */
package quarano.base.repository;

import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

public interface MapRepository extends Repository, Map
{
	public boolean getMemoryAutoCommit();

	public void setMemoryAutoCommit(boolean autoCommit);

	public boolean beforeItemCreated(Object name, Object newValue);

	public boolean afterItemCreated(Object name, Object newValue);

	public boolean beforeItemModified(Object name, Object oldValue, Object newValue);

	public boolean afterItemModified(Object name, Object oldValue, Object newValue);

	public boolean beforeItemRemoved(Object name, Object oldValue);
	
	public boolean afterItemRemoved(Object name, Object oldValue);

	public boolean beforeCleared();

	
	/**
	 * Declared alongside Map's own put and putAll rather than replacing them.
	 */
	public Object set(Object key, Object value);
	
	public void setAll(Map data); 
	

	public Object get(Object key, Object defaultValue);
		
	public Enumeration keys();
	
	public Enumeration elements();

	public boolean hasKey(Object key);
	
	public boolean hasValue(Object value);

	public Set valueSet();
}
