/*
 * Expands component markers in an HTML page using site, menu and template names set beforehand
 * through the setters. getHtmlSource reads these fields on each call, so all five setters should
 * run first; an unset one enters the paths as the text "null". For each marker, a new PublishUtil
 * decides from the marker text whether it is expanded, supplies the template type, component id
 * and component type, and returns the body that replaces the marker.
 */
package quarano.composer.publish;

import quarano.composer.util.ComposerUtil;

public class HtmlPublish extends ComposerUtil {
	private String siteId;
	private String menuId;
	private String externalTemplateName;
	private String internalTemplateName;
	private String menuPath;

	public HtmlPublish() {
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
	 * Replaces every <!--[$name$]--> marker in htmlSource with the matching component body. A
	 * component that cannot be read, a null htmlSource or any other exception gives back null.
	 */
	public String getHtmlSource(String cmsHome, String htmlSource){
		try{									
			String menuPreviewHome = null;
			String templateHome = null;
			String temp = null;
			String componentFileName = null;
			String startKeyword = "<!--[$";
			int startKeywordSize = startKeyword.length();
			String endKeyword = "$]-->";
			int endKeywordSize = endKeyword.length();
			int startIndex = 0;
			int endIndex = 0;
			

			// No separators are added between siteId, menuPath and menuId, so menuPath carries its
			// own slashes: "/cms/", "s1", "/m/" and "7" give "/cms/userspreview/s1/m/7".
			menuPreviewHome = cmsHome+"userspreview/"+siteId+menuPath+menuId;

			startIndex = htmlSource.indexOf(startKeyword);

			while(startIndex > -1){
				endIndex = htmlSource.indexOf(endKeyword, startIndex + startKeywordSize);

				// With no end marker after this start, none exists after any later start either,
				// so the loop steps through the remaining starts and leaves them as text.
				if(endIndex < 0){
					startIndex = htmlSource.indexOf(startKeyword, startIndex+startKeywordSize);
					continue;
				}

				componentFileName = htmlSource.substring(startIndex + startKeywordSize, endIndex);

				PublishUtil publishUtil = new PublishUtil();

				// Rejected markers stay in the output, and the search resumes past their end
				// marker.
				if(!publishUtil.getComponentEtcData(componentFileName)){
					startIndex = htmlSource.indexOf(startKeyword, endIndex + endKeywordSize);
					continue;
				}

				componentFileName =	publishUtil.getTemplateType() + "_" + 
										publishUtil.getComponentId() + "_" + 
										publishUtil.getComponentType();

				// Type "0" selects the external template folder; any other type selects the
				// internal folder.
				if(publishUtil.getTemplateType().equals("0")){
					templateHome = menuPreviewHome + "/" + externalTemplateName + "/";
				}else{
					templateHome = menuPreviewHome + "/" + internalTemplateName + "/";
				}

				temp = publishUtil.getComponentBodyHtmlSource(cmsHome,templateHome,componentFileName,siteId,menuId);
				if(temp == null) return null;
				htmlSource	= htmlSource.substring(0,startIndex) +	temp + htmlSource.substring(endIndex+endKeywordSize);
				// Searching resumes after the inserted body, so markers inside a component body
				// are not expanded. Example: a marker at 10 replaced by 50 characters resumes the
				// search at 60.
				startIndex = htmlSource.indexOf(startKeyword,startIndex+temp.length());
			}
			return htmlSource;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
