/*
 * Serializable bean that holds a domain's name, URL and description; each setter stores its value
 * as given, null included, and the matching getter returns it without any checks.
 */
package quarano.base.domain;

import java.io.Serializable;

public class DomainConfig implements Serializable
{
	private String m_domainName;
	private String m_domainURL;
	private String m_description;

	public String getDomainName()
	{
		return m_domainName;
	}

	public void setDomainName(String domainName)
	{
		m_domainName = domainName;
	}

	public String getDomainURL()
	{
		return m_domainURL;
	}

	public void setDomainURL(String domainURL)
	{
		m_domainURL = domainURL;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

}
