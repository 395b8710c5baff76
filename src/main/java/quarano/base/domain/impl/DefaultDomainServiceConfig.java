/*
 * Holds one domain service configuration: per-domain defaults for instances, domain URL and URI
 * prefix settings, named environment parameters kept by AbstractServiceConfig, and a table of
 * InstanceConfig objects keyed by instance id. load() fills the object from a
 * domain-service-config DOM element, and store() and toString() write the same element back out as
 * tab-indented XML text that load() can read again. clone() copies every setting into a new object
 * with its own instance table and parameter set. The environment name is the base class's service
 * element name, so getEnvironmentName() and setEnvironmentName() share one value with
 * setServiceElementName().
 */
package quarano.base.domain.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import quarano.base.domain.DomainServiceException;
import quarano.base.domain.EditableDomainServiceConfig;
import quarano.base.domain.InstanceConfig;
import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.util.SortedEnumeration;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Default editable domain service configuration.
 */
public class DefaultDomainServiceConfig extends AbstractServiceConfig implements EditableDomainServiceConfig {
    public final static String DEFAULT_ENVIRONMENT = "default";

    private final static int DEFAULT_TAB_COUNT = 2; // by default two tab will be used when printing the xml format

    private int m_defaultMaxUser;
    private String m_defaultMaxUserReturnPage;
    private int m_defaultMaxEJB;
    private String m_defaultMaxEJBReturnCode;
    // Domain URL Property
    private String m_domainURL;
    // Peak Point Control
    private boolean m_peakPointControlStatus;
    private int m_monitoringInterval;
    private String m_applicationCheckPage;
    // Domain URIPrefix Setting
    private String m_domainURIPrefixType;
    private String m_domainURIPrefix;
    private String m_domainName; //Domain Name
    // Instance Config
    private Hashtable m_instanceConfigData = new Hashtable();

    /**
     * Constructor
     */
    protected DefaultDomainServiceConfig() {
    }

    /**
     * Constructor
     * 
     * @param envName
     *            environment name
     */
    public DefaultDomainServiceConfig(String envName) {
        // The no-argument constructor leaves every field at its Java default, so only the
        // environment name is set here; it is stored as the service element name.
        this();
        setEnvironmentName(envName);
    }

    /**
     * Get the default max user count
     */
    public int getDefaultMaxUser() {
        return m_defaultMaxUser;
    }

    /**
     * Set the default max user count
     */
    public void setDefaultMaxUser(int defaultMaxUser) {
        m_defaultMaxUser = defaultMaxUser;
    }

    /**
     * Get the default max user return page
     */
    public String getDefaultMaxUserReturnPage() {
        return m_defaultMaxUserReturnPage;
    }

    /**
     * Set the default max user return page
     */
    public void setDefaultMaxUserReturnPage(String defaultMaxUserReturnPage) {
        m_defaultMaxUserReturnPage = defaultMaxUserReturnPage;
    }

    /**
     * Get the default max EJB count
     */
    public int getDefaultMaxEJB() {
        return m_defaultMaxEJB;
    }

    /**
     * Set the default max EJB count
     */
    public void setDefaultMaxEJB(int defaultMaxEJB) {
        m_defaultMaxEJB = defaultMaxEJB;
    }

    /**
     * Get the default max EJB return code
     */
    public String getDefaultMaxEJBReturnCode() {
        return m_defaultMaxEJBReturnCode;
    }

    /**
     * Set the default max EJB return code
     */
    public void setDefaultMaxEJBReturnCode(String defaultMaxEJBReturnCode) {
        m_defaultMaxEJBReturnCode = defaultMaxEJBReturnCode;
    }

    /**
     * Get the peak point control status
     */
    public boolean getPeakPointControl() {
        return m_peakPointControlStatus;
    }

    /**
     * Set the peak point control status
     */
    public void setPeakPointControl(boolean status) {
        m_peakPointControlStatus = status;
    }

    /**
     * Get the monitoring interval
     */
    public int getMonitoringInterval() {
        return m_monitoringInterval;
    }

