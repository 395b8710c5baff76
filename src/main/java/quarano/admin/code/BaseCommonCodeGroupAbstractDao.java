package quarano.admin.code;

import java.util.Hashtable;

/**
 * Source of common code groups. Subclasses override the lookups they support;
 * the defaults return null.
 */
public abstract class BaseCommonCodeGroupAbstractDao {

	/**
	 * Returns all code groups keyed by group code.
	 */
	public Hashtable findAll() throws CodeServiceException {
		// Null here means the source offers no listing; CodeService.init stores whatever this
		// returns as its group index.
		return null;
	}

	/**
	 * Returns one page of code groups matching the condition.
	 */
	public Object[] findByCondition(String condField_, String condValue_, int currPage_, int rowsPerPage_, int totalRows_) throws CodeServiceException {
		return null;
	}
}
