/*
 * Holds the settings of the web service layer in one lazily created shared instance. These are the
 * element names and delimiters shared by request and response processing, the init parameter keys,
 * and the class names of the pluggable handlers. init(ServletContext) replaces each default only
 * when the matching context init parameter is present, and also sets the static charset and
 * same-server fields. The factory methods load the configured class by name and build it by
 * reflection, so each call returns a new object. init must run before the login factories, because
 * the login class name has no default.
 */
package quarano.websvc;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import quarano.base.log.LogService;
import quarano.base.log.Logger;
import quarano.base.util.LogHelper;

import org.apache.axis.MessageContext;

public class WebServiceConfig{
	public static final String            RCS_ID = "$Id: $";
	public static final String            RCS_REV = "$Revision: $";

    
	/**
	 * Rows are separated by a line feed and columns by the control character 0x01.
	 */
	public final static String rowDelimeter = new String(new char[] { 0x0A });
	public final static String colDelimeter = new String(new char[] { 0x01 });
	public final static String resElem = "Response";
	public final static String reqElem = "Request";
	public final static String paramsElem = "Parameters";
	public final static String paramElem = "Parameter";
	public final static String valuesElem = "Values";
	public final static String valueElem = "Value";
	public final static String returnsElem = "Returns";
	public final static String returnElem = "Return";
	public final static String typesElem = "Types";
	public final static String typeElem = "Type";
	public final static String actionElem = "Action";
	public final static String sessionElem = "Session";
	public final static String typeAttr   = "type";
	public final static String encodeAttr = "encode";
	public final static String errorMsgElem = "ErrorMessage";
	public final static String codeElem = "Code";
	public final static String base64      = "base64";
	public final static String charset     = "UTF-8";

	/**
	 * These static fields are written by init and are read as class-wide values, not as settings
	 * of the instance.
	 */
	public   static boolean isSameSvr = false;
	public   static String   db_charset = null;
	public   static String   db_convert_charset = null;

	public static final String descElem    = "Description";
	public static final String actionClassId = "###";
	public static final String systemMsg = "msg###";

	public static final String sessionPrefix = "session_";

	public static final String columnNameList    = "colname";

	//-- 액션 클래스의 package위치를 지정한다.
	public static final String actionPackageNameKey = "quarano.websvc.action.package";

	//-- SOAP관련 재정의 HANDLER 명칭
	public static final String SOAP_REQUEST_HANDLER_KEY    	   = "quarano.websvc.SoapRequestHandler.className";
	public static final String SOAP_FIELD_NAME_IS_TAKEOFF_UNDERBAR_KEY = "quarano.websvc.Action.isTakeOffUnderbar";
	public static final String SOAP_RESPONSE_HANDLER_KEY   	   = "quarano.websvc.SoapResponseHandler.className";
	public static final String SOAP_ACTION_HANDLER_KEY     	   = "quarano.websvc.SoapActionHandler.className";

	//-- DB 인코딩 설정
	public static final String SOAP_DB_ENCODING = "quarano.websvc.db.encoding";
	public static final String SOAP_DB_CONVERT_ENCODING = "quarano.websvc.db.convert.encoding";

	//-- 로그인상 s/s인지 전용인지
	public static final String IS_SAME_SVR = "quarano.websvc.login.isSameSvr";

	//-- 로그인 처리 구현 핸들러
	public static final String SOAP_LOGIN_CLASS_KEY = "quarano.websvc.login.className";

	/**
	 * Each of these defaults holds unless init finds the matching context init parameter.
	 */
	private String actionPackage  = "";
	private String requestHandlerClassName  			= "quarano.websvc.impl.SOAPRequestHandler";
	private String responseHandlerClassName 			= "quarano.websvc.impl.SOAPResponseHandler";
	private String actionHandlerClassName   			= "quarano.websvc.impl.SimpleActionHandler";
	private String authClassName   = "quarano.websvc.axis.handlers.AuthHandler";

	/**
	 * Stays null until init finds SOAP_LOGIN_CLASS_KEY; until then Class.forName in the login
	 * factories and getAuthHandler fails with a NullPointerException.
	 */
	private String loginClassName = null;

	private boolean isTakeOffUnderbar       = true;

	public static Logger getLogger(){
		return LogService.getInstance().getLogger();
	}

    /**
     * volatile makes a fully built instance visible to other threads once the double-checked lock
     * below has assigned it.
     */
    private static volatile WebServiceConfig m_singletone = null;  

    private WebServiceConfig(){
    }

    /**
     * The first check avoids locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each creating an instance.
     */
    public static WebServiceConfig getInstance(){
        if(m_singletone == null) {
            synchronized(WebServiceConfig.class){
                if(m_singletone == null) {
                    m_singletone = new WebServiceConfig();
                }
            }
        }
        return m_singletone;
    }

