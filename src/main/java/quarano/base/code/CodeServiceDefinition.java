/*
 * Marker type for the code-service definition that CodeService's constructor casts to.
 */
package quarano.base.code;

import quarano.base.internal.ServiceDefinition;

public interface CodeServiceDefinition extends ServiceDefinition
{}
