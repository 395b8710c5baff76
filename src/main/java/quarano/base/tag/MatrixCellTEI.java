/*
 * Declares the nested cell variable: it is named by the tag's id and typed by its className
 * attribute, or as Object when that attribute is absent.
 */
package quarano.base.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class MatrixCellTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data) 
	{
		String varName = data.getId();
		
		String klass = data.getAttributeString("className");
		
		klass = (klass == null ? "java.lang.Object" : klass);
		
		VariableInfo[] result = 
		{ 
			new VariableInfo(varName, klass, true, VariableInfo.NESTED)
		};
		
		return result; 
	}
	
	public boolean isValid(TagData data) 
	{
		return true; 
	}
}
