package quarano.fc.session.impl;

import java.io.Serializable;

import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

import quarano.base.util.LogHelper;
import quarano.fc.session.SessionService;
import quarano.fc.session.SessionServiceException;

/**
 * Put into an HttpSession as an attribute; when the container unbinds it, by removal, replacement
 * or session end, the quarano session with the stored id is removed. Serializable so the session
 * holding it can be serialized.
 */
public class QuaranoSessionEvent implements HttpSessionActivationListener,
		HttpSessionBindingListener, Serializable {

	private String m_quaranoSessionId;
	private long m_startTime;

	public QuaranoSessionEvent(String quaranoSessionId) {
		m_quaranoSessionId = quaranoSessionId;
	}

	/**
	 * Bind 된 경우
	 *
	 * @param event
	 */
	public void valueBound(HttpSessionBindingEvent event) {

	}

	/**
	 * UnBind 된 경우
	 *
	 * @param event
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		// A failed removal is only logged, so the unbind itself always completes.
		try {

			SessionService service = SessionService.getInstance();
			service.removeQuaranoSession(m_quaranoSessionId);

		} catch (SessionServiceException e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}

	public void sessionDidActivate(HttpSessionEvent event) {

	}

	public void sessionWillPassivate(HttpSessionEvent event) {

	}

	public void attributeAdded(HttpSessionBindingEvent event) {
		//Attribute 해당 속성이 들어왔을 경우.
	}

	public void attributeRemoved(HttpSessionBindingEvent event) {
	}

	public void attributeReplicated(HttpSessionBindingEvent event) {
	}

}
