/*
 * Holds the settings of one code-service repository and converts them to and from XML. load reads
 * an element's attributes and child elements into the inherited setters. validation checks those
 * settings and returns the first problem as a message. store and toString write the same settings
 * back as a code-service-config fragment through the private store. Both constructors fix the
 * repository type to MAP_REPOSITORY, and nothing here changes it afterwards.
 */
package quarano.base.code.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import quarano.base.code.CodeServiceException;
import quarano.base.code.EditableCodeServiceConfig;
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
 * This class represent each repository configuration in the CodeManager service.
 */
public class DefaultCodeServiceConfig extends AbstractRepositoryServiceConfig implements EditableCodeServiceConfig {

    /**
     * When configuration save in to stream, default tab character count.
     */
    private static final int DEFAULT_TAB_COUNT = 2;

    /**
     * DefaultCodeServiceConfig constructor.
     */
    protected DefaultCodeServiceConfig() {
        // Used by clone. No code name reaches the superclass here, so the name comes only from a
        // later setServiceElementName call.
        setRepositoryType(MAP_REPOSITORY);
    }

    /**
     * DefaultCodeServiceConfig constructor.
     * @param codeName configuration name of service. (code-name attribute value in configuration file)
     */
    public DefaultCodeServiceConfig(final String codeName) {
        super(codeName);
        setRepositoryType(MAP_REPOSITORY);
    }

    /**
     * init configuration use with element.
     * @param codeServiceConfigElement xml element of StringRepository declaration.
     * @throws CodeServiceException if repository configuration error.
     */
    public void load(final Element codeServiceConfigElement) throws CodeServiceException {
        super.setServiceElementName(codeServiceConfigElement.getAttribute("name"));

        super.setDeploy(StringHelper.parseBoolean(codeServiceConfigElement.getAttribute("deploy"), false));
        // Each attribute read has a fallback as the helper's second argument: false for deploy and
        // verbose, DEFAULT_LOAD_ON_STARTUP, 0L for lastModified and "*.*" for target. A DOM
        // getAttribute call returns an empty string for an absent attribute, not null.
        super.setLoadOnStartup(StringHelper.parseInt(codeServiceConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP));
        super.setVerbose(StringHelper.parseBoolean(codeServiceConfigElement.getAttribute("verbose"), false));
        super.setLastModified(StringHelper.parseLong(codeServiceConfigElement.getAttribute("lastModified"), 0L));
        super.setTarget(StringHelper.evl(codeServiceConfigElement.getAttribute("target"), "*.*"));

        // Only direct element children are examined, because text and comment nodes fail the
        // ELEMENT_NODE test. An element whose name matches none of the branches is skipped without
        // error.
        NodeList aChildList = codeServiceConfigElement.getChildNodes();
        int intLen = aChildList.getLength();
        for (int i = 0;i < intLen;i ++) {
            if (aChildList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element aElement = (Element)aChildList.item(i);
                String strNodeName = aElement.getNodeName();
                if (strNodeName.equals("repository-class")) {
                    setRepositoryClass(XMLHelper.getChildText(aElement));
                }
                else if (strNodeName.equals("pre-load")) {
                    // pre-load falls back to false and memory-auto-commit to true. store writes
                    // each of them only when it differs from that fallback, so a stored fragment
                    // loads back to the same values.
                    setPreLoad(StringHelper.parseBoolean(XMLHelper.getChildText(aElement), false));
                }
                else if (strNodeName.equals("listener-class")) {
                    setListenerClass(XMLHelper.getChildText(aElement));
                }
                else if (strNodeName.equals("memory-auto-commit")) {
                    setMemoryAutoCommit(StringHelper.parseBoolean(XMLHelper.getChildText(aElement), true));
                }
                else if (strNodeName.equals("code-param")) {
                    // Reset for every code-param element. If one code-param holds several
                    // param-name or param-value children, the last one read wins.
                    String strParamName = null;
                    String strParamValue = null;

                    NodeList aParamList = aElement.getChildNodes();
                    for (int j = 0, len = aParamList.getLength();j < len;j ++) {
                        if (aParamList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                            Element aParamElement = (Element)aParamList.item(j);
                            // Reusing strNodeName here does not disturb the outer if-chain, which
                            // has already been decided. The outer loop also reassigns the variable
                            // at the start of its next element.
                            strNodeName = aParamElement.getNodeName();
                            if (strNodeName.equals("param-name")) {
                                strParamName = XMLHelper.getChildText(aParamElement).trim();
                            }
                            else if (strNodeName.equals("param-value")) {
                                strParamValue = XMLHelper.getChildText(aParamElement).trim();
                            }
                        }
                    }

                    // A code-param that lacks a usable name or value aborts the whole load with an
                    // exception. Settings parsed before that element stay set on this object, and
                    // later elements are not read.
                    if ((StringHelper.evl(strParamName, null) != null) && (StringHelper.evl(strParamValue, null) != null)) {
                        super.setParameter(strParamName, strParamValue);
                    }
                    else {
                        throw new CodeServiceException("param-name, param-value must be not null.");
                    }
                }
                else if (strNodeName.equals("description") && (aElement.hasChildNodes())) {
                    super.setDescription(XMLHelper.getChildText(aElement));
                }
            }
        }
    }