    /**
     * Set the monitoring interval
     */
    public void setMonitoringInterval(int interval) {
        m_monitoringInterval = interval;
    }

    /**
     * Get the application check page
     */
    public String getApplicationCheckPage() {
        return m_applicationCheckPage;
    }

    /**
     * Set the application check page
     */
    public void setApplicationCheckPage(String applicationCheckPage) {
        m_applicationCheckPage = applicationCheckPage;
    }

    /**
     * Get the domain url
     */
    public String getDomainURL() {
        return m_domainURL;
    }

    /**
     * Set the domain url
     */
    public void setDomainURL(String domainURL) {
        m_domainURL = domainURL;
    }

    /**
     * Get the domain URI Prefix Type
     */
    public String getDomainURIPrefixType() {
        return m_domainURIPrefixType;
    }

    /**
     * Get the domain URI Prefix
     */
    public String getDomainURIPrefix() {
        return m_domainURIPrefix;
    }

    /**
     * Set the domain URI Prefix Type
     */
    public void setDomainURIPrefixType(String domainURIPrefixType) {
        m_domainURIPrefixType = domainURIPrefixType;
    }

    /**
     * Set the domain URI Prefix
     */
    public void setDomainURIPrefix(String domainURIPrefix) {
        m_domainURIPrefix = domainURIPrefix;
    }

    /**
     * Get the domain Name
     */
    public String getDomainName() {
        return m_domainName;
    }

    /**
     * Set the domain Name
     */
    public void setDomainName(String domainName) {
        m_domainName = domainName;
    }

    /**
     * Return instance Config Count
     */
    public int getInstanceConfigCount(String domainConfigName) {
        // Counts the instances whose instance domain equals the argument, walking the names from
        // getInstanceConfigNames(). For example, with A and C in domain "d1" and B in "d2", a call
        // with "d1" returns 2 and a call with an unknown domain returns 0. The argument must not
        // be null, because equals is called on it.
        int result = 0;
        String strName = null;
        Enumeration names = getInstanceConfigNames();
        while (names.hasMoreElements()) {
            strName = (String) names.nextElement();

            if (domainConfigName.equals(((InstanceConfig) m_instanceConfigData.get(strName))
                    .getInstanceDomain()))
                result++;
        }

        return result;
    }

    /**
     * Get the instance config
     */
    public InstanceConfig getInstanceConfig(String instanceId) {
        // Returns null for an unknown id; a null id throws NullPointerException from the
        // Hashtable.
        if (m_instanceConfigData.containsKey(instanceId)) {
            return (InstanceConfig) m_instanceConfigData.get(instanceId);
        } else {
            return null;
        }
    }

    /**
     * Get the instance config data
     */
    public Hashtable getInstanceConfigData() {
        // Returns the live table, not a copy, so changes made through it affect this object
        // directly.
        return m_instanceConfigData;
    }

    /**
     * Set the instance config data
     */
    public void setInstanceConfigData(Hashtable instanceConfigData) {
        // Replaces the table reference itself; the caller's table becomes this object's state and
        // later changes on either side are seen by both.
        m_instanceConfigData = instanceConfigData;
    }

    /**
     * Get the instance config names
     */
    public Enumeration getInstanceConfigNames() {
        // The keys are passed through SortedEnumeration.createSortedEnumeration; store() walks the
        // table's keys directly and does not go through this method.
        return SortedEnumeration.createSortedEnumeration(m_instanceConfigData.keys());
    }

    /**
     * Set the instance config
     */
    public void setInstanceConfig(String instanceId, InstanceConfig instanceConfig) {
        // An existing entry under the same id is replaced.
        m_instanceConfigData.put(instanceId, instanceConfig);
    }

    /**
     * Remove the instance config
     */
    public void removeInstanceConfig(String instanceConfigName) {
        // Removing a name that is not present leaves the table unchanged.
        m_instanceConfigData.remove(instanceConfigName);
    }

