/*
 * Ties a driver ResultSet to its statement, adding nothing to BasicResultSet.
 */
package quarano.base.jdbc.impl;

import java.sql.ResultSet;

import quarano.base.jdbc.BaseStatement;

public class LoggableResultSet extends BasicResultSet {

	public LoggableResultSet(BaseStatement bstmt, ResultSet rs) {
		super(bstmt, rs);
	}
}
