/*
 * Server side of the session replication exchange: each request body carries one serialized
 * Hashtable whose "cmd" entry selects the action, and one serialized object is written back.
 * "getSession" looks the id up in SessionStorage and returns a Hashtable with the session under
 * "data", and "setCookie" re-points a stored session to a domain and instance. "sessionCounting"
 * returns session and user counts, while "HealthCheck" and "remoteServerNotify" just answer "ok".
 * RemoteSession is the client for the first two commands.
 */
package quarano.fc.session.impl;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.internal.QuaranoSessionData;
import quarano.base.internal.SessionStorage;
import quarano.base.util.LogHelper;

/**
 * HttpServlet으로 Remote간의 Session(Information)을 관리한다.<br>
 *
 */
public class SessionReplicateServlet extends HttpServlet
{
    public static final String RCS_ID = "$Id: SessionReplicateServlet.java,v 1.2 2017/08/10 07:22:59 jdoe Exp $";
    public static final String RCS_REV = "$Revision: 1.2 $";

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    public void destroy()
    {

    }

    @SuppressWarnings("unchecked")
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        LogHelper.printlnDefaultOut("[SessionReplicateServlet:service] started!!");

        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;
        try {
            Hashtable request = null;

            ois = new ObjectInputStream(req.getInputStream()) {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only Hashtable and String class names resolve, so a request holding any
                    // other type is refused before it is built; String values pass anyway, since
                    // strings are not resolved through a class lookup.
                    if (!name.equals(Hashtable.class.getName()) && !name.equals(String.class.getName())) {
                        throw new InvalidClassException(name, "unexpected class in request");
                    }
                    return super.resolveClass(desc);
                }
            };
            request = (Hashtable) ois.readObject();

            ois.close();
            // The response stream is opened only after the request has been read in full;
            // constructing it already writes the serialization header.
            oos = new ObjectOutputStream(res.getOutputStream());

            String cmd = (String) request.get("cmd");

            Hashtable result = new Hashtable();

            if (cmd.equals("getSession")) {
                String QuaranoSessionId = (String) request.get("QuaranoSessionId");
                if (QuaranoSessionId != null) {
                    QuaranoSessionData data = SessionStorage.getSession(QuaranoSessionId);
                    if (data != null) {
                        // When the id is unknown the Hashtable stays empty, which
                        // RemoteSession.getSession turns into a null result.
                        result.put("data", data);
                    }
                }

                oos.writeObject(result);

            } else
            if (cmd.equals("setCookie")) {
                // RemoteSession.setSession: the session is now served by the given instance.
                String QuaranoSessionId = (String) request.get("QuaranoSessionId");
                if (QuaranoSessionId != null) {
                    QuaranoSessionData data = SessionStorage.getSession(QuaranoSessionId);
                    if (data != null) {
                        // An unknown or null id changes nothing, yet the reply below is still
                        // "ok", so the caller cannot tell the two cases apart.
                        data.setCurrentInstanceKey((String) request.get("domain"), (String) request.get("instance"));
                    }
                }

                oos.writeObject("ok");

            } else
            if (cmd.equals("sessionCounting")) {
                // Counts are boxed as Integer under "access" from getSessionCount and "login" from
                // getUserCount.
                result.put("access", new Integer(SessionStorage.getSessionCount()));
                result.put("login", new Integer(SessionStorage.getUserCount()));

                oos.writeObject(result);

            } else
            if (cmd.equals("HealthCheck")) {
                oos.writeObject("ok");

            } else
            if (cmd.equals("remoteServerNotify")) {
                oos.writeObject("ok");

            } else {
                // An unknown command is echoed in a plain String reply, for example "ping" gives
                // "cmd is not defined[ping]".
                oos.writeObject("cmd is not defined[" + cmd + "]");
            }

            oos.flush();
            oos.close();

        } catch (Exception e) {
            // Failures are only logged and no HTTP error status is set, so if nothing was written
            // yet the client's read of the reply fails.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        } finally {
            try {
                if(ois != null) ois.close();
                if(oos != null) { oos.flush(); oos.close(); }
            } catch(Exception e){
                LogHelper.printlnDefaultOut(e.getMessage(), e);
            }
        }
    }

}
