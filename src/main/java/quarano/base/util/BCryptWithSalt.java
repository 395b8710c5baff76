package quarano.base.util;

import org.mindrot.jbcrypt.BCrypt;

/**
 * BCrypt 알고리즘 모듈<br/>
 * BCrypt 사용시 Rule 기반의 사용자 Password 검사 모듈인 CustCipher 사용됐을 때 정상적으로 동작 안함<br/>
 * Rule 기반 Password 검사 수행을 제거한 ICipher 적용하여 테스트<br/>
 *
 */
public final class BCryptWithSalt implements ICipher{
	
	/**
	 * 입력받은 평문 값 BCrypt 알고리즘으로 암호화
	 * @param plainPwd 평문
     * @return 암호값
	 */
	public byte[] toCipher(String plainPwd) {
    	byte[] byteData = null;
    	try{
    		// BCrypt 알고리즘은 해시 함수 : base64 형태로 인코딩됨
    		String encryptPwd = BCrypt.hashpw(plainPwd, BCrypt.gensalt(10));
    		byteData = encryptPwd.getBytes("UTF-8");
    	}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);	
		}
		return byteData;
    }
	
	 /**
     * 입력받은 password와 암호화된 password와 비교
     * BCrypt 사용시 Rule 기반의 사용자 Password 검사 모듈인 CustCipher 사용됐을 때 정상 적으로 동작 안함
     * (CustCipher의 toCipherRule 메서드가 base64 디코딩과 암호화 과정을 수행하여, 체크해야 할 데이터를 변형하는 동작이 수행 됨)
     * @param plainPwd 평문
     * @param plainEncryptPwd plain text password
     * @param dbEncryptPwd 암호화된 password
     * @return 해당 password가 맞는지 틀린지 리턴
     */
    public boolean checkPwd(String plainPwd, String plainEncryptPwd, String dbEncryptPwd) {
    	String decodedPwd = Base64.decode(dbEncryptPwd);
		return BCrypt.checkpw(plainPwd, decodedPwd);
    }
}