    /**
     * Clone the current domain service config object
     */
    @Override
    public Object clone() {
        // The protected no-argument constructor is used, so the environment name arrives through
        // setServiceElementName below like the other base class settings.
        DefaultDomainServiceConfig aConfig = new DefaultDomainServiceConfig();

        aConfig.setVerbose(this.getVerbose());
        aConfig.setServiceElementName(this.getServiceElementName());
        aConfig.setDeploy(this.isDeploy());
        aConfig.setLoadOnStartup(this.getLoadOnStartup());
        aConfig.setLastModified(this.getLastModified());
        aConfig.setTarget(this.getTarget());
        aConfig.setDefaultMaxUser(this.getDefaultMaxUser());
        aConfig.setDefaultMaxUserReturnPage(this.getDefaultMaxUserReturnPage());
        aConfig.setDefaultMaxEJB(this.getDefaultMaxEJB());
        aConfig.setDefaultMaxEJBReturnCode(this.getDefaultMaxEJBReturnCode());
        aConfig.setPeakPointControl(this.getPeakPointControl());
        aConfig.setMonitoringInterval(this.getMonitoringInterval());
        aConfig.setApplicationCheckPage(this.getApplicationCheckPage());
        aConfig.setDomainURL(this.getDomainURL());
        aConfig.setDomainURIPrefixType(this.getDomainURIPrefixType());
        aConfig.setDomainURIPrefix(this.getDomainURIPrefix());
        aConfig.setDomainName(this.getDomainName());
        // The instance table is copied, so adding or removing instances through the clone does
        // not change this object, and the other way round. The entries themselves are shared.
        aConfig.setInstanceConfigData((Hashtable) this.getInstanceConfigData().clone());
        aConfig.setDescription(this.getDescription());

        // Parameters are copied one by one into the clone's own parameter set, like the instance
        // table above.
        final Enumeration en = super.parameterNames();
        String strName = null;

        while (en.hasMoreElements()) {
            strName = (String) en.nextElement();
            aConfig.setParameter(strName, this.getParameter(strName));
        }

        return aConfig;
    }

