/*
 * Reads a jndi-service-config XML element into the inherited service settings and parameters, and
 * writes the same settings back out as XML. load takes the attributes with fallback defaults, then
 * walks the element children for log settings, env-param pairs and a description. store prints
 * these back at a given indentation depth, and toString reuses it at depth 0 into a byte buffer.
 * Parameters live in the inherited m_ptParam Properties: getParameter and getProperties hand out
 * that live object, while getEnvironment returns a clone of it.
 */
package quarano.base.jndi.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

import quarano.base.internal.impl.AbstractServiceConfig;
import quarano.base.jndi.EditableJNDIServiceConfig;
import quarano.base.jndi.JNDIServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultJNDIServiceConfig extends AbstractServiceConfig implements EditableJNDIServiceConfig {
    public static final String DEFAULT_ENVIRONMENT = "default";

    private static final int DEFAULT_TAB_COUNT = 2;

    protected DefaultJNDIServiceConfig() {
    }

    public DefaultJNDIServiceConfig(String envName) {
        super(envName);
    }

    public void load(Element jndiServiceConfigElement) throws JNDIServiceException {
        super.setServiceElementName(jndiServiceConfigElement.getAttribute("name"));

        // The second argument of each StringHelper call is the fallback for its attribute: deploy
        // and verbose fall back to false, lastModified to 0, loadOnStartup to
        // DEFAULT_LOAD_ON_STARTUP and target to "*.*".
        super.setDeploy(StringHelper.parseBoolean(jndiServiceConfigElement.getAttribute("deploy"), false));
        super.setLoadOnStartup(StringHelper.parseInt(jndiServiceConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP));
        super.setVerbose(StringHelper.parseBoolean(jndiServiceConfigElement.getAttribute("verbose"), false));
        super.setLastModified(StringHelper.parseLong(jndiServiceConfigElement.getAttribute("lastModified"), 0));
        super.setTarget(StringHelper.evl(jndiServiceConfigElement.getAttribute("target"), "*.*"));

        String strParamName = null;
        String strParamValue = null;
        String strNodeName = null;

        NodeList aChildList = jndiServiceConfigElement.getChildNodes();
        int intLen = aChildList.getLength();

        for (int i = 0; i < intLen; i++) {
            // Only element children are handled, so whitespace text and comments between tags are
            // skipped.
            if (aChildList.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Element aElement = (Element) aChildList.item(i);
            strNodeName = aElement.getNodeName();

            if (strNodeName.equals("log-type")) {
                setLoggingType(XMLHelper.getChildText(aElement));
            } else if (strNodeName.equals("log-level")) {
                setLogLevel(XMLHelper.getChildText(aElement));
            } else if (strNodeName.equals("log-location")) {
                setLogLocation(XMLHelper.getChildText(aElement));
            } else if (strNodeName.equals("env-param")) {
                // Reset for each env-param so that a pair missing one child never picks up the
                // name or value of the pair before it.
                strParamName = null;
                strParamValue = null;

                NodeList aParamList = aElement.getChildNodes();
                int len = aParamList.getLength();

                for (int k = 0; k < len; k++) {
                    if (aParamList.item(k).getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }

                    Element aParamElement = (Element) aParamList.item(k);
                    // strNodeName is reused for the inner tags; this is harmless because the outer
                    // branch is already chosen and the next outer pass reassigns it before
                    // testing.
                    strNodeName = aParamElement.getNodeName();

                    // If a param-name or param-value tag repeats inside one env-param, the last
                    // one read wins.
                    if (strNodeName.equals("param-name")) {
                        strParamName = XMLHelper.getChildText(aParamElement).trim();
                    } else if (strNodeName.equals("param-value")) {
                        strParamValue = XMLHelper.getChildText(aParamElement).trim();
                    }
                }

                // A missing child leaves its variable null and throws here; settings and
                // parameters applied earlier in the loop stay set on this object.
                if (StringHelper.evl(strParamName, null) == null || StringHelper.evl(strParamValue, null) == null) {
                    throw new JNDIServiceException("param-name, param-value must be not null.");
                }

                super.setParameter(strParamName, strParamValue);
            } else if (strNodeName.equals("description") && aElement.hasChildNodes()) {
                super.setDescription(XMLHelper.getChildText(aElement));
            }
        }
    }

    public void store(OutputStream out) throws JNDIServiceException {
        // Without a depth argument the root tag is written at depth 2, its env-param tags at 3 and
        // their name and value tags at 4.
        store(out, DEFAULT_TAB_COUNT);
    }

    public String validation() {
        // Returns an error message when the name is missing, or null when the config passes.
        if (getServiceElementName() == null) {
            return "environment name (jndi-service-config name) must be not null.";
        }
        return null;
    }

    public String getEnvironmentName() {
        return super.getServiceElementName();
    }

    private void setEnvironmentName(String envName) {
        super.setServiceElementName(envName);
    }

    public Properties getEnvironment() {
        // A copy, so changes to the returned Properties do not reach this config, unlike
        // getParameter and getProperties below.
        return (Properties) m_ptParam.clone();
    }

    public Properties getParameter() {
        return m_ptParam;
    }

    public Properties getProperties() {
        return m_ptParam;
    }

    public Object clone() {
        // The copy is built through the protected no-argument constructor and the setters, and
        // each parameter pair is copied one at a time through setParameter.
        DefaultJNDIServiceConfig aConfig = new DefaultJNDIServiceConfig();
        aConfig.setVerbose(getVerbose());
        aConfig.setServiceElementName(getServiceElementName());
        aConfig.setDeploy(isDeploy());
        aConfig.setLoadOnStartup(getLoadOnStartup());
        aConfig.setLastModified(getLastModified());
        aConfig.setTarget(getTarget());
        aConfig.setDescription(getDescription());
        aConfig.setLoggingType(getLoggingType());
        aConfig.setLogLevel(getLogLevel());
        aConfig.setLogLocation(getLogLocation());
        String strName = null;

        Enumeration en = super.parameterNames();
        while (en.hasMoreElements()) {
            strName = (String) en.nextElement();
            aConfig.setParameter(strName, getParameter(strName));
        }
        return aConfig;
    }

    public String toString() {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Depth 0 puts the root tag at the left margin; any exception from closing the buffer
            // is ignored.
            store(out, 0);
            return out.toString();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private void store(OutputStream out, int depth) {
        // A PrintStream is reused as it is, and any other stream is wrapped with auto-flush; the
        // wrapper is never closed, so the caller's stream stays open after the flush at the end.
        PrintStream ps = (out instanceof PrintStream) ? ((PrintStream) out) : new PrintStream(out, true);

        super.printTab(ps, depth);
        ps.print("<jndi-service-config");
        ps.print(" name=\"");
        ps.print(super.getServiceElementName());
        ps.print("\"");
        ps.print(" deploy=\"");
        ps.print(super.isDeploy());
        ps.print("\"");
        ps.print(" loadOnStartup=\"");
        ps.print(super.getLoadOnStartup());
        ps.print("\"");
        // verbose is written only when true, which matches load's fallback of false, so a store
        // followed by a load keeps the value.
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

        super.printLogSettings(ps, depth);

        String strParamName = null;

        Enumeration en = super.parameterNames();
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
            ps.print(XMLHelper.normalize(super.getParameter(strParamName)));
            ps.println("</param-value>");

            super.printTab(ps, depth + 1);
            ps.println("</env-param>");
        }

        // A null description is omitted. The description and parameter names and values go through
        // XMLHelper.normalize; attributes and log settings are printed as they are.
        if (super.getDescription() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<description>");
            ps.print(XMLHelper.normalize(super.getDescription()));
            ps.println("</description>");
        }

        super.printTab(ps, depth);
        // print rather than println, so the output ends with the closing tag and no trailing
        // newline.
        ps.print("</jndi-service-config>");

        ps.flush();
    }
}
