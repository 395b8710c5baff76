package quarano.base.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FTPUtil {

	/**
	 * "ftp://" 로 시작하는 url 에 계정 정보를 넣어 file 을 연다.
	 */
	public static InputStream getFile(String url, String id, String pwd) throws Exception {
		url = new StringBuilder("ftp://").append(URLEncoder.encode(id, "UTF-8").replace("+", "%20")).append(":")
		        .append(URLEncoder.encode(pwd, "UTF-8").replace("+", "%20")).append("@").append(url.substring(6))
		        .toString();

		return getFile(url);
	}

	public static InputStream getFile(String url) throws Exception {
		InputStream in = null;

		try {
			URL u = new URL(url);
			URLConnection con = u.openConnection();

			in = con.getInputStream();
			// The caller owns the returned stream and must close it.
			return in;
		} catch (Exception e) {
			if (in != null) {
				in.close();
			}

			throw e;
		}
	}
}
