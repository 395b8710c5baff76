/*
 * Writes its body only when a condition attribute is true. The condition can arrive as a
 * primitive, a Boolean object or a string, and each setter reduces it to one flag. doStartTag
 * reads that flag to buffer or skip the body, and doAfterBody copies the buffered body to the
 * enclosing writer once.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.util.StringHelper;

public class IfTag extends BodyTagSupport 
{
	private boolean m_bCondition = false;
	 
	public void release()
	{
		super.release();
        m_bCondition = false;
		
        return;
	}
	
	/**
	 * [속성] 조건 설정 
	 * @param condition
	 */
	public void setCondition(boolean condition) 
	{
		m_bCondition = condition;
		
		return;
	}
		
	/**
	 * [속성] 조건 설정 
	 * @param condition
	 */
	public void setCondition(Boolean condition)
	{
		// A null Boolean counts as false, because Boolean.TRUE.equals(null) is false.
		m_bCondition = Boolean.TRUE.equals(condition);
		
		return;
	}
	
	/**
	 * [속성] 조건 설정 
	 * @param condition
	 */
	public void setCondition(String condition) 
	{
		m_bCondition = StringHelper.parseBoolean(condition);
		
		return;
	}
	
	/**
	 * [메소드] 태그 시작 
	 * @return
	 */
	public int doStartTag() 
	{
		// EVAL_BODY_BUFFERED makes the container capture the body into bodyContent for doAfterBody
		// to flush; SKIP_BODY drops it with no output.
		return (m_bCondition ? EVAL_BODY_BUFFERED : SKIP_BODY);
	}
	
	/**
	 * [메소드] 후처리 
	 */
	public int doAfterBody() throws JspTagException 
	{		
		try
		{
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
			
			// Returning SKIP_BODY ends the body after a single pass, so it is never repeated.
			return SKIP_BODY;
		} 
		catch (IOException e) 
		{
			throw new JspTagException(e.getMessage());
		}
	}
}
