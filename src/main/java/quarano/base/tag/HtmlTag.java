package quarano.base.tag;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.jsp.tagext.BodyTagSupport;

public abstract class HtmlTag extends BodyTagSupport
{
	private Properties m_ptPair = null;
	
	protected HtmlTag()
	{
		m_ptPair = new Properties();
		
		return;
	}
	
	public void release()
	{
		super.release();
		m_ptPair.clear();
		
		return;
	}
	
	protected void addAttribute(String name, String value)
	{
		m_ptPair.setProperty(name, value);
		
		return;
	}
	
	protected void addAttribute(String name, int value)
	{
		m_ptPair.setProperty(name, String.valueOf(value));
		
		return;
	}
	
	protected void addAttribute(String name, boolean value)
	{
		if (value)
		{
			m_ptPair.setProperty(name, name);
		}
		else
		{
			m_ptPair.remove(name);
		}
		
		return;
	}
	
	protected String getPairAttribute(String name)
	{
		return m_ptPair.getProperty(name);
	}
	
	protected boolean containsPairAttribute(String name)
	{
		return m_ptPair.containsKey(name);
	}
	
	protected Enumeration pairAttributeNames()
	{
		return m_ptPair.keys();
	}
	
	protected void checkAttrPair(String key, String otherKey)
		throws IOException
	{
		if (m_ptPair.containsKey(key) && m_ptPair.containsKey(otherKey)) return;
		
		if (!m_ptPair.containsKey(key) && !m_ptPair.containsKey(otherKey)) return;
		
		throw new IOException(key + "\ufffd\ufffd " + otherKey + "\ufffd\ufffd \ufffd\u0775\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u063e\ufffd \ufffd\u0574\u03f4\ufffd.");
	}
	
	protected String getAttributeHTML() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		Enumeration en = pairAttributeNames();
		
		while (en.hasMoreElements())
		{
			String str = (String)en.nextElement();
			
			sb.append(" ");
			sb.append(str);
			sb.append("=\"");
			sb.append(getPairAttribute(str));
			sb.append("\"");
		}
		
