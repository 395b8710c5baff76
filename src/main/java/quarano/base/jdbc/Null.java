package quarano.base.jdbc;

import java.sql.Types;

public  class  Null  {

    public static int type;

    public final static Null CHAR = new Null("CHAR");
    public final static Null VARCHAR2 = new Null("VARCHAR2");
    public final static Null NUMBER = new Null("NUMBER");
    public final static Null DATE = new Null("DATE");
    public final static Null LONG = new Null("LONG");
    public final static Null RAW = new Null("RAW");
    public final static Null LONG_RAW = new Null("LONG RAW");

    /**
     * Maps a type name, ignoring case, to a java.sql.Types code and stores it in type. VARCHAR and
     * VARCHAR2 both give VARCHAR, DATE gives TIMESTAMP, and unlisted names give OTHER.
     */
    public Null(String type) {
        if (type.equalsIgnoreCase("VARCHAR2")) {
            Null.type = Types.VARCHAR;
        } else if (type.equalsIgnoreCase("CHAR")) {
            Null.type = Types.CHAR;
        } else if (type.equalsIgnoreCase("NUMBER")) {
            Null.type = Types.NUMERIC;
        } else if (type.equalsIgnoreCase("DATE")) {
            Null.type = Types.TIMESTAMP;
        } else if (type.equalsIgnoreCase("LONG")) {
            Null.type = Types.LONGVARCHAR;
        } else if (type.equalsIgnoreCase("RAW")) {
            Null.type = Types.VARBINARY;
        } else if (type.equalsIgnoreCase("LONG RAW")) {
            Null.type = Types.LONGVARBINARY;
        } else if (type.equalsIgnoreCase("VARCHAR")) {
            Null.type = Types.VARCHAR;
        } else {
            Null.type = Types.OTHER;
        }
    }
}
