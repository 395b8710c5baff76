/*
 * Hashes text with SHA-256 and compares password hashes.
 */
package quarano.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SHA256 implements ICipher {	

	public byte[] toCipher(String plain) {
		byte[] byteData = null;
		
		try {
			MessageDigest sh = MessageDigest.getInstance("SHA-256");  
			// getBytes() uses the platform default charset, so the hash of non-ASCII text depends
			// on it.
			sh.update(plain.getBytes());   
			
			byteData = sh.digest();  			  
		} catch (NoSuchAlgorithmException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}		
		
		return byteData;
	}	
	
	/**
	 * Only the two hashed values are compared, by exact string equality; a null plainEncryptPwd
	 * throws NullPointerException.
	 */
	public boolean checkPwd(String plainPwd,String plainEncryptPwd,String dbEncryptPwd){
		// 암호화된 입력값과 DB에 저장된 암호화 값을 비교
		if(plainEncryptPwd.equals(dbEncryptPwd)){
			return true;
		}else{
			return false;
		}
	}
}
