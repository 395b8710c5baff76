package quarano.base.message;

import quarano.base.internal.ServiceDefinition;

/**
 * Marker type for message service definitions; it adds nothing to ServiceDefinition.
 */
public interface MessageServiceDefinition extends ServiceDefinition 
{
	// No any attributes
}
