/*
 * Writes a multi-select HTML list box whose options come from two parallel sources, one for option
 * values and one for display texts, both read through the parent tag's enumeration helper.
 * Selected values may be given as a delimited string, a collection, an array, an enumeration, a
 * map or an iterator. getCollection turns them into one collection, and isSelected scans that
 * collection for each option. The whole element is written in doStartTag, and the body is skipped.
 */
package quarano.base.tag;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import quarano.base.util.ArrayEnumeration;

public class ListBoxTag extends SelectTag
{
	private Object m_values = null;
	
	/**
	 * [속성] select의 multiple 여부 
	 */
	public ListBoxTag()
	{
		super(true);
		
		return;
	}
	
	/**
	 * [속성] 선택된 값 설정
	 * @param value
	 */
	public void setSelectedValues(Object value)
	{
		m_values = value;
		
		return;
	}
	
	/**
	 * 자원 반환 
	 */
	public void release()
	{
		super.release(true);
		m_values = null;
		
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
			
			out.print("<select");
			Enumeration en = super.pairAttributeNames();
			while (en.hasMoreElements()) 
			{
				String str = (String)en.nextElement();
				
				out.print(" ");
				out.print(str);
				out.print("=\"");
				out.print(super.getPairAttribute(str));
				out.print("\"");
			}
			out.println(">");
			
			// The three separator characters are used in order: the first splits the value source,
			// the second the text source and the third the selected-values string.
			Enumeration enValue = super.getEnumeration(m_opt[0], m_strSeparator.charAt(0));
			Enumeration enText = super.getEnumeration(m_opt[1], m_strSeparator.charAt(1));
			Collection lstValues = getCollection(m_strSeparator.charAt(2));
			String strValue;
			
			// Options stop as soon as either source runs out, so 5 values with 3 texts give only 3
			// options.
			while (enValue.hasMoreElements() && enText.hasMoreElements())
			{
				strValue = enValue.nextElement().toString();
				out.print("<option value=\"");
				out.print(strValue);
				out.print("\"");
				// The match compares string forms, so a selected Integer 3 marks the option whose
				// value is "3".
				out.print(isSelected(lstValues, strValue) ? " selected>" : ">");
				out.print(enText.nextElement().toString());
				out.println("</option>");
			}
			
			out.print("</select>");
			
			return SKIP_BODY;
		} 
		catch (IOException e)
		{
			throw new JspTagException(e.getMessage());
		}
	}
	
	private boolean isSelected(Collection lst, String strValue)
	{
		if (lst == null) return false;
		Iterator it = lst.iterator();
		while (it.hasNext())
		{
			Object o = it.next();
			// Null entries in the selected collection are ignored rather than matched.
			if (o != null && strValue.equals(o.toString())) return true;
		}
		return false;
	}
	
	private Collection getCollection(char delim)
	{
		if (m_values == null) return null;
		
		// StringTokenizer drops empty tokens, so "a,,b" with delimiter ',' yields only a and b.
		if (m_values instanceof String)
		{
			StringTokenizer st = new StringTokenizer(m_values.toString(), String.valueOf(delim));
			LinkedList lst = new LinkedList();
			while (st.hasMoreTokens()) lst.add(st.nextToken());
			
			return lst;
		}
		
		if (m_values instanceof Collection)
			return (Collection)m_values;
		
		if (m_values.getClass().isArray())
		{
			Object[] arr = ArrayEnumeration.toObjectArray(m_values);
			LinkedList lst = new LinkedList();
			for (int i=0; i<arr.length; i++)
			{
				lst.add(arr[i]);
			}
			return lst;
		}
		
		if (m_values instanceof Enumeration)
		{
			Enumeration en = (Enumeration)m_values;
			LinkedList lst = new LinkedList();
			while (en.hasMoreElements()) lst.add(en.nextElement());
			return lst;
		}
		
		// For a map, only its keys count as selected values.
		if (m_values instanceof Map)
		{
			return ((Map)m_values).keySet();
		}
		
		// Enumeration and Iterator sources are drained into a list here, so they cannot be read
		// again afterwards.
		if (m_values instanceof Iterator)
		{
			Iterator it = (Iterator)m_values;
			LinkedList lst = new LinkedList();
			while (it.hasNext()) lst.add(it.next());
			
			return lst;
		}
		
		// Any other non-null type is rejected here, while the tag is rendering.
		throw new IllegalArgumentException("Unsupported Enumeration");
	}
}
