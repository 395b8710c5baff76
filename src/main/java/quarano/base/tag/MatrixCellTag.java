/*
 * Writes one row of cells inside an enclosing MatrixTag. It takes up to that tag's column count of
 * items from their shared enumeration and exposes each item as a page attribute named by the id.
 * Because every cell consumes from the ancestor's enumeration, each row continues where the
 * previous one stopped.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class MatrixCellTag extends BodyTagSupport
{
	private String m_strID = null;
	private String m_strClass = null;
	private int m_intIndex = 0;
	private MatrixTag m_AncestorTag = null;

	/**
	 * [메소드] tag 객체의 사용 완료시 변수 초기화 
	 */
	public void release()
	{
		super.release();
		
		m_strID = null;
		m_strClass = null;
		m_intIndex = 0;
		m_AncestorTag = null;
		
		return;
	}

	public void setId(String id)
	{
		m_strID = id;
		
		return;
	}
	
	public void setClassName(String klass)
	{
		m_strClass = klass;
		
		return;
	}
	
	public int doStartTag() throws JspTagException
	{
		m_AncestorTag = (MatrixTag)findAncestorWithClass(this, MatrixTag.class);
		if (m_AncestorTag == null )
			throw new JspTagException("ancestor tag(MatrixTag) is not exist");

		// The ancestor leaves its enumeration null when it has no usable value, so the cell then
		// shows nothing.
		if (m_AncestorTag.m_enum == null) return SKIP_BODY;
		
		// each row starts counting its columns from zero
		m_intIndex = 0;
		
		if (m_intIndex < m_AncestorTag.m_intCols 
				&& m_AncestorTag.m_enum.hasMoreElements())
		{
			pageContext.setAttribute(m_strID, m_AncestorTag.m_enum.nextElement());
			m_intIndex++;
		
			return EVAL_BODY_BUFFERED;
		}
		
		return SKIP_BODY;
	}
	
	public int doAfterBody() throws JspTagException
	{
		try 
		{
			// Clearing after writing keeps each cell's output from being written a second time on
			// the next pass.
			bodyContent.writeOut(getPreviousOut());
			bodyContent.clearBody();
			
			// With 3 columns and 7 items, the first row writes items 1 to 3; m_intIndex then
			// reaches 3 and the row ends.
			if (m_intIndex < m_AncestorTag.m_intCols &&
					m_AncestorTag.m_enum.hasMoreElements())
			{
				pageContext.setAttribute(m_strID, m_AncestorTag.m_enum.nextElement());
				m_intIndex++;
				
				return EVAL_BODY_BUFFERED;
			}

			return SKIP_BODY;
		} 
		catch (IOException e) 
		{
			throw new JspTagException(e.getMessage());
		}
	}
}
