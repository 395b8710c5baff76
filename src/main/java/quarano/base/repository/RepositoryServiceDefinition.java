package quarano.base.repository;

import quarano.base.internal.ServiceDefinition;

/**
 * interface RepositoryServiceDefinition
 */
public interface RepositoryServiceDefinition extends ServiceDefinition {
}
