/*
 * Describes one change to a MapRepository: the item name, its old and new values, and a type code
 * from the constants below. The shorter constructors chain to the full one and leave the values
 * they omit null. The type stays UNKNOWN_ITEM (0) until setEventType is called, because no
 * constructor sets it.
 */
package quarano.base.repository;

public class MapRepositoryItemEvent extends RepositoryEvent
{
	/**
	 * These codes are also what MapRepositoryItemRollBack.toString switches on.
	 */
	public static final int UNKNOWN_ITEM = 0;
	public static final int CREATED_ITEM = 1;
	public static final int MODIFIED_ITEM = 2;
	public static final int REMOVED_ITEM = 3;
	public static final int CLEARED_ITEM = 4;
	private Object m_name = null;
	private Object m_oldValue = null;
	private Object m_newValue = null;
	private int m_intType = 0;
	
	public MapRepositoryItemEvent(MapRepository src, RepositoryServiceConfig config)
	{
		super(src, config);
	}

	public MapRepositoryItemEvent(MapRepository src, RepositoryServiceConfig config, Object name, Object oldValue, Object newValue)
	{
		this(src, config);
		
		m_name = name;
		m_oldValue = oldValue;
		m_newValue = newValue;
	}
	
	/**
	 * The single value is stored as the new value, and the old value is left null.
	 */
	public MapRepositoryItemEvent(MapRepository src, RepositoryServiceConfig config, Object name, Object value)
	{
		this(src, config, name, null, value);
	}

	public MapRepositoryItemEvent(MapRepository src, RepositoryServiceConfig config, Object name)
	{
		this(src, config, name, null, null);
	}

	public Object getName()
	{
		return m_name;
	}

	public Object getNewValue()
	{
		return m_newValue;
	}

	public Object getOldValue()
	{
		return m_oldValue;
	}
	
	public void setEventType(int type)
	{
		m_intType = type;
	}
	
	public int getEventType()
	{
		return m_intType;
	}
}
