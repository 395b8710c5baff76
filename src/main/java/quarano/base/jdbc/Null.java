/*
 * Pairs a null marker with a java.sql.Types code derived from a database type name; the constants
 * cover common names in advance.
 */
package quarano.base.jdbc;

import java.sql.Types;

public  class  Null  {

    /**
     * Holds the java.sql.Types code chosen by the constructor.
     */
    public int type;

    public final static Null CHAR = new Null("CHAR");
    public final static Null VARCHAR2 = new Null("VARCHAR2");
    public final static Null NUMBER = new Null("NUMBER");
    public final static Null DATE = new Null("DATE");
    public final static Null LONG = new Null("LONG");
    public final static Null RAW = new Null("RAW");
    public final static Null LONG_RAW = new Null("LONG RAW");

    /**
     * Names are matched ignoring case. VARCHAR and VARCHAR2 both give Types.VARCHAR, NUMBER gives
     * NUMERIC, DATE gives TIMESTAMP, and any unlisted name, e.g. "INT", falls to OTHER. A null
     * name throws NullPointerException.
     */
    public Null(String type) {
        if (type.equalsIgnoreCase("VARCHAR2")) {
            this.type = Types.VARCHAR;
        } else if (type.equalsIgnoreCase("CHAR")) {
            this.type = Types.CHAR;
        } else if (type.equalsIgnoreCase("NUMBER")) {
            this.type = Types.NUMERIC;
        } else if (type.equalsIgnoreCase("DATE")) {
            this.type = Types.TIMESTAMP;
        } else if (type.equalsIgnoreCase("LONG")) {
            this.type = Types.LONGVARCHAR;
        } else if (type.equalsIgnoreCase("RAW")) {
            this.type = Types.VARBINARY;
        } else if (type.equalsIgnoreCase("LONG RAW")) {
            this.type = Types.LONGVARBINARY;
        } else if (type.equalsIgnoreCase("VARCHAR")) {
            this.type = Types.VARCHAR;
        } else {
            this.type = Types.OTHER;
        }
    }
}
