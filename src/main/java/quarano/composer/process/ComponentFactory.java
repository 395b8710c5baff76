/*
 * Creates a Component implementation from a component type code and hands it the publish flags,
 * template names and paths it needs. One eager singleton holds a fixed map from the type codes
 * "17", "20" and "36" to class names. Callers get the instance through getInstance, call
 * createComponent, and then call loadComponentData on the result.
 */
package quarano.composer.process;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the Component implementation registered for a component type.
 */
public class ComponentFactory {
	private static ComponentFactory instance = new ComponentFactory ();
	public static ComponentFactory getInstance () {
		return (instance);
	}
	
	private Map componentMap = new HashMap ();

	private ComponentFactory() {
		componentMap.put("17","quarano.composer.process.ComponentReader17");
		componentMap.put("20","quarano.composer.process.ComponentReader20");
		componentMap.put("36","quarano.composer.process.UserDefineComponentBean");
	}

	/**
	 * Loads the mapped class by reflection, so it needs a public no-argument constructor. All six
	 * values are set before the component is returned, because the readers use them inside
	 * loadComponentData. An unknown type returns null, and so does any failure in loading,
	 * creating or casting the class.
	 */
	public Component createComponent (String componentType, String isPublish, String callByPublish, String externalTemplateName, String internalTemplateName, String componentXmlPath, String menuFileRelativePath) {
		String componentClassName = (String) this.componentMap.get (componentType);
		if (componentClassName == null) {
			return (null);
		}
		
		try {
			Class componentClass = Class.forName (componentClassName);
			Component component = (Component) componentClass.newInstance ();
			component.setIsPublish(isPublish);
			component.setCallByPublish(callByPublish);
			component.setExternalTemplateName(externalTemplateName);
			component.setInternalTemplateName(internalTemplateName);
			component.setComponentXmlPath(componentXmlPath);
			component.setCurrentMenuFileRelativePath(menuFileRelativePath);
			
			return (component); 
		} catch (Exception e) {
			e.printStackTrace ();
			return null;
		}
	}
	
}
