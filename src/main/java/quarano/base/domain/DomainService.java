package quarano.base.domain;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;

import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;
import quarano.base.xml.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <pre>
 * DomainService는 도메인 설정을 관리하는 서비스이다. DomainService는
 * singleton pattern을 따르고 있으며 ServiceFactory로 생성한 ServiceContext에 설정을 보관한다.
 * Domain configuration은 </domain-service> element에 의해서 표현 된다. </domain-service>는
 * 아래와 같은 속성을 가질수 있다. 
 * - verbose : 로깅에 필요한 세부 정보 표시여부 <br>
 * - defaultElement : 디폴트 도메인 명 <br>
 * 
 * </domain-service>는 하위 element로 domain-service-config, machine-config를 가질수 있다.
 *</pre>
 * 
 * @see	    quarano.base.domain.DomainServiceConfig
 * @see		quarano.base.domain.DomainServiceDefinition
 */
public class DomainService implements Service
{
	/**
	 * RCS identifier
	 */	
	public static final String RCS_ID = "$Id: $" ;	

	/**
	 * RCS revision
	 */	
	public static final String RCS_REV = "$Revision: $" ;

	/**
	 * Shared instance. destroy() sets it back to null, so the next getInstance() builds a new
	 * service with a new context.
	 */
	private static volatile DomainService m_singleton = null;

	/**
	 * Created once per instance in the constructor. init and destroy clear its service elements
	 * but never replace it.
	 */
	private EditableDomainServiceContext m_ctx = null;
	
	/**
	 * DomainService의 이름.
	 */
	private String m_strServiceName = null;	

