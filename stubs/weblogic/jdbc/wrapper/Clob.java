/*
 * Stand-in for weblogic.jdbc.wrapper.Clob of the WebLogic application server. WebLogic is the host
 * program and supplies this type at run time; it is not published on Maven Central.
 * quarano.base.record.JDTORecordSetImplArray only tests values against it with instanceof, so this
 * plain interface has no members of its own.
 */
package weblogic.jdbc.wrapper;

public interface Clob extends java.sql.Clob {
}
