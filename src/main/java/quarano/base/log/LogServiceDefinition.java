package quarano.base.log;

import quarano.base.internal.ServiceDefinition;

/**
 * {@link LogServiceDefinition} Class which is used for defining log service class.
 * 
 */
public interface LogServiceDefinition
		extends ServiceDefinition {
}