    /**
     * write this configuration as xml declaration to the stream.
     * @param out the Output stream that write to target.
     * @throws CodeServiceException if writing the configuration fails.
     */
    public void store(final OutputStream out) throws CodeServiceException {
        // The public form starts at indent depth 2, so the opening tag gets two tab units and its
        // children three.
        store(out, DEFAULT_TAB_COUNT);
    }

    /**
     * check data validation of StringRepository declaration.
     * @return if declaration wrong, return failed reason message, if success, return null.
     */
    public String validation() {
        // Checks run in a fixed order: name, then repository class, then listener class. Only the
        // first failure is reported.
        if (getServiceElementName() == null) {
            return "code name (code-service-config name attribute value) must be not null.";
        }

        // check repository-class
        if (getRepositoryClass() == null) {
            return new StringBuffer("repository-class must be not null. [").append(getServiceElementName()).append("]").toString();
        }
        else {
            try {
                // The class test can fail by throwing. Each of the three exception types is turned
                // into its own message that includes the repository class and the code name.
                if (!RepositoryService.isStringRepositoryClass(getRepositoryClass())) {
                    return new StringBuffer(getRepositoryClass()).append(" is not a ").append(StringRepository.class.getName()).append(" sub class. [").append(getServiceElementName()).append("]").toString();
                }
            }
            catch (ClassNotFoundException e) {
                return new StringBuffer(getRepositoryClass()).append(" class is not found. [").append(getServiceElementName()).append("]").toString();
            }
            catch (InstantiationException e) {
                return new StringBuffer("Could not instanciate the ").append(getRepositoryClass()).append(". [").append(getServiceElementName()).append("]").toString();
            }
            catch (IllegalAccessException e) {
                return new StringBuffer("Could not access to the ").append(getRepositoryClass()).append(" class. [").append(getServiceElementName()).append("]").toString();
            }
        }

        // check listener-class
        try {
            // The listener class is checked only when one is set, so a configuration without a
            // listener passes this stage.
            if (hasListenerClass() && !RepositoryService.isListenerClass(getListenerClass())) {
                return new StringBuffer(getListenerClass()).append(" is not a ").append(RepositoryListener.class.getName()).append(" interface implementation.").toString();
            }
        }
        catch (ClassNotFoundException e) {
            return new StringBuffer(getListenerClass()).append(" class is not found. [").append(getServiceElementName()).append("]").toString();
        }
        catch (InstantiationException e) {
            return new StringBuffer("Could not instanciate the ").append(getListenerClass()).append(" class. [").append(getServiceElementName()).append("]").toString();
        }
        catch (IllegalAccessException e) {
            return new StringBuffer("Could not access to the ").append(getListenerClass()).append(" class. [").append(getServiceElementName()).append("]").toString();
        }

        // A null result means every check passed.
        return null;
    }

    /**
     * there is return the name of managed business data.
     * @return StringRepository name.
     */
    public String getCodeName() {
        return super.getServiceElementName();
    }

    /**
     * return current configuration value clone object.
     * @return clone object.
     */
    @Override
    public Object clone() {
        // Built with the protected constructor and then given each value read through the getters.
        // The backup file name is copied here even though load and store never touch it.
        DefaultCodeServiceConfig aConfig = new DefaultCodeServiceConfig();
        aConfig.setVerbose(getVerbose());
        aConfig.setServiceElementName(getServiceElementName());
        aConfig.setDeploy(isDeploy());
        aConfig.setLoadOnStartup(getLoadOnStartup());
        aConfig.setLastModified(getLastModified());
        aConfig.setTarget(getTarget());
        aConfig.setRepositoryClass(getRepositoryClass());
        aConfig.setBackupFileName(getBackupFileName());
        aConfig.setPreLoad(isPreLoad());
        aConfig.setListenerClass(getListenerClass());
        aConfig.setDescription(getDescription());
        aConfig.setMemoryAutoCommit(getMemoryAutoCommit());

        // Parameters are copied one name at a time through setParameter, so the copy gets its own
        // entries rather than sharing the source's parameter set.
        Enumeration en = super.parameterNames();
        while (en.hasMoreElements()) {
            String strName = (String)en.nextElement();
            aConfig.setParameter(strName, getParameter(strName));
        }

        return aConfig;
    }

