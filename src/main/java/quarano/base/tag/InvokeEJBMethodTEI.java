package quarano.base.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import quarano.base.util.StringHelper;

/**
 * EJB 메소드 실행 결과가 할당될 변수 선언 
 * 
 * JSP에서 아래와 같이 변수를 정의하지 않기 위해 선언함
 * <% quarano.entity.usr_usr._Usr usr_usr = (quarano.entity.usr_usr._Usr)quarano.base.ejb.EJBHelper.getInstance().invokeMethod("usr_usr", "getOne", null, null); %>
 */
public class InvokeEJBMethodTEI extends TagExtraInfo 
{
	/**
	 * 태그 수행결과가 할당될 변수 선언 (혹은 변수 목록 선언)
	 * tag에 정의된 속성을 읽어 해당 변수명과 클래스 선언 
	 * 
	 * @param data
	 * @return
	 */
	public VariableInfo[] getVariableInfo(TagData data) 
	{
		String varName = data.getId();
		
		if (varName == null) return null;
			
		String klass = data.getAttributeString("className");
		
		klass = (klass == null ? "java.lang.Object" : klass);
		
		boolean isDeclare = StringHelper.parseBoolean(data.getAttributeString("declare"), true);
		VariableInfo[] result = 
		{ 
			new VariableInfo(varName, klass, isDeclare, VariableInfo.AT_END)
		};
		
		return result; 
	}
	
	/**
	 * TagData 내용 검증 
	 * 
	 * @return
	 */
	public boolean isValid(TagData data) 
	{
		return true; 
	}
}
