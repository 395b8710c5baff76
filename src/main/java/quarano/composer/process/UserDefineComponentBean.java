package quarano.composer.process;

import quarano.composer.util.ComposerUtil;

/**
 * UserDefineComponentBean
 * Reads the source of a user-defined component (type 36), which is kept as
 * templateType_componentId_componentType_udc.jsp in the menu's template folder.
 */
public class UserDefineComponentBean extends ComposerUtil implements Component{

	protected String isPublish = null;
	protected String callByPublish = null;
	protected String externalTemplateName = null;
	protected String internalTemplateName = null;
	protected String componentXmlPath = null;
	protected String currentMenuFileRelativePath  = null;

	/**
	 * Gives one content whose "source" item holds the component's source. A missing file gives
	 * an empty ComponentVO; any other failure prints and gives null.
	 * @param parameterBean
	 * @return componentVO
	 */
	public ComponentVO loadComponentData(ParameterBean parameterBean){
		try{
			ComponentVO componentVO = new ComponentVO();
			String templateType = parameterBean.getTemplateType();

			// Type "0" picks the external template folder and anything else the internal one.
			String filePath = this.componentXmlPath;
			if (templateType.equals("0")) { //External
				filePath += externalTemplateName;
			} else {
				filePath += internalTemplateName;
			}
			filePath += "/" + templateType + "_" + parameterBean.getComponentId() + "_" + parameterBean.getComponentType() + "_udc.jsp";

			String source = readFile(filePath);
			if(source == null) return componentVO;

			ContentVO contentVO = new ContentVO();
			contentVO.htContent.put("source", source);
			componentVO.addContent(contentVO);
			return componentVO;
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public void setIsPublish(String isPublish) {
		this.isPublish = isPublish;
	}

	public void setCallByPublish(String callByPublish) {
		this.callByPublish = callByPublish;
	}

	public void setExternalTemplateName(String externalTemplateName) {
		this.externalTemplateName = externalTemplateName;
	}

	public void setInternalTemplateName(String internalTemplateName) {
		this.internalTemplateName = internalTemplateName;
	}
	public void setComponentXmlPath(String componentXmlPath) {
		this.componentXmlPath = componentXmlPath;
	}

	public void setCurrentMenuFileRelativePath(String currentMenuFileRelativePath) {
		this.currentMenuFileRelativePath = currentMenuFileRelativePath;
	}
}
