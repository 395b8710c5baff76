/*
 * Encodes or decodes a field value with the IFieldCipher class named for that field in
 * cipher_encode.properties or cipher_decode.properties. Fields with no entry, and null or empty
 * data, pass through unchanged. Cipher instances are created by reflection on first use and cached
 * by class name in one shared singleton. Cipher classes therefore need a public no-argument
 * constructor and are reused across callers.
 */
package quarano.websvc.cipher;

import java.util.Hashtable;

import quarano.base.property.PropertyService;

public class FieldCipherFactory {

  /**
   * Created lazily by the synchronized getInstance.
   */
  static FieldCipherFactory hndler = null;
  Hashtable classMap = new Hashtable();

  public static synchronized FieldCipherFactory getInstance() {
    if (hndler == null) {
      hndler = new FieldCipherFactory();
    }
    return hndler;
  }

  private FieldCipherFactory() {
  }

  public String encode(String field, String data, Object otherInfo) throws Exception {
    if (data == null || "".equals(data)) {
      return data;
    }
    String className = PropertyService.getInstance().getProperty("cipher_encode.properties", field);
    if (className != null) {
      IFieldCipher cipher = (IFieldCipher) classMap.get(className);
      if (cipher == null) {
        // Encode and decode share classMap, so a class named in both property files is
        // instantiated once and serves both directions.
        cipher = (IFieldCipher) Class.forName(className).newInstance();
        classMap.put(className, cipher);
      }
      return cipher.encode(field, data, otherInfo);
    } else {
      return data;
    }
  }

  public String decode(String field, String data, Object otherInfo) throws Exception {
    if (data == null || "".equals(data)) {
      return data;
    }
    String className = PropertyService.getInstance().getProperty("cipher_decode.properties",
        field);
    if (className != null) {
      IFieldCipher cipher = (IFieldCipher) classMap.get(className);
      if (cipher == null) {
        cipher = (IFieldCipher) Class.forName(className).newInstance();
        classMap.put(className, cipher);
      }
      return cipher.decode(field, data, otherInfo);
    } else {
      return data;
    }
  }
}