	public void init(ServletContext servletContext){
		LogHelper.printlnDefaultOut("WebServiceConfig init...");
		
		
		//actionPackage
        if(servletContext.getInitParameter(WebServiceConfig.actionPackageNameKey)!=null){
            actionPackage  = servletContext.getInitParameter(WebServiceConfig.actionPackageNameKey);
        }

		//requestHandlerClassName
        if(servletContext.getInitParameter(WebServiceConfig.SOAP_REQUEST_HANDLER_KEY)!=null){
			requestHandlerClassName  = servletContext.getInitParameter(WebServiceConfig.SOAP_REQUEST_HANDLER_KEY);
        }

		//responseHandlerClassName
        if(servletContext.getInitParameter(WebServiceConfig.SOAP_RESPONSE_HANDLER_KEY)!=null){
			responseHandlerClassName  = servletContext.getInitParameter(WebServiceConfig.SOAP_RESPONSE_HANDLER_KEY);
        }

		//actionHandlerClassName
        if(servletContext.getInitParameter(WebServiceConfig.SOAP_ACTION_HANDLER_KEY)!=null){
			actionHandlerClassName  = servletContext.getInitParameter(WebServiceConfig.SOAP_ACTION_HANDLER_KEY);
        }

		//loginClassName
        if(servletContext.getInitParameter(WebServiceConfig.SOAP_LOGIN_CLASS_KEY)!=null){
			loginClassName  = servletContext.getInitParameter(WebServiceConfig.SOAP_LOGIN_CLASS_KEY);
        }

		//-- isTakeOffUnderbar
        if(servletContext.getInitParameter(WebServiceConfig.SOAP_FIELD_NAME_IS_TAKEOFF_UNDERBAR_KEY)!=null){
			// Any value other than exactly "false" turns the option on, so for example "FALSE" or
			// "no" still gives true.
			isTakeOffUnderbar  = !servletContext.getInitParameter(WebServiceConfig.SOAP_FIELD_NAME_IS_TAKEOFF_UNDERBAR_KEY).equals("false");
        }

		//-- db인코딩 
        if(servletContext.getInitParameter(WebServiceConfig.SOAP_DB_ENCODING)!=null){
			db_charset  = servletContext.getInitParameter(WebServiceConfig.SOAP_DB_ENCODING);
        }
		
		//-- db 컨버팅 인코딩
        if(servletContext.getInitParameter(WebServiceConfig.SOAP_DB_CONVERT_ENCODING)!=null){
			db_convert_charset  = servletContext.getInitParameter(WebServiceConfig.SOAP_DB_CONVERT_ENCODING);
        }
		
		//-- s/s인지
        if(servletContext.getInitParameter(WebServiceConfig.IS_SAME_SVR)!=null){
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
			// such as "yes", gives false.
			isSameSvr  = Boolean.parseBoolean(servletContext.getInitParameter(WebServiceConfig.IS_SAME_SVR)); 
        }

		// The effective settings are logged after all overrides, so the log shows the values
		// actually in use.
		LogHelper.printlnDefaultOut("WebServiceConfig init...");
		LogHelper.printlnDefaultOut("---------------------------------------------------------");
		LogHelper.printlnDefaultOut("ActionHandler = "+actionHandlerClassName);
		LogHelper.printlnDefaultOut("requestHandlerClassName = "+requestHandlerClassName);
		LogHelper.printlnDefaultOut("responseHandlerClassName = "+responseHandlerClassName);
		LogHelper.printlnDefaultOut("actionHandlerClassName = "+actionHandlerClassName);
		LogHelper.printlnDefaultOut("actionPackage = "+actionPackage);
		LogHelper.printlnDefaultOut("authClassName = "+authClassName);
		LogHelper.printlnDefaultOut("loginClassName = "+loginClassName);
		LogHelper.printlnDefaultOut("---------------------------------------------------------");
	}

	public boolean isTakeOffUnderbar(){
		return isTakeOffUnderbar;
	}

	/**
	 * Holds the most recent login object from setAuthHandler or getLoginObj; since there is one
	 * shared instance, every caller overwrites the same field.
	 */
	ILogin auth;

	public void setAuthHandler(ILogin auth){
		this.auth = auth;
	}

	//Factory
	public ILogin getLoginObj()throws Exception{
		auth = (ILogin)Class.forName(loginClassName).newInstance();
		return auth;
	}

	//Factory
	public ILogin getLoginObj(HttpSession session)throws Exception{
		// The session is set on the new login object before it is returned.
		auth = (ILogin)Class.forName(loginClassName).newInstance();
		auth.setSession(session);
		return auth;
	}

	//Factory
	public IWebSvcAuth getAuthHandler()throws Exception{
		// Uses the same login class name, so that class must also implement IWebSvcAuth or the
		// cast throws ClassCastException.
		return (IWebSvcAuth)Class.forName(loginClassName).newInstance();
	}

	//Factory
	public ISOAPRequestHandler getSOAPRequestHandler()throws Exception{
		return (ISOAPRequestHandler)Class.forName(getSOAPRequestHandlerClassName()).newInstance();
	}
	
	//Factory
	public ISOAPResponseHandler getSOAPResponseHandler()throws Exception{
		return (ISOAPResponseHandler)Class.forName(getSOAPResponseHandlerClassName()).newInstance();
	}

	//Factory
	public AbstractActionHandler getActionHandler(MessageContext msgContext)throws Exception{
		// The configured action handler class needs a public constructor taking a MessageContext,
		// or getConstructor throws NoSuchMethodException.
		return (AbstractActionHandler)Class.forName(getSOAPActionHandlerClassName()).getConstructor(new Class[]{MessageContext.class}).newInstance(new Object[]{msgContext});
	}

	public String getActionPackageName(){
		return actionPackage;
	}

	public  String getSOAPRequestHandlerClassName(){
		return requestHandlerClassName;
	}

	public String getSOAPResponseHandlerClassName(){
		return responseHandlerClassName;
	}

	public String getSOAPActionHandlerClassName(){
		return actionHandlerClassName;
	}
}
