/*
 * Declares an Integer variable named by the tag's count attribute and visible inside the body;
 * when no count attribute is given, no variable is declared.
 */
package quarano.base.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class MatrixTEI extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		String cnt = data.getAttributeString("count");
		
		if (cnt == null) return null;
		
		VariableInfo[] result = 
		{ 
			new VariableInfo(cnt, "java.lang.Integer", true, VariableInfo.NESTED)
		};
		
		return result; 
	}
	
	public boolean isValid(TagData data)
	{
		return true; 
	}
}
