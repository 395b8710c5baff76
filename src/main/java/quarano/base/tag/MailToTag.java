/*
 * Writes a mailto anchor for an email address. The link text is the person's name when one is set
 * and the address itself otherwise. Both values pass through escapeHtml before output, so markup
 * characters in them appear as entities instead of being read as HTML. The tag has no body.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.util.StringHelper;

/**
 * mailto 링크를 출력하는 tag class
 * 
 * [사용예]
 *  <CO:mailto email="<%=usr_usr.getEmail()%>" person="<%=usr_usr.getUsername()%>" />
 */
public class MailToTag extends BodyTagSupport
{
	private String m_strEmail  = null;	// 이메일 ID
	private String m_strPerson = null;	// 사람 이름
	
	/**
	 * [메소드] tag 객체의 사용 완료시 변수 초기화 
	 */
	public void release()
	{
		super.release();
		
		m_strEmail  = null;
		m_strPerson = null;
		
		return;
	}
	
	/**
	 * [속성] 이메일(ID) 설정 
	 * 
	 * @param email
	 */
	public void setEMail(String email)
	{
		if(email == null) 
			throw new IllegalArgumentException("email can not be null.");

		m_strEmail = email;
		
		return;
	}
	
	/**
	 * [속성] 사람 이름 설정 
	 * 
	 * @param person
	 */
	public void setPerson(String person)
	{
		// The stored name decides the link text in doStartTag; a null here makes the address the
		// visible text.
		m_strPerson = StringHelper.evl(person, null);
		
		return;
	}
	
	/**
	 * [메소드] 태그 시작
	 */
	public int doStartTag() throws JspTagException
	{
		JspWriter out = null;

		try
		{
			out = pageContext.getOut();
			
			out.print("<a href=\"mailto:");
			out.print(escapeHtml(m_strEmail));
			out.print("\">");
			// Falls back to the address when no name was set.
			out.print(escapeHtml(m_strPerson == null ? m_strEmail : m_strPerson));
			out.print("</a>");
			
			return SKIP_BODY;
		} 
		catch (IOException e)
		{
			throw new JspTagException(e.getMessage());
		}
	}
	
	/**
	 * Replaces each of &, <, >, " and ' with its entity in a single pass and returns null for null
	 * input; for example, a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String str)
	{
		if (str == null) return null;
		
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (c)
			{
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
}
