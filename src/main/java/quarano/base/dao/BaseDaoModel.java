package quarano.base.dao;

import java.io.Serializable;

/**
 * Serializable base for DAO models. It declares no state of its own.
 */
public abstract class BaseDaoModel implements Serializable {
    /**
     * Constructor with no arguments
     */
    public BaseDaoModel() {
    }
}
