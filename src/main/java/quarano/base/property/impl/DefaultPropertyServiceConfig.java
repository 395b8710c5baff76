/*
 * Turns a property-service-config XML element into repository-service settings held by the
 * inherited superclass state, checks those settings, copies them and writes them back as XML. load
 * reads attributes and child elements into the superclass setters. validation checks the name, the
 * repository class and the optional listener class in that order and reports the first problem as
 * text. The public store, toString and clone all work from the same superclass state. Both store
 * and toString serialize through the private store(out, depth) and differ only in starting
 * indentation.
 */
package quarano.base.property.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import quarano.base.property.EditablePropertyServiceConfig;
import quarano.base.property.PropertyServiceException;
import quarano.base.repository.RepositoryListener;
import quarano.base.repository.RepositoryService;
import quarano.base.repository.StringRepository;
import quarano.base.repository.impl.AbstractRepositoryServiceConfig;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the default implementation of the PropertyServiceConfig interface.
 * It is read from and written to the XML configuration file as a
 * property-service-config element.
 */
public class DefaultPropertyServiceConfig extends AbstractRepositoryServiceConfig implements EditablePropertyServiceConfig {
    /**
     * This is the default tab count to print.
     */
    private final static int DEFAULT_TAB_COUNT = 2;

    /**
     * The generated serialVersionID for this class.
     */
    private static final long serialVersionUID = 2530804842825916956L;

    /**
     * This is the default constructor, used by clone.
     */
    protected DefaultPropertyServiceConfig() {
        // The no-argument constructor leaves the service name unset; clone relies on this and
        // fills every other field itself. The repository type is fixed to MAP_REPOSITORY here, not
        // read from XML.
        super.setRepositoryType(MAP_REPOSITORY);
    }

    /**
     * Constructor the specified property name to create a new object.
     * 
     * @param propertyName
     *            The service name.
     */
    public DefaultPropertyServiceConfig(String propertyName) {
        // The name passed here is handed to the superclass; a later load overwrites it with the
        // element's name attribute.
        super(propertyName);
        super.setRepositoryType(MAP_REPOSITORY);
    }