	/**
	 * Looks up the definition registered under this class's name and builds the context from its
	 * context class. That definition must therefore be registered before the first getInstance().
	 * Only the name and definition are set here; settings arrive through init.
	 */
	private DomainService()
	{
		DomainServiceDefinition aDef = (DomainServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(this.getClass().getName());
		
		m_ctx = (EditableDomainServiceContext)ServiceFactory.createServiceContext(aDef.getServiceContextClass());
		m_ctx.setServiceName(aDef.getServiceName());
		m_ctx.setServiceDefinition(aDef);
	}

	public static DomainService getInstance()
	{
		if (m_singleton == null ){
			synchronized (DomainService.class) {
				if (m_singleton == null) {
					m_singleton = new DomainService();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * DomainService가 Verbose mode 여부를 반환한다. 
	 * @return boolean Verbose mode 여부.
	 */
	public boolean getVerbose()
	{
		return m_ctx.getVerbose();
	}

	/**
	 * DomainService가 초기화되어졌는지 여부를 반환한다.
	 * @return boolean 초기화 여부
	 */
	public boolean isInitialized()
	{
		// Initialization is tracked only by the service name: init sets it (and clears it again if
		// it fails) and destroy clears it.
		if (m_strServiceName != null) return true;
		else return false;
	}

	/**
	 * 리소스 객체의 상태를 초기화한다.
	 * 인자로 받은 domain-service element로 객체를 초기화한다.
	 * @exception DomainServiceException 리소스 객체를 만드는 도중 Exception발생 
	 */
	public void init(String serviceName, Element domainServiceElement) throws DomainServiceException
	{
		// A second call before destroy() fails instead of merging a second configuration.
		if (isInitialized()) throw new DomainServiceException(serviceName+" is already initialized.");

		try
		{
			m_strServiceName = StringHelper.evl(serviceName, "domain service");

			// The name is already set at this point, so a null element leaves the service
			// initialized with no domain configs.
			if (domainServiceElement == null) return;

			m_ctx.setVerbose(StringHelper.parseBoolean(domainServiceElement.getAttribute("verbose"), false));

			if (domainServiceElement.hasAttribute("defaultElement"))
			{
				m_ctx.setDefaultElement(domainServiceElement.getAttribute("defaultElement"));
			}

			// getElementsByTagName matches descendants at any depth in document order; the sort
			// below replaces that order.
			NodeList aNodeList = domainServiceElement.getElementsByTagName("domain-service-config");
			int intLen = aNodeList.getLength();

			LinkedList lst = new LinkedList();

			DomainServiceDefinition aDef = (DomainServiceDefinition)ServiceEnvironment.getInstance().getServiceDefinition(this.getClass().getName());

			for(int i=0; i<intLen; i++)
			{
				EditableDomainServiceConfig aConfig = 
					(EditableDomainServiceConfig)ServiceFactory.createServiceConfig(aDef.getServiceConfigClass());

				aConfig.load((Element)aNodeList.item(i));
				lst.add(aConfig);
			}

			// Registration and deployment follow comparator order, not document order.
			Collections.sort(lst, new ServiceConfigComparator());

			DomainServiceConfig aConfig = null;

			for (int i=0; i < lst.size(); i++)
			{
				aConfig = (DomainServiceConfig)lst.get(i);
				m_ctx.setServiceConfig(aConfig);
				// Every config is stored in the context, but only those flagged for deploy have
				// their element deployed.
				if (aConfig.isDeploy()) m_ctx.deployServiceElement(aConfig.getServiceElementName());
			}

			aNodeList = domainServiceElement.getElementsByTagName("machine-config");
			intLen = aNodeList.getLength();

			for(int j=0; j<intLen; j++) {
				addMachineConfig((Element)aNodeList.item(j));
			}

			if (getVerbose())
				LogHelper.printlnDefaultOut("<" + m_strServiceName + "> initialized...");
		}
		catch (DomainServiceException e)
		{
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			throw e;
		}
		catch (ServiceException e)
		{
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			// Service failures are rewrapped with their message and root cause kept; any other
			// exception is wrapped whole.
			throw new DomainServiceException(e.getMessage(), e.getRootCause());
		}
		catch (Exception e)
		{
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			throw new DomainServiceException(e);
		}
	}

	/**
	 * Reloads from a table, as used by sync. Unlike the element form, it skips the
	 * already-initialized check and clears existing service elements first, so it can run
	 * repeatedly.
	 */
	public void init(String serviceName, Hashtable syncList) throws DomainServiceException
	{
		try
		{
			m_ctx.clearServiceElement();

			m_strServiceName = StringHelper.evl(serviceName, "domain service");

			// With a null table, the service is left with a name but no service elements.
			if(syncList == null) return;

			m_ctx.setVerbose(StringHelper.parseBoolean((String)syncList.get("verbose"), false));

			if (syncList.get("defaultElement") != null)
			{
				m_ctx.setDefaultElement((String)syncList.get("defaultElement"));
			}

			// The table must hold a LinkedList under this key. If the entry is missing, the sort
			// fails and the error is rethrown as DomainServiceException. The sort reorders the
			// caller's list in place.
			LinkedList lst = (LinkedList)syncList.get("domain-service-config");

			Collections.sort(lst, new ServiceConfigComparator());

			DomainServiceConfig aConfig = null;
			for (int i=0; i < lst.size(); i++)
			{
				aConfig = (DomainServiceConfig)lst.get(i);
				m_ctx.setServiceConfig(aConfig);
				if (aConfig.isDeploy()) m_ctx.deployServiceElement(aConfig.getServiceElementName());
			}
			// Machine configs are handed over as one whole table rather than added one at a time.
			m_ctx.setMachineConfigData((Hashtable)syncList.get("machine-config"));
		}
		catch (DomainServiceException e)
		{
			throw e;
		}
		catch (ServiceException e)
		{
			throw new DomainServiceException(e.getMessage(), e.getRootCause());
		}
		catch (Exception e)
		{
			throw new DomainServiceException(e);
		}
	}
	
	public Hashtable sync(Hashtable syncList) throws DomainServiceException
	{
		return m_ctx.syncConfig(syncList);
	}
	
	/**
	 * <pre>
	 * 현재 Server의 start argument가 도메인 설정과 일치하는지 검사한다.
	 * </pre>
	 * @exception IllegalArgumentException 현재 설정에 오류가 있을경우
	 */
	public void checkError()
	{
		// Throws NotInitializedServiceException before init, because currentConfigError goes
		// through getServiceContext.
		if (this.currentConfigError()) throw new IllegalArgumentException("The current Server start argument not matched in domain config!!");
	}

	/**
	 * <pre>
	 * Configuration DOM Tree의 machine-config 항목으로
	 * Machine Id(Key), Machine IP, Machine 사양을 설정한다.
	 * </pre>
	 * @param availableElement machine-config element
	 */
	private void addMachineConfig(Element availableElement) throws DomainServiceException {
		// Only element children are read; text and comment nodes between them are skipped. If a
		// child name repeats, the later value overwrites the earlier one.
		NodeList machineConfigList = availableElement.getChildNodes();
		int machineConfigCount = machineConfigList.getLength();
		Element machineElement;
		MachineConfig machineConfig = new MachineConfig();
		String nodeName = null;
		for(int l=0; l<machineConfigCount; l++) {

			if(machineConfigList.item(l).getNodeType() == Node.ELEMENT_NODE) {
				machineElement = (Element)machineConfigList.item(l);

				nodeName = machineElement.getNodeName();
				if(nodeName.equals("machine-id"))
				{
					machineConfig.setMachineId(XMLHelper.getChildText(machineElement));
				}
				if(nodeName.equals("machine-ip"))
				{
					machineConfig.setMachineIp(XMLHelper.getChildText(machineElement));
				}
				if(nodeName.equals("machine-os"))
				{
					machineConfig.setMachineOs(XMLHelper.getChildText(machineElement));
				}
				if(nodeName.equals("machine-cpu"))
				{
					// Unparseable CPU text falls back to 1, the default passed to
					// StringHelper.parseInt.
					machineConfig.setMachineCpu(
					StringHelper.parseInt(XMLHelper.getChildText(machineElement).trim(), 1));
				}
				// The else binds only to machine-memory. Description is read only when the element
				// has child nodes, so an empty description element is ignored.
				if(nodeName.equals("machine-memory"))
				{
					machineConfig.setMachineMemory(XMLHelper.getChildText(machineElement));
				}
				else if(nodeName.equals("description") && machineElement.hasChildNodes())
					machineConfig.setDescription(XMLHelper.getChildText(machineElement));
			}
		}
		// The context keys the config by its machine-id text.
		m_ctx.setMachineConfig(machineConfig.getMachineId(), machineConfig);
	}

	/**
	 * Domain configuration의 정보들을 인자로 받은 출력 스트림에 XML 형식으로 저장한다.
	 * @param out Configuration의 정보들을 출력할 스트림
	 * 
	 * @exception DomainServiceException DomainService가 초기화 되어있지 않을 경우.
	 */
	public void store(OutputStream out) throws DomainServiceException
	{
		try
		{
			if (!isInitialized()) throw new NotInitializedServiceException("domain service is not initialized.");

			PrintStream ps;

			// With no service elements, only an empty domain-service element is written; verbose,
			// defaultElement and machine configs are not written.
			if (m_ctx.getServiceElementCount() == 0) {
				// An existing PrintStream is used as is; any other stream gets an autoflushing
				// wrapper over the same out.
				ps = (out instanceof PrintStream) ? (PrintStream)out:new PrintStream(out, true);
				ps.println();
				ps.print("\t");
				ps.print("<domain-service>");
				ps.println();
				ps.print("\t");
				ps.println("</domain-service>");
				return;
			}

			if (getVerbose()) LogHelper.printlnDefaultOut("<" + m_strServiceName + "> storing...");
			
			LinkedList lst = new LinkedList();

			Enumeration serviceNames = m_ctx.serviceElementNames();
			while(serviceNames.hasMoreElements()) {
				lst.add((DomainServiceConfig)m_ctx.getServiceConfig((String)serviceNames.nextElement()));
			}

			// This is the same comparator init uses, so a stored file reloads in the same order.
			Collections.sort(lst, new ServiceConfigComparator());

			ps = (out instanceof PrintStream) ? (PrintStream)out:new PrintStream(out, true);

			ps.println();
			ps.print("\t");
			ps.print("<domain-service");
			if(getVerbose()) ps.print(" verbose=\"true\"");
			ps.print(" defaultElement=\"");
			// If no default element was set, PrintStream writes the text null here.
			ps.print(m_ctx.getDefaultElement());
			ps.print("\"");
			ps.println(">");
			ps.println();

			for (int i=0; i < lst.size(); i++)
			{
				EditableDomainServiceConfig aConfig = (EditableDomainServiceConfig)lst.get(i);
				// Each config writes straight to out, interleaved with the lines printed through
				// ps.
				aConfig.store(out);
				ps.println();
				ps.println();
			}
			Enumeration machineNames = m_ctx.getMachineConfigNames();
			while(machineNames.hasMoreElements()) {

				String machineId = (String)machineNames.nextElement();
				MachineConfig machineConfig = m_ctx.getMachineConfig(machineId);
			    ps.print("\t\t");
				ps.println("<machine-config>");
				ps.print("\t\t\t");
				ps.print("<machine-id>");
				ps.print(machineConfig.getMachineId());
				ps.println("</machine-id>");
			    ps.print("\t\t\t");
				ps.print("<machine-ip>");
				ps.print(machineConfig.getMachineIp());
				ps.println("</machine-ip>");
			    ps.print("\t\t\t");
				ps.print("<machine-os>");
				ps.print(machineConfig.getMachineOs());
				ps.println("</machine-os>");
			    ps.print("\t\t\t");
				ps.print("<machine-cpu>");
				ps.print(machineConfig.getMachineCpu());
				ps.println("</machine-cpu>");
			    ps.print("\t\t\t");
				ps.print("<machine-memory>");
				ps.print(machineConfig.getMachineMemory());
				ps.println("</machine-memory>");
				// Description is the only optional field and the only one passed through
				// XMLHelper.normalize. The other machine fields are printed as stored, with null
				// printed as the text null.
				if(machineConfig.getDescription() != null) {
				    ps.print("\t\t\t");
					ps.print("<description>");
					ps.print(XMLHelper.normalize(machineConfig.getDescription()));
					ps.println("</description>");
				}
			    ps.print("\t\t");
				ps.println("</machine-config>");
			}

			ps.print("\t");
			ps.println("</domain-service>");

			if (getVerbose()) LogHelper.printlnDefaultOut("<" + m_strServiceName + "> stored...");			
		}
		catch (DomainServiceException e)
		{
			throw e;
		}
		catch (ServiceException e)
		{
			throw new DomainServiceException(e.getMessage(), e.getRootCause());
		}
	}

	/**
	 * DomainService를 종료한다. <br>
	 */
	public void destroy() throws DomainServiceException
	{
		// The service name is still needed for the log lines, so it is cleared last. Clearing it
		// makes isInitialized false again.
		if (!isInitialized()) throw new NotInitializedServiceException("domain service is not initialized.");

		if (getVerbose()) LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroying...");

		m_ctx.clearServiceElement();

		synchronized (DomainService.class) {
			m_singleton = null;
		}
		LogHelper.printlnDefaultOut("<" + m_strServiceName + "> destroyed...");
		
		m_strServiceName = null;
	}

	/**
	 * ServiceContext 객체를 반환한다.	 
	 * @return ServiceContext
	 */
	public ServiceContext getServiceContext()
	{
		// Every delegating getter below passes through here, so all of them throw
		// NotInitializedServiceException before init. getVerbose and getDefaultElement read the
		// context directly and do not throw.
		if (!isInitialized()) throw new NotInitializedServiceException("Domain service is not initialized");

		return m_ctx;
	}

	/**
	 * 도메인 서비스 컨텍스트 객체를 반환한다.	 
	 * @return DomainServiceContext
	 */
	public DomainServiceContext getDomainServiceContext()
	{
		return (DomainServiceContext)getServiceContext();
	}

	/**
	 * 설정된 default Element 객체 명을 반환한다.
	 * @return default Element 명
	 */
	public String getDefaultElement()
	{
		return m_ctx.getDefaultElement();
	}

	/**
	 * 해당 도메인의 Instance 최대 접속 사용자 수를 반환
	 * @param domain 해당 도메인명
	 * @param instanceId 인스턴스 아이디
	 * @return int 설정 값
	 */
	public int getInstanceMaxUser(String domain, String instanceId)
	{

		return getDomainServiceContext().getInstanceMaxUser(domain, instanceId);
	}
	
	/**
	 * 설정된 Instance 최대 접속 사용자 수를 반환
	 * @return int 설정 값
	 */
	public int getCurrentMaxUser()
	{
		return getDomainServiceContext().getCurrentMaxUser();
	}

	/**
	 * 해당 도메인의 최대 접속 사용자 초과시 반환할 정보를 반환한다.
	 * @param domain 해당 도메인명
	 * @return String 반환 페이지
	 */
	public String getDomainMaxUserReturnPage(String domain)
	{
		return getDomainServiceContext().getDomainMaxUserReturnPage(domain);
	}

	/**
	 * 최대 접속 사용자 초과시 반환할 정보 조회
	 * @return String 반환 페이지
	 */
	public String getCurrentMaxUserReturnPage()
	{
		return getDomainServiceContext().getCurrentMaxUserReturnPage();
	}

	/**
	 * 해당 도메인의 Instance 최대 EJB 처리량을 반환
	 * @param domain 해당 도메인명
	 * @param instanceId 인스턴스 아이디
	 * @return int 설정 값
	 */
	public int getInstanceMaxEJB(String domain, String instanceId)
	{
		return getDomainServiceContext().getInstanceMaxEJB(domain, instanceId);
	}
	
	/**
	 * 설정된 Instance 최대 EJB 처리량을 반환
	 * @return int 설정 값
	 */
	public int getCurrentMaxEJB()
	{
		return getDomainServiceContext().getCurrentMaxEJB();
	}

	/**
	 * 해당 도메인의 최대 EJB 처리량 초과시 반환할 return code를 반환한다.
	 * @param domain 해당 도메인명
	 * @return String EJB return code
	 */
	public String getDomainMaxEJBReturnCode(String domain)	
	{
		return getDomainServiceContext().getDomainMaxEJBReturnCode(domain);
	}
	
	/**
	 * 최대 EJB 처리량 초과시 반환할 return code 조회
	 * @return String EJB return code
	 */
	public String getCurrentMaxEJBReturnCode()
	{
		return getDomainServiceContext().getCurrentMaxEJBReturnCode();
	}

	/**
	 * 해당 도메인의 InstanceConfig 객체를 반환한다	 
	 * @param instanceKey 해당 도메인명.해당 인스턴스 아이디
	 * @return InstanceConfig 인스턴스의 설정 객체
	 * @exception DomainServiceException 설정 객체를 조회하는 도중 오류가 발생한 경우.
	 */
	public InstanceConfig getInstanceConfig(String instanceKey) throws DomainServiceException
	{
		String domain = null;
		String instanceId = null;

		// The key is split at the first dot: "shop.web1" gives domain "shop" and instance "web1",
		// while "a.b.c" gives "a" and "b.c". With no dot, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		domain = instanceKey.substring(0, instanceKey.indexOf("."));
		instanceId = instanceKey.substring(instanceKey.indexOf(".") + 1, instanceKey.length());

		return getDomainServiceContext().getInstanceConfig(domain, instanceId);
	}

	/**
	 * 해당 도메인의 InstanceConfig 객체를 반환한다
	 * @param domain 해당 도메인명 
	 * @param instanceId 해당 인스턴스명
	 * @return InstanceConfig 인스턴스의 설정 객체
	 * @exception DomainServiceException 설정 객체를 조회하는 도중 오류가 발생한 경우.	 
	 */
	public InstanceConfig getInstanceConfig(String domain, String instanceId) throws DomainServiceException
	{
		return getDomainServiceContext().getInstanceConfig(domain, instanceId);
	}
	
	/**
	 * 해당 도메인에 속한 InstanceConfig 객체명(즉 instanceId들의 목록)을 반환한다.	 
	 * @param domain 해당 도메인명 
	 * @return Enumeration InstanceConfig 설정 객체명 집합	 
	 * @exception DomainServiceException 설정 객체명을 조회하는 도중 오류가 발생한 경우.
	 */
	public Enumeration getInstanceConfigNames(String domain) throws DomainServiceException
	{
		return getDomainServiceContext().getInstanceConfigNames(domain);
	}

	/**
	 * 등록된 모든 Instance명과 해당 InstanceAddr의 Table을 반환한다
	 * @return Hashtable Instance명과 InstanceAddr의 Table
	 */
	public Hashtable getTargetInfo() throws DomainServiceException
	{
		// Each key comes from getInstanceConfigNames() and is resolved through the one-argument
		// getInstanceAddr, so every name must have domain.instance form. Hashtable refuses null
		// values, so each name must resolve to a config that has an address.
		Hashtable targets = new Hashtable();
		String targetName = null;		
		Enumeration targetNames = getInstanceConfigNames();
		
		while(targetNames.hasMoreElements())
		{
			targetName = (String)targetNames.nextElement();
			targets.put(targetName, getInstanceAddr(targetName));
		}
				
		return targets;
	}

	/**
	 * 등록된 모든 도메인의 InstanceConfig 객체명(즉 instance들의 목록)을 반환한다.	 
	 * @return Enumeration InstanceConfig 설정 객체명 집합
	 */
	public Enumeration getInstanceConfigNames() throws DomainServiceException
	{
		return getDomainServiceContext().getInstanceConfigNames();
	}

	public String getDomainURL(String domainName) throws DomainServiceException
	{
		return getDomainServiceContext().getDomainURL(domainName);
	}

	public String getDomainName(String domain) throws DomainServiceException
	{
		return getDomainServiceContext().getDomainName(domain);
	}

	public Enumeration getDomains() throws DomainServiceException
	{
		// Domain names are the context's service element names.
		return getDomainServiceContext().serviceElementNames();
	}

	/**
	 * 해당 도메인.인스턴스명의 InstanceAddr(InstanceConfig객체의 설정값)를 반환한다.
	 * @param instanceKey - 해당 도메인.인스턴스명
	 * @return String InstanceAddr
	 */
	public String getInstanceAddr(String instanceKey) throws DomainServiceException
	{		
		InstanceConfig instanceConfig = getInstanceConfig(instanceKey);

		// An unknown instance gives null here rather than an exception.
		if (instanceConfig != null){
			return instanceConfig.getInstanceAddress();
		}
		else return null;
	}
	
	/**
	 * 도메인명을 입력받아서 해당 Domain에 속한 Instance의 모든 Address를 Hashtable로 구해서 반환
	 * @param target 도메인명
	 * @return Hashtable 해당 도메인의 Instance들에 대한 Address
	 */
	public Hashtable getTargetInstanceAddr(String target) throws DomainServiceException{
		return getDomainServiceContext().getTargetInstanceAddr(target);
	}

	/**
	 * 해당 도메인, 인스턴스의 InstanceAddr(InstanceConfig객체의 설정값)를 반환한다.
	 * @param domain 해당 도메인명
	 * @param instanceId 해당 인스턴스명
	 * @return String InstanceAddr
	 */
	public String getInstanceAddr(String domain, String instanceId) throws DomainServiceException
	{
		return getDomainServiceContext().getInstanceAddr(domain, instanceId);
	}

	/**
	 * 도메인 서비스의 현재 configuration 정보를 검사한다.
	 * @return boolean 에러 여부
	 */
	public boolean currentConfigError()
	{
		return getDomainServiceContext().currentConfigError();
	}
	
	/**
	 * Server의 start argument로 등록한 값을 반환한다.	 
	 * @return String 현재 Server의 InstanceId	 
	 */
	public String getCurrentInstanceId()
	{
		return getDomainServiceContext().getCurrentInstanceId();
	}
	
	/**
	 * Server의 start argument로 등록한 domain명을 반환한다.	
	 * @return String 현재 Server의 Domain명	 
	 */
	public String getCurrentDomain()
	{
		return getDomainServiceContext().getCurrentDomain();
	}

	/**
	 * 현재 바인드id를 리턴한다.
	 * @return String 현재 Server의 BindId	 
	 */
	public String getBindId()
	{
		return getDomainServiceContext().getBindId();
	}

	/**
	 * 요청객체로 부터 해당 요청의 바인드id를 리턴한다.
	 * @return String 해당 요청의 바인드id	 
	 */
	public String getBindId(HttpServletRequest request)
	{
		return getDomainServiceContext().getBindId(request);
	}

	public String getCurrentBindAddress()
	{
		return getDomainServiceContext().getCurrentBindAddress();
	}	

	/**
	 * Server의 start argument로 등록한 type를 반환한다.	
	 * @return String 현재 Server의 Type
	 */ 	
	public String getCurrentType()
	{
		return getDomainServiceContext().getCurrentType();
	}

	/**
	 * Server의 start argument로 등록한 Tier를 반환한다.	
	 * @return String 현재 Server의 Tier
	 */ 	
	public String getCurrentTier()
	{
		return getDomainServiceContext().getCurrentTier();
	}

	/**
	 * Server의 start argument로 등록한 node명을 반환한다.	
	 * @return String 현재 Server의 node명
	 */
	public String getCurrentNode()
	{
		return getDomainServiceContext().getCurrentNode();
	}

	public String getAdminAddress()
	{
		return getDomainServiceContext().getAdminAddress();
	}

	public String getChannelID(HttpServletRequest request)
	{
		return getDomainServiceContext().getChannelID(request);
	}

	public String getChannelDomain(HttpServletRequest request)
	{
		return getDomainServiceContext().getChannelDomain(request);
	}

    public boolean isPPC(String domain) 
    {
        return getDomainServiceContext().isPPC(domain);
    }

    public boolean isCurrentPPC() 
    {
        return getDomainServiceContext().isCurrentPPC();
    }

    public int getMonitoringInterval (String domain)
	{
    	return getDomainServiceContext().getMonitoringInterval(domain);
	}
    
    public int getCurrentMonitoringInterval()
	{
    	return getDomainServiceContext().getCurrentMonitoringInterval();
	}
	
	/**
	 * DomainService의 target 인지 판단
	 * @param target 판단할 target 명
	 * @return boolean 설정값
	 */
	public boolean isTarget(String target)
	{
		return getDomainServiceContext().isTarget(target);
	}
}
