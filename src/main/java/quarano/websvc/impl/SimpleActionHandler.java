/*
 * Adds the logged-in user's id to an action's input before it runs. It does nothing after the
 * action.
 */
package quarano.websvc.impl;

import java.util.HashMap;

import quarano.base.util.LogHelper;
import quarano.websvc.AbstractActionHandler;
import quarano.websvc.WebServiceConfig;
import quarano.websvc.axis.handlers.AuthHandler;

import org.apache.axis.MessageContext;
import org.apache.axis.session.Session;

public class SimpleActionHandler extends AbstractActionHandler {
	
	public SimpleActionHandler(MessageContext msgContext) {
		super(msgContext);
	}

	protected void doSessionProcBeforeAction(Session session, HashMap inputHash) {
		// This runs only when the input has no SESS_USER_ID. The id comes from the login object of
		// this message's Axis session. If the lookup fails, the error is logged and the action
		// runs without the key.
		if(inputHash.get("SESS_USER_ID") == null) {
			try {
				inputHash.put("SESS_USER_ID", WebServiceConfig.getInstance().getLoginObj(AuthHandler.getSession(msgContext)).getLoginUserId());
			} catch(Exception ignore) {
				LogHelper.printlnDefaultOut(ignore.getMessage(), ignore);
			}
		}
	}

	protected void doSessionProcAfterAction(Session session, HashMap outputHash) {
	}

}
