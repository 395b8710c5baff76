/*
 * Holds serializable settings for a managing server, total session storage and a CRM gateway. Each
 * field is written and read on its own through a matching setter and getter, with no validation
 * and no defaults beyond Java's false, 0 and null.
 */
package quarano.fc.session;

import java.io.Serializable;

/**
 * <p>Title: quaraNo J2EE Framework</p>
 *
 * <p>Description: quaraNo J2EE Framework</p>
 */
public class ManagerConfig implements Serializable
{
	private boolean m_isManaging;
	private String m_managingServerDomain;
	private String m_managingServerInstance;
	private boolean m_isTotalSessionStorage;
	private boolean m_isCRM;
	/**
	 * Count stored as passed; zero and negative values are not rejected.
	 */
	private int m_CRMTransDataCount;
	private String m_CRMGateWayAddress;
	/**
	 * Backs getDescription and setDescription even though the field name differs.
	 */
	private String m_strDesc;

	public ManagerConfig()
	{

	}

	/**
	 * Boolean setters are named setIsX while their getters are isX, so JavaBeans introspection
	 * reports a write-only isManaging property and a read-only managing property, not one
	 * property.
	 */
	public void setIsManaging(boolean flag)
	{
		m_isManaging = flag;
	}

	public boolean isManaging()
	{
		return m_isManaging;
	}

	public void setManagingServerDomain(String domain)
	{
		m_managingServerDomain = domain;
	}

	public String getManagingServerDomain()
	{
		return m_managingServerDomain;
	}

	public void setManagingServerInstance(String instance)
	{
		m_managingServerInstance = instance;
	}

	public String getManagingServerInstance()
	{
		return m_managingServerInstance;
	}

	public void setIsTotalSessionStorage(boolean flag)
	{
		m_isTotalSessionStorage = flag;
	}

	public boolean isTotalSessionStorage()
	{
		return m_isTotalSessionStorage;
	}

	public void setIsCRM(boolean flag)
	{
		m_isCRM = flag;
	}

	public boolean isCRM()
	{
		return m_isCRM;
	}

	public void setCRMTransDataCount(int count)
	{
		m_CRMTransDataCount = count;
	}

	public int getCRMTransDataCount()
	{
		return m_CRMTransDataCount;
	}

	public void setCRMGateWayAddress(String address)
	{
		m_CRMGateWayAddress = address;
	}

	public String getCRMGateWayAddress()
	{
		return m_CRMGateWayAddress;
	}

	public String getDescription()
	{
		return m_strDesc;
	}

	public void setDescription(String desc)
	{
		m_strDesc = desc;
	}
}
