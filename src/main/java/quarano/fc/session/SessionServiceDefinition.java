/*
 * Marker type for session service definitions that adds nothing to ServiceDefinition.
 */
package quarano.fc.session;

import quarano.base.internal.ServiceDefinition;

public interface SessionServiceDefinition extends ServiceDefinition {

}
