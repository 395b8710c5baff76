/*
 * Holds one undo record for a map repository change. It stores the item name, the old and new
 * values and a MapRepositoryItemEvent type code, all fixed at construction and only readable
 * afterwards. toString writes the record out by type and prints only the fields that type uses.
 */
package quarano.base.repository;

public class MapRepositoryItemRollBack implements RollBack
{
	private Object m_name = null;
	private Object m_oldValue = null;
	private Object m_newValue = null;
	private int m_intEventType = 0;

	/**
	 * Protected, so only classes in this package and subclasses can create records.
	 */
	protected MapRepositoryItemRollBack(		
		Object name, Object oldValue,  Object newValue, int eventType)
	{
		m_name = name;
		m_oldValue = oldValue;
		m_newValue = newValue;
		m_intEventType = eventType;
	}

	public int getEventType()
	{
		return m_intEventType;
	}
		
	public Object getName()
	{
		return m_name;
	}

	public Object getOldValue()
	{
		return m_oldValue;
	}

	public Object getNewValue()
	{
		return m_newValue;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[rollback ");
		// Example: a MODIFIED_ITEM record for key a changing 1 to 2 gives "[rollback modification]
		// " followed by the lines "- name : a", "- old value : 1" and "- new value : 2".
		// CLEARED_ITEM prints only its header, and any other code, including UNKNOWN_ITEM, prints
		// "unknown]". Null values appear as the text null.
		switch (getEventType())
		{
			case MapRepositoryItemEvent.CREATED_ITEM:
				sb.append("creation] ");
				sb.append("\n");
				sb.append("- name : ");
				sb.append(getName());
				sb.append("\n");
				sb.append("- new value : ");
				sb.append(getNewValue());
				break;

			case MapRepositoryItemEvent.MODIFIED_ITEM:
				sb.append("modification] ");
				sb.append("\n");
				sb.append("- name : ");
				sb.append(getName());
				sb.append("\n");
				sb.append("- old value : ");
				sb.append(getOldValue());
				sb.append("\n");
				sb.append("- new value : ");
				sb.append(getNewValue());
				break;
				
			case MapRepositoryItemEvent.REMOVED_ITEM:
				sb.append("removal] ");
				sb.append("\n");
				sb.append("- name : ");
				sb.append(getName());
				sb.append("\n");
				sb.append("- old value : ");
				sb.append(getOldValue());
				break;

			case MapRepositoryItemEvent.CLEARED_ITEM:
				sb.append("clearance] ");
				break;
				
			default:
				sb.append("unknown] ");
				break;
		}
		return sb.toString();
	}
}
