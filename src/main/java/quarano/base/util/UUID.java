/*
 * Builds an identifier from three hyphen-joined parts: the first ten characters of the MD5 string
 * of an IP address, the current time in hex, and twelve random hex digits. The request variant
 * hashes the client IP from HttpHelper, and the other hashes the local host address.
 */
package quarano.base.util;

import java.net.InetAddress;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;

import quarano.base.http.HttpHelper;

/**
 * UUID 생성 유틸리티
 * <br>IP의 MD5 값 앞 10자리, 현재 시각(16진수), 난수(16진수 12자리)를 '-'로 연결하여 생성한다.
 */
public final class UUID {

	public static String getRandom() {
		SecureRandom secureRandom = new SecureRandom();
		StringBuffer buffer = new StringBuffer(12);
      
		//6 bytes == 12 hex
		byte[] bytes = new byte[6];
      
		secureRandom.nextBytes(bytes);
		for (int i = 0; i < 6; i++) {
			// OR-ing in 16 keeps each value at 0x10 or above, so it always prints as two hex
			// digits, e.g. byte 0x03 becomes "13"; six bytes give twelve characters.
			buffer.append(Integer.toHexString((bytes[i] & 255) | 16));
		}
      
		return buffer.toString();
	}
   
	private static String getIP(HttpServletRequest request) {
		String ip;
		try {
			String address = HttpHelper.getClientIP(request);
			MD5 md5 = new MD5(address);
			
			md5.processString();
			ip = md5.getStringDigest();
		} catch (Exception e) {
			// This fallback is used unhashed, so the first part of the identifier becomes
			// "127.000.00".
			ip = "127.000.000.001";
		}
         
		return ip;
	}
   
	private static String getIP() {
		String ip;
		try {
			String address = InetAddress.getLocalHost().getHostAddress();
			MD5 md5 = new MD5(address);
			
			md5.processString();
			ip = md5.getStringDigest();
		} catch (Exception e) {
			ip = "127.000.000.001";
		}
		 
		return ip;
	}
   
   
	/**
	 * Sleeps until the clock has passed the call time by at least one millisecond, then returns
	 * that time in hex, e.g. 4096 ms gives "1000".
	 */
	private static String getTime() {
		Object obj = new Object();
	    long start = System.currentTimeMillis();
	    int interval  = 1;
	    long now = 0L;
	    
	    // 호출 시각으로부터 최소 interval 밀리초가 지날 때까지 기다린다.
	    synchronized (obj){      
	    	boolean done = false;
	        
	        while (!done) {
	        	now = System.currentTimeMillis();
	            
	        	if (now < (start + interval)) {
	        		try {
	        			Thread.currentThread();
	        			
	        			Thread.sleep(interval);
	        		} catch (InterruptedException ignoreE) {
	        			//ignore
	        		}
	        	} else {
	        		start = now;
	        		done = true;
	        	}            
	        }
	    }
	    
	    return Long.toString(now, 16);
	}
   
   
	public static String getUUID(HttpServletRequest request) {
		return getIP(request).substring(0, 10) + '-' + getTime() + '-' + getRandom();
	}
   
	public static String getUUID() {
		return getIP().substring(0, 10) + '-' + getTime() + '-' + getRandom();
	}
}
