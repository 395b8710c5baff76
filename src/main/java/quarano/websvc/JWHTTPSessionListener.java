/*
 * When the servlet container destroys an HTTP session, its entry is removed from the shared
 * LoginTableHandler table and the number of remaining entries is logged; session creation does
 * nothing.
 */
package quarano.websvc;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import quarano.base.util.LogHelper;

public class JWHTTPSessionListener implements HttpSessionListener {
	public final static String RCS_ID = "$Id: $";
	public final static String RCS_REV = "$Revision: $"; 

	public JWHTTPSessionListener() {
		super();
	}

	public void sessionCreated(HttpSessionEvent se) {
	}

	public void sessionDestroyed(HttpSessionEvent se) {
		
		String id = se.getSession().getId();						
		LoginTableHandler.getInstance().removeLoginInfo(id);				

	    LogHelper.printlnDefaultOut("JWHTTPSessionListener size=" + LoginTableHandler.getInstance().size()) ;
	}

}
