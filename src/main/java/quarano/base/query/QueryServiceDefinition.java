package quarano.base.query;

import quarano.base.internal.ServiceDefinition;

/**
 * A service definition protocol for an query service.
 */

public interface QueryServiceDefinition 
  extends ServiceDefinition
{

}
