/*
 * Definition type that PropertyService looks up when it is constructed.
 */
package quarano.base.property;

import quarano.base.internal.ServiceDefinition;

public interface PropertyServiceDefinition	extends	ServiceDefinition
{
}
