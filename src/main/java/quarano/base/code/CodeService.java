/*
 * Runs the code service as a single shared instance: it sets up an editable context from a service
 * definition, fills it from an XML element or a sync table, writes its configuration back out as
 * XML, and answers code lookups from the context's loaded "code" repository. The private
 * constructor builds the context. One of the two init methods then registers configs, sorted by
 * ServiceConfigComparator, and deploys or preloads each one. A non-null service name marks the
 * instance as initialized. getServiceContext, and through it every lookup, throws until init has
 * run and again after destroy.
 */
package quarano.base.code;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.repository.map.DBStringArrayRepository;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CodeService implements Service {

    public static final String RCS_ID  = "$Id: CodeService.java,v 1.2 2017/08/10 07:23:02 devuser Exp $";
    public static final String RCS_REV = "$Revision: 1.2 $";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance; destroy sets it back to null.
     */
    private static volatile CodeService m_singleton     = null;
    /**
     * Holds all service state (configs, deployed elements, repositories, env params); every public
     * method delegates to it.
     */
    private EditableCodeServiceContext m_ctx         = null;
    /**
     * Its being non-null is the initialized flag; init sets it, and a failed init or destroy
     * clears it.
     */
    private String                     m_strServiceName = null;


    /**
     * Finds this class's definition by class name and creates a context of the class the
     * definition names; the casts fail unless both have the code-service types.
     */
    private CodeService()
    {
        CodeServiceDefinition aDef = (CodeServiceDefinition) ServiceEnvironment.getInstance().getServiceDefinition(this.getClass().getName());
        m_ctx = (EditableCodeServiceContext) ServiceFactory.createServiceContext(aDef.getServiceContextClass());
        m_ctx.setServiceName(aDef.getServiceName());
        m_ctx.setServiceDefinition(aDef);
    }


    /**
     * Double-checked locking: the unsynchronized check skips the lock once an instance exists, and
     * the second check stops two threads that both saw null from each building one.
     */
    public static CodeService getInstance()
    {
        if(m_singleton == null)

            synchronized(CodeService.class)
            {
                if(m_singleton == null) m_singleton = new CodeService();
            }
        return m_singleton;
    }


    public boolean getVerbose() { return m_ctx.getVerbose(); }

    public boolean isInitialized()
    {
        if(m_strServiceName != null) return true;
        else                         return false;
    }


    /**
     * A second call throws until destroy runs. The name is set before the null check, so init with
     * a null element still marks the service initialized, with no configs.
     */
    public void init(String serviceName, Element codeServiceElement) throws CodeServiceException
    {
        if(isInitialized())  throw new CodeServiceException(serviceName + " is already initialized.");

        try
        {
            m_strServiceName = StringHelper.evl(serviceName, "Code service");

            if(codeServiceElement == null) return;

            // init verbose
            m_ctx.setVerbose(StringHelper.parseBoolean(codeServiceElement.getAttribute("verbose"), false));

            // The default element stays as the context holds it unless the attribute is present.
            if(codeServiceElement.hasAttribute("defaultElement")) m_ctx.setDefaultElement(codeServiceElement.getAttribute("defaultElement"));

            // init code-service-config
            NodeList         aNodeList = codeServiceElement.getElementsByTagName("code-service-config");
            int              intLen    = aNodeList.getLength();
            EditableCodeServiceConfig aConfig   = null;
            LinkedList       lst       = new LinkedList();

            CodeServiceDefinition aDef = (CodeServiceDefinition) m_ctx.getServiceDefinition();
            SyncMgr mgr = SyncMgr.getInstance();

            // Each code-service-config element becomes a new config; an admin keeps all of them,
            // and anyone else keeps only those whose target SyncMgr accepts.
            for(int i = 0; i <intLen; ++i)
            {
                aConfig = (EditableCodeServiceConfig) ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());
                aConfig.load((Element) aNodeList.item(i));

                if(mgr.isQuaranoAdmin())
                    lst.add(aConfig);
                else if(mgr.isTarget(aConfig.getTarget()))
                    lst.add(aConfig);
            }

            // The sort fixes the order in which configs are deployed or preloaded below.
            Collections.sort(lst, new ServiceConfigComparator());

            // set repository service config and deploy service element.
            for(int i=0; i<lst.size(); ++i)
            {
                CodeServiceConfig aCodeConfig =(CodeServiceConfig) lst.get(i);

                // Every kept config is registered first; deploy wins over preload, and a config
                // with neither flag is only registered.
                m_ctx.setServiceConfig(aCodeConfig);

                if(aCodeConfig.isDeploy())  // deploy service element
                    m_ctx.deployServiceElement(aCodeConfig.getServiceElementName());
                else if(aCodeConfig.isPreLoad())    // load repository
                    m_ctx.loadRepository(aCodeConfig);
            }

            //init available-environment-param
            aNodeList = codeServiceElement.getElementsByTagName("available-environment-param");
            intLen    = aNodeList.getLength();

            // Env params are read after the configs, so a bad param-name fails init only after
            // deployment has already run; the catch blocks then clear it.
            for(int i=0; i<intLen; ++i)
                addEnvParam((Element)aNodeList.item(i));

            if(getVerbose() == true)
                LogHelper.printlnDefaultOut(new StringBuilder("<").append(m_strServiceName).append("> initialized...").toString());
        }
        catch(CodeServiceException e)
        {
            // Rolls back a partial init: deployed elements and the name are cleared, so
            // isInitialized is false again and init can be retried.
            m_ctx.clearServiceElement();
            m_strServiceName = null;
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw e;
        }
        catch(ServiceException e)
        {
            m_ctx.clearServiceElement();
            m_strServiceName = null;
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            // Other service failures are rethrown as CodeServiceException, keeping the root cause.
            throw new CodeServiceException(e.getMessage(), e.getRootCause());
        }
    }


    /**
     * Scans only element children. If param-name or param-value appears more than once, the last
     * one wins. An empty param-name throws; a param-value element with no text is stored as an
     * empty string.
     */
    private void addEnvParam(Element availableElement) throws CodeServiceException
    {
        NodeList aChildNodeList = availableElement.getChildNodes();
        int      intLen         = aChildNodeList.getLength();
        String   strElementName = null;
        String   strParamName   = null;
        String   strParamValue  = null;

        for(int i=0; i<intLen; ++i)
        {
            if(aChildNodeList.item(i).getNodeType() != Node.ELEMENT_NODE) continue;

            Element aElement = (Element) aChildNodeList.item(i);
            strElementName = aElement.getNodeName();

            if(strElementName.equals("param-name"))
            {
                strParamName = XMLHelper.getChildText(aElement);
                if(StringHelper.evl(strParamName, null) == null) throw new CodeServiceException("param-name is empty.");
            }
            else if(strElementName.equals("param-value"))
                strParamValue = StringHelper.nvl(XMLHelper.getChildText(aElement), "");
        }

        m_ctx.setEnvParam(strParamName, strParamValue);
    }


    /**
     * Fills the context from a sync table instead of XML. Configs are marked deployed rather than
     * deployed, and repository and listener data come straight from the table. There is no admin
     * bypass: only configs whose target matches are used.
     */
    public void init(String serviceName, Hashtable syncList) throws CodeServiceException
    {
        try
        {
            m_strServiceName = StringHelper.evl(serviceName, "Code service");
            if(syncList == null) return;

            // init verbose
            m_ctx.setVerbose(StringHelper.parseBoolean((String) syncList.get("verbose"), false));

            if(syncList.get("defaultElement") != null) m_ctx.setDefaultElement( (String) syncList.get("defaultElement"));

            CodeServiceConfig aConfig = null;
            LinkedList lst = (LinkedList) syncList.get("repository-service-config");
            // Sorts the caller's list in place; the table must hold a LinkedList under
            // "repository-service-config".
            Collections.sort(lst, new ServiceConfigComparator());

            // set service config and deployed
            for(int i=0; i<lst.size(); ++i)
            {
                aConfig =(CodeServiceConfig) lst.get(i);

                if(SyncMgr.getInstance().isTarget(aConfig.getTarget()) == false) continue;

                m_ctx.setServiceConfig(aConfig);
                m_ctx.setDeployed(aConfig.getServiceElementName());
            }

            m_ctx.setRepositoryData((Hashtable) syncList.get("repository"));
            m_ctx.setRepositoryListenerData((Hashtable) syncList.get("repositoryListener"));
        }
        catch(CodeServiceException e)
        {
            throw e;
        }
        catch(ServiceException e)
        {
            throw new CodeServiceException(e.getMessage(), e.getRootCause());
        }
    }


    /**
     * Passes the table to the context and returns its reply.
     */
    public Hashtable sync(Hashtable syncList) throws CodeServiceException
    {
        return m_ctx.syncConfig(syncList);
    }


    /**
     * Writes a code-service element that holds each registered config, in the same comparator
     * order init uses.
     */
    public void store(OutputStream out) throws CodeServiceException
    {
        try
        {
            if(isInitialized() == false) throw new NotInitializedServiceException("Code service is not initialized.");
            // With no service elements, writes only an empty open and close tag pair and skips the
            // verbose logging.
            if(m_ctx.getServiceElementCount() == 0)
            {
                // A stream that is not already a PrintStream is wrapped with autoflush on.
                PrintStream ps = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
                ps.println();
                ps.print("\t");
                ps.print("<code-service>");
                ps.println();

                ps.print("\t");
                ps.println("</code-service>");
                return;
            }

            if(getVerbose() == true)
                LogHelper.printlnDefaultOut(new StringBuilder("<").append(m_strServiceName).append("> storing...").toString());

            LinkedList lst = new LinkedList();
            Enumeration en = m_ctx.serviceElementNames();
            while(en.hasMoreElements())lst.add((CodeServiceConfig) m_ctx.getServiceConfig((String)en.nextElement()));
            // Sorting again makes the written order match the deploy order, whatever order the
            // context's enumeration returns.
            Collections.sort(lst, new ServiceConfigComparator());

            PrintStream ps = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
            ps.println();

            ps.print("\t");
            ps.print("<code-service");
            // Verbose is written only when true and defaultElement only when set, so a reload
            // falls back to the same defaults.
            if(getVerbose() == true) ps.print(" verbose=\"true\"");

            if(m_ctx.getDefaultElement() != null)
            {
                ps.print(" defaultElement=\"");
                ps.print(m_ctx.getDefaultElement());
                ps.print("\"");
            }

            ps.println(">");
            ps.println();

            EditableCodeServiceConfig  aConfig = null;
            for(int i=0; i<lst.size(); ++i)
            {
                aConfig = (EditableCodeServiceConfig) lst.get(i);

                // The config writes to the raw stream; the println just before it flushes the
                // autoflush PrintStream, so the wrapper's text lands ahead of it.
                aConfig.store(out);
                ps.println();
                ps.println();
            }

            ps.print("\t");
            ps.println("</code-service>");

            if(getVerbose() == true)
                LogHelper.printlnDefaultOut(new StringBuilder("<").append(m_strServiceName).append("> stored...").toString());
        }
        catch(CodeServiceException e)
        {
            throw e;
        }
        catch(ServiceException e)
        {
            throw new CodeServiceException(e.getMessage(), e.getRootCause());
        }
    }


    /**
     * Clears deployed elements and drops the singleton, so the next getInstance builds a fresh
     * instance and context. The name is cleared last because the log lines use it. The destroyed
     * message is logged even when verbose is off.
     */
    public void destroy() throws CodeServiceException
    {
        if(isInitialized() == false) throw new NotInitializedServiceException("Code service is not initialized.");

        if(getVerbose() == true)
            LogHelper.printlnDefaultOut(new StringBuilder("<").append(m_strServiceName).append("> destroying...").toString());

        m_ctx.clearServiceElement();
        m_singleton = null;

        LogHelper.printlnDefaultOut(new StringBuilder("<").append(m_strServiceName).append("> destroyed...").toString());
        m_strServiceName = null;
    }


    public ServiceContext getServiceContext()
    {
        if(!isInitialized()) throw new NotInitializedServiceException("Code service is not initialized.");
        return m_ctx;
    }


    /**
     * The cast holds only if the context created in the constructor implements CodeServiceContext.
     */
    public CodeServiceContext getCodeServiceContext() { return  (CodeServiceContext) this.getServiceContext() ; }

    public String getDefaultElement() { return m_ctx.getDefaultElement(); }

    public boolean isDefaultElement(String serviceElementName) { return m_ctx.isDefaultElement(serviceElementName); }

	/**
	 * Looks up the key groupCode + "." + code in the "code" repository and reads its COMMON_NAME
	 * column; for example group "G1" and code "01" give key "G1.01". It goes through getInstance
	 * and throws when the service is not initialized.
	 */
	public String getCodeName( String groupCode, String code )
	{
		CodeServiceContext codeCtx;
		codeCtx = getInstance().getCodeServiceContext();
		DBStringArrayRepository aCodeRepository;
		aCodeRepository = (DBStringArrayRepository)((EditableCodeServiceContext)codeCtx).getLoadedRepository("code");
		return (String)aCodeRepository.getColumnValue( groupCode + "." + code, "COMMON_NAME" );
	}

	/**
	 * Returns the group's rows from the same "code" repository as CommonCodeModels, in load order;
	 * null for a group without rows. getCodeByValue reads its items.
	 */
	public ArrayList getCodeListByGroupCode(String codeGroup)
	{
		ArrayList result = null;
		CodeServiceContext codeCtx = getInstance().getCodeServiceContext();
		DBStringArrayRepository aCodeRepository;
		aCodeRepository = (DBStringArrayRepository)((EditableCodeServiceContext)codeCtx).getLoadedRepository("code");
		LinkedList rows = (LinkedList)aCodeRepository.getSubList( codeGroup );
		if (rows != null) {
			result = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				// Each row is a map keyed by column name. Only the four columns below are copied,
				// so the model's other fields stay null.
				HashMap row = (HashMap)rows.get(i);
				CommonCodeModel model = new CommonCodeModel();
				model.setGroupCode((String)row.get("GROUP_CODE"));
				model.setCommonCode((String)row.get("COMMON_CODE"));
				model.setCommonName((String)row.get("COMMON_NAME"));
				model.setCommonDesc((String)row.get("COMMON_DESC"));
				result.add(model);
			}
		}
		return result;
	}

  	/**
  	 * The reverse of getCodeName: a linear scan that returns the code of the first row whose
  	 * COMMON_NAME equals value. For example, rows (Y, "Yes") and (N, "No") with value "No" give
  	 * "N". A group without rows or without a match gives null, and a null value throws
  	 * NullPointerException on the first row.
  	 */
  	public String getCodeByValue(String codeGroup, String value)
  	{
    	ArrayList codeList = getInstance().getCodeListByGroupCode(codeGroup);

    	if (codeList != null) {
      		for (int i = 0; i < codeList.size(); i++) {
        		CommonCodeModel model = (CommonCodeModel)codeList.get(i);
        		String code = model.getCommonCode();
        		String codeValue = model.getCommonName();

        		if (value.equals(codeValue)) {
          			return code;
        		}
      		}
      		return null;
    	} else {
      		return null;
    	}
  }
}
