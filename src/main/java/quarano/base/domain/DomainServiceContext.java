package quarano.base.domain;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import quarano.base.internal.ServiceContext;

/**
 * Read side of the context that DomainService delegates to. DomainService.getTargetInfo splits
 * each name from getInstanceConfigNames() at its first dot and resolves it through
 * getInstanceConfig, so those names need domain.instance form. Because
 * DomainService.getInstanceAddr tolerates a null InstanceConfig, getInstanceConfig may return null
 * for an unknown instance.
 */
public interface DomainServiceContext extends ServiceContext
{
	public boolean isDefaultElement(String elementNAME);

	/**
	 * 등록된 Configuration 객체를 반환한다.	 
	 * @return DomainServiceConfig
	 */
	public DomainServiceConfig getDomainServiceConfig();

	/**
	 * 등록된 Configuration 객체를 반환한다.	 
	 * @param domain String Domain Name
	 * @return DomainServiceConfig
	 */
	public DomainServiceConfig getDomainServiceConfig(String domain);

	public static final String DEFAULT_ENVIRONMENT_NAME = "default";

	/**
	 * 해당 도메인의 InstanceConfig 객체를 반환한다	 
	 * @param domain 해당 도메인명 
	 * @param instanceId 해당 인스턴스명
	 * @return InstanceConfig 인스턴스의 설정 객체
	 * @exception DomainServiceException 설정 객체를 조회하는 도중 오류가 발생한 경우.	 
	 */
	public InstanceConfig getInstanceConfig(String domain, String instanceId) throws DomainServiceException;
	
	/**
	 * 해당 도메인에 속한 InstanceConfig 객체명(즉 instanceId들의 목록)을 반환한다.	 
	 * @param domain 해당 도메인명 
	 * @return Enumeration InstanceConfig 설정 객체명 집합	 
	 * @exception DomainServiceException 설정 객체명을 조회하는 도중 오류가 발생한 경우.
	 */

	public Enumeration getInstanceConfigNames(String domain) throws DomainServiceException;
	/**
	 * 등록된 모든 도메인의 InstanceConfig 객체명(즉 instance들의 목록)을 반환한다.	 
	 * @return Enumeration InstanceConfig 설정 객체명 집합
	 */
	public Enumeration getInstanceConfigNames() throws DomainServiceException;
	public String getDomainURL(String domainName) throws DomainServiceException;

	public String getDomainName(String domain) throws DomainServiceException;

	public String getInstanceAddr(String domain, String instanceId) throws DomainServiceException;
	
	/**
	 * Takes a domain name and gives the addresses of that domain's instances, as
	 * DomainService.getTargetInstanceAddr passes them on.
	 */
	public Hashtable getTargetInstanceAddr(String target) throws DomainServiceException;



	/**
	 * 설정된 default Element 객체 명을 반환한다.
	 * @return default Element 명
	 */
	public String getDefaultElement();

	/**
	 * 등록된 Configuration 객체 개수를 반환한다.	 
	 * @return int 개수
	 */
	public int getMachineConfigCount();

	/**
	 * 해당 machine의 Configuration 객체를 반환한다.
	 * @param MachineId String 해당 machine의 아이디
	 * @return MachineConfig 해당 machine의 Configuration 정보
	 */
	public MachineConfig getMachineConfig(String MachineId);

	/**
	 * 등록된 Configuration 객체를 반환한다.	 
	 * @return Hashtable machineConfig 객체들의 Table
	 */
	public Hashtable getMachineConfigData();

	/**
	 * 등록된 Configuration 객체명을 반환한다.	 
	 * @return Enumeration 등록된 machineConfig 객체명 집합
	 */
	public Enumeration getMachineConfigNames();

	/**
	 * 도메인 서비스의 현재 configuration 정보를 검사한다.
	 * @return boolean 에러 여부
	 */
	public boolean currentConfigError();

	/**
	 * Server의 start argument로 등록한 값을 반환한다.	 
	 * @return String 현재 Server의 InstanceId	 
	 */
	public String getCurrentInstanceId();

	/**
	 * Server의 start argument로 등록한 domain명을 반환한다.	
	 * @return String 현재 Server의 Domain명	 
	 */
	public String getCurrentDomain();



	/**
	 * 현재 Server의 바인드 주소를 반환한다.	
	 * @return String 현재 Server의 바인드 주소	 
	 */
	public String getCurrentBindAddress();


	/**
	 * Server의 start argument로 등록한 type를 반환한다.	
	 * @return String 현재 Server의 Type
	 */ 	
	public String getCurrentType();

	/**
	 * Server의 start argument로 등록한 Tier를 반환한다.	
	 * @return String 현재 Server의 Tier
	 */ 	
	public String getCurrentTier();

	/**
	 * Server의 start argument로 등록한 node명을 반환한다.	
	 * @return String 현재 Server의 node명
	 */
	public String getCurrentNode();

	public String getAdminAddress();

	/**
	 * DomainService의 target 인지 판단
	 * @param target 판단할 target 명
	 * @return boolean 설정값
	 */
	public boolean isTarget(String target);

	/**
	 * 현재 바인드id를 리턴한다.
	 * @return String 현재 Server의 BindId	 
	 */
	public String getBindId();

	/**
	 * 요청객체로 부터 해당 요청의 바인드id를 리턴한다.
	 * @return String 해당 요청의 바인드id	 
	 */
	public String getBindId(HttpServletRequest request);
	public String getChannelID(HttpServletRequest request);

	public String getChannelDomain(HttpServletRequest request);

    /**
     * The domain-argument forms look up a named domain; the Current forms use the values from the
     * server's start arguments.
     */
    public boolean isPPC(String domain);

    public boolean isCurrentPPC();

    public int getMonitoringInterval(String domain);

    public int getCurrentMonitoringInterval();

	/**
	 * 해당 도메인의 Instance 최대 접속 사용자 수를 반환
	 * @return int 설정 값
	 */
	public int getInstanceMaxUser(String domain, String instanceId);


	/**
	 * 설정된 최대 접속 사용자 수를 반환
	 * @return int 설정 값
	 */
	public int getCurrentMaxUser();

	/**
	 * 해당 도메인의 최대 접속 사용자 초과시 반환할 정보를 반환한다.
	 * @return String 반환 페이지
	 */
	public String getDomainMaxUserReturnPage(String domain);	
	/**
	 * 최대 접속 사용자 초과시 반환할 정보 조회
	 * @return String 반환 페이지
	 */
	public String getCurrentMaxUserReturnPage();

	/**
	 * 해당 도메인의 Instance 최대 EJB 처리량을 반환
	 * @return int 설정 값
	 */
	public int getInstanceMaxEJB(String domain, String instanceId);


	/**
	 * 설정된 최대 EJB 처리량 반환
	 * @return int 설정 값
	 */
	public int getCurrentMaxEJB();

	/**
	 * 해당 도메인의 최대 EJB 처리량 초과시 반환할 return code 조회
	 * @return String 반환할 return code
	 */
	public String getDomainMaxEJBReturnCode(String domain);	
	/**
	 * 최대 EJB 처리량 초과시 반환할 return code 조회
	 * @return String 반환할 return code
	 */
	public String getCurrentMaxEJBReturnCode();
}
