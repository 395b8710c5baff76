/*
 * Client side of session replication between server nodes: each static method opens an HTTP
 * connection to SessionReplicateServlet on the given host, writes one serialized Hashtable command
 * and reads one serialized reply. getSession sends "getSession" and returns the QuaranoSessionData
 * found under the reply's "data" key, or null. setSession sends "setCookie" so the remote node
 * records which domain and instance now serve the session. Both methods write and close the
 * request stream before opening the response stream, and neither throws, since failures are only
 * logged.
 */
package quarano.fc.session.impl;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import quarano.base.internal.QuaranoSessionData;
import quarano.base.internal.SyncHome;
import quarano.base.util.LogHelper;

/**
 * Remote Session(Information)를 제어하는 Object<br>
 *
 */
public class RemoteSession
{
    public static final String RCS_ID = "$Id: RemoteSession.java,v 1.2 2017/08/10 07:22:59 jdoe Exp $";
    public static final String RCS_REV = "$Revision: 1.2 $";

    @SuppressWarnings("unchecked")
    public static QuaranoSessionData getSession(String remoteAddr, String QuaranoSessionId)
    {
        // Stays null unless the whole exchange succeeds and the remote node knew the id, so
        // callers get null both for an unknown session and for any failure.
        QuaranoSessionData userData = null;

        URL url  = null;
        URLConnection urlconn = null;

        ObjectOutputStream objout = null;
        ObjectInputStream objin = null;

        try {
            LogHelper.printlnDefaultOut("RemoteSession remoteAddr="+remoteAddr);
            url = new URL("http://" + remoteAddr + "/SessionReplicateServlet");
            urlconn = url.openConnection();

            // Output must be enabled before getOutputStream is called; for an HTTP connection this
            // also turns the request into a POST.
            urlconn.setDoOutput(true);

            urlconn.setRequestProperty ("Content-type", "application/x-java-serialized-object");
            objout = new ObjectOutputStream(urlconn.getOutputStream());

            Hashtable cmd = new Hashtable();
            cmd.put("cmd", "getSession");
            cmd.put("QuaranoSessionId", QuaranoSessionId);

            objout.writeObject(cmd);
            objout.flush();
            // The request body must be complete before getInputStream is called, because the
            // servlet reads the whole command before it writes any reply.
            objout.close();

            objin = SyncHome.createRequestInputStream(urlconn.getInputStream());

            // The servlet answers getSession with a Hashtable that holds "data" only when it found
            // the session, so a missing key yields null below.
            Hashtable result = (Hashtable) objin.readObject();

            userData = (QuaranoSessionData) result.get("data");

            objin.close();
        }catch(MalformedURLException ma) {
            LogHelper.printlnDefaultOut(ma.getMessage(), ma);
        }catch(java.net.ConnectException ce) {
            LogHelper.printlnDefaultOut(ce.getMessage(), ce);
            LogHelper.printlnDefaultOut(remoteAddr + " don't connect", ce);
        }catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }finally {
            // Repeats the closes for the paths where an exception skipped them; a failure here is
            // logged and swallowed, leaving the return value unchanged.
            try {
                if(objin != null) {
                    objin.close();
                    objin = null;
                }

                if(objout != null) {
                    objout.flush();
                    objout.close();
                    objout = null;
                }
            }catch(Exception e){
                objin = null;
                objout = null;
                LogHelper.printlnDefaultOut(e.getMessage(), e);
            }
        }

        return userData;
    } //getSession

    @SuppressWarnings("unchecked")
    public static void setSession(String remoteAddr, String domain, String instance, String quaranoSessionId)
    {
        String result = null;

        URL url  = null;
        URLConnection urlconn = null;

        ObjectOutputStream objout = null;
        ObjectInputStream objin = null;

        try {

            url = new URL("http://" + remoteAddr + "/SessionReplicateServlet");

            urlconn = url.openConnection();

            urlconn.setDoOutput(true);

            urlconn.setRequestProperty ("Content-type", "application/x-java-serialized-object");

            objout = new ObjectOutputStream (urlconn.getOutputStream());

            Hashtable cmd = new Hashtable();
            cmd.put("cmd", "setCookie");
            cmd.put("domain", domain);
            cmd.put("instance", instance);
            cmd.put("QuaranoSessionId", quaranoSessionId);

            objout.writeObject(cmd);
            objout.flush();
            objout.close();

            // resolveClass throws for every class descriptor, so only replies that need no class
            // lookup, such as the String "ok" the servlet sends for setCookie, can be read;
            // anything else fails with InvalidClassException and is logged below.
            objin = new ObjectInputStream(urlconn.getInputStream()) {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException(desc.getName(), "unexpected class in response");
                }
            };

            result = (String) objin.readObject();

            objin.close();

        }catch(MalformedURLException ma) {
            ma.printStackTrace();
        }catch(java.net.ConnectException ce) {
            LogHelper.printlnDefaultOut(remoteAddr + " don't connect", ce);
        }catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
        }finally {
            try {
                if(objin != null) {
                    objin.close();
                    objin = null;
                }

                if(objout != null) {
                    objout.flush();
                    objout.close();
                    objout = null;
                }
            }catch(Exception e){
                objin = null;
                objout = null;
                LogHelper.printlnDefaultOut(e.getMessage(), e);
            }
        }

    } //setSession

}
