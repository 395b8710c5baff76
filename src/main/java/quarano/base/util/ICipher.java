/*
 * Interface for encrypting a password to bytes and checking a password against stored forms.
 */
package quarano.base.util;

/**
 * cipher接口，用户密码加密<br>
 * toCipher 加密接口<br>
 *
 */ 
public interface ICipher{
    public byte[] toCipher(String pwd);
    public boolean checkPwd(String plainPwd,String plainEncryptPwd,String dbEncryptPwd);
}
