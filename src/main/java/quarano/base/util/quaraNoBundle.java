/*
 * Loads the admin_message resource bundle once, picking the locale from the startup setting
 * ENGLISH, KOREA or JAPAN. It returns that bundle's messages with {n} placeholders filled in.
 */
package quarano.base.util;

import java.util.Locale;
import java.util.ResourceBundle;

import quarano.base.internal.SyncMgr;

public class quaraNoBundle {
	
	static ResourceBundle rb ;
	private static String lang = null;
	
	static{
		try {
			SyncMgr mgr = SyncMgr.getInstance();
			lang = mgr.getStartCFG("quarano.config.encoding");
			
			// For any other value rb stays null, and every getString call then ends in the catch
			// and returns "...".
			if(lang.equals("ENGLISH")) {
				rb = ResourceBundle.getBundle("META-INF.properties.admin_message",Locale.US);
			} else if(lang.equals("KOREA")) {
				rb = ResourceBundle.getBundle("META-INF.properties.admin_message",Locale.KOREA);
			} else if(lang.equals("JAPAN")) {
				rb = ResourceBundle.getBundle("META-INF.properties.admin_message",Locale.JAPAN);
			}
			
		} catch (Exception e) {
			// 설정값을 가져올 수 없는 상황은 초기값을 사용 함.
			lang = "KOREA";
		} catch (Error e) {
			// 설정값을 가져올 수 없는 상황은 초기값을 사용 함.
			lang = "KOREA";
		}
	}
	
	public quaraNoBundle(String bundle) {
	}
	
	public static String getString(String key) {
		
		try {
			// Recovers the raw bytes with ISO-8859-1 and decodes them as EUC-KR or Shift-JIS, so
			// entries stored in those encodings read correctly.
			if(lang.equals("KOREA"))
				return new String(rb.getString(key).getBytes("ISO-8859-1"),"EUC-KR");
			else if(lang.equals("JAPAN"))
				return new String(rb.getString(key).getBytes("ISO-8859-1"),"SHIFT-JIS");
			else 
				return rb.getString(key);
		}catch(Exception ex){
			return "...";
		}
	}
	
	public static String getString(String key,Object data){
		String buffer = getString(key);
		return replace(buffer,data,0);
	}
	
	public static String getString(String key,Object[] data){
		String buffer = getString(key);
		for(int i=0;i<data.length;i++)
			buffer = replace(buffer,data[i],i);
		
		return buffer;
	}

	/**
	 * Only the first occurrence of {seq} is replaced, e.g. "{0} of {0}" with 3 gives "3 of {0}".
	 */
	private static String replace(String org,Object data,int seq){
		String temp = "{"+seq+"}";
		int i = org.indexOf(temp);

		if( i >= 0 ){
			org = org.substring(0,i)+data+org.substring(i+temp.length());
		}
		return org;
	}
	
	public static String getLocale() {
		return rb.getLocale().toString();
	}
}
