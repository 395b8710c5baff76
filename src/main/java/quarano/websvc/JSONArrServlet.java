/*
 * JSON servlet whose init, after the superclass init, sets the helper class to JsonArrHelper, so
 * every action it runs uses that helper.
 */
package quarano.websvc;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import quarano.websvc.util.JsonArrHelper;

public class JSONArrServlet extends JSONServlet {

	private static final long serialVersionUID = 1L;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		helperClassName = JsonArrHelper.class.getName();
	}

}
