package quarano.base.tag;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import quarano.base.http.HttpHelper;

public class InputTag extends HtmlTag
{		
	protected InputTag(String type)
	{
		super.addAttribute("type", type);		
		
		return;
	}
	
	public InputTag()
	{
		this("text");
		
		return;
	}
	
	/**
	 * [메소드] tag 객체의 사용 완료시 변수 초기화 
	 */
	public void release()
	{
		super.release();
		super.addAttribute("type", "text");
		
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
			
			out.print("<input");
			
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
			
			out.print(">");
			
			return SKIP_BODY;
		} 
		catch (IOException e)
		{
			throw new JspTagException(e.getMessage());
		}
	}
	
	/**
	 * [속성] 값 설정
	 * @param value
	 */
	@Override
	public void setValue(String value)
	{
		if (value != null)
			super.setValue(HttpHelper.convertInputText(value));
		
		return;
	}
	
	/**
	 * [속성] checked 설정 (radio & checkbox)
	 * @param checked
	 */
	public void setChecked(boolean checked)
	{
		super.addAttribute("checked", checked);
		
		return;
	}
	
	/**
	 * [속성] 문자열 길이 제한 설정
	 * @param maxlength
	 */
	public void setMaxLength(int maxlength)
	{
		super.addAttribute("maxlength", maxlength);
		
		return;
	}
	
	/**
	 * [속성] 이미지 경로 설정
	 * @param src
	 */
	public void setSrc(String src)
	{
		super.addAttribute("src", src);
		
		return;
	}
	
	/**
	 * [속성] 엑세스키 설정
	 * @param accesskey
	 */
	public void setAccessKey(String accesskey)
	{
		super.addAttribute("accesskey", accesskey);
		
		return;
	}
	
	/**
	 * [속성] 파일 업로드 시 사용하는 속성
	 * @param accept
	 */
	public void setAccept(String accept)
	{
		super.addAttribute("accept", accept);
		
		return;
	}
	
	/**
	 * [속성] 이미지 정렬 설정
	 * @param align
	 */
	public void setAlign(String align)
	{
		super.addAttribute("align", align);
		
		return;
	}
	
	/**
	 * [속성] 이미지 맵 설정
	 * @param usemap
	 */
	public void setUseMap(String usemap)
	{
		super.addAttribute("usemap", usemap);
		
		return;
	}
	
	/**
	 * [속성] 상태 매개변수 전달될 이미지 맵 설정
	 * @param ismap
	 */
	public void setIsMap(boolean ismap)
	{
		super.addAttribute("ismap", ismap);
		
		return;
	}
}
