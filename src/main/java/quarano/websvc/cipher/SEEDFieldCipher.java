package quarano.websvc.cipher;

import quarano.base.internal.security.LicenseHelper;
import quarano.base.util.SEED;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class SEEDFieldCipher implements IFieldCipher{

  /**
   * Subclasses may override this to supply another key; a null key disables ciphering.
   */
  protected String getKey(){
    return LicenseHelper.licensekey;
  }
  public String encode(String fieldName, String data,Object otherInfo) throws Exception{
    BASE64Encoder encoder = new BASE64Encoder();
    String key = getKey();
    if(key == null || data == null || data.length() < 0)
      return data;
    SEED seed = new SEED(key.getBytes());
    // Output is Base64 text, and decode expects that form. Both directions use the platform
    // default charset, so it must match on each side.
    String encode = encoder.encode(seed.Encrypt(data.getBytes()));
    return encode;
  }
  public String decode(String fieldName, String data,Object otherInfo) throws Exception{
    BASE64Decoder decoder = new BASE64Decoder();
    String key = getKey();
    if(key == null || data == null || data.length() < 0)
      return data;
    SEED seed = new SEED(key.getBytes());
    byte[] b = seed.Decrypt(decoder.decodeBuffer(data));
    return new String(b);
  }
}
