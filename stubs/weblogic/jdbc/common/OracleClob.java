/*
 * Stand-in for weblogic.jdbc.common.OracleClob of the WebLogic application server. WebLogic is the
 * host program and supplies this type at run time; it is not published on Maven Central, so this
 * plain interface carries only the member that quarano.base.internal.MakeQueryHistory calls.
 */
package weblogic.jdbc.common;

import java.io.Writer;
import java.sql.SQLException;

public interface OracleClob {

	/**
	 * Returns a writer that writes characters into the CLOB value.
	 */
	Writer getCharacterOutputStream() throws SQLException;
}