    public void load(Element domainConfigElement) throws DomainServiceException {
        // The root element's attributes are read first, each parsed through StringHelper with a
        // value supplied alongside it: false for deploy and verbose, DEFAULT_LOAD_ON_STARTUP, 0L
        // for lastModified and "*.*" for target.
        super.setServiceElementName(domainConfigElement.getAttribute("name"));
        super.setDeploy(StringHelper.parseBoolean(domainConfigElement.getAttribute("deploy"), false));
        super.setLoadOnStartup(StringHelper.parseInt(domainConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP));
        super.setVerbose(StringHelper.parseBoolean(domainConfigElement.getAttribute("verbose"), false));
        super.setLastModified(StringHelper.parseLong(domainConfigElement.getAttribute("lastModified"), 0L));
        super.setTarget(StringHelper.evl(domainConfigElement.getAttribute("target"), "*.*"));

        NodeList aChildList = domainConfigElement.getChildNodes();
        Element aElement = null;
        String strNodeName = null;
        String nodeName = null;
        final int intLen = aChildList.getLength();
        int instanceChildCount = 0;
        // Only direct element children are handled; text and comment nodes are skipped, and
        // element names not matched below are ignored. Child elements may come in any order, and
        // if one name is repeated each later one overwrites what the earlier one set.
        for (int i = 0; i < intLen; i++) {
            if (aChildList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                // current node is an element.
                aElement = (Element) aChildList.item(i);
                strNodeName = aElement.getNodeName();
                instanceChildCount = 0;

                // The three log elements go to base class setters; store() writes them back
                // through printLogSettings.
                if (strNodeName.equals("log-type")) {
                    setLoggingType(XMLHelper.getChildText(aElement));
                } else if (strNodeName.equals("log-level")) {
                    setLogLevel(XMLHelper.getChildText(aElement));
                } else if (strNodeName.equals("log-location")) {
                    setLogLocation(XMLHelper.getChildText(aElement));
                } else if (strNodeName.equals("default-instance-max-user")) {
                    // These default values are trimmed before parsing; 1000 is passed to
                    // StringHelper.parseInt alongside the text here and for the EJB count, 120 for
                    // the monitoring interval and true for peak point control.
                    setDefaultMaxUser(StringHelper.parseInt(XMLHelper.getChildText(aElement).trim(),
                            1000));
                } else if (strNodeName.equals("default-instance-max-user-return-page")) {
                    setDefaultMaxUserReturnPage(XMLHelper.getChildText(aElement).trim());
                } else if (strNodeName.equals("default-instance-max-ejb")) {
                    setDefaultMaxEJB(StringHelper.parseInt(XMLHelper.getChildText(aElement).trim(),
                            1000));
                } else if (strNodeName.equals("default-instance-max-ejb-return-code")) {
                    setDefaultMaxEJBReturnCode(XMLHelper.getChildText(aElement).trim());
                } else if (strNodeName.equals("peak-point-control-status")) {
                    setPeakPointControl(StringHelper.parseBoolean(XMLHelper.getChildText(aElement).trim(),
                            true));
                } else if (strNodeName.equals("default-monitoring-interval")) {
                    setMonitoringInterval(StringHelper.parseInt(XMLHelper.getChildText(aElement).trim(),
                            120));
                } else if (strNodeName.equals("application-check-page")) {
                    setApplicationCheckPage(XMLHelper.getChildText(aElement).trim());
                } else if (strNodeName.equals("domain-url")) {
                    // Unlike the values above, domain URL, URI prefix type, URI prefix and domain
                    // name are stored untrimmed, so surrounding whitespace in the element text is
                    // kept.
                    setDomainURL(XMLHelper.getChildText(aElement));
                } else if (strNodeName.equals("domain-uri-prefix-type")) {
                    setDomainURIPrefixType(XMLHelper.getChildText(aElement));
                } else if (strNodeName.equals("domain-uri-prefix")) {
                    setDomainURIPrefix(XMLHelper.getChildText(aElement));
                } else if (strNodeName.equals("domain-name")) {
                    setDomainName(XMLHelper.getChildText(aElement));
                } else if (strNodeName.equals("instance-config")) {
                    NodeList instanceConfigList = aElement.getChildNodes();
                    instanceChildCount = instanceConfigList.getLength();
                    // A fresh InstanceConfig per instance-config element, so any child element
                    // that is absent leaves that field at whatever the new object starts with.
                    InstanceConfig instanceConfig = new InstanceConfig();
                    Element instanceElement = null;

                    for (int l = 0; l < instanceChildCount; l++) {
                        if (instanceConfigList.item(l).getNodeType() == Node.ELEMENT_NODE) {
                            // current node is an element
                            instanceElement = (Element) instanceConfigList.item(l);
                            nodeName = instanceElement.getNodeName();

                            if (nodeName.equals("instance-id")) {
                                instanceConfig.setInstanceId(XMLHelper.getChildText(instanceElement));
                                // The id is kept both as the object's field and as an
                                // "instance-id" property entry.
                                instanceConfig.put("instance-id", XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-type")) {
                                instanceConfig.setInstanceType(XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-tier")) {
                                instanceConfig.setInstanceTier(XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-domain")) {
                                instanceConfig.setInstanceDomain(XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-machine")) {
                                instanceConfig.setInstanceMachine(XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-ip")) {
                                instanceConfig.setInstanceIp(XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-port")) {
                                instanceConfig.setInstancePort(XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-system-id")) {
                                instanceConfig.setInstanceSystemId(XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-system-password")) {
                                instanceConfig.setInstanceSystemPassword(XMLHelper.getChildText(instanceElement));
                            } else if (nodeName.equals("instance-max-user")) {
                                // Per-instance limits pass -1 to StringHelper.parseInt, where the
                                // domain-level defaults above pass 1000.
                                instanceConfig.setInstanceMaxUser(StringHelper.parseInt(XMLHelper.getChildText(instanceElement).trim(),
                                        -1));
                            } else if (nodeName.equals("instance-max-ejb")) {
                                instanceConfig.setInstanceMaxEJB(StringHelper.parseInt(XMLHelper.getChildText(instanceElement).trim(),
                                        -1));
                            } else if (nodeName.equals("instance-status")) {
                                instanceConfig.setInstanceStatus(StringHelper.parseBoolean(XMLHelper.getChildText(instanceElement).trim(),
                                        true));
                            } else if (nodeName.equals("instance-channel")) {
                                instanceConfig.setInstanceChannel(XMLHelper.getChildText(instanceElement).trim());
                            } else if (nodeName.equals("description")) {
                                // An empty description element has no child nodes, so the
                                // description is left unset.
                                if (instanceElement.hasChildNodes()) {
                                    instanceConfig.setDescription(XMLHelper.getChildText(instanceElement));
                                }
                            }
                        }
                    }

                    // Derived address and credential entries kept as properties
                    instanceConfig.put("instance-t3-address", "t3://" + instanceConfig.getInstanceAddress());
                    instanceConfig.put("instance-http-address", "http://" + instanceConfig.getInstanceAddress());
                    instanceConfig.put("instance-address", instanceConfig.getInstanceAddress());
                    instanceConfig.put("instance-system-id", instanceConfig.getInstanceSystemId());
                    instanceConfig.put("instance-system-password", instanceConfig.getInstanceSystemPassword());

                    // Instances are keyed by their id, so two instance-config elements with the
                    // same id leave only the later one in the table.
                    m_instanceConfigData.put(instanceConfig.getInstanceId(), instanceConfig);
                } else if (strNodeName.equals("env-param")) {
                    // Name and value are reset for each env-param element; if one element holds
                    // several param-name or param-value children, the last of each wins.
                    String strParamName = null;
                    String strParamValue = null;

                    final NodeList aParamList = aElement.getChildNodes();
                    final int paramChildCount = aParamList.getLength();
                    Element aParamElement = null;

                    for (int k = 0; k < paramChildCount; k++) {
                        if (aParamList.item(k).getNodeType() == Node.ELEMENT_NODE) {
                            // current node is an element.
                            aParamElement = (Element) aParamList.item(k);
                            // The outer strNodeName is reused here. This is harmless because the
                            // outer if-chain has already been chosen, and the assignment at the top of the loop resets it for
                            // the next element.
                            strNodeName = aParamElement.getNodeName();

                            if (strNodeName.equals("param-name")) {
                                strParamName = XMLHelper.getChildText(aParamElement).trim();
                            } else if (strNodeName.equals("param-value")) {
                                strParamValue = XMLHelper.getChildText(aParamElement).trim();
                            }
                        }
                    }

                    // Only the name is checked; a missing param-value leaves strParamValue null
                    // and it is passed on as is. The exception is thrown in the middle of the
                    // loop, so everything read from earlier child elements stays set on this
                    // object.
                    if (strParamName == null || strParamName.equals("")) {
                        throw new DomainServiceException(
                                "param-name, param-value must be not null.");
                    } else {
                        super.setParameter(strParamName, strParamValue);
                    }
                } else if (strNodeName.equals("description")) {
                    // As with instances, an empty description element leaves the current
                    // description unchanged.
                    if (aElement.hasChildNodes()) {
                        super.setDescription(XMLHelper.getChildText(aElement));
                    }
                }
            }
        }
    }

    public void store(java.io.OutputStream out) throws DomainServiceException {
        // The whole element is written at depth DEFAULT_TAB_COUNT, so the opening tag itself is
        // preceded by two printTab levels.
        store(out, DEFAULT_TAB_COUNT);
    }

    public String validation() {
        // Returns null when the configuration passes and a message otherwise; only a null
        // environment name is rejected.
        if (getServiceElementName() == null) {
            // etc checking can be added.
            return "environment name (domain-service-config name) must be not null.";
        } else {
            return null;
        }
    }

    public String getEnvironmentName() {
        return super.getServiceElementName();
    }

    private void setEnvironmentName(String envName) {
        super.setServiceElementName(envName);
    }

    public java.util.Properties getEnvironment() {
        // A copy of the base class parameter table is returned, so callers can change it without
        // affecting this object; the values inside are the same objects.
        return (Properties) m_ptParam.clone();
    }

    public java.util.Properties getParameter() {
        // Unlike getEnvironment(), this hands out the base class parameter table itself, so
        // changes made through it are changes to this configuration.
        return m_ptParam;
    }

    @Override
    public String toString() {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Depth 0 gives the root tag no leading tabs and its children one level each. The
            // bytes are turned back into text with the platform default charset by
            // ByteArrayOutputStream.toString().
            store(out, 0);

            return out.toString();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
    }

    private void store(OutputStream out, int depth) {
        // A PrintStream is reused as is; any other stream is wrapped with autoflush on, so each
        // println pushes its line through. PrintStream does not throw IOException, so write
        // failures only set its error flag and do not reach the caller.
        final PrintStream ps = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out,
                true);

        super.printTab(ps, depth);
        ps.print("<domain-service-config");

        ps.print(" name=\"");
        ps.print(super.getServiceElementName());
        ps.print("\"");

        // deploy and verbose appear only when true; load() supplies false for them when absent, so
        // both values survive a store and load round trip.
        if (super.isDeploy()) {
            ps.print(" deploy=\"true\"");
        }

        ps.print(" loadOnStartup=\"");
        ps.print(super.getLoadOnStartup());
        ps.print("\"");

        if (super.getVerbose()) {
            ps.print(" verbose=\"true\"");
        }

        // loadOnStartup, lastModified and target are always written, so load() reads them back
        // instead of using its own defaults.
        ps.print(" lastModified=\"");
        ps.print(super.getLastModified());
        ps.print("\"");

        ps.print(" target=\"");
        ps.print(super.getTarget());
        ps.print("\"");

        ps.println(">");

        // Log settings come first inside the element, followed by the domain defaults; load() does
        // not depend on this order.
        super.printLogSettings(ps, depth);

        super.printTab(ps, depth + 1);
        ps.print("<default-instance-max-user>");
        ps.print(getDefaultMaxUser());
        ps.println("</default-instance-max-user>");

        super.printTab(ps, depth + 1);
        ps.print("<default-instance-max-user-return-page>");
        // Null strings other than the log settings print as the literal text "null", which load()
        // would then read back as the value "null". Only description, domain URL and parameter names and values pass through
        // XMLHelper.normalize; every other value is written without escaping.
        ps.print(getDefaultMaxUserReturnPage());
        ps.println("</default-instance-max-user-return-page>");

        super.printTab(ps, depth + 1);
        ps.print("<default-instance-max-ejb>");
        ps.print(getDefaultMaxEJB());
        ps.println("</default-instance-max-ejb>");

        super.printTab(ps, depth + 1);
        ps.print("<default-instance-max-ejb-return-code>");
        ps.print(getDefaultMaxEJBReturnCode());
        ps.println("</default-instance-max-ejb-return-code>");

        super.printTab(ps, depth + 1);
        ps.print("<peak-point-control-status>");
        ps.print(getPeakPointControl());
        ps.println("</peak-point-control-status>");

        super.printTab(ps, depth + 1);
        ps.print("<default-monitoring-interval>");
        ps.print(getMonitoringInterval());
        ps.println("</default-monitoring-interval>");

        super.printTab(ps, depth + 1);
        ps.print("<application-check-page>");
        ps.print(getApplicationCheckPage());
        ps.println("</application-check-page>");

        super.printTab(ps, depth + 1);
        ps.print("<domain-url>");
        ps.print(getDomainURL() == null ? null : XMLHelper.normalize(getDomainURL()));
        ps.println("</domain-url>");

        super.printTab(ps, depth + 1);
        ps.print("<domain-uri-prefix-type>");
        ps.print(getDomainURIPrefixType());
        ps.println("</domain-uri-prefix-type>");

        super.printTab(ps, depth + 1);
        ps.print("<domain-uri-prefix>");
        ps.print(getDomainURIPrefix());
        ps.println("</domain-uri-prefix>");

        super.printTab(ps, depth + 1);
        ps.print("<domain-name>");
        ps.print(getDomainName());
        ps.println("</domain-name>");

        // Each parameter becomes one env-param block with param-name and param-value children at
        // depth + 2, the shape load() reads back through setParameter.
        final Enumeration en = super.parameterNames();
        String strParamName = null;

        while (en.hasMoreElements()) {
            strParamName = (String) en.nextElement();

            super.printTab(ps, depth + 1);
            ps.println("<env-param>");

            super.printTab(ps, depth + 2);
            ps.print("<param-name>");
            ps.print(XMLHelper.normalize(strParamName));
            ps.println("</param-name>");

            super.printTab(ps, depth + 2);
            ps.print("<param-value>");
            ps.print(super.getParameter(strParamName) == null ? null
                    : XMLHelper.normalize(super.getParameter(strParamName)));
            ps.println("</param-value>");

            super.printTab(ps, depth + 1);
            ps.println("</env-param>");
        }

        // Instances are written in the table's own key order, not the sorted order of
        // getInstanceConfigNames(), so output order can differ between runs with the same
        // contents.
        Enumeration instanceKeys = m_instanceConfigData.keys();
        InstanceConfig instanceConfig = null;
        String instanceName = null;
        while (instanceKeys.hasMoreElements()) {
            instanceName = (String) instanceKeys.nextElement();
            instanceConfig = (InstanceConfig) m_instanceConfigData.get(instanceName);

            super.printTab(ps, depth + 1);

            ps.print("<instance-config");

            ps.println(">");

            super.printTab(ps, depth + 2);
            ps.print("<instance-id>");
            // Instance values are printed as returned by InstanceConfig; a null field prints as
            // the text "null".
            ps.print(instanceConfig.getInstanceId());
            ps.println("</instance-id>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-type>");
            ps.print(instanceConfig.getInstanceType());
            ps.println("</instance-type>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-tier>");
            ps.print(instanceConfig.getInstanceTier());
            ps.println("</instance-tier>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-domain>");
            ps.print(instanceConfig.getInstanceDomain());
            ps.println("</instance-domain>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-machine>");
            ps.print(instanceConfig.getInstanceMachine());
            ps.println("</instance-machine>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-ip>");
            ps.print(instanceConfig.getInstanceIp());
            ps.println("</instance-ip>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-port>");
            ps.print(instanceConfig.getInstancePort());
            ps.println("</instance-port>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-system-id>");
            ps.print(instanceConfig.getInstanceSystemId());
            ps.println("</instance-system-id>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-system-password>");
            ps.print(instanceConfig.getInstanceSystemPassword());
            ps.println("</instance-system-password>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-max-user>");
            ps.print(instanceConfig.getInstanceMaxUser());
            ps.println("</instance-max-user>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-max-ejb>");
            ps.print(instanceConfig.getInstanceMaxEJB());
            ps.println("</instance-max-ejb>");

            super.printTab(ps, depth + 2);
            ps.print("<instance-channel>");
            ps.print(instanceConfig.getInstanceChannel());
            ps.println("</instance-channel>");

            super.printTab(ps, depth + 2);
            // instance-status is written after instance-channel here, while load() lists it
            // before; any order is accepted on reading.
            ps.print("<instance-status>");
            ps.print(instanceConfig.getInstanceStatus());
            ps.println("</instance-status>");

            // The instance description element is left out entirely when the description is null,
            // matching load(), which only sets it when the element has content.
            if (instanceConfig.getDescription() != null) {
                super.printTab(ps, depth + 2);
                ps.print("<description>");
                ps.print(XMLHelper.normalize(instanceConfig.getDescription()));
                ps.println("</description>");
            }

            super.printTab(ps, depth + 1);
            ps.println("</instance-config>");
        }

        // Round trip example: a description of "" is written as an empty description element,
        // which has no child nodes, so load() leaves the description null instead of "".
        if (super.getDescription() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<description>");
            ps.print(XMLHelper.normalize(super.getDescription()));
            ps.println("</description>");
        }
        super.printTab(ps, depth);
        ps.print("</domain-service-config>");
        // The closing tag is printed without a line break, so autoflush does not fire for it; this
        // flush pushes it through to the wrapped stream.
        ps.flush();
    }
}
