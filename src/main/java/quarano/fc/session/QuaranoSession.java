/*
 * Gives request code a typed view of per-element attribute tables held inside an HttpSession. Both
 * constructors go through setHttpSession, which binds the session, reads its userKey table and
 * caches the SessionService singleton and its default element name; every other method relies on
 * that state. Each read or write maps a null element name to that default, asks getSessionLocation
 * for the session attribute name, and works on the Hashtable stored there. Writes then consult
 * isSessionAttributeModificate and isSessionReplicate, and the typed getters and setters only cast
 * or box values around getAttribute and setAttribute.
 */
package quarano.fc.session;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.util.LogHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * Wraps an HttpSession that already carries a "quarano.fc.session.userKey" Hashtable. Attributes
 * are grouped per service element: each element's values live in one Hashtable, stored under the
 * session attribute name from getSessionLocation. When an element is set to replicate, each write
 * or removal is also sent to the service, keyed by getQuaranoSessionId().
 */
public class QuaranoSession
{
	/**
	 * Set by setHttpSession and cleared only by invalidate(); the session methods test it and
	 * throw IllegalArgumentException once it is null.
	 */
	private HttpSession m_session;
	/**
	 * Table from the "quarano.fc.session.userKey" session attribute; the id getters read its
	 * "quaranoSession", "instance" and "instanceDomain" entries.
	 */
	private Hashtable m_quaranoKey;
	private SessionService m_service;
	/**
	 * Cached when the session is bound; every attribute method replaces a null element name with
	 * this value.
	 */
	private String m_defaultSessionConfigName;

	/**
	 * The response is not used. req.getSession() returns the current session or creates one, and
	 * setHttpSession then rejects any session that lacks the userKey attribute.
	 */
	public QuaranoSession(HttpServletRequest req, HttpServletResponse res)
	{
		setHttpSession(req.getSession());
	}

	public QuaranoSession(HttpSession session)
	{
		setHttpSession(session);
	}

