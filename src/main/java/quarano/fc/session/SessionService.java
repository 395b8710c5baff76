/*
 * Lazily created process-wide singleton that manages session configuration and fronts an editable
 * session context. An init method loads configurations, either from an XML element or from a table
 * passed during synchronisation. It sorts them, registers each in the context and deploys those
 * marked for deployment. store writes the current configurations back as XML, and destroy clears
 * them and drops the singleton. The service counts as initialized exactly while m_strServiceName
 * is non-null. Calls routed through getSessionServiceContext, which covers the session and login
 * methods, throw the unchecked NotInitializedServiceException until then.
 */
package quarano.fc.session;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SessionService implements Service {
    public static final String RCS_ID = "$Id: $";
    public static final String RCS_REV = "$Revision: $";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SessionService m_singleton = null;
    private EditableSessionServiceContext m_ctx = null;
    private String m_strServiceName = null;

    /**
     * Finds this class's service definition by class name and builds the context from the
     * definition's context class. The definition must therefore be registered before the first
     * getInstance, and the cast requires that class to produce an EditableSessionServiceContext.
     */
    private SessionService() {
        SessionServiceDefinition aDef = (SessionServiceDefinition) ServiceEnvironment.getInstance()
                                                                                     .getServiceDefinition(getClass()
                                                                                                               .getName());
        m_ctx = (EditableSessionServiceContext) ServiceFactory.createServiceContext(aDef.getServiceContextClass());
        m_ctx.setServiceName(aDef.getServiceName());
        m_ctx.setServiceDefinition(aDef);
    }

    public static SessionService getInstance() {
        if (m_singleton == null) {
            synchronized (SessionService.class) {
                if (m_singleton == null) {
                    // Built in a local and published only after the constructor finishes. A thread
                    // that saw null outside the lock finds the instance on the inner check and
                    // builds no second one.
                    SessionService singleton = new SessionService();
                    m_singleton = singleton;
                }
            }
        }

        return m_singleton;
    }

    public boolean getVerbose() {
        return m_ctx.getVerbose();
    }

    /**
     * Depends on the name alone. init sets it first, and both destroy and the element form of
     * init's failure path reset it to null.
     */
    public boolean isInitialized() {
        if (m_strServiceName != null) {
            return true;
        } else {
            return false;
        }
    }

    public void init(String serviceName, Element sessionServiceElement)
              throws SessionServiceException {
        // A second call fails. After destroy or a failed element load the name is null again, and
        // init may run once more.
        if (this.isInitialized()) {
            throw new SessionServiceException(serviceName + " is already initialized.");
        }

        try {
            // Set before parsing, so a null element still leaves the service initialized, with no
            // configurations loaded.
            m_strServiceName = StringHelper.evl(serviceName, "Session Service");

            if (sessionServiceElement == null) {
                return;
            }

            m_ctx.setVerbose(StringHelper.parseBoolean(sessionServiceElement.getAttribute("verbose"), false));

            if (sessionServiceElement.hasAttribute("defaultElement")) {
                m_ctx.setDefaultElement(sessionServiceElement.getAttribute("defaultElement"));
            }

            // getElementsByTagName matches descendants at any depth. The admin node keeps every
            // config, while any other node keeps only those whose target SyncMgr accepts.
            NodeList aNodeList = sessionServiceElement.getElementsByTagName("session-service-config");
            int intLen = aNodeList.getLength();
            LinkedList lst = new LinkedList();

            SessionServiceDefinition aDef = (SessionServiceDefinition) ServiceEnvironment.getInstance()
                                                                                         .getServiceDefinition(getClass()
                                                                                                                   .getName());
            SyncMgr mgr = SyncMgr.getInstance();

            for (int i = 0; i < intLen; i++) {
                EditableSessionServiceConfig aConfig = (EditableSessionServiceConfig) ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());
                aConfig.load((Element) aNodeList.item(i));

                if (mgr.isQuaranoAdmin()) {
                    lst.add(aConfig);
                } else {
                    if (mgr.isTarget(aConfig.getTarget())) {
                        lst.add(aConfig);
                    }
                }
            }

            // Configs are registered and deployed in the comparator's order, not document order.
            Collections.sort(lst, new ServiceConfigComparator());

            for (int i = 0; i < lst.size(); i++) {
                SessionServiceConfig aConfig = (SessionServiceConfig) lst.get(i);

                m_ctx.setServiceConfig(aConfig);

                if (aConfig.isDeploy()) {
                    m_ctx.deployServiceElement(aConfig.getServiceElementName());
                }
            }

            if (this.getVerbose()) {
                LogHelper.printlnDefaultOut(" [ " + m_strServiceName + " initialized ]");
            }
        } catch (SessionServiceException e) {
            m_ctx.clearServiceElement();
            m_strServiceName = null;
            throw e;
        } catch (ServiceException e) {
            m_ctx.clearServiceElement();
            m_strServiceName = null;
            throw new SessionServiceException(e.getMessage(), e.getRootCause());
        }
    }

    /**
     * Reads "verbose" as a string, "defaultElement" when present, and a LinkedList of
     * SessionServiceConfig under "session-service-config", which is sorted in place. A missing
     * list ends in a NullPointerException from the sort. Unlike the element form, it has no
     * already-initialized check and applies the target filter with no admin exception. It also
     * neither clears elements nor resets the name when it fails.
     */
    public void init(String serviceName, Hashtable syncList)
              throws SessionServiceException {
        try {
            m_strServiceName = StringHelper.evl(serviceName, "Session Service");

            if (syncList == null) {
                return;
            }

            m_ctx.setVerbose(StringHelper.parseBoolean((String) syncList.get("verbose"), false));

            if (syncList.get("defaultElement") != null) {
                m_ctx.setDefaultElement((String) syncList.get("defaultElement"));
            }

            LinkedList lst = (LinkedList) syncList.get("session-service-config");
            Collections.sort(lst, new ServiceConfigComparator());

            for (int i = 0; i < lst.size(); i++) {
                SessionServiceConfig aConfig = (SessionServiceConfig) lst.get(i);

                if (SyncMgr.getInstance().isTarget(aConfig.getTarget())) {
                    m_ctx.setServiceConfig(aConfig);

                    if (aConfig.isDeploy()) {
                        m_ctx.deployServiceElement(aConfig.getServiceElementName());
                    }
                }
            }
        } catch (SessionServiceException e) {
            throw e;
        } catch (ServiceException e) {
            throw new SessionServiceException(e.getMessage(), e.getRootCause());
        }
    }

    public Hashtable sync(Hashtable syncList)
                   throws SessionServiceException {
        // Delegates to the context without checking initialization.
        return m_ctx.syncConfig(syncList);
    }

    public void store(OutputStream out)
               throws SessionServiceException {
        try {
            if (!this.isInitialized()) {
                throw new NotInitializedServiceException("Session service is not initialized.");
            }

            // With no elements, only an empty session-service element pair is written, with
            // neither the verbose nor the defaultElement attribute.
            if (m_ctx.getServiceElementCount() == 0) {
                PrintStream ps = (out instanceof PrintStream) ? ((PrintStream) out) : new PrintStream(out, true);
                ps.println();
                ps.print("\t");
                ps.print("<session-service>");
                ps.println();
                ps.print("\t");
                ps.println("</session-service>");

                return;
            }

            if (this.getVerbose()) {
                LogHelper.printlnDefaultOut("<" + m_strServiceName + "> storing...");
            }

            LinkedList lst = new LinkedList();

            Enumeration en = m_ctx.serviceElementNames();

            while (en.hasMoreElements()) {
                lst.add(
                    (SessionServiceConfig) m_ctx.getServiceConfig((String) en.nextElement())
                );
            }

            // Configs are written in comparator order, the same order used when loading.
            Collections.sort(lst, new ServiceConfigComparator());

            // A PrintStream argument is used as is; any other stream is wrapped with auto-flush on
            // println.
            PrintStream ps = (out instanceof PrintStream) ? ((PrintStream) out) : new PrintStream(out, true);
            ps.println();
            ps.print("\t");
            ps.print("<session-service");

            if (this.getVerbose()) {
                ps.print(" verbose=\"true\"");
            }

            ps.print(" defaultElement=\"");
            // A null default element is printed as the text "null".
            ps.print(m_ctx.getDefaultElement());
            ps.print("\"");
            ps.println(">");

            ps.println();

            for (int i = 0; i < lst.size(); i++) {
                EditableSessionServiceConfig aConfig = (EditableSessionServiceConfig) lst.get(i);
                // Each config writes to the raw stream, not to ps. Order is kept because the last
                // write through ps was a println, which flushes an auto-flush wrapper, and a
                // PrintStream argument is the same object anyway.
                aConfig.store(out);
                ps.println();
                ps.println();
            }

            ps.print("\t");
            ps.println("</session-service>");

            if (this.getVerbose()) {
                LogHelper.printlnDefaultOut("<" + m_strServiceName + "> stored...");
            }
        } catch (SessionServiceException e) {
            throw e;
        } catch (ServiceException e) {
            throw new SessionServiceException(e.getMessage(), e.getRootCause());
        }
    }

    public void destroy()
                 throws SessionServiceException {
        if (!this.isInitialized()) {
            throw new NotInitializedServiceException("Session service is not initialized.");
        }

        if (this.getVerbose()) {
            LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroying...");
        }

        m_ctx.clearServiceElement();

        // Dropping the singleton makes the next getInstance build a fresh service and context.
        // Callers still holding this instance find it uninitialized once the name is reset below,
        // after the log line that uses it.
        m_singleton = null;
        LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroyed...");
        m_strServiceName = null;
    }

    /**
     * Both accessors return the same context, one typed as the general interface and one as the
     * session-specific interface.
     */
    public ServiceContext getServiceContext() {
        if (!this.isInitialized()) {
            throw new NotInitializedServiceException("Session service is not initialized");
        }

        return m_ctx;
    }

    public SessionServiceContext getSessionServiceContext() {
        if (!this.isInitialized()) {
            throw new NotInitializedServiceException("Session service is not initialized");
        }

        return m_ctx;
    }

    /**
     * Reads the context directly, so like getVerbose it works before init.
     */
    public String getDefaultElement() {
        return m_ctx.getDefaultElement();
    }

    public int checkSession(HttpServletRequest request, HttpServletResponse response)
                     throws SessionServiceException {
        // This and each delegate below go through getSessionServiceContext, so each throws
        // NotInitializedServiceException before init or after destroy.
        return getSessionServiceContext().checkSession(request, response);
    }

    public QuaranoSession getSession(HttpSession session)
                             throws SessionServiceException {
        return getSessionServiceContext().getSession(session);
    }

    public void removeQuaranoSession(String sessionId)
                             throws SessionServiceException {
        getSessionServiceContext().removeQuaranoSession(sessionId);
    }

    public void storeSessionAttribute(String quaranoSessionId, String sessionLocation, String name, Object value)
                               throws SessionServiceException {
        getSessionServiceContext().storeSessionAttribute(quaranoSessionId, sessionLocation, name, value);
    }

    public void removeSessionAttribute(String quaranoSessionId, String sessionLocation, String name)
                                throws SessionServiceException {
        getSessionServiceContext().removeSessionAttribute(quaranoSessionId, sessionLocation, name);
    }

    public String getUsingDomain(String serviceElementName)
                          throws SessionServiceException {
        return getSessionServiceContext().getUsingDomain(serviceElementName);
    }

    public String getUsingInstance(String serviceElementName)
                            throws SessionServiceException {
        return getSessionServiceContext().getUsingInstance(serviceElementName);
    }

    public Enumeration getSessionConfigNames()
                                      throws SessionServiceException {
        return getSessionServiceContext().getSessionConfigNames();
    }

    public boolean isSessionReplicate(String serviceElementName)
                               throws SessionServiceException {
        return getSessionServiceContext().isSessionReplicate(serviceElementName);
    }

    public boolean isSessionAttribute(Hashtable quaranoKey, String serviceElementName, String attributeName)
                               throws SessionServiceException {
        return getSessionServiceContext().isSessionAttribute(quaranoKey, serviceElementName, attributeName);
    }

    public boolean isSessionAttribute(Hashtable quaranoKey, String serviceElementName, String attributeName, Object attributeValue)
                               throws SessionServiceException {
        return getSessionServiceContext().isSessionAttribute(quaranoKey, serviceElementName, attributeName,
            attributeValue);
    }

    public String getDefaultSessionConfigName()
                                       throws SessionServiceException {
        return getSessionServiceContext().getDefaultSessionConfigName();
    }

    public String getSessionLocation(String serviceElementName)
                              throws SessionServiceException {
        return getSessionServiceContext().getSessionLocation(serviceElementName);
    }

    public boolean isSessionAttributeModificate(String serviceElementName)
                                         throws SessionServiceException {
        return getSessionServiceContext().isSessionAttributeModificate(serviceElementName);
    }

    public int getLoginUserCount()
                          throws SessionServiceException {
        return getSessionServiceContext().getLoginUserCount();
    }

    public int getAccessUserCount()
                           throws SessionServiceException {
        return getSessionServiceContext().getAccessUserCount();
    }

    public boolean setLogin(HttpServletRequest request, String userId) {
        return getSessionServiceContext().setLogin(request, userId);
    }

    public boolean isLogin(HttpServletRequest request) {
        return getSessionServiceContext().isLogin(request);
    }

    public String getUserId(HttpServletRequest request) {
        return getSessionServiceContext().getUserId(request);
    }
}
