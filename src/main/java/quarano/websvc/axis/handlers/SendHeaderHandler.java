/*
 * An Axis handler that, once processing is past the pivot, adds a sessionID SOAP header to the
 * response. The header value is the target URL's scheme-and-host prefix followed by the HTTP
 * session id.
 */
package quarano.websvc.axis.handlers;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.session.Session;
import org.apache.axis.transport.http.AxisHttpSession;

public class SendHeaderHandler extends BasicHandler {

    public static final String SESSION_ID = "SimpleSession.id";
    public static final String SESSION_NS = "http://xml.apache.org/axis/session";
    public static final String SESSION_LOCALPART = "sessionID";
    public static final QName sessionHeaderName =
            new QName(SESSION_NS, SESSION_LOCALPART);
    public static final String OPTION_DEFAULT_SESSION_TIMEOUT =
            "defaultSessionTimeout";


    public void invoke(MessageContext context) throws AxisFault {

        String              url;

        url = (String) context.getProperty(MessageContext.TRANS_URL);
        int pos = url.indexOf("/",8);                      // Http(s)://203.0.113.1/xxxxx 에서 Host 다음 "/"의 Position
        url = url.substring(0, pos+1);
        // Before the pivot no response exists yet, so nothing is added.
        if (context.getPastPivot()) addHeader( url, context );

    }

    /**
     * Adds the attributes to the soap header.
     */
    public void addHeader( String url, MessageContext context ) throws AxisFault {
        try {

            // create message and envelope
            Message msg = context.getResponseMessage();
            // Without a response message, no header is written.
            if( msg == null ) return;

            SOAPEnvelope env = msg.getSOAPEnvelope();

            // Get session object associated with the context
            Session session = context.getSession();

            // create sessionID header element
            SOAPHeaderElement header1 =
                    new SOAPHeaderElement(SESSION_NS,
                            SESSION_LOCALPART,
                            url+((AxisHttpSession)session).getRep().getId());
            env.addHeader(header1);

            System.out.println("send  headers="+env.getHeaders());

        } catch (Exception e) {
            e.printStackTrace();
            // Only the message of the original exception is carried into the AxisFault.
            throw new AxisFault(e.getMessage());
        }

    }

}