		return sb.toString();
	}
	
	/**
	 * [속성] id 값 설정 
	 * @param id
	 */
	public void setId(String id)
	{
		addAttribute("id", id);
		
		return;
	}
	
	/**
	 * [속성] class 값 설정 
	 * @param klass
	 */
	public void setClassName(String klass)
	{
		addAttribute("class", klass);
		
		return;
	}
	
	/**
	 * [속성] style 값 설정 
	 * @param style
	 */
	public void setStyle(String style)
	{
		addAttribute("style", style);
		
		return;
	}
	
	/**
	 * [속성] title 값 설정 
	 * @param title
	 */
	public void setTitle(String title)
	{
		addAttribute("title", title);
		
		return;
	}
	
	/**
	 * [속성] name 값 설정 
	 * @param name
	 */
	public void setName(String name)
	{
		addAttribute("name", name);
		
		return;
	}
	
	/**
	 * [속성] size 값 설정 
	 * @param size
	 */
	public void setSize(int size)
	{
		addAttribute("size", size);
		
		return;
	}
	
	/**
	 * [속성] disabled 값 설정 
	 * @param disabled
	 */
	public void setDisabled(boolean disabled)
	{
		addAttribute("disabled", disabled);
		
		return;
	}
	
	/**
	 * [속성] readOnly 값 설정 
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly)
	{
		addAttribute("readOnly", readOnly);
		
		return;
	}
	
	/**
	 * [속성] value 값 설정 
	 * @param value
	 */
	public void setValue(String value)
	{
		addAttribute("value", value);
		
		return;
	}
	
	/**
	 * [속성] tabindex 값 설정 
	 * @param tabindex
	 */
	public void setTabIndex(int tabindex)
	{
		addAttribute("tabindex", tabindex);
		
		return;
	}
	
	/**
	 * [속성] alt 값 설정 
	 * @param alt
	 * @throws Exception
	 */
	public void setAlt(String alt) throws Exception
	{
		addAttribute("alt", alt);
		
		return;
	}
	
	/**
	 * [속성] onfocus 값 설정 
	 * @param onFocus
	 * @throws Exception
	 */
	public void setOnFocus(String onFocus) throws Exception
	{
		addAttribute("onfocus", onFocus);
		
		return;
	}
	
	/**
	 * [속성] onblur 값 설정 
	 * @param onBlur
	 */
	public void setOnBlur(String onBlur)
	{
		addAttribute("onblur", onBlur);
		
		return;
	}
	
	/**
	 * [속성] onSelect 값 설정 
	 * @param onSelect
	 */
	public void setOnSelect(String onSelect)
	{
		addAttribute("onSelect", onSelect);
		
		return;
	}
	
	/**
	 * [속성] onchange 값 설정 
	 * @param onChange
	 */
	public void setOnChange(String onChange)
	{
		addAttribute("onchange", onChange);
		
		return;
	}
	
	/**
	 * [속성] onclick 값 설정 
	 * @param onClick
	 */
	public void setOnClick(String onClick)
	{
		addAttribute("onclick", onClick);
		
		return;
	}
	
	/**
	 * [속성] ondblClick 값 설정 
	 * @param onDblClick
	 */
	public void setOnDblClick(String onDblClick)
	{
		addAttribute("ondblClick", onDblClick);
		
		return;
	}
	
	/**
	 * [속성] onmouseDown 값 설정 
	 * @param onMouseDown
	 */
	public void setOnMouseDown(String onMouseDown)
	{
		addAttribute("onmouseDown", onMouseDown);
		
		return;
	}
	
	/**
	 * [속성] onmouseUp 값 설정 
	 * @param onMouseUp
	 */
	public void setOnMouseUp(String onMouseUp)
	{
		addAttribute("onmouseUp", onMouseUp);
		
		return;
	}
	
	/**
	 * [속성] onmouseOver 값 설정 
	 * @param onMouseOver
	 */
	public void setOnMouseOver(String onMouseOver)
	{
		addAttribute("onmouseOver", onMouseOver);
		
		return;
	}
	
	/**
	 * [속성] onmouseMove 값 설정 
	 * @param onMouseMove
	 */
	public void setOnMouseMove(String onMouseMove)
	{
		addAttribute("onmouseMove", onMouseMove);
		
		return;
	}
	
	/**
	 * [속성] onmouseOut 값 설정 
	 * @param onMouseOut
	 */
	public void setOnMouseOut(String onMouseOut)
	{
		addAttribute("onmouseOut", onMouseOut);
		
		return;
	}
	
	/**
	 * [속성] onkeypress 값 설정 
	 * @param onKeyPress
	 */
	public void setOnKeyPress(String onKeyPress)
	{
		addAttribute("onkeypress", onKeyPress);
		
		return;
	}
	
	/**
	 * [속성] onkeydown 값 설정 
	 * @param onKeyDown
	 */
	public void setOnKeyDown(String onKeyDown)
	{
		addAttribute("onkeydown", onKeyDown);
		
		return;
	}
	
	/**
	 * [속성] onkeyup 값 설정 
	 * @param onKeyUp
	 */
	public void setOnKeyUp(String onKeyUp)
	{
		addAttribute("onkeyup", onKeyUp);
		
		return;
	}
	
	/**
	 * [속성] border 값 설정 
	 * @param border
	 */
	public void setBorder(String border)
	{
		addAttribute("border", border);
		
		return;
	}
	
	/**
	 * [속성] usemap 값 설정 
	 * @param usemap
	 */
	public void setUsemap(String usemap)
	{
		addAttribute("usemap", usemap);
		
		return;
	}
	
	
	/**
	 * [속성] data-show 값 설정 
	 * @param dataShow
	 */
	public void setDataShow(String dataShow)
	{
		addAttribute("data-show", dataShow);
		
		return;
	}
	
	/**
	 * [속성] data-hide 값 설정 
	 * @param dataHide
	 */
	public void setDataHide(String dataHide)
	{
		addAttribute("data-hide", dataHide);
		
		return;
	}
	
	
	/**
	 * [속성] width 값 설정 
	 * @param width
	 */
	public void setWidth(String width)
	{
		addAttribute("width", width);
		
		return;
	}
	
	/**
	 * [속성] height 값 설정 
	 * @param height
	 */
	public void setHeight(String height)
	{
		addAttribute("height", height);
		
		return;
	}
	
	/**
	 * [속성] align 값 설정 
	 * @param align
	 */
	public void setAlign(String align)
	{
		addAttribute("align", align);
		
		return;
	}
	
	/**
	 * [속성] data-target 값 설정 
	 * @param dataTarget
	 */
	public void setDataTarget(String dataTarget)
	{
		addAttribute("data-target", dataTarget);
		
		return;
	}
	
	/**
	 * [속성] data-class 값 설정 
	 * @param dataClass
	 */
	public void setDataClass(String dataClass)
	{
		addAttribute("data-class", dataClass);
		
		return;
	}
	
	/**
	 * [속성] data-pre-handler 값 설정 
	 * @param dataPreHandler
	 */
	public void setDataPreHandler(String dataPreHandler)
	{
		addAttribute("data-pre-handler", dataPreHandler);
		
		return;
	}
	
	/**
	 * [속성] data-post-handler 값 설정 
	 * @param dataPostHandler
	 */
	public void setDataPostHandler(String dataPostHandler)
	{
		addAttribute("data-post-handler", dataPostHandler);
		
		return;
	}
	
	/**
	 * [속성] data-ui-showonhover 값 설정 
	 * @param dataUiShowonhover
	 */
	public void setDataUiShowonhover(String dataUiShowonhover)
	{
		addAttribute("data-ui-showonhover", dataUiShowonhover);
		
		return;
	}
	
	/**
	 * [속성] data-ui-focus 값 설정 
	 * @param dataUiFocus
	 */
	public void setDataUiFocus(String dataUiFocus)
	{
		addAttribute("data-ui-focus", dataUiFocus);
		
		return;
	}
	

	/**
	 * [속성] data-ui-animation 값 설정 
	 * @param dataUiAnimation
	 */
	public void setDataUiAnimation(String dataUiAnimation)
	{
		addAttribute("data-ui-animation", dataUiAnimation);
		
		return;
	}
	
	/**
	 * [속성] data-ui-animation-time 값 설정 
	 * @param dataUiAnimationTime
	 */
	public void setDataUiAnimationTime(String dataUiAnimationTime)
	{
		addAttribute("data-ui-animation-time", dataUiAnimationTime);
		
		return;
	}
	
	/**
	 * [속성] data-ui-animation-easing 값 설정 
	 * @param dataUiAnimationEasing
	 */
	public void setDataUiAnimationEasing(String dataUiAnimationEasing)
	{
		addAttribute("data-ui-animation-easing", dataUiAnimationEasing);
		
		return;
	}
	
	/**
	 * [속성] data-no-js 값 설정 
	 * @param dataNoJs
	 */
	public void setDataNoJs(String dataNoJs)
	{
		addAttribute("data-no-js", dataNoJs);
		
		return;
	}
	
	/**
	 * [속성] hspace 값 설정 
	 * @param hspace
	 */
	public void setHspace(String hspace)
	{
		addAttribute("hspace", hspace);
		
		return;
	}
	
	/**
	 * [속성] ismap 값 설정 
	 * @param ismap
	 */
	public void setIsmap(String ismap)
	{
		addAttribute("ismap", ismap);
		
		return;
	}
	
	/**
	 * [속성] longdesc 값 설정 
	 * @param longdesc
	 */
	public void setLongdesc(String longdesc)
	{
		addAttribute("longdesc", longdesc);
		
		return;
	}
	
	/**
	 * [속성] vspace 값 설정 
	 * @param vspace
	 */
	public void setVspace(String vspace)
	{
		addAttribute("vspace", vspace);
		
		return;
	}
}
