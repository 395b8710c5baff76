package quarano.base.repository;

import java.io.Serializable;

/**
 * Marker interface for serializable rollback data.
 */
public interface RollBack extends Serializable {
}
