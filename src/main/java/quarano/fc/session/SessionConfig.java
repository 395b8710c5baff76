/*
 * Serializable holder for one session configuration. It carries plain properties such as domain,
 * machine, instance, location and two flags, plus a table that maps attribute names to class
 * names. isAttribute(name, obj) uses that table to check a value's runtime type against the class
 * registered for the name.
 */
package quarano.fc.session;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class SessionConfig implements Serializable {
    private String m_configName;
    private String m_usingDomain;
    private String m_usingMachine;
    private String m_usingInstance;
    private boolean m_attributeModification;
    private String m_location;
    private boolean m_replication;
    /**
     * Keys are attribute names and values are class names as strings. As a Hashtable it throws
     * NullPointerException on a null name or type.
     */
    private Hashtable m_element = new Hashtable();
    private String m_description;

    public String getConfigName() {
        return m_configName;
    }

    public void setConfigName(String configName) {
        this.m_configName = configName;
    }

    public String getUsingDomain() {
        return m_usingDomain;
    }

    public void setUsingDomain(String usingDomain) {
        this.m_usingDomain = usingDomain;
    }

    public String getUsingMachine() {
        return m_usingMachine;
    }

    public void setUsingMachine(String usingMachine) {
        this.m_usingMachine = usingMachine;
    }

    public String getUsingInstance() {
        return m_usingInstance;
    }

    public void setUsingInstance(String usingInstance) {
        this.m_usingInstance = usingInstance;
    }

    public boolean isAttributeModificate() {
        return m_attributeModification;
    }

    public void setAttributeModification(boolean attributeModification) {
        this.m_attributeModification = attributeModification;
    }

    public String getLocation() {
        return m_location;
    }

    public void setLocation(String location) {
        this.m_location = location;
    }

    public boolean isReplicate() {
        return m_replication;
    }

    public void setReplication(boolean replication) {
        this.m_replication = replication;
    }

    /**
     * Replaces the table rather than clearing it, so a table fetched earlier through getElements
     * keeps the old entries.
     */
    public void newElement() {
        this.m_element = new Hashtable();
    }

    /**
     * Returns the field itself, so changes made through it change this config.
     */
    public Hashtable getElements() {
        return m_element;
    }

    public Enumeration getElementNames() {
        return m_element.keys();
    }

    public void setElement(String name, String type) {
        m_element.put(name, type);
    }

    public String getType(String name) {
        return (String) m_element.get(name);
    }

    public void remove(String name) {
        m_element.remove(name);
    }

    public boolean isAttribute(String name) {
        return m_element.containsKey(name);
    }

    /**
     * An unregistered name gives false without loading any class. Otherwise the registered class
     * is loaded by name and the value is tested with isInstance, so null gives false and a
     * subclass gives true. With "java.lang.String" registered, "abc" passes and an Integer fails.
     * A name that cannot be loaded, such as "int", raises ClassNotFoundException, wrapped in
     * SessionServiceException.
     */
    public boolean isAttribute(String name, Object obj)
                        throws SessionServiceException {
        if (isAttribute(name)) {
            try {
                Class test = Class.forName((String) m_element.get(name));
                test.isPrimitive();

                return test.isInstance(obj);
            } catch (ClassNotFoundException e) {
                throw new SessionServiceException(e);
            }
        }

        return false;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }
}
