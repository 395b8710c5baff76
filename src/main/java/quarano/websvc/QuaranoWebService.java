/*
 * Serves as the Axis SOAP entry point. serviceMethod takes the HTTP request from the current Axis
 * MessageContext and gets the request handler, response handler and action handler from
 * WebServiceConfig. It parses the input string into a map, runs the action on it and turns the
 * result map into the returned string. Failures on that path are stored in the output map under
 * "msg###" as a MessageObj, so the response handler still builds a reply.
 */
package quarano.websvc;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import quarano.base.log.LogLevel;
import quarano.base.util.LogHelper;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

/**
 *  웹서비스를 위한 클래스. AXIS를 사용할 경우웹어플리케이션의 UI를 담당하는 서블릿 대신 이 클래스가 웹서비스 프론트엔드 역활을 한다
 */
public class QuaranoWebService
{
    public String serviceMethod(String inputStr)
    {
        Map outputHash = new HashMap();
        Map inputHash = null;
        ISOAPRequestHandler reqHandler = null;
        ISOAPResponseHandler resHandler = null;
        try {        
            MessageContext msgContext = MessageContext.getCurrentContext();        
            HttpServletRequest httpRequest= (HttpServletRequest) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);

            HttpSession session = httpRequest.getSession();
            ServletContext servletContext = session.getServletContext();

            reqHandler = WebServiceConfig.getInstance().getSOAPRequestHandler();
            resHandler = WebServiceConfig.getInstance().getSOAPResponseHandler();                        
            
            AbstractActionHandler actionHandler = WebServiceConfig.getInstance().getActionHandler(msgContext);
            
            inputHash = reqHandler.parseRequest(inputStr);
            
            WebServiceConfig.getLogger().println(LogLevel.DEBUG, "############ INPUT PARAM START ############");
            WebServiceConfig.getLogger().println(LogLevel.DEBUG, inputHash);
            WebServiceConfig.getLogger().println(LogLevel.DEBUG, "############ INPUT PARAM FINISH ############");
            
            // The contexts must be set before execute runs.
            actionHandler.setContexts(msgContext, servletContext);
            outputHash = actionHandler.execute((HashMap)inputHash);                                    
        
        }catch(SQLException e){
            LogHelper.printlnDefaultOut(e.getMessage(),e);
    		String msg = e.getMessage();
    		// A SQLException keeps its vendor error code; other exceptions fall back to
    		// MessageObj's default code of 200.
    		int code = e.getErrorCode();
    		MessageObj mobj = new MessageObj(code,msg);
            outputHash.put("msg###",mobj);
        }catch(Exception e){
            LogHelper.printlnDefaultOut(e.getMessage(),e);
    		String msg = e.getMessage();
    		MessageObj mobj = new MessageObj(msg);
            outputHash.put("msg###",mobj);
        }
        try {
            // resHandler is still null if the failure happened before it was fetched, so it is
            // fetched again here.
            if (resHandler == null)
                resHandler = WebServiceConfig.getInstance().getSOAPResponseHandler();
            // inputHash stays null when parsing failed or never ran, and then the single-argument
            // generateMessage is used.
            return (inputHash == null) ? resHandler.generateMessage(outputHash)
                    : resHandler.generateMessage(outputHash, inputHash);
        }catch(Exception e){
            LogHelper.printlnDefaultOut(e.getMessage(),e);
    		String msg = e.getMessage();
            // If the reply cannot be generated, the message goes into the output map, but the
            // method still returns null.
            outputHash.put("msg###",msg);
        }
        return null;
    }   
}
