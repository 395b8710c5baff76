/*
 * Prints a number through a DecimalFormat pattern. Every value setter stores the number as a
 * double. doStartTag formats that number once and writes it followed by a line separator, skipping
 * any body.
 */
package quarano.base.tag;

import java.io.IOException;
import java.text.DecimalFormat;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class NumFormatTag extends BodyTagSupport
{
	private double m_dValue = 0D;
	private String m_strFormat = null;
	
	public void release()
	{
		super.release();
		
		m_dValue = 0;
		m_strFormat = null;
		
		return;
	}
	
	public void setValue(int value)
	{
		m_dValue = value;
		
		return;
	}
	
	public void setValue(long value)
	{
		m_dValue = value;
		
		return;
	}
	
	public void setValue(float value)
	{
		m_dValue = value;
		
		return;
	}
	
	public void setValue(double value)
	{
		m_dValue = value;
		
		return;
	}
	
	public void setValue(String value)
	{
		// A non-numeric string throws NumberFormatException here, while the attribute is set
		// rather than while rendering.
		m_dValue = Double.parseDouble(value);
		
		return;
	}
	
	public void setFormatter(String formatter)
	{
		m_strFormat = formatter;
		
		return;
	}
	
	/**
	 * [메소드] 태그 시작 
	 * @return
	 * @throws JspTagException
	 */
	public int doStartTag() throws JspTagException
	{
		JspWriter out = null;
		
		try
		{
			out = pageContext.getOut();
			// A new formatter is built on each call; in an English locale the pattern "#,##0.00"
			// prints 1234.5 as 1,234.50.
			DecimalFormat df = new DecimalFormat(m_strFormat);
			out.println(df.format(m_dValue));
		
			return SKIP_BODY;
		}
		catch (IOException e)
		{
			throw new JspTagException(e.getMessage());
		}
	}
}