	public HttpSession getHttpSession()
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		return m_session;
	}

	/**
	 * Supplies the key for each replicated store or removal. It is called only after the local
	 * table has been changed, so if this throws, the local write stays in place while the
	 * exception propagates.
	 */
	public String getQuaranoSessionId()
	{
		if (m_quaranoKey.containsKey("quaranoSession") == false)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getQuaranoSessionId.001")); //can't get quarano session id
		return (String) m_quaranoKey.get("quaranoSession");
	}

	public String getCurrentInstanceId()
	{
		if (m_quaranoKey.containsKey("instance") == false)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getCurrentInstanceId.001")); //can't get instance id

		return (String) m_quaranoKey.get("instance");
	}

	public String getCurrentDomain()
	{
		if (m_quaranoKey.containsKey("instanceDomain") == false)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getCurrentDomain.001"));

		return (String) m_quaranoKey.get("instanceDomain");
	}

	/**
	 * The parameter shadows the field, so the assignment needs the this prefix. The field is set
	 * before the userKey check, so a rejected session stays bound while m_quaranoKey keeps its
	 * earlier value (null for a new object).
	 */
	public void setHttpSession(HttpSession m_session)
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.002")); //setHttpSession(null);

		this.m_session = m_session;

		if (m_session.getAttribute("quarano.fc.session.userKey") == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.003"));
		else
			m_quaranoKey = (Hashtable) m_session
					.getAttribute("quarano.fc.session.userKey");

		// A failure to reach the service turns into an unchecked IllegalArgumentException carrying
		// a message code; the original exception is not attached as the cause.
		try
		{
			m_service = SessionService.getInstance();
			m_defaultSessionConfigName = m_service.getDefaultSessionConfigName();
		}
		catch (SessionServiceException e)
		{
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.001")); //SessionService

		}
	}

	public long getCreationTime()
	{
		// Guard repeated in each session method: after invalidate() the field is null and every
		// call fails here instead of with a NullPointerException.
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		return m_session.getCreationTime();
	}

	public String getId()
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		return m_session.getId();
	}

	/**
	 * Login state is delegated to the service using the request passed in, not this wrapper's
	 * bound session.
	 */
	public boolean setLogin(HttpServletRequest req, String userId)
	{
		return m_service.setLogin(req, userId);
	}

	public boolean isLogin(HttpServletRequest req)
	{
		return m_service.isLogin(req);
	}

	public String getUserId(HttpServletRequest req)
	{
		return m_service.getUserId(req);
	}

	public long getLastAccessedTime()
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		return m_session.getLastAccessedTime();
	}

	public void setMaxInactiveInterval(int interval)
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		m_session.setMaxInactiveInterval(interval);
	}

	public int getMaxInactiveInterval()
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		return m_session.getMaxInactiveInterval();
	}

	/**
	 * Lists the element names known to the service; a service failure is rethrown as an
	 * IllegalArgumentException.
	 */
	public Enumeration getSessionConfigNames()
	{
		try
		{
			return m_service.getSessionConfigNames();
		}
		catch (SessionServiceException e)
		{
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getSessionConfigNames.001")); //SessionService

		}
	}

	public Object getAttribute(String name)
	{
		return getAttribute(null, name);
	}

	public Object getAttribute(String serviceElementName, String name)
	{
		// The context is fetched before the null-session check and is used only for verbose
		// logging.
		SessionServiceContext session_ctx = SessionService.getInstance()
				.getSessionServiceContext();

		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		// Example: getAttribute("user") becomes getAttribute(defaultName, "user") and reads from
		// the table under getSessionLocation(defaultName).
		if (serviceElementName == null)
			serviceElementName = m_defaultSessionConfigName;

		try
		{
			if (m_session.getAttribute(m_service
					.getSessionLocation(serviceElementName)) != null)
			{
				Object val = ((Hashtable) m_session.getAttribute(m_service
						.getSessionLocation(serviceElementName))).get(name);

				// When verbose mode is on, the element, key and value go to that element's logger
				// at INFO; StringBuilder.append prints a null value as "null".
				if (session_ctx.getVerbose())
				{
					session_ctx
							.getLogger(serviceElementName)
							.println(
									ServiceLogLevel.INFO,
									new StringBuilder(" Session Service Name = ")
											.append(serviceElementName)
											.toString());
					session_ctx
							.getLogger(serviceElementName)
							.println(ServiceLogLevel.INFO,
									new StringBuilder(" key                  = ")
											.append(name).toString());
					session_ctx.getLogger(serviceElementName).println(
							ServiceLogLevel.INFO,
							new StringBuilder(" value                = ")
									.append(val).toString());
				}

				// The table is looked up a second time rather than returning val, so both reads
				// depend on the session still holding the same table.
				return ((Hashtable) m_session.getAttribute(m_service
						.getSessionLocation(serviceElementName))).get(name);
			}
			else
			{
				// A missing table is not an error: in verbose mode a warning is logged, and null
				// is returned, the same as for a missing key.
				if (session_ctx.getVerbose())
					session_ctx
							.getLogger(serviceElementName)
							.println(
									ServiceLogLevel.WARNING,
									new StringBuilder(String
											.valueOf(serviceElementName))
											.append(" ")
											.append(
													quaraNoMessageCode
															.getString("QUARANO.SESSION.getAttribute.001"))
											.toString()); //nothing value

				return null;
			}
		}
		catch (SessionServiceException e)
		{
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.001")); //SessionService

		}

	}

	public Enumeration getAttributeNames()
	{
		return getAttributeNames(null);
	}

	/**
	 * Returns null, not an empty Enumeration, when the element has no table yet, so callers must
	 * check for null before iterating.
	 */
	public Enumeration getAttributeNames(String serviceElementName)
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		if (serviceElementName == null)
			serviceElementName = m_defaultSessionConfigName;

		try
		{
			if (m_session.getAttribute(m_service
					.getSessionLocation(serviceElementName)) == null)
				return null;
			else
				return ((Hashtable) m_session.getAttribute(m_service
						.getSessionLocation(serviceElementName))).keys();
		}
		catch (SessionServiceException e)
		{
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.001")); //SessionService

		}
	}

	public Hashtable getAttributeValues()
	{
		return getAttributeValues(null);
	}

	/**
	 * Hands back the table object held in the session without copying it, so edits to it skip the
	 * modification and replication checks that setAttribute applies.
	 */
	public Hashtable getAttributeValues(String serviceElementName)
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		if (serviceElementName == null)
			serviceElementName = m_defaultSessionConfigName;

		try
		{
			if (m_session.getAttribute(m_service
					.getSessionLocation(serviceElementName)) == null)
				return null;
			else
				return (Hashtable) m_session.getAttribute(m_service
						.getSessionLocation(serviceElementName));
		}
		catch (SessionServiceException e)
		{
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.001")); //SessionService

		}
	}

	public void setAttributeValues(Hashtable values)
	{
		setAttributeValues(null, values);
	}

	/**
	 * Replaces the element's whole table and never consults isSessionAttributeModificate. Example:
	 * for {a=1, b=2} on a replicating element, the table is stored locally, then
	 * storeSessionAttribute runs twice, once per key. Keys must be Strings or the cast fails.
	 */
	public void setAttributeValues(String serviceElementName, Hashtable values)
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		try
		{
			if (serviceElementName == null)
				serviceElementName = m_defaultSessionConfigName;
			m_session.setAttribute(m_service
					.getSessionLocation(serviceElementName), values); // 先存入本地

			// The local store comes first; if replication fails partway, keys already sent stay
			// sent and the local table is already replaced.
			if (m_service.isSessionReplicate(serviceElementName))
			{ //Remote Server Replicate....

				for (Enumeration enum1 = values.keys(); enum1
						.hasMoreElements();)
				{
					String name = (String) enum1.nextElement();
					m_service.storeSessionAttribute(getQuaranoSessionId(),
							m_service.getSessionLocation(serviceElementName),
							name, values.get(name));
				}
			}
		}
		catch (SessionServiceException e)
		{
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.001")); //SessionService

		}
	}

	/**
	 * 清空 quarano.attribute 裡的值 連 quarano.attribute 本身也會被移除
	 */
	public void removeAttributeValues()
	{
		removeAttributeValues(null);
	}

	/**
	 * The modification flag is checked only when a table exists; with no table the method returns
	 * without doing anything.
	 */
	public void removeAttributeValues(String serviceElementName)
	{

		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		if (serviceElementName == null)
			serviceElementName = m_defaultSessionConfigName;

		try
		{
			if (m_session.getAttribute(m_service
					.getSessionLocation(serviceElementName)) != null)
			{
				// With modification disabled the whole removal is refused before any key is
				// touched, either locally or remotely.
				if (m_service.isSessionAttributeModificate(serviceElementName) == false)
					throw new IllegalArgumentException(
							new StringBuilder("QuaranoSession config name:")
									.append(serviceElementName)
									.append(" attribute connot removed..")
									.toString()); //connot modificated

				Hashtable iInfo = (Hashtable) m_session
						.getAttribute(m_service
								.getSessionLocation(serviceElementName));

				// Each key is removed remotely first; the session attribute itself is dropped only
				// after the loop, so a replication failure leaves the local table intact.
				for (Enumeration enum1 = iInfo.keys(); enum1.hasMoreElements();)
				{
					String name = (String) enum1.nextElement();

					if (m_service.isSessionReplicate(serviceElementName)) //Remote Server Replicate....
						m_service
								.removeSessionAttribute(getQuaranoSessionId(),
										m_service
												.getSessionLocation(serviceElementName),
										name);
				}

				m_session.removeAttribute(m_service
						.getSessionLocation(serviceElementName));
			}
		}
		catch (SessionServiceException e)
		{
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.001")); //SessionService

		}
	}

	/**
	 *
	 * 1.先由配置檔, 取得 session Name 所對應的 Server Side 存放位置. <p>
	 * 2.設定 quarano.fc.session.attribute 其值為 Hashtable. <p>
	 * 3.把 key - value 填入該 quarano.fc.session.attribute 之 Hashtable object. <p>
	 */
	public void setAttribute(String name, Object value)
	{
		setAttribute(null, name, value);
	}

	/**
	 *
	 * 1.先由配置檔, 取得 session Name 所對應的 Server Side 存放位置. <p>
	 * 2.設定 quarano.fc.session.attribute 其值為 Hashtable. <p>
	 * 3.把 key - value 填入該 quarano.fc.session.attribute 之 Hashtable object. <p>
	 *
	 */

	public void setAttribute(String serviceElementName, String name,
			Object value)
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		try
		{
			if (serviceElementName == null)
				serviceElementName = m_defaultSessionConfigName;

			if (m_session.getAttribute(m_service
					.getSessionLocation(serviceElementName)) != null) // quarano.fc.session.attribute
			{

				// Only existing keys are protected. Example: with table {a=1} and modification
				// off, setAttribute("a", 2) throws while setAttribute("b", 2) adds b.
				if (m_service.isSessionAttributeModificate(serviceElementName) == false
						&& ((Hashtable) m_session.getAttribute(m_service
								.getSessionLocation(serviceElementName)))
								.containsKey(name) == true)
					throw new IllegalArgumentException(
							new StringBuilder("QuaranoSession config name:")
									.append(serviceElementName)
									.append(" attribute name:").append(name)
									.append(" connot modificated..").toString()); //connot modificated

				Hashtable iInfo = (Hashtable) m_session
						.getAttribute(m_service
								.getSessionLocation(serviceElementName));
				iInfo.put(name, value);
				// The same table object is bound again so the HttpSession receives a setAttribute
				// call for the change, which fires its replace notifications to any listeners.
				m_session.setAttribute(m_service
						.getSessionLocation(serviceElementName), iInfo);

				if (m_service.isSessionReplicate(serviceElementName)) //Remote Server Replicate....
					m_service.storeSessionAttribute(getQuaranoSessionId(),
							m_service
									.getSessionLocation(serviceElementName),
							name, value);

			}
			else
			{
				// The first write for an element creates its table, so no modification check
				// applies because no key exists yet.
				Hashtable iInfo = new Hashtable();
				iInfo.put(name, value);
				m_session.setAttribute(m_service
						.getSessionLocation(serviceElementName), iInfo);

				if (m_service.isSessionReplicate(serviceElementName)) //Remote Server Replicate....
					m_service.storeSessionAttribute(getQuaranoSessionId(),
							m_service
									.getSessionLocation(serviceElementName),
							name, value);
			}
		}
		catch (SessionServiceException e)
		{
			// Unlike the other methods, this path logs the service failure before rethrowing it as
			// an IllegalArgumentException.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.001")); //SessionService

		}
	}

	public void removeAttribute(String name)
	{
		removeAttribute(null, name);
	}

	public void removeAttribute(String serviceElementName, String name)
	{

		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		if (serviceElementName == null)
			serviceElementName = m_defaultSessionConfigName;

		try
		{
			if (m_session.getAttribute(m_service
					.getSessionLocation(serviceElementName)) != null)
			{
				// Same guard as setAttribute. With modification off, removing a present key
				// throws; removing an absent key passes, changes nothing locally, yet still
				// triggers a replicated removal.
				if (m_service.isSessionAttributeModificate(serviceElementName) == false
						&& ((Hashtable) m_session.getAttribute(m_service
								.getSessionLocation(serviceElementName)))
								.containsKey(name) == true)
					throw new IllegalArgumentException(
							new StringBuilder("QuaranoSession config name:")
									.append(serviceElementName)
									.append(" attribute name:").append(name)
									.append(" connot modificated..").toString()); //connot modificated

				Hashtable iInfo = (Hashtable) m_session
						.getAttribute(m_service
								.getSessionLocation(serviceElementName));
				iInfo.remove(name);
				m_session.setAttribute(m_service
						.getSessionLocation(serviceElementName), iInfo);

				if (m_service.isSessionReplicate(serviceElementName)) //Remote Server Replicate....
					m_service
							.removeSessionAttribute(getQuaranoSessionId(),
									m_service
											.getSessionLocation(serviceElementName),
									name);
			}
		}
		catch (SessionServiceException e)
		{
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.QuaranoSession.001")); //SessionService

		}
	}

	/**
	 * After this, every session call on this object throws; other QuaranoSession objects built on
	 * the same HttpSession still hold it.
	 */
	public void invalidate()
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		// If another wrapper already invalidated this HttpSession, invalidate() throws
		// IllegalStateException and the field here stays set.
		m_session.invalidate();
		m_session = null;
	}

	public boolean isNew()
	{
		if (m_session == null)
			throw new IllegalArgumentException(quaraNoMessageCode
					.getString("QUARANO.SESSION.getHttpSession.001")); //haven't REQ

		return m_session.isNew();
	}

	/**
	 * Returns the value cached at binding time; it is not read again from the service.
	 */
	public String getDefaultSessionConfigName()
	{
		return m_defaultSessionConfigName;
	}

	/**
	 * Casts the raw value: a missing key gives null, and a stored non-String value throws
	 * ClassCastException.
	 */
	public String getString(String name)
	{
		return (String) getAttribute(name);
	}

	public void setString(String name, String value)
	{
		setAttribute(name, value);
	}

	public String getString(String serviceElementName, String name)
	{
		return (String) getAttribute(serviceElementName, name);
	}

	public void setString(String serviceElementName, String name, String value)
	{
		setAttribute(serviceElementName, name, value);
	}

	/**
	 * Primitive getters unbox the stored value, so a missing key throws NullPointerException. A
	 * stored value of another wrapper type fails the cast; for example, setInt("n", 5) followed by
	 * getLong("n") throws ClassCastException.
	 */
	public int getInt(String name)
	{
		return ((Integer) getAttribute(name)).intValue();
	}

	public void setInt(String name, int value)
	{
		// Each typed setter boxes the value and goes through setAttribute, so the same
		// modification guard and replication rules apply.
		setAttribute(name, new Integer(value));
	}

	public int getInt(String serviceElementName, String name)
	{
		return ((Integer) getAttribute(serviceElementName, name)).intValue();
	}

	public void setInt(String serviceElementName, String name, int value)
	{
		setAttribute(serviceElementName, name, new Integer(value));
	}

	public long getLong(String name)
	{
		return ((Long) getAttribute(name)).longValue();
	}

	public void setLong(String name, long value)
	{
		setAttribute(name, new Long(value));
	}

	public long getLong(String serviceElementName, String name)
	{
		return ((Long) getAttribute(serviceElementName, name)).longValue();
	}

	public void setLong(String serviceElementName, String name, long value)
	{
		setAttribute(serviceElementName, name, new Long(value));
	}

	public float getFloat(String name)
	{
		return ((Float) getAttribute(name)).floatValue();
	}

	public void setFloat(String name, float value)
	{
		setAttribute(name, new Float(value));
	}

	public float getFloat(String serviceElementName, String name)
	{
		return ((Float) getAttribute(serviceElementName, name)).floatValue();
	}

	public void setFloat(String serviceElementName, String name, float value)
	{
		setAttribute(serviceElementName, name, new Float(value));
	}

	public double getDouble(String name)
	{
		return ((Double) getAttribute(name)).doubleValue();
	}

	public void setDouble(String name, double value)
	{
		setAttribute(name, new Double(value));
	}

	/**
	 * sessionConfigName plays the same role that serviceElementName plays in the other overloads,
	 * with null meaning the default element.
	 */
	public double getDouble(String sessionConfigName, String name)
	{
		return ((Double) getAttribute(sessionConfigName, name)).doubleValue();
	}

	public void setDouble(String sessionConfigName, String name, double value)
	{
		setAttribute(sessionConfigName, name, new Double(value));
	}

	/**
	 * Returns the stored collection reference from the element table; changing it later alters
	 * session data without any replication call.
	 */
	public Hashtable getHashtable(String name)
	{
		return (java.util.Hashtable) getAttribute(name);
	}

	public void setHashtable(String name, Hashtable hash)
	{
		setAttribute(name, hash);
	}

	public Hashtable getHashtable(String sessionConfigName, String name)
	{
		return (java.util.Hashtable) getAttribute(sessionConfigName, name);
	}

	public void setHashtable(String sessionConfigName, String name,
			Hashtable hash)
	{
		setAttribute(sessionConfigName, name, hash);
	}

	public Vector getVector(String name)
	{
		return (java.util.Vector) getAttribute(name);
	}

	public void setVector(String name, Vector vc)
	{
		setAttribute(name, vc);
	}

	public Vector getVector(String sessionConfigName, String name)
	{
		return (java.util.Vector) getAttribute(sessionConfigName, name);
	}

	public void setVector(String sessionConfigName, String name, Vector vc)
	{
		setAttribute(sessionConfigName, name, vc);
	}

	/**
	 * Like getHashtable, this casts the stored object, so a Hashtable stored under the same name
	 * fails with ClassCastException.
	 */
	public HashMap getHashMap(String name)
	{
		return (java.util.HashMap) getAttribute(name);
	}

	public void setHashMap(String name, HashMap hash)
	{
		setAttribute(name, hash);
	}

	public HashMap getHashMap(String sessionConfigName, String name)
	{
		return (java.util.HashMap) getAttribute(sessionConfigName, name);
	}

	public void setHashMap(String sessionConfigName, String name, HashMap hash)
	{
		setAttribute(sessionConfigName, name, hash);
	}

}
