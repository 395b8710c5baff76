/*
 * A map repository whose values are Lists. Each read casts the result of MapRepositorySupport.get,
 * so a value that is not a List throws ClassCastException.
 */
package quarano.base.repository;

import java.util.List;

public abstract class ListRepository extends MapRepositorySupport
{
	public List getList(Object key)
	{
		return (List)super.get(key);
	}
	
	public List getList(Object key, List defaultValue)
	{
		return (List)super.get(key, defaultValue);
	}

	public Object setList(Object key, List value)
	{
		return super.set(key, value);
	}
}
