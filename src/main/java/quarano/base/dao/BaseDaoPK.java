package quarano.base.dao;

import java.io.Serializable;

/**
 * Subclasses must define equals and hashCode together so keys behave in hash-based collections.
 */
public abstract class BaseDaoPK implements Serializable{
	/**
	 * The equal
	 * @param otherOID other primary key to compare
	 * @return true equal
	 */
	public abstract boolean equals(Object otherOID);

	/**
	 * The hash code
	 * @return hash code integer
	 */
	public abstract int hashCode();
}