    /**
     * return to string this configuration class.
     * @return configuration xml declaration.
     */
    @Override
    public String toString() {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Depth 0 puts the opening and closing tags at the left margin and the children one
            // tab unit in. ByteArrayOutputStream.toString decodes the bytes with the platform
            // default charset.
            store(out, 0);
            return out.toString();
        }
        finally {
            try {
                if (out != null) {
                    out.close();
                }
            }
            catch (Exception e) {
            }
        }
    }


    /**
     * write to configuration status for xml declaration fragment.
     * @param out target stream.
     * @param depth depth count of xml tag.
     */
    private void store(final OutputStream out, final int depth) {
        // A PrintStream passed in is used directly. Any other stream is wrapped with autoflush
        // enabled. The wrapper is never closed, so the caller's stream stays open.
        PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out, true);

        super.printTab(ps, depth);
        ps.print("<code-service-config");

        ps.print(" name=\"");
        // PrintStream.print writes the text "null" for a null string, so an unset name appears in
        // the output as name="null".
        ps.print(super.getServiceElementName());
        ps.print("\"");

        ps.print(" deploy=\"");
        ps.print(super.isDeploy());
        ps.print("\"");

        ps.print(" loadOnStartup=\"");
        ps.print(super.getLoadOnStartup());
        ps.print("\"");

        // verbose is written only when true. Because load falls back to false, leaving it out
        // still reads back the same value.
        if (super.getVerbose()) {
            ps.print(" verbose=\"true\"");
        }

        ps.print(" lastModified=\"");
        ps.print(super.getLastModified());
        ps.print("\"");

        ps.print(" target=\"");
        ps.print(super.getTarget());
        ps.print("\"");

        // println ends the opening tag, so every child element starts on its own line after its
        // indent.
        ps.println(">");

        // An absent repository class writes no element, and validation would report such a
        // configuration as invalid.
        if (getRepositoryClass() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<repository-class>");
            ps.print(getRepositoryClass());
            ps.println("</repository-class>");
        }

        if (isPreLoad()) {
            super.printTab(ps, depth + 1);
            ps.print("<pre-load>");
            ps.print(isPreLoad());
            ps.println("</pre-load>");
        }

        if (hasListenerClass()) {
            super.printTab(ps, depth + 1);
            ps.print("<listener-class>");
            ps.print(getListenerClass());
            ps.println("</listener-class>");
        }

        // memory-auto-commit is written only when false, the one value that differs from load's
        // fallback of true.
        if (!getMemoryAutoCommit()) {
            super.printTab(ps, depth + 1);
            ps.print("<memory-auto-commit>");
            ps.print(getMemoryAutoCommit());
            ps.println("</memory-auto-commit>");
        }

        // Each parameter becomes its own code-param block. For example, at depth 2 the code-param
        // tags get three tab units and the param-name and param-value lines get four.
        Enumeration en = super.parameterNames();
        while (en.hasMoreElements()) {
            String strParamName = (String)en.nextElement();
            super.printTab(ps, depth + 1);
            ps.println("<code-param>");
            super.printTab(ps, depth + 2);
            ps.print("<param-name>");
            ps.print(XMLHelper.normalize(strParamName));
            ps.println("</param-name>");
            super.printTab(ps, depth + 2);
            ps.print("<param-value>");
            ps.print(XMLHelper.normalize(super.getParameter(strParamName)));
            ps.println("</param-value>");
            super.printTab(ps, depth + 1);
            ps.println("</code-param>");
        }

        if (super.getDescription() != null) {
            super.printTab(ps, depth + 1);
            ps.print("<description>");
            // The description, like the parameter names and values, passes through
            // XMLHelper.normalize. The other values are written as stored.
            ps.print(XMLHelper.normalize(super.getDescription()));
            ps.println("</description>");
        }

        super.printTab(ps, depth);
        // The closing tag has no trailing newline. The flush pushes everything to the underlying
        // stream, which matters because the wrapping PrintStream is not closed.
        ps.print("</code-service-config>");
        ps.flush();
    }
}
