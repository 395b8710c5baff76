/*
 * Plain public-field holder for one component XML's id, type, name, template and HTML values. The
 * two item lists start out empty, so callers can add to them without a null check.
 */
package quarano.composer.process;

import java.util.ArrayList;

/**
 * ComponentXml
 * Holds the data of one component XML.
 */
public class ComponentXml {
	public String id = null;
	public String type = null;
	public String name = null;
	public String previousHtml = null;
	public String propertyUse = null;
	public String inputDataUse = null;
	public String templateType = null;
	public String templateName = null;
	public ArrayList alItem = new ArrayList();
	public ArrayList alItemPreviousHtml = new ArrayList();
	public String finalHtml = null;
}
