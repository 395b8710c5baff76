package quarano.base.message;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

/**
 * Forwards a request to an error template page, exposing a looked-up message's columns as request
 * attributes.
 */
public class MessageServiceHandler 
{
	private static MessageServiceHandler m_singleton = null;

	private static String temp_url = "/template/err_template.jsp";

	public MessageServiceHandler(Object obj)
	{
	}

	/**
	 * Forwards to the error template of the given message.
	 * @param req servlet request
	 * @param res servlet response
	 * @param message_code message code
	 * @param return_url return url
	 */

	public void sendErrorPage(HttpServletRequest req,HttpServletResponse res,String message_code,String return_url) throws Exception
	{
		// A null servlet context makes the final overload use the request's dispatcher.
		sendErrorPage(req,res,null,message_code,null,return_url);
	}

	/**
	 * Forwards to the error template of the given message.
	 * @param req servlet request
	 * @param res servlet response
	 * @param message_code message code
	 * @param template_code template code
	 * @param return_url return url
	 */

	public void sendErrorPage(HttpServletRequest req,HttpServletResponse res,String message_code,String template_code,String return_url) throws Exception
	{
		sendErrorPage(req,res,null,message_code,template_code,return_url);
	}

	/**
	 * Forwards to the error template of the given message.
	 * @param page JSP page context
	 * @param message_code message code
	 * @param return_url return url
	 */

	public void sendErrorPage(PageContext page,String message_code,String return_url) throws Exception
	{
		sendErrorPage((HttpServletRequest)page.getRequest(),
						   (HttpServletResponse)page.getResponse(),
						   page.getServletContext(),
						   message_code,
						   null,
						   return_url);
	}

	/**
	 * Forwards to the error template of the given message.
	 * @param page JSP page context
	 * @param message_code message code
	 * @param template_code template code
	 * @param return_url return url
	 */

	public void sendErrorPage(PageContext page,String message_code,String template_code,String return_url) throws Exception
	{
		sendErrorPage((HttpServletRequest)page.getRequest(),(HttpServletResponse)page.getResponse(),
						  page.getServletContext(),
						  message_code,
						  template_code,
						  return_url);
	}

	/**
	 * Forwards to the error template of the given message.
	 * @param req servlet request
	 * @param res servlet response
	 * @param context servlet context, may be null
	 * @param message_code message code
	 * @param return_url return url
	 */

	public void sendErrorPage(HttpServletRequest req,HttpServletResponse res,ServletContext context,String message_code,String return_url) throws Exception
	{
		sendErrorPage(req,res,context,message_code,null,return_url);
	}

	/**
	 * Forwards to the error template of the given message.
	 * @param req servlet request
	 * @param res servlet response
	 * @param context servlet context, may be null
	 * @param message_code message code
	 * @param template_code template code
	 * @param return_url return url
	 */

	public void sendErrorPage(HttpServletRequest req, HttpServletResponse res, ServletContext context, String message_code, String template_code, String return_url) throws Exception
	{
		// 메시지의 정보를 화면에 출력하기 위해 데이타를 저장합니다.

		HashMap msg_map = MessageService.getInstance().getMessage(message_code);
		// Each message column becomes a request attribute under its own name, and every value is
		// cast to String. The TEMPLATE_URL column supplies the page to forward to, unless a template
		// code names another below.
		Set msg_set = msg_map.keySet();
		Iterator msg_iter = msg_set.iterator();
		String template_url = null;
		while(msg_iter.hasNext())
		{
			String msg_column = (String)msg_iter.next();
			if("TEMPLATE_URL".equals(msg_column))
			{
				template_url = (String)msg_map.get(msg_column);
			}
			// TEMPLATE_URL을 포함한 모든 메시지 정보를 화면에 출력하기 위해 객체에 저장합니다.

				req.setAttribute(msg_column,(String)msg_map.get(msg_column));
		}
		// A template code names the template in place of the message's own TEMPLATE_NAME. Its URL
		// is read as getMessage reads it: field 4 of the template keyed template_code.BIZ_DOMAIN.
		if(template_code!=null)
		{
			MessageService ms = MessageService.getInstance();
			String tplt_key = template_code+"."+msg_map.get("BIZ_DOMAIN");
			if("FILE".equals(((EditableMessageServiceContext)ms.getServiceContext()).getRepositoryType()))
			{
				template_url = StringHelper.split((String)ms.getBaseRepository("quarano.err.msg.tplt.mng.file.meta").get(tplt_key), ',')[4];
			}
			else
			{
				template_url = ((Object[])ms.getBaseRepository("quarano.err.msg.tplt.mng").getMap().get(tplt_key))[4].toString();
			}
		}
		// A null return URL becomes an empty string so the template always finds the attribute.
		if(return_url==null)
		{
			return_url = "";
		}
		req.setAttribute("RETURN_URL",return_url);

		if(template_url==null)
		{
			template_url = temp_url;
		}
		RequestDispatcher dispatcher = null;
		// Per the servlet spec, a context dispatcher needs a path starting with "/" from the
		// context root, while a request dispatcher also accepts relative paths.
		if(context!=null)
		{
			dispatcher = context.getRequestDispatcher(template_url);
		}
		else
		{
			dispatcher = req.getRequestDispatcher(template_url);
		}

		// ServletException and IOException from forward are logged and not passed to the caller.
		// Forward requires an uncommitted response.
		try
		{
			dispatcher.forward(req,res);
		}
		catch(ServletException se)
		{
			LogHelper.printlnDefaultOut(se.getMessage(),se);
		}
		catch(IOException ioe)
		{
			LogHelper.printlnDefaultOut(ioe.getMessage(),ioe);
		}
	}

	/**
	 * @param emailmap e-mail message data
	 */
	private void sendEmailService(HashMap emailmap)
	{
		if(emailmap == null)
			return;
	}

	/**
	 * @param smsmap SMS message data
	 */
	private static void sendSmsService(HashMap smsmap)
	{
		if(smsmap == null)
			return;
	}
}
