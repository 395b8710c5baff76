/*
 * Holds global session settings as independent serializable fields, each with one getter and one
 * setter. Nothing here validates values or links fields, so an object that has not been filled in
 * reads as 0, false and null.
 */
package quarano.fc.session;

import java.io.Serializable;

public class GlobalConfig implements Serializable
{
	/**
	 * Timeout in seconds, kept as given, so zero and negative values are accepted.
	 */
	private int m_sessionTimeoutSecond;
	private boolean m_remoteServerReplication;
	private boolean m_sessionAttributeConstraint;
	private boolean m_sessionNameDuplication;
	private String m_defaultSessionConfigName;

	public int getSessionTimeoutSecond()
	{
		return m_sessionTimeoutSecond;
	}

	public void setSessionTimeoutSecond(int sessionTimeoutSecond)
	{
		m_sessionTimeoutSecond = sessionTimeoutSecond;
	}

	/**
	 * The boolean getters are named differently from their setters (isRemoteServerReplicate versus
	 * setRemoteServerReplication), so JavaBeans introspection sees two separate one-way properties
	 * rather than one read-write property.
	 */
	public boolean isRemoteServerReplicate()
	{
		return m_remoteServerReplication;
	}

	public void setRemoteServerReplication(boolean remoteServerReplication)
	{
		m_remoteServerReplication = remoteServerReplication;
	}

	public boolean isSessionAttributeConstraint()
	{
		return m_sessionAttributeConstraint;
	}

	public void setSessionAttributeConstraint(boolean sessionAttributeConstraint)
	{
		m_sessionAttributeConstraint = sessionAttributeConstraint;
	}

	public boolean isSessionNameDuplicate()
	{
		return m_sessionNameDuplication;
	}

	public void setSessionNameDuplication(boolean sessionNameDuplication)
	{
		m_sessionNameDuplication = sessionNameDuplication;
	}

	public String getDefaultSessionConfigName()
	{
		return m_defaultSessionConfigName;
	}

	public void setDefaultSessionConfigName(String defaultSessionConfigName)
	{
		m_defaultSessionConfigName = defaultSessionConfigName;
	}

}
