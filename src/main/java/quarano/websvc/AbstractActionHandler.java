package quarano.websvc;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import quarano.base.http.HttpHelper;
import quarano.base.log.LogLevel;
import quarano.base.util.LogHelper;

import org.apache.axis.MessageContext;
import org.apache.axis.session.Session;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Action을 실행하기 위한 Handler
 *
 */
public abstract class AbstractActionHandler
{

    protected ServletContext servletContext;
    protected MessageContext msgContext;
    protected HttpServletRequest httpRequest;
    protected HttpSession session;

    public String getActionPackageName() {
        return  WebServiceConfig.getInstance().getActionPackageName();
    }

    public AbstractActionHandler(MessageContext msgContext)
    {
        this.msgContext = msgContext;
    }

    /**
     * set the message context and the servlet context
     */
    public void setContexts(MessageContext msgContext, ServletContext servletContext)
    {
        this.servletContext = servletContext;
        this.msgContext = msgContext;
    }

    /**
     * execute the action<br>
     *   NOTE : the action class name is prefixed with the action package name and '.' when a package name is configured.
     */
    @SuppressWarnings("unchecked")
    public HashMap execute(HashMap inputHash) throws Exception{
        HashMap outputHash = null;
        Session session = msgContext.getSession();

        doSessionProcBeforeAction(session, inputHash);
        outputHash = doProcess(inputHash);
        doSessionProcAfterAction(session, outputHash);
        return outputHash;
    }

    @SuppressWarnings("unchecked")
    protected abstract void doSessionProcBeforeAction(Session session, HashMap inputHash);

    @SuppressWarnings("unchecked")
    protected abstract void doSessionProcAfterAction(Session session, HashMap outputHash);


    /**
     * 지정된 Action Class를 Instanciate하여 Action을 실행하기 위한 함수
     */
    @SuppressWarnings("unchecked")
    private HashMap doProcess(HashMap inputHash) throws Exception
    {
        try {
            // 이 부분이 Web Service에서 Client가 Server의 어떤 Action을 Calling할 것인지를 결정해준다.
            String className = (String) inputHash.get("Action###");

            if((className == null)||(className.length() == 0))
            { throw new Exception("Appropriate Action Class Name is not included in this input XML!!"); }

            String actPackageName = getActionPackageName();
            String clsFullName = "";
            if((actPackageName != null)&&(actPackageName.length()>0)) {
                clsFullName = actPackageName+"."+ className;
            } else {
                clsFullName = className;
            }

            WebServiceConfig.getLogger().println(LogLevel.DEBUG, " Class (" + clsFullName + ") instanciating.");

            Class actionClass = Class.forName(clsFullName, false, AbstractActionHandler.class.getClassLoader());
            if(!Action.class.isAssignableFrom(actionClass))
            { throw new Exception("Class (" + clsFullName + ") is not an Action class!!"); }

            Action actionProc = (Action)actionClass.newInstance();

            httpRequest = (HttpServletRequest) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
            session = httpRequest.getSession();
            servletContext = session.getServletContext();

            actionProc.setRequest(httpRequest);

            //### Client의 IP Address를 지정해주어야 한다.
            try {
                actionProc.setRemoteAddr(HttpHelper.getClientIP(httpRequest));
            } catch(Exception e) {
                // the client address is optional; failures are ignored
            }

            //### 실제로 client가 Calling한 ActionClass내의 execute method를 실행하는 부분
            return actionProc.execute(inputHash);

        } catch(Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw e;

        }
    }

}
