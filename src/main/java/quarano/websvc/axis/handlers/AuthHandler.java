/*
 * Ties Axis SOAP calls to an HTTP session and a login object. On each invocation it fetches or
 * creates an ILogin kept in the Axis session. On the server side it trims the transport URL to
 * scheme and host, then checks the login user id and session id headers of the request before the
 * pivot, and adds a session id header to the response after it. Failures are logged and rethrown
 * as AxisFault.
 */
package quarano.websvc.axis.handlers;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import quarano.base.util.LogHelper;
import quarano.websvc.ILogin;
import quarano.websvc.WebServiceConfig;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.transport.http.HTTPConstants;

public class AuthHandler
        extends BasicHandler {

	public static final String RCS_ID =
				"$Id: AuthHandler.java,v 1.4 2017/08/10 07:23:01 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.4 $";


	public static final String LOGIN_USER_ID_NS =
			"http://www.itplus.co.kr/quarano/auth";

	public static final String SESSION_NS =
			"http://xml.apache.org/axis/session";

	public static final String SESSION_LOCALPART =
			"sessionID";

	public static final QName sessionHeaderName =
			new QName (SESSION_NS, SESSION_LOCALPART);

	/**
	 * Prefers the session of an ILogin stored as a message context property. Without one it takes
	 * the servlet request from the current Axis context and calls getSession(), which per the
	 * servlet API creates a session if none exists.
	 */
	public static HttpSession getSession (MessageContext context) {
		ILogin auth = (ILogin) context.getProperty ("quarano.websvc.ILogin");
		if (auth == null) {
			MessageContext msgContext = MessageContext.getCurrentContext();
			HttpServletRequest httpRequest =
					(HttpServletRequest) msgContext.getProperty
					(HTTPConstants.MC_HTTP_SERVLETREQUEST);
			return httpRequest.getSession ();
		}
		return auth.getSession ();
	}

	public void addHeader (String url, MessageContext context) throws
			AxisFault {
		try {
			Message msg = context.getResponseMessage ();
			if (msg == null)
			return;
			SOAPEnvelope env = msg.getSOAPEnvelope ();

			HttpSession session = getSession (context);

			SOAPHeaderElement header1 = new SOAPHeaderElement (
					SESSION_NS, SESSION_LOCALPART,
					url + session.getId ());

			env.addHeader (header1);
			LogHelper.printlnDefaultOut ("send  SessionId header");

		}
		catch (Exception e) {
			LogHelper.printlnDefaultOut (e.getMessage (), e);
			throw new AxisFault (e.getMessage ());
		}
	}

	/**
	 * Caches one ILogin per Axis session under "quarano.websvc.ILogin". A creation failure is
	 * swallowed on the client or after the pivot, so null can be returned there; only a server
	 * request before the pivot sees the exception.
	 */
	protected ILogin getLoginObj (MessageContext context) throws Exception {

		ILogin auth = (ILogin) context.getSession ().
				get ("quarano.websvc.ILogin");

		if (auth == null) {
			try {
				auth = WebServiceConfig.getInstance().
						getLoginObj (null);
				auth.setSession (AuthHandler.getSession (context));
				context.getSession ().set ("quarano.websvc.ILogin", auth);
			}
			catch (Exception ignore) {
				if (!context.isClient () && !context.getPastPivot ())
					throw ignore;
			}
		}
		return auth;
	}

	public void invoke (MessageContext context) throws AxisFault {
		try {
			getLoginObj (context);

			if (!context.isClient ()) {

				String url = (String) context.getProperty (
						org.apache.axis.
						MessageContext.TRANS_URL);

				// keep only the scheme and host part, up to the first path slash
				int pos = url.indexOf ("/", 8);

				url = url.substring (0, pos + 1);

				if (context.getPastPivot ()) {
					addHeader (url, context);
				} else {
					checkId (url, context);
				}
			}
		}
		catch (Exception e) {
			LogHelper.printlnDefaultOut (e.getMessage (), e);
			throw new AxisFault (e.getMessage ());
		}
	}


	/**
	 * Returns the text of header ns:key, or, when childKey is given, the text of its child
	 * ns:childKey; returns null when either element is absent.
	 */
	private String getHeaderValue (SOAPEnvelope env, String ns, String key,
								   String childKey) throws Exception {
		SOAPHeaderElement header = env.getHeaderByName (ns, key);
		MessageElement idElem = null;

		if (header != null) {
			if (childKey == null) {
				return header.getValue ();
			} else {
				QName idName = new QName (ns, childKey);

				idElem = header.getChildElement (idName);
				if (idElem != null)
				return idElem.getValue ();
			}
		}
		return null;
	}

	/**
	 * Reads the client id from LoginUserInfo/LoginUserId in the auth namespace and the session id
	 * from the Axis session header, then leaves the decision to ILogin.checkId; either id may be
	 * null. AxisFaults pass through unchanged, and other exceptions become an AxisFault with the
	 * same message.
	 */
	public void checkId (String url, MessageContext context) throws
			AxisFault {
		SOAPEnvelope env = null;
		try {
			Message msg = context.getRequestMessage ();
			if (msg == null) {
				throw new AxisFault ("msg is null");
			}

			env = msg.getSOAPEnvelope ();

			String clientId = getHeaderValue (env, LOGIN_USER_ID_NS, "LoginUserInfo", "LoginUserId");
			String sessionId = getHeaderValue (env, SESSION_NS, SESSION_LOCALPART, null);

			ILogin auth = getLoginObj (context);
			auth.checkId (url, clientId, sessionId);
		}
		catch (AxisFault f) {
			LogHelper.printlnDefaultOut (f.getMessage (), f);
			throw f;
		}
		catch (Exception e) {
			LogHelper.printlnDefaultOut (e.getMessage (), e);
			throw new AxisFault (e.getMessage ());
		}
	}
}
