/*
 * Prints the display text that PropertyService returns for the tag's group id and value, then lets
 * the tag body run.
 */
package quarano.base.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import quarano.base.property.PropertyService;

/**
 * PropertyValTag
 *
 */
public class PropertyValTag extends TagSupport {

	static final long serialVersionUID = -1L;

	private String cdGrpId;
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The grpId attribute is stored in cdGrpId, which getDisplayName passes to PropertyService as
	 * the group.
	 */
	public void setGrpId(String cdGrpId) {
		this.cdGrpId = cdGrpId;
	}

	public String getGrpId() {
		return this.cdGrpId;
	}

	public PropertyValTag() {
		super();
	}

	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			out.print(getDisplayName());
		} catch (IOException e) {
			// If printing fails, it tries once to print the raw value and ignores any second
			// failure.
			try { out.println(value); } catch (Exception es) {}
		}

		return EVAL_BODY_INCLUDE;
	}

	protected String getDisplayName() {
		return PropertyService.getInstance().getProperty(cdGrpId, value);
	}
}
