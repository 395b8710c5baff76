/*
 * Encrypts field text with SEED keyed by the license key bytes and Base64-encodes the result.
 * Decoding reverses this with the MIME decoder, which tolerates line breaks in the input. A null
 * key or null data is returned as is. Key and text bytes use the platform default charset in both
 * directions.
 */
package quarano.websvc.cipher;

import quarano.base.internal.security.LicenseHelper;
import quarano.base.util.SEED;

import java.util.Base64;

public class SEEDFieldCipher implements IFieldCipher{

  protected String getKey(){
    return LicenseHelper.licensekey;
  }
  public String encode(String fieldName, String data,Object otherInfo) throws Exception{
    Base64.Encoder encoder = Base64.getEncoder();
    String key = getKey();
    if(key == null || data == null || data.length() < 0)
      return data;
    SEED seed = new SEED(key.getBytes());
    String encode = encoder.encodeToString(seed.Encrypt(data.getBytes()));
    return encode;
  }
  public String decode(String fieldName, String data,Object otherInfo) throws Exception{
    Base64.Decoder decoder = Base64.getMimeDecoder();
    String key = getKey();
    if(key == null || data == null || data.length() < 0)
      return data;
    SEED seed = new SEED(key.getBytes());
    byte[] b = seed.Decrypt(decoder.decode(data));
    return new String(b);
  }
}