    /**
     * Loads the property.
     * 
     * @param propertyServiceConfigElement
     *            The PropertyServiceConfig XML element.
     * @throws PropertyServiceException
     *             Throws if a property-param has no name or value.
     */
    @SuppressWarnings("unchecked")
    public void load(Element propertyServiceConfigElement) throws PropertyServiceException {
        // Missing attributes fall back to defaults: deploy false, loadOnStartup
        // DEFAULT_LOAD_ON_STARTUP, verbose false, lastModified 0 and target "*.*". The name
        // attribute is taken as returned, with no fallback.
        super.setServiceElementName(propertyServiceConfigElement.getAttribute("name"));
        super.setDeploy(StringHelper.parseBoolean(propertyServiceConfigElement.getAttribute("deploy"), false));
        super.setLoadOnStartup(StringHelper.parseInt(propertyServiceConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP));
        super.setVerbose(StringHelper.parseBoolean(propertyServiceConfigElement.getAttribute("verbose"), false));
        super.setLastModified(StringHelper.parseLong(propertyServiceConfigElement.getAttribute("lastModified"), 0L));
        super.setTarget(StringHelper.evl(propertyServiceConfigElement.getAttribute("target"), "*.*"));
        {
            // Get all of the service properties
            NodeList aChildList = propertyServiceConfigElement.getChildNodes();
            // Get length of the dom list
            int intLen = aChildList.getLength();
            // strNodeName is shared with the nested property-param loop, but each outer step
            // reassigns it before comparing, so the inner reuse does not affect the next outer
            // element.
            String strNodeName = null;
            for (int i = 0; i < intLen; i++) {
                // Only element children count, so whitespace text and comments between elements
                // are skipped. Element names that match none of the branches are ignored without
                // error.
                if (aChildList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element aElement = (Element) aChildList.item(i);
                    strNodeName = aElement.getNodeName();
                    // If an element name repeats, each occurrence calls the setter again, so the
                    // last occurrence of a single-valued element wins.
                    if (strNodeName.equals("log-type")) {
                        super.setLoggingType(XMLHelper.getChildText(aElement));
                    } else if (strNodeName.equals("log-level")) {
                        super.setLogLevel(XMLHelper.getChildText(aElement));
                    } else if (strNodeName.equals("log-location")) {
                        super.setLogLocation(XMLHelper.getChildText(aElement));
                    } else if (strNodeName.equals("repository-class")) {
                        super.setRepositoryClass(XMLHelper.getChildText(aElement));
                    } else if (strNodeName.equals("backup-filename")) {
                        super.setBackupFileName(XMLHelper.getChildText(aElement));
                        // The isBackup flag is read from an attribute of backup-filename, so
                        // backup is only enabled when that element is present and the attribute
                        // parses as true.
                        super.setBackup(StringHelper.parseBoolean(aElement.getAttribute("isBackup"), false));
                    } else if (strNodeName.equals("pre-load")) {
                        super.setPreLoad(StringHelper.parseBoolean(XMLHelper.getChildText(aElement), false));
                    } else if (strNodeName.equals("listener-class")) {
                        super.setListenerClass(XMLHelper.getChildText(aElement));
                    } else if (strNodeName.equals("memory-auto-commit")) {
                        // The fallback here is true, unlike pre-load's false, which matches store
                        // writing this element only when the value is false.
                        super.setMemoryAutoCommit(StringHelper.parseBoolean(XMLHelper.getChildText(aElement), true));
                    } else if (strNodeName.equals("property-param")) {
                        // Name and value are reset for each property-param element, so one param
                        // cannot inherit the other's name or value.
                        String strParamName = null;
                        String strParamValue = null;
                        NodeList aParamList = aElement.getChildNodes();
                        int len = aParamList.getLength();
                        for (int k = 0; k < len; k++) {
                            if (aParamList.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                Element aParamElement = (Element) aParamList.item(k);
                                strNodeName = aParamElement.getNodeName();
                                // Within one property-param, a repeated param-name or param-value
                                // replaces the earlier one. Text is trimmed, so " a " and " 1 "
                                // are stored as "a" and "1".
                                if (strNodeName.equals("param-name")) {
                                    strParamName = XMLHelper.getChildText(aParamElement).trim();
                                } else if (strNodeName.equals("param-value")) {
                                    strParamValue = XMLHelper.getChildText(aParamElement).trim();
                                }
                            }
                        }
                        // Both parts must pass the StringHelper.evl check against null. Otherwise
                        // the exception stops the whole load, and the elements after this param
                        // are not read.
                        if (StringHelper.evl(strParamName, null) != null && StringHelper.evl(strParamValue, null) != null) {
                            super.setParameter(strParamName, strParamValue);
                        } else {
                            throw new PropertyServiceException("param-name, param-value must be not null.");
                        }
                    } else if (strNodeName.equals("description")) {
                        // An empty description element has no child nodes and leaves any earlier
                        // description unchanged.
                        if (aElement.hasChildNodes()) {
                            super.setDescription(XMLHelper.getChildText(aElement));
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes out a property config to a stream.
     * 
     * @param out
     *            OutputStream to be written.
     * @exception PropertyServiceException
     *                thrown if streaming fails.
     */
    public void store(OutputStream out) throws PropertyServiceException {
        // The public form starts at indentation depth DEFAULT_TAB_COUNT (2), so the root element
        // is indented two levels and its children three.
        store(out, DefaultPropertyServiceConfig.DEFAULT_TAB_COUNT);
    }

    /**
     * Validates the service.
     * 
     * @return An error message as String. Returns null if property config is
     *         valid.
     */
    public String validation() {
        // Checks run in order and the first failure is returned; for example, a name of "props"
        // with no repository class yields "repository-class must be not null. [props]".
        if (super.getServiceElementName() == null) {
            return "property name (property-service-config name attribute value) must be not null.";
        } else if (super.getRepositoryClass() == null) {
            return new StringBuffer("repository-class must be not null. [").append(super.getServiceElementName()).append("]").toString();
        } else {
            try {
                // The class check goes through RepositoryService, which may throw reflection
                // exceptions. Each exception is turned into its own message instead of
                // propagating.
                if (!RepositoryService.isStringRepositoryClass(super.getRepositoryClass())) {
                    return new StringBuffer(super.getRepositoryClass()).append(" is not a ").append(StringRepository.class.getName()).append(" sub class.").append(" [").append(super.getServiceElementName()).append("]").toString();
                }
            } catch (ClassNotFoundException e) {
                return new StringBuffer(super.getRepositoryClass()).append(" class is not found.").append(" [").append(super.getServiceElementName()).append("]").toString();
            } catch (InstantiationException e) {
                return new StringBuffer("Could not instanciate the ").append(super.getRepositoryClass()).append(".").append(" [").append(super.getServiceElementName()).append("]").toString();
            } catch (IllegalAccessException e) {
                return new StringBuffer("Could not access to the ").append(super.getRepositoryClass()).append(" class.").append(" [").append(super.getServiceElementName()).append("]").toString();
            }
            try {
                // The listener class is optional; it is only checked when hasListenerClass reports
                // one, and a null result means every check passed.
                if (super.hasListenerClass()) {
                    if (!RepositoryService.isListenerClass(super.getListenerClass())) {
                        return new StringBuffer(super.getListenerClass()).append(" is not a ").append(RepositoryListener.class.getName()).append(" interface implementation.").toString();
                    }
                }
            } catch (ClassNotFoundException e) {
                return new StringBuffer(super.getListenerClass()).append(" class is not found.").append(" [").append(super.getServiceElementName()).append("]").toString();
            } catch (InstantiationException e) {
                return new StringBuffer("Could not instanciate the ").append(super.getListenerClass()).append(" class.").append(" [").append(super.getServiceElementName()).append("]").toString();
            } catch (IllegalAccessException e) {
                return new StringBuffer("Could not access to the ").append(super.getListenerClass()).append(" class.").append(" [").append(super.getServiceElementName()).append("]").toString();
            }
        }
        return null;
    }

    /**
     * Returns the property name.
     * 
     * @return The property name.
     */
    public String getPropertyName() {
        // The property name is the service element name, the value load takes from the name
        // attribute.
        return super.getServiceElementName();
    }

    /**
     * Polymorphic clone method. Copies all properties and parameters into a
     * new configuration object.
     * 
     * @return A polymorphic clone of property config.
     */
    @Override
    public Object clone() {
        // The copy starts from the protected constructor, so its repository type is the
        // MAP_REPOSITORY set there rather than a value read from this object.
        DefaultPropertyServiceConfig aConfig = new DefaultPropertyServiceConfig();
        aConfig.setVerbose(this.getVerbose());
        aConfig.setServiceElementName(this.getServiceElementName());
        aConfig.setDeploy(this.isDeploy());
        aConfig.setLoadOnStartup(this.getLoadOnStartup());
        aConfig.setLastModified(this.getLastModified());
        aConfig.setTarget(this.getTarget());
        aConfig.setLoggingType(this.getLoggingType());
        aConfig.setLogLevel(this.getLogLevel());
        aConfig.setLogLocation(this.getLogLocation());
        aConfig.setRepositoryClass(this.getRepositoryClass());
        aConfig.setBackupFileName(this.getBackupFileName());
        aConfig.setBackup(this.isBackup());
        aConfig.setPreLoad(this.isPreLoad());
        aConfig.setListenerClass(this.getListenerClass());
        aConfig.setDescription(this.getDescription());
        aConfig.setMemoryAutoCommit(this.getMemoryAutoCommit());
        // Parameters are copied one by one under the same names, passing whatever getParameter
        // returns for each.
        Enumeration en = super.parameterNames();
        while (en.hasMoreElements()) {
            String strName = (String) en.nextElement();
            aConfig.setParameter(strName, this.getParameter(strName));
        }
        return aConfig;
    }

    /**
     * Prints out the property config as XML without indentation.
     * 
     * @return The appropriated String representation of property config.
     */
    @Override
    public String toString() {
        // Depth 0 gives the same XML as store without leading indentation. The closing tag has no
        // trailing newline, so the string ends right after it.
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            store(out, 0);
            return out.toString();
        } finally {
            try {
                if (out != null) {
                    // Exceptions from closing the in-memory stream are swallowed so they cannot
                    // replace the returned string.
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes out the property to the stream.
     * 
     * @param out
     *            OutputStream to be written.
     * @param depth
     *            Tab position for the streaming relative that makes nested
     *            writes possible.
     */
    private void store(OutputStream out, int depth) {
        // An existing PrintStream is reused. Any other stream is wrapped with auto-flush, and the
        // wrapper is never closed, so the caller's stream stays open and remains the caller's to
        // close.
        PrintStream ps = (out instanceof PrintStream) ? (PrintStream) out : new PrintStream(out, true);
        super.printTab(ps, depth);
        // Root attributes are printed as stored, without XML escaping. verbose is written only
        // when true, matching load's false fallback.
        ps.print("<property-service-config");
        ps.print(" name=\"");
        ps.print(super.getServiceElementName());
        ps.print("\"");
        ps.print(" deploy=\"");
        ps.print(super.isDeploy());
        ps.print("\"");
        ps.print(" loadOnStartup=\"");
        ps.print(super.getLoadOnStartup());
        ps.print("\"");
        if (super.getVerbose()) {
            ps.print(" verbose=\"true\"");
        }
        ps.print(" lastModified=\"");
        ps.print(super.getLastModified());
        ps.print("\"");
        ps.print(" target=\"");
        ps.print(super.getTarget());
        ps.print("\"");
        ps.println(">");
        // logging
        super.printLogSettings(ps, depth);
        // Each optional child is written only when set, so a stored config reloaded by load gets
        // these fields back and falls back to defaults for the missing ones.
        if (this.getRepositoryClass() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<");
            ps.print("repository-class");
            ps.print(">");
            ps.print(this.getRepositoryClass());
            ps.print("</");
            ps.print("repository-class");
            ps.println(">");
        }
        if (getBackupFileName() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<");
            ps.print("backup-filename");
            ps.print(" isBackup=\"");
            ps.print(this.isBackup());
            ps.print("\"");
            ps.print(">");
            ps.print(this.getBackupFileName());
            ps.print("</");
            ps.print("backup-filename");
            ps.println(">");
        }
        // pre-load is written only when true, since load treats a missing element as false.
        if (this.isPreLoad()) {
            super.printTab(ps, depth + 1);
            ps.print("<");
            ps.print("pre-load");
            ps.print(">");
            ps.print(this.isPreLoad());
            ps.print("</");
            ps.print("pre-load");
            ps.println(">");
        }
        if (super.hasListenerClass()) {
            super.printTab(ps, depth + 1);
            ps.print("<");
            ps.print("listener-class");
            ps.print(">");
            ps.print(this.getListenerClass());
            ps.print("</");
            ps.print("listener-class");
            ps.println(">");
        }
        // memory-auto-commit is written only when false; when it is omitted, load never calls its
        // setter.
        if (super.getMemoryAutoCommit() == false) {
            super.printTab(ps, depth + 1);
            ps.print("<");
            ps.print("memory-auto-commit");
            ps.print(">");
            ps.print(super.getMemoryAutoCommit());
            ps.print("</");
            ps.print("memory-auto-commit");
            ps.println(">");
        }
        String strParamName = null;
        // Each parameter becomes a property-param block at depth + 1, with its name and value
        // nested at depth + 2, the shape load reads back.
        for (Enumeration en = super.parameterNames(); en.hasMoreElements();) {
            strParamName = (String) en.nextElement();
            super.printTab(ps, depth + 1);
            ps.println("<property-param>");
            super.printTab(ps, depth + 2);
            ps.print("<param-name>");
            ps.print(XMLHelper.normalize(strParamName));
            ps.println("</param-name>");
            super.printTab(ps, depth + 2);
            ps.print("<param-value>");
            // String.valueOf turns a null parameter value into the text "null", which load would
            // then read back as that literal string.
            ps.print(XMLHelper.normalize(String.valueOf(super.getParameter(strParamName))));
            ps.println("</param-value>");
            super.printTab(ps, depth + 1);
            ps.println("</property-param>");
        }
        if (super.getDescription() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<");
            ps.print("description");
            ps.print(">");
            // The description and the parameter names and values pass through
            // XMLHelper.normalize. The other values are printed as stored.
            ps.print(XMLHelper.normalize(super.getDescription()));
            ps.print("</");
            ps.print("description");
            ps.println(">");
        }
        // The closing tag is printed without a newline, and the explicit flush pushes output
        // through even when a caller-supplied PrintStream does not auto-flush.
        super.printTab(ps, depth);
        ps.print("</property-service-config>");
        ps.flush();
    }
}
