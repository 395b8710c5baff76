package quarano.base.util;

import quarano.base.property.PropertyService;

/**
 * 평문을 암호화하는 클래스<br/>
 * "quarano.properties" 의 "pwd.cipher.className"에 암호키가 선언된 클래스를 지정<br/>
 * 그렇지 않을 경우 HAS160 알고리즘으로 암호화<br/>
 * "pwd.encrypt.className"에 암호화 알고리즘을 지정할 경우 지정한 알고리즘으로 암호화<br/>
 * BCrypt 알고리즘 사용하기 위해 "pwd.encrypt.className"에 BCryptWithSalt 알고리즘을 지정<br/>
 * BCrypt 사용시 Rule 기반의 사용자 Password 검사 모듈인 CustCipher 사용됐을 때 정상적으로 동작 안함<br/>
 * quarano.properties 파일에 "pwd.cipher.className"옵션 제거<br/>
 * quarano.properties 추가시 사용방법
 * pwd.encrypt.className=quarano.base.util.BCryptWithSalt<br/>
 */
public class Cipher {
	/**
	 * 사용자 Password의 특정 Rule에 따른 검사를 수행할 모듈
	 */
	private static ICustCipher custCipher= null;
	/**
	 * 평문을 암호화할 모듈
	 */
	private static ICipher cipher = null;
	static{
		String cipherClassName = PropertyService.getInstance().getProperty("quarano.properties","pwd.cipher.className");
		if( custCipher == null && cipherClassName != null){
			try {
				custCipher = (ICustCipher)Class.forName(cipherClassName).newInstance();
			}catch (Exception e) {
				LogHelper.printlnDefaultOut(e.getMessage(), e);
			}
		}	
	

		//default encrypt algo
		try {
			String encrpytType = PropertyService.getInstance().getProperty("quarano.properties", "pwd.encrypt.className");
			
			if(encrpytType == null){
				encrpytType = HAS160.class.getName();
			}
			
			cipher = (ICipher)Class.forName(encrpytType).newInstance();
		
		} catch(Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			cipher = new HAS160();
		}
	}
   

    private Cipher() {
    }

	/**
     * 입력받은 평문을 Base64로 인코딩된 문자열로 변경해주는 메서드
     * @param plainPwd String plainPwd
     * @return Base64로 인코딩된 암호문
     */
    public static String parseCipher(String plainPwd) {
    	if(custCipher != null ){
    		try{
    			return custCipher.toCipher(plainPwd);
    		}catch (Exception e) {
    			LogHelper.printlnDefaultOut(e.getMessage(), e);	
    		}
    	}	
       return encodeBase64(toCipher(plainPwd)).trim();
    }

    /**
     * 입력받은 password와 암호화된 password와 비교
     * @param plainPwd 평문
     * @param plainEncryptPwd plain text password
     * @param dbPwd 암호화된 password
     * @return 해당 password가 맞는지 틀린지 리턴
     */
    public static boolean checkPw(String plainPwd, String plainEncryptPwd, String dbPwd) {
    	return cipher.checkPwd(plainPwd, plainEncryptPwd, dbPwd);
    }

    /**
     * pwd를 설정된 알고리즘으로 암호화하는 메서드
     * @param pwd String pwd
     * @return 암호문 문자열
     */
    private static String toCipher(String pwd) {
		try{
			if(cipher instanceof BCryptWithSalt){
				byte[] bytes = cipher.toCipher(pwd);
				return new String(bytes,"UTF-8");
			}else{
				return outCode(cipher.toCipher(pwd));
			}
		}catch(Exception e){
			LogHelper.printlnDefaultOut(e.getMessage(), e);	
			return outCode(cipher.toCipher(pwd));
		}
    }
    

    /**
     * base64 인코딩 메서드
     * @param str String str
     * @return Base64로 인코딩된 문자열
     */
    private static String encodeBase64(String str) {
       return Base64.encode(str);
    }
	
    /**
     * byte 배열을 16진수 문자열로 변환
     */
    private static String outCode(byte[] bytes) {

        StringBuffer result = new StringBuffer();

        for(int i=0; i < bytes.length; i++) {
            if(bytes[i] <= 0xf && bytes[i] >= 0)
                result.append("0"+Integer.toHexString(bytes[i] & 0x000000ff));
            else
                result.append(Integer.toHexString(bytes[i] & 0x000000ff));
        }
        return result.toString().trim();

    }
    

}
