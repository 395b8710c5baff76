/*
 * Reads, checks, copies and writes the XML configuration of one map or document repository
 * service, keeping the values in the fields and parameter table of
 * AbstractRepositoryServiceConfig. load takes the root element, picks the repository type from its
 * tag name, then fills attributes and child settings. validation checks the loaded values and
 * returns a message instead of throwing. clone and the two store paths read the same fields back
 * out, so a field added to load must also be added to clone and to store(OutputStream, int) to
 * survive copying and writing.
 */
package quarano.base.repository.impl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import quarano.base.repository.DocumentRepository;
import quarano.base.repository.MapRepository;
import quarano.base.repository.RepositoryListener;
import quarano.base.repository.RepositoryService;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance holds one service element; it is filled either by load or by the setters, as clone
 * does.
 */
public class DefaultRepositoryServiceConfig extends AbstractRepositoryServiceConfig
{
    /**
     * Indent level passed by the public store, so the root tag sits two levels in when written
     * into a larger document.
     */
    private static final int DEFAULT_TAB_COUNT = 2;

    /**
     * Used by clone, which sets every field itself afterwards.
     */
    protected DefaultRepositoryServiceConfig()
    {
    }

    public DefaultRepositoryServiceConfig(String repositoryName)
    {
        super(repositoryName);
    }

