/*
 * Per-field value transform that FieldCipherFactory instantiates by class name and calls.
 */
package quarano.websvc.cipher;

public interface IFieldCipher {

	 public String encode(String field, String data,Object otherInfo) throws Exception;

	 public String decode(String field, String data,Object otherInfo) throws Exception;

}
