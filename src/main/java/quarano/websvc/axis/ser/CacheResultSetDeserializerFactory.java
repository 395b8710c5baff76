/*
 * Makes Axis build CacheResultSetDeserializer instances for the given Java and XML types, so a
 * type mapping can decode CacheResultSet values.
 */
package quarano.websvc.axis.ser;


public class CacheResultSetDeserializerFactory
extends org.apache.axis.encoding.ser.BaseDeserializerFactory {

    public CacheResultSetDeserializerFactory (java.lang.Class javaType,
                                       javax.xml.namespace.QName xmlType) {

        super(CacheResultSetDeserializer.class, xmlType, javaType);
    }

}
