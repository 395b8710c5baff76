/*
 * Loads the message_code bundle once for the ENGLISH or KOREA startup setting and looks up
 * messages by key. KOREA entries are re-decoded as EUC-KR. Any lookup failure, including a bundle
 * that never loaded, returns "...".
 */
package quarano.base.util;

import java.util.Locale;
import java.util.ResourceBundle;

import quarano.base.internal.SyncMgr;

public class quaraNoMessageCode {
	static ResourceBundle rb ;
	private static String lang = null;
	
	static {
		try {
			SyncMgr mgr = SyncMgr.getInstance();
			lang = mgr.getStartCFG("quarano.config.encoding");
			
			// There is no JAPAN branch here, so that setting leaves rb null.
			if(lang.equals("ENGLISH")) {
				rb = ResourceBundle.getBundle("META-INF.properties.message_code",Locale.US);
			} else if(lang.equals("KOREA")) {
				rb = ResourceBundle.getBundle("META-INF.properties.message_code",Locale.KOREA);
			} 
			
		} catch(Exception e) {
			// 설정값을 가져올 수 없는 상황은 초기값을 사용 함.
			lang = "KOREA";
		} catch (Error e) {
			// 설정값을 가져올 수 없는 상황은 초기값을 사용 함.
			lang = "KOREA";
		}	
	}
	
	public quaraNoMessageCode(String bundle) {
	}
	
	public static String getString(String key) {
		
		try {
			if(lang.equals("KOREA"))
				return new String(rb.getString(key).getBytes("ISO-8859-1"),"EUC-KR");
			else 
				return rb.getString(key);
		}catch(Exception ex){
			return "...";
		}
	}
}
