/*
 * Repeats its body while items remain in a value of many kinds and leaves the consumption of items
 * to nested cell tags, which read the protected enumeration and column count. doStartTag turns the
 * value into an Enumeration, reversible for strings, lists and arrays. doAfterBody then flushes
 * each pass's output and repeats until the enumeration is empty.
 */
package quarano.base.tag;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import quarano.base.util.ArrayEnumeration;
import quarano.base.util.BaseEnumeration;
import quarano.base.util.ListEnumeration;
import quarano.base.util.StringHelper;

public class MatrixTag extends BodyTagSupport
{
	private Object m_objValue = null;
	private String m_strCnt = null;
	protected int m_intCols = 0;
	protected Enumeration m_enum = null;
	private boolean m_isDesc = false;
	
	/**
	 * [메소드] tag 객체의 사용 완료시 변수 초기화 
	 */
	public void release()
	{
		super.release();
		
		m_objValue = null;
		m_intCols = 0;
		m_enum = null;
		
		return;
	}
	
	public void setValue(Object value)
	{
		m_objValue = value;
		
		return;
	}
	
	public void setCols(int cols)
	{
		m_intCols = cols;
		
		return;
	}
	
	public void setDesc(boolean isDesc)
	{
		m_isDesc = isDesc;
		
		return;
	}
	
	public int doStartTag() throws JspTagException
	{	
		if (m_objValue == null) return SKIP_BODY;
		
		m_enum = null;
		
		// A string is split on commas, so "a,b,c" gives three items. Map and List are tested
		// before Collection so that they get their own enumerations. Unmatched types leave m_enum
		// null, and the body is skipped.
		if (m_objValue instanceof String)
			m_enum = new ArrayEnumeration(StringHelper.split((String)m_objValue, ','), m_isDesc);
		else if (m_objValue instanceof Map)
			m_enum = new BaseEnumeration((Map)m_objValue);
		else if (m_objValue instanceof List)
			m_enum = new ListEnumeration((List)m_objValue, m_isDesc);
		else if (m_objValue instanceof Collection)
			m_enum = new BaseEnumeration((Collection)m_objValue);
		else if (m_objValue.getClass().isArray())
			m_enum = new ArrayEnumeration(ArrayEnumeration.toObjectArray(m_objValue), m_isDesc);
		else if (m_objValue instanceof Enumeration)
			m_enum = (Enumeration)m_objValue;
		else if (m_objValue instanceof Iterator)
			m_enum = new BaseEnumeration((Iterator)m_objValue);
		
		return (m_enum != null && m_enum.hasMoreElements() ? EVAL_BODY_BUFFERED : SKIP_BODY);
	}
	
	public int doAfterBody() throws JspTagException
	{
		try
		{
			bodyContent.writeOut(getPreviousOut());
			bodyContent.clearBody();
			
			// The body pass itself does not advance the enumeration; repetition ends only once the
			// nested cells have drained it.
			return (m_enum != null && m_enum.hasMoreElements() ? EVAL_BODY_BUFFERED : SKIP_BODY);
		} 
		catch (IOException e)
		{
			throw new JspTagException(e.getMessage());
		}
	}
}
