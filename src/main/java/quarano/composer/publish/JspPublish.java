/*
 * Produces JSP page source from body HTML, expanding its component markers the same way
 * HtmlPublish does, and puts an include file and a scriptlet of page settings in front. The five
 * setters supply the site, menu, template and path values that getJspSource uses both for the
 * component template folders and for the literals written into the scriptlet, so they must be set
 * before the call. The header is read through the inherited readFile from cmsHome plus
 * publish/includefile/header.jsp.
 */
package quarano.composer.publish;

import quarano.composer.util.ComposerUtil;

public class JspPublish extends ComposerUtil {
	private String siteId;
	private String menuId;
	private String externalTemplateName;
	private String internalTemplateName;
	private String menuPath;

	public JspPublish() {
	}

	public void setExternalTemplateName(String externalTemplateName){
		this.externalTemplateName = externalTemplateName;
	}

	public void setInternalTemplateName(String internalTemplateName){
		this.internalTemplateName = internalTemplateName;
	}

	public void setMenuId(String menuId){
		this.menuId = menuId;
	}

	public void setMenuPath(String menuPath){
		this.menuPath = menuPath;
	}

	public void setSiteId(String siteId){
		this.siteId = siteId;
	}

	/**
	 * Builds a JSP page in this order: header.jsp, then a scriptlet that declares this page's
	 * settings as String locals, then the body with its component markers expanded. A missing
	 * header.jsp, a component that cannot be read or any exception here yields null rather than part
	 * of a page.
	 */
	public String getJspSource(String cmsHome, String htmlSource){
		try{
			String menuPreviewHome = null;					
			StringBuffer buffer = new StringBuffer();
			StringBuffer headerBuffer = new StringBuffer();
			String fileSource = null;
			String templateHome = null;
			String temp = null;

			menuPreviewHome = cmsHome+"userspreview/"+siteId+menuPath+menuId;

			buffer.setLength(0);		
			fileSource = readFile(cmsHome+"publish/includefile/header.jsp");
			if(fileSource == null) return null;
			// The header text is copied as it is, and the scriptlet starts on the line after it.
			buffer.append(fileSource + "\n");				
			buffer.append("<%\n\t");
			buffer.append("String siteId=\"" + siteId + "\";\n\t");
			buffer.append("String menuId=\"" + menuId + "\";\n\t");
			// internalTemplateType and encode are fixed literals and are not taken from the
			// fields.
			buffer.append("String internalTemplateType=\"1\";\n\t");
			buffer.append("String externalTemplateName=\"" + externalTemplateName + "\";\n\t");
			buffer.append("String internalTemplateName=\"" + internalTemplateName + "\";\n\t");
			buffer.append("String encode=\"EUC-KR\";\n\t");
			// Field values go between the quotes verbatim, so a field that was never set is
			// written as "null" inside the literal.
			buffer.append("String menuPath=\"" + menuPath + "\";\n");
			buffer.append("%>\n");


			String componentFileName = null;
			String startKeyword = "<!--[$";
			int startKeywordSize = startKeyword.length();
			String endKeyword = "$]-->";
			int endKeywordSize = endKeyword.length();
			int startIndex = 0;
			int endIndex = 0;
			

			startIndex = htmlSource.indexOf(startKeyword);

			while(startIndex > -1){
				endIndex = htmlSource.indexOf(endKeyword, startIndex + startKeywordSize);

				// An unmatched start means no end marker follows anywhere later, so the remaining
				// starts are stepped over and kept as text.
				if(endIndex < 0){
					startIndex = htmlSource.indexOf(startKeyword, startIndex+startKeywordSize);
					continue;
				}

				componentFileName = htmlSource.substring(startIndex + startKeywordSize, endIndex);

				PublishUtil publishUtil = new PublishUtil();

				if(!publishUtil.getComponentEtcData(componentFileName)){
					startIndex = htmlSource.indexOf(startKeyword, endIndex + endKeywordSize);
					continue;
				}

				componentFileName =	publishUtil.getTemplateType() + "_" + 
										publishUtil.getComponentId() + "_" + 
										publishUtil.getComponentType();

				// Type "0" selects the external template folder; any other type selects the
				// internal one.
				if(publishUtil.getTemplateType().equals("0")){
					templateHome = menuPreviewHome + "/" + externalTemplateName + "/";
				}else{
					templateHome = menuPreviewHome + "/" + internalTemplateName + "/";
				}

				temp = publishUtil.getComponentBodyHtmlSource(cmsHome,templateHome,componentFileName,siteId,menuId);
				if(temp == null) return null;
				htmlSource	= htmlSource.substring(0,startIndex) +	temp + htmlSource.substring(endIndex+endKeywordSize);
				// The search restarts after the inserted text, so markers that a component body
				// brings in stay unexpanded: a marker at 10 replaced by 50 characters resumes at
				// 60.
				startIndex = htmlSource.indexOf(startKeyword,startIndex+temp.length());
			}

			buffer.append(headerBuffer.toString()+"\n");
			// The expanded body comes after the scriptlet, so the locals declared there are in
			// scope for any scriptlet in the body.
			buffer.append(htmlSource);

			return buffer.toString();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
