/*
 * Adds sub page, sub page target and sub icon lookups to a service definition.
 */
package quarano.base.domain;

import quarano.base.internal.ServiceDefinition;

public interface DomainServiceDefinition extends ServiceDefinition
{
	public String getServiceElementSubPage();
	public String getServiceElementSubPageTarget();
	public String getServiceElementSubIcon();

}
