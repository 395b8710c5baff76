/*
 * Repeats its body once per element of the value attribute. doStartTag turns the value into an
 * Enumeration and publishes the first element as a page attribute named by id. Each doAfterBody
 * then flushes the buffered body to the enclosing writer and publishes the next element, until the
 * enumeration runs out.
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

/**
 *  Repeat Tag
 *
 */

public class RepeatTag extends BodyTagSupport {

	private Object	m_objValue = null;
	private String	m_strID		 = null;
	private String	m_strClass	 = null;
	private boolean m_isDesc 	 = false;
	private boolean m_isDeclare = true;
	private Enumeration m_enum = null;

	/**
	 *  @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
		m_objValue = null;
		m_strID	   = null;
		m_strClass = null;
		m_isDeclare = true;
		m_enum = null;
	}
	
	public void setValue(Object value) {
		m_objValue = value;
	}

	public void setId(String id) {
		m_strID = id;
	}

	public void setClassName(String klass) {
		m_strClass = klass;
	}

	public void setDeclare(boolean isDeclare) {
		m_isDeclare = isDeclare;
	}

	public void setDesc(boolean isDesc) {
		m_isDesc = isDesc;
	}

	public int doStartTag() throws JspTagException {
		if (m_objValue == null) return SKIP_BODY;

		m_enum = null;
		// The order of checks matters. A comma-separated String is split first, and List is tested
		// before Collection, so only strings, lists and arrays honor the desc flag; maps, other
		// collections and iterators are read in their own order.
		if (m_objValue instanceof String) {
			m_enum = new ArrayEnumeration(StringHelper.split((String) m_objValue, ','), m_isDesc);
		} else if (m_objValue instanceof Map) {
			m_enum = new BaseEnumeration((Map) m_objValue);
		} else if (m_objValue instanceof List) {
			m_enum = new ListEnumeration((List) m_objValue, m_isDesc);
		} else if (m_objValue instanceof Collection) {
			m_enum = new BaseEnumeration((Collection) m_objValue);
		} else if (m_objValue.getClass().isArray()) {
			m_enum = new ArrayEnumeration(ArrayEnumeration.toObjectArray(m_objValue), m_isDesc);
		} else if (m_objValue instanceof Enumeration) {
			// A passed-in Enumeration is used directly and is consumed by the loop.
			m_enum = (Enumeration) m_objValue;
		} else if (m_objValue instanceof Iterator) {
			m_enum = new BaseEnumeration((Iterator) m_objValue);
		} else {
			// Any other value type renders nothing.
			return SKIP_BODY;
		}
		
		// An empty source skips the body entirely.
		if (m_enum.hasMoreElements()) {
			pageContext.setAttribute(m_strID, m_enum.nextElement());
			return EVAL_BODY_TAG;
		}

		return SKIP_BODY;
	}

	public int doAfterBody() throws JspTagException {
		try {
			// Body output is flushed and cleared after each pass, so each element's output is
			// written exactly once.
			bodyContent.writeOut(getPreviousOut());
			bodyContent.clearBody();

			if (!m_enum.hasMoreElements()) return SKIP_BODY;

			pageContext.setAttribute(m_strID, m_enum.nextElement());

			return EVAL_BODY_TAG;
		} catch (IOException e) {
			throw new JspTagException(e.getMessage());
		}
	}

}
