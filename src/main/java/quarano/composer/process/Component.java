package quarano.composer.process;

/**
 * Component Layer external Interface <br>
 * Various Component read it's Data 
 */
public interface Component {
	/**
	 * This function get Common Data (Object Information .. ), in this functions can load Data of object .. 
	 * @param parameterBean
	 * @return ComponentVO
	 */
	public ComponentVO loadComponentData (ParameterBean parameterBean);
	/**
	 * ComponentFactory calls these setters right after construction and before loadComponentData.
	 * The readers use callByPublish, the template names and componentXmlPath inside
	 * loadComponentData.
	 */
	public void setIsPublish(String isPublish);
	public void setCallByPublish(String callByPublish);
	public void setExternalTemplateName(String externalTemplateName);
	public void setInternalTemplateName(String internalTemplateName);
	public void setComponentXmlPath(String componentXmlPath);
	public void setCurrentMenuFileRelativePath(String currentMenuFileRelativePath);
}