    /**
     * The repository type must be set first, because the memory-auto-commit branch below checks it
     * while the children are read.
     */
    public void load(Element repositoryServiceConfigElement) throws RepositoryServiceException
    {
        String strRepositoryTypeName = repositoryServiceConfigElement.getNodeName();
        Element aElement;
        String strNodeName;

        if (strRepositoryTypeName.equals("map-repository-service-config"))
            super.setRepositoryType(MAP_REPOSITORY);
        else if (strRepositoryTypeName.equals("document-repository-service-config"))
            super.setRepositoryType(DOCUMENT_REPOSITORY);
        else
            throw new RepositoryServiceException("incorrect repository service config.");

        // Attributes are read before any child; each numeric or boolean one goes through
        // StringHelper with the default shown as its second argument, and target falls back to
        // "*.*".
        super.setServiceElementName(repositoryServiceConfigElement.getAttribute("name"));
        super.setDeploy(StringHelper.parseBoolean(repositoryServiceConfigElement.getAttribute("deploy"), false));
        super.setLoadOnStartup(StringHelper.parseInt(repositoryServiceConfigElement.getAttribute("loadOnStartup"), DEFAULT_LOAD_ON_STARTUP));
        super.setVerbose(StringHelper.parseBoolean(repositoryServiceConfigElement.getAttribute("verbose"), false));
        super.setLastModified(StringHelper.parseLong(repositoryServiceConfigElement.getAttribute("lastModified"), 0));
        super.setTarget(StringHelper.evl(repositoryServiceConfigElement.getAttribute("target"), "*.*"));

        NodeList aChildList = repositoryServiceConfigElement.getChildNodes();
        int intLen = aChildList.getLength();

        // Text and comment nodes are skipped; an element whose name matches no branch is ignored.
        // A repeated element calls its setter again, and repeated repository-param entries each
        // call setParameter.
        for (int i = 0; i < intLen; i++)
        {
            if (aChildList.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;

            aElement = (Element) aChildList.item(i);
            strNodeName = aElement.getNodeName();

            // Most branches below take the element text through XMLHelper.getChildText without
            // trimming; only param-name and param-value are trimmed.
            if (strNodeName.equals("repository-class"))
            {
                setRepositoryClass(XMLHelper.getChildText(aElement));
            }
            else if (strNodeName.equals("backup-filename"))
            {
                setBackupFileName(XMLHelper.getChildText(aElement));
                setBackup(StringHelper.parseBoolean(aElement.getAttribute("isBackup"), false));
            }
            else if (strNodeName.equals("pre-load"))
            {
                setPreLoad(StringHelper.parseBoolean(XMLHelper.getChildText(aElement), false));
            }
            else if (strNodeName.equals("listener-class"))
            {
                setListenerClass(XMLHelper.getChildText(aElement));
            }
            else if ((getRepositoryType() == MAP_REPOSITORY) && strNodeName.equals("memory-auto-commit"))
            {
                setMemoryAutoCommit(StringHelper.parseBoolean(XMLHelper.getChildText(aElement), true));
            }
            else if (strNodeName.equals("repository-param"))
            {
                String strParamName = null;
                String strParamValue = null;

                NodeList aParamList = aElement.getChildNodes();
                int len = aParamList.getLength();

                for (int k = 0; k < len; k++)
                {
                    if (aParamList.item(k).getNodeType() != Node.ELEMENT_NODE)
                        continue;

                    // aElement and strNodeName are reused for the nested elements; the outer loop
                    // sets them again on its next pass, so nothing leaks out of this branch.
                    aElement = (Element) aParamList.item(k);
                    strNodeName = aElement.getNodeName();

                    if (strNodeName.equals("param-name"))
                        strParamName = XMLHelper.getChildText(aElement).trim();
                    else if (strNodeName.equals("param-value"))
                        strParamValue = XMLHelper.getChildText(aElement).trim();
                }

                // Both parts are required. A repository-param that lacks param-name or
                // param-value, or whose value evl maps to null, stops the whole load with an
                // exception.
                if ((StringHelper.evl(strParamName, null) == null) || (StringHelper.evl(strParamValue, null) == null))
                    throw new RepositoryServiceException("param-name, param-value must be not null.");

                super.setParameter(strParamName, strParamValue);
            }
            else if (strNodeName.equals("description") && aElement.hasChildNodes())
            {
                super.setDescription(XMLHelper.getChildText(aElement));
            }
        }
    }

    /**
     * Public entry point; it writes at the default indent depth and adds no XML declaration.
     */
    public void store(OutputStream out) throws RepositoryServiceException
    {
        store(out, DEFAULT_TAB_COUNT);
    }

    /**
     * Returns null when the configuration is usable, otherwise the first problem found. The checks
     * run in this order: name, repository class, class against the interface for the type, then
     * the optional listener class. Most messages end with the service name in brackets.
     */
    public String validation()
    {
        if (getServiceElementName() == null)
            return "repository name (repository-service-config name attribute value) must be not null.";

        if (getRepositoryClass() == null)
            return new StringBuffer("repository-class must be not null. [").append(getServiceElementName()).append("]").toString();

        // The RepositoryService checks can raise class lookup and instantiation exceptions, and
        // each of them is turned into a message here.
        try
        {
            switch (getRepositoryType())
            {
                case MAP_REPOSITORY:
                    if (!RepositoryService.isMapRepositoryClass(getRepositoryClass()))
                        return new StringBuffer(getRepositoryClass()).append(" is not a ").append(MapRepository.class.getName()).append(" interface implementation. [").append(getServiceElementName()).append("]").toString();

                    break;

                case DOCUMENT_REPOSITORY:
                    if (!RepositoryService.isDocumentRepositoryClass(getRepositoryClass()))
                    {
                        return new StringBuffer(getRepositoryClass()).append(" is not a ").append(DocumentRepository.class.getName()).append(" interface implementation. [").append(getServiceElementName()).append("]").toString();
                    }

                    break;

                default:
                    return "incorrect repository type.";
            }
        }
        catch (ClassNotFoundException e)
        {
            return new StringBuffer(getRepositoryClass()).append(" class is not found. [").append(getServiceElementName()).append("]").toString();
        }
        catch (InstantiationException e)
        {
            return new StringBuffer("Could not instanciate the ").append(getRepositoryClass()).append(" class. [").append(getServiceElementName()).append("]").toString();
        }
        catch (IllegalAccessException e)
        {
            return new StringBuffer("Could not access to the ").append(getRepositoryClass()).append(" class. [").append(getServiceElementName()).append("]").toString();
        }

        // The listener is checked only when hasListenerClass is true, so a config with no listener
        // passes this step.
        try
        {
            if (hasListenerClass() && !RepositoryService.isListenerClass(getListenerClass()))
                return new StringBuffer(getListenerClass()).append(" is not a ").append(RepositoryListener.class.getName()).append(" interface implementation. [").append(getServiceElementName()).append("]").toString();
        }
        catch (ClassNotFoundException e)
        {
            return new StringBuffer(getListenerClass()).append(" class is not found. [").append(getServiceElementName()).append("]").toString();
        }
        catch (InstantiationException e)
        {
            return new StringBuffer("Could not instanciate the ").append(getListenerClass()).append(". [").append(getServiceElementName()).append("]").toString();
        }
        catch (IllegalAccessException e)
        {
            return new StringBuffer("Could not access to the ").append(getListenerClass()).append(" class. [").append(getServiceElementName()).append("]").toString();
        }

        return null;
    }

    /**
     * Builds a new object with the protected constructor and copies each field through the
     * setters. Memory auto-commit is copied only for map repositories, matching the rule in load.
     */
    public Object clone()
    {
        DefaultRepositoryServiceConfig aConfig = new DefaultRepositoryServiceConfig();

        aConfig.setRepositoryType(getRepositoryType());
        aConfig.setVerbose(getVerbose());
        aConfig.setServiceElementName(getServiceElementName());
        aConfig.setDeploy(isDeploy());
        aConfig.setLoadOnStartup(getLoadOnStartup());
        aConfig.setLastModified(getLastModified());
        aConfig.setTarget(getTarget());
        aConfig.setRepositoryClass(getRepositoryClass());
        aConfig.setBackupFileName(getBackupFileName());
        aConfig.setBackup(isBackup());
        aConfig.setPreLoad(isPreLoad());
        aConfig.setListenerClass(getListenerClass());
        aConfig.setDescription(getDescription());

        if (getRepositoryType() == MAP_REPOSITORY)
            aConfig.setMemoryAutoCommit(getMemoryAutoCommit());

        // Parameters are copied one by one by name into the new object's own table.
        Enumeration en = super.parameterNames();

        String strName;

        while (en.hasMoreElements())
        {
            strName = (String) en.nextElement();
            aConfig.setParameter(strName, getParameter(strName));
        }

        return aConfig;
    }

    /**
     * Renders the same XML as store, at depth 0. The ByteArrayOutputStream is wrapped in a new
     * PrintStream, and the bytes are turned into text with the platform default charset.
     */
    public String toString()
    {
        ByteArrayOutputStream out = null;

        try
        {
            out = new ByteArrayOutputStream();
            store(out, 0);
            return out.toString();
        }
        finally
        {
            // Closing a ByteArrayOutputStream has no effect, so any exception here is ignored.
            try
            {
                if (out != null)
                    out.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * The stream is used as is when it is already a PrintStream; otherwise it is wrapped with
     * autoflush on. A repository type other than map or document raises an unchecked
     * RuntimeException, not RepositoryServiceException.
     */
    private void store(OutputStream out, int depth)
    {
        PrintStream ps = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
        String strRepositoryTypeName = null;

        switch (getRepositoryType())
        {
            case MAP_REPOSITORY:
                strRepositoryTypeName = "map-repository-service-config";
                break;

            case DOCUMENT_REPOSITORY:
                strRepositoryTypeName = "document-repository-service-config";
                break;

            default:
                throw new RuntimeException("incorrect repository type");
        }

        // Children go one level deeper than the root and parameter parts two levels deeper: from
        // store(out), the root is at 2, repository-class at 3 and param-name at 4.
        super.printTab(ps, depth);

        ps.print("<");
        ps.print(strRepositoryTypeName);
        ps.print(" name=\"");
        ps.print(super.getServiceElementName());
        ps.print("\"");
        ps.print(" deploy=\"");
        ps.print(super.isDeploy());
        ps.print("\"");
        ps.print(" loadOnStartup=\"");
        ps.print(super.getLoadOnStartup());
        ps.print("\"");

        // Only a true verbose is written. load reads a missing attribute as false, so leaving it
        // out gives the same value back.
        if (super.getVerbose())
            ps.print(" verbose=\"true\"");

        ps.print(" lastModified=\"");
        ps.print(super.getLastModified());
        ps.print("\"");
        ps.print(" target=\"");
        ps.print(super.getTarget());
        ps.print("\"");
        ps.println(">");

        if (getRepositoryClass() != null)
        {
            super.printTab(ps, depth + 1);
            ps.print("<repository-class>");
            ps.print(getRepositoryClass());
            ps.println("</repository-class>");
        }

        if (getBackupFileName() != null)
        {
            super.printTab(ps, depth + 1);
            ps.print("<backup-filename");
            ps.print(" isBackup=\"");
            ps.print(isBackup());
            ps.print("\"");
            ps.print(">");
            ps.print(getBackupFileName());
            ps.println("</backup-filename>");
        }

        // pre-load and memory-auto-commit are written only when they differ from load's fallbacks
        // (false and true). A map config with auto-commit true therefore writes no element, and
        // reloading it yields true again.
        if (isPreLoad())
        {
            super.printTab(ps, depth + 1);
            ps.print("<pre-load>");
            ps.print(isPreLoad());
            ps.println("</pre-load>");
        }

        if (hasListenerClass())
        {
            super.printTab(ps, depth + 1);
            ps.print("<listener-class>");
            ps.print(getListenerClass());
            ps.println("</listener-class>");
        }

        if ((getRepositoryType() == MAP_REPOSITORY) && (getMemoryAutoCommit() == false))
        {
            super.printTab(ps, depth + 1);
            ps.print("<memory-auto-commit>");
            ps.print(getMemoryAutoCommit());
            ps.println("</memory-auto-commit>");
        }

        Enumeration en = super.parameterNames();
        String strParamName;

        while (en.hasMoreElements())
        {
            strParamName = (String) en.nextElement();

            super.printTab(ps, depth + 1);
            ps.println("<repository-param>");

            super.printTab(ps, depth + 2);
            ps.print("<param-name>");
            ps.print(XMLHelper.normalize(strParamName));
            ps.println("</param-name>");

            super.printTab(ps, depth + 2);
            ps.print("<param-value>");
            ps.print(XMLHelper.normalize(super.getParameter(strParamName)));
            ps.println("</param-value>");

            super.printTab(ps, depth + 1);
            ps.println("</repository-param>");
        }

        // The description, like the parameter names and values, passes through XMLHelper.normalize.
        // Every other value is printed exactly as stored.
        if (super.getDescription() != null)
        {
            super.printTab(ps, depth + 1);
            ps.print("<description>");
            ps.print(XMLHelper.normalize(super.getDescription()));
            ps.println("</description>");
        }

        // The closing tag is printed without a line break, so a caller that appends more output
        // must add its own.
        super.printTab(ps, depth);
        ps.print("</");
        ps.print(strRepositoryTypeName);
        ps.print(">");

        // The final flush matters when out was already a PrintStream without autoflush.
        ps.flush();
    }
}
