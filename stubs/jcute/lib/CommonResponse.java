/*
 * Stands in for jcute.lib.CommonResponse of the JCute client library, which is not published
 * anywhere. A small replacement written from the callers in quarano.websvc.
 */
package jcute.lib;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends JcuteDMSets to the HTTP response as plain text (UTF-8).
 */
public class CommonResponse {
	private Writer m_out = null;

	/**
	 * Binds this object to the response.
	 */
	public void JcuteLoader(HttpServletRequest req, HttpServletResponse res) throws IOException {
		res.setContentType("text/plain;charset=UTF-8");
		m_out = res.getWriter();
	}

	/**
	 * Lets the data set write itself to the response on its flush().
	 */
	public void readyFetch(JcuteDMSet ds) {
		ds.m_out = m_out;
	}

	public void flush() throws IOException {
		m_out.flush();
	}
}
