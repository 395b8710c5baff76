package quarano.base.tag;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * file에 대한 내용이 포함된 jsp를 동적으로 include하는 tag class
 * 
 * @see javax.servlet.RequestDispatcher
 */
public class IncludeTag extends BodyTagSupport
{
	private String        m_strPage = null;          // relative resource path(file or servlet). not include query string
	private String        m_strCtxPath = null;       // servlet context path
	private StringBuffer  m_sbParam = null;          // tag 내에서 호출된  addParam 정보
	
	public IncludeTag()
	{
		m_strPage    = null;
		m_strCtxPath = null;
		m_sbParam    = new StringBuffer();
		
		return;
	}
	
	/**
	 * [메소드] tag 객체의 사용 완료시 변수 초기화 
	 */
	public void release()
	{
		super.release();
		
		m_strPage = null;
		m_strCtxPath = null;
		m_sbParam.setLength(0);
		
		return;
	}
	
	/**
	 * [속성] 포함될 페이지 설정 
	 * 
	 * @param page - 포함될 페이지(query param 설정)
	 */
	public void setPage(String page) 
	{
		int intIndex = page.indexOf('?');
		
		if (intIndex == -1)
		{
			m_strPage = page;
		}
		else
		{
			m_strPage = page.substring(0, intIndex);
			m_sbParam.insert(0, page.substring(intIndex + 1));
		}
		
		return;
	}
	
	/**
	 * [속성] include할 context path 설정
	 * 
	 * @param ctxPath - servlet context path
	 */
	public void setContext(String ctxPath) 
	{
		m_strCtxPath = ctxPath;
		
		return;
	}
	
	/**
	 * include할 대상에게 query string 전달
	 * name=value[&name=value...] 형태 
	 * 
	 * @param name - 매개변수 이름
	 * @param value - 매개변수 값
	 */
	protected void addParam(String name, String value)
	{
		if (m_sbParam.length() != 0) m_sbParam.append('&');
		
		m_sbParam.append(name);
		m_sbParam.append('=');
		m_sbParam.append(value);
		
		return;
	}

	/**
	 * 태그 시작시 처리 
	 */
	public int doStartTag() 
	{
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * 인클루드 처리 
	 */
	public int doAfterBody() throws JspTagException 
	{
		String  strRelativeURI = null;
		
		try
		{	
			final JspWriter out = getPreviousOut();
			strRelativeURI = (m_sbParam.length() == 0 ? m_strPage : 
							m_sbParam.insert(0, '?').insert(0, m_strPage).toString());
			m_sbParam.setLength(0);
			
			RequestDispatcher dispatcher = null;
			
			if (m_strCtxPath == null)
			{
				dispatcher = pageContext.getRequest().getRequestDispatcher(strRelativeURI);
			}
			else
			{
				ServletContext otherCtx = pageContext.getServletContext().getContext(m_strCtxPath);
				
				if (otherCtx == null)
					throw new JspTagException("servlet context is not exist. [context path=" + m_strCtxPath + "]");

				dispatcher = otherCtx.getRequestDispatcher(strRelativeURI);
			}
			
			// The included output goes into the enclosing writer, after what the page has written.
			dispatcher.include(pageContext.getRequest(), new HttpServletResponseWrapper((HttpServletResponse) pageContext.getResponse()) {
				public PrintWriter getWriter() {
					return new PrintWriter(out);
				}
			});
			
			return SKIP_BODY;
		}
		catch (ServletException e)
		{
			throw new JspTagException(e.getMessage());
		}
		catch (IOException e)
		{
			throw new JspTagException(e.getMessage());
		}	
	}
}
