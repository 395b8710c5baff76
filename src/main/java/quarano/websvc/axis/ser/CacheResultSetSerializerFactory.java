/*
 * Makes Axis build CacheResultSetSerializer instances for the given Java and XML types when
 * encoding CacheResultSet values.
 */
package quarano.websvc.axis.ser;


public class CacheResultSetSerializerFactory
extends org.apache.axis.encoding.ser.BaseSerializerFactory {

    public CacheResultSetSerializerFactory (java.lang.Class javaType,
                                     javax.xml.namespace.QName xmlType) {

        super(CacheResultSetSerializer.class, xmlType, javaType);
    }

}
