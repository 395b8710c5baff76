package quarano.admin;

import javax.servlet.ServletException;

public class AdminGatewayException extends ServletException {
	
	/**
	 *  충분한 정보 없이 넘어간 경우 호출
	 */
	public AdminGatewayException() {
		super();
	}
	

	/**
	 *  message를 설정하여 호출하는 경우
	 */
	public AdminGatewayException(String message) {
		super(message);
	}
	
	/**
	 *  상위 오브젝트(ServletException)와 메시지를 설정
	 */
	public AdminGatewayException(String message, Throwable rootCause) {
		super(message, rootCause);
	}

	/**
	 *  상위 오브젝트(ServletException)를 설정
	 */
	public AdminGatewayException(Throwable rootCause) {
		this(rootCause.getMessage(), rootCause);
	}
	
	/**
	 *  메시지 반환
	 */
	public String getMessage(){
		return super.getMessage();
	}
					
}
