package quarano.base.ejb;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

import quarano.base.domain.DomainService;
import quarano.base.internal.NotInitializedServiceException;
import quarano.base.internal.PeakPointController;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfigComparator;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.SyncMgr;
import quarano.base.internal.mon.EJBStatus;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ejb service implementation 클래스.<p>
 */
public class EJBService implements Service {
	public static final String RCS_ID = "$Id: EJBService.java,v 1.2 2017/08/10 07:23:04 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.2 $";

	// Singleton object
	private static volatile EJBService m_singleton = null;

	// Context 
	private EditableEJBServiceContext m_ctx = null;

	// EJB 서비스 이름.
	private String m_strServiceName = null;
	/**
	 * EJBService 생성자.<p>
	 *
	 * EJBService는 ServiceEnvironment 클래스를 통해 발견된 ServiceDefinition으로 
	 * EJBServiceDefinition에 지정된 EJBServiceContext를 생성<p>
	 *
	 */
	// Constructor
	private EJBService() {
		// The definition is looked up under this class's own name, so it must be registered in
		// ServiceEnvironment before the first getInstance call. The context class it names must
		// implement EditableEJBServiceContext, or the cast fails.
		EJBServiceDefinition aDef = (EJBServiceDefinition) ServiceEnvironment.getInstance().getServiceDefinition(getClass().getName());
		m_ctx = (EditableEJBServiceContext) ServiceFactory.createServiceContext(aDef.getServiceContextClass());
		m_ctx.setServiceName(aDef.getServiceName());
		m_ctx.setServiceDefinition(aDef);
	}

	/**
	 * EJBService는 Singleton 패턴이다. 처음 호출될 때 생성되며, synchronized를 이용해 멀티 
	 * 스레드 환경에서 안전하게 인스턴스를 생성한다.<p>
	 *
	 * @return EJBService 서비스
	 */
	public static EJBService getInstance() {
		// The unlocked test skips the lock once the instance exists. The second test inside the
		// lock stops two threads that both saw null from each building an instance.
		if( m_singleton == null ) {
			synchronized( EJBService.class ) {
				if( m_singleton == null ) {
					m_singleton = new EJBService();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * EJBService의 verbose 값을 반환한다. 이 값이 true이면 초기화, 저장 등의
	 * 실행 과정을 콘솔에 출력한다.<p>
	 *
	 * @return verbose 실행과정 자세히 출력 하는 설정값. (boolean)
	 */
	public boolean getVerbose() {
		// Read from the context, so the value is whatever the last init or sync set there.
		return m_ctx.getVerbose();
	}

	/**
	 * 초기화 여부를 확인한다. 초기화가 되었으면 서비스 이름이 null 값이 아니다.<p>
	 *
	 * @return 초기화 여부(boolean)
	 */
	public boolean isInitialized() {
		// The service name is the only initialization flag. init sets it before reading any
		// configuration, so the service counts as initialized even when the element is null; a
		// failed load clears it again.
		if( m_strServiceName != null )return true;
		return false;
	}
	
	/**
	 * EJB 서비스를 설정 Element로 초기화한다. <ejb-service-config> 항목을 읽어
	 * 대상에 해당하는 설정을 Context에 등록하고, 배포 설정된 ServiceElement를 배포한다.<p>
	 *
	 * @param serviceName 서비스 이름
	 * @param ejbServiceElement 설정값
	 * @exception EJBServiceException
	 *
	 */
	public void init( String serviceName, Element ejbServiceElement ) throws EJBServiceException {
		// A second init through this overload is rejected until destroy runs. The Hashtable
		// overload has no such check.
		if( isInitialized() )throw new EJBServiceException( new StringBuilder( String.valueOf( serviceName ) ).append( " is already initialized." ).toString() );	

		try {
			// 서비스 이름이 없을 경우 디폴트 이름 "EJB Service" 을 부여 한다.
			m_strServiceName = StringHelper.evl( serviceName, "EJB Service" );
			
			// 설정 Element가 없으면 여기서 끝낸다.
			if( ejbServiceElement == null )return;	
			
			// <ejb-service> 태그의 verbose 속성 읽기
			// If verbose is true, execution process is output to console
			m_ctx.setVerbose( StringHelper.parseBoolean( ejbServiceElement.getAttribute( "verbose" ), /*default*/false ) );
			
			// 디폴트 ServiceElement 이름
			if( ejbServiceElement.hasAttribute( "defaultElement" ) )m_ctx.setDefaultElement( ejbServiceElement.getAttribute( "defaultElement" ) );

			// <ejb-service-config> 태그 읽기
			NodeList aNodeList = ejbServiceElement.getElementsByTagName( "ejb-service-config" );

			// 항목의 개수
			int intLen = aNodeList.getLength();
			// Configs are collected first and applied only after sorting, so registration and
			// deployment follow ServiceConfigComparator order rather than document order.
			// getElementsByTagName also matches nested elements, not only direct children.
			LinkedList lst = new LinkedList();
			EJBServiceDefinition aDef = (EJBServiceDefinition) ServiceEnvironment.getInstance().getServiceDefinition(getClass().getName());
			SyncMgr mgr = SyncMgr.getInstance();

			// 각 항목을 설정 객체로 읽어 목록에 넣는다.
			for( int i = 0; i < intLen; ++i ) {
				// A new config object is created per element, and the config class must yield
				// EditableEJBServiceConfig.
				EditableEJBServiceConfig aConfig = (EditableEJBServiceConfig) ServiceFactory.createServiceConfig( aDef.getServiceConfigClass() );
				aConfig.load( (Element) aNodeList.item( i ) ); 
				
				// 관리자일 때는 전부 읽어 들입니다.
				if( mgr.isQuaranoAdmin() ) {
					// An admin instance keeps every config. Other instances keep only configs
					// whose target SyncMgr reports as theirs, so they never register another
					// target's elements.
					lst.add( aConfig );
				} else if( mgr.isTarget( aConfig.getTarget() ) ) {
					
					// 대상(target)과 일치할 때만 읽어 들입니다.
					lst.add( aConfig );
				}
			}
			
			// ServiceConfigComparator 순서로 정렬
			Collections.sort( lst, new ServiceConfigComparator() );
			
				// Every kept config is registered, but only those with isDeploy true are deployed.
				// The default site service name is set once, after this loop has finished.
				for( int i = 0; i < lst.size(); ++i ) {
				EJBServiceConfig aConfig = (EJBServiceConfig) lst.get( i );
				
				//EJBService의 context 내에 각 ServiceConfig 설정
				m_ctx.setServiceConfig( aConfig );
				if( aConfig.isDeploy() ) {
					m_ctx.deployServiceElement( aConfig.getServiceElementName() );
				}
			}
			
			//Default 서비스이름 설정
			m_ctx.setDefaultSiteServiceName();
			if( getVerbose() ) {
				LogHelper.printlnDefaultOut( new StringBuilder( " [ QUARANO " ).append( m_strServiceName ).append( "  initialized ]" ).toString() );
			}
		} catch( EJBServiceException e ) {
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			// EJBServiceException is itself a ServiceException, so it is rethrown here before the
			// broader catch could wrap it a second time.
			throw e;
		} catch( ServiceException e ) {
			m_ctx.clearServiceElement();
			m_strServiceName = null;
			// Other ServiceExceptions are rewrapped with their message and root cause, so callers
			// only ever see EJBServiceException.
			throw new EJBServiceException( e.getMessage(), e.getRootCause() );
		}
	}
	
	/**
	 * Hashtable로 전달된 설정값으로 EJB 서비스를 다시 초기화한다. 이전 설정을 지우고
	 * 대상에 해당하는 설정만 Context에 반영한다.<p>
	 * 
	 * @param serviceName 서비스 이름
	 * @param syncList 초기화 설정값
	 * @exception EJBServiceException 
	 */
	// SyncList에 의해 Context에 반영한다.
	public void init( String serviceName, Hashtable syncList ) throws EJBServiceException {
		// Used as a reload: existing service elements are cleared first and the name is reset. A
		// null list therefore leaves the service initialized with no elements.
		try {
			
			//이전 설정정보를 clear합니다.
			m_ctx.clearServiceElement();
			
			// 서비스이름 설정
			m_strServiceName = StringHelper.evl( serviceName, "EJB Service" );
			if( syncList == null ) return;
			
			// If verbose is true, execution process is print to console
			m_ctx.setVerbose( StringHelper.parseBoolean( (String) syncList.get( "verbose" ), /*default*/false ) );
			
			// defaultElement가 있으면 설정
			if( syncList.get( "defaultElement" ) != null) m_ctx.setDefaultElement( (String) syncList.get( "defaultElement" ) );
			// The "ejb-service-config" entry must hold a LinkedList of EJBServiceConfig. It is
			// sorted in place, so the caller's list is reordered.
			LinkedList lst = (LinkedList) syncList.get( "ejb-service-config" );
			Collections.sort( lst, new ServiceConfigComparator() );

			// 대상(target)에 해당하는 설정만 반영합니다.
			for( int i = 0; i < lst.size(); ++i ) {
				EJBServiceConfig aConfig = (EJBServiceConfig) lst.get( i );
				
				// Only the target match applies here; the admin rule of the Element overload does
				// not.
				if( SyncMgr.getInstance().isTarget( aConfig.getTarget() ) == true ) {
					m_ctx.setServiceConfig( aConfig );
					if( aConfig.isDeploy() ) {
						m_ctx.deployServiceElement(  aConfig.getServiceElementName() );
					}
				}
			}
			m_ctx.setDefaultSiteServiceName();
		} catch( EJBServiceException e ) {
			throw e;
		} catch( ServiceException e ) {
			throw new EJBServiceException( e.getMessage(), e.getRootCause() );
		}
	}
	
	/**
	 * 전달된 설정값을 Context와 동기화한다.<p>
	 * 
	 * @param syncList 서비스 설정값(Hashtable)
	 * @return SyncList에 서비스변경값(QUARANO) 반영값
	 * @exception EJBServiceException
	 */

	// SyncList에 서비스변경값(QUARANO)을 반영하는 함수
	public Hashtable sync( Hashtable syncList ) throws EJBServiceException {
		// No initialization check; the context does all the work.
		return m_ctx.syncConfig( syncList );
	}

	/**
	 * EJB 서비스 설정을 out 스트림에 <ejb-service> 태그 형식으로 출력한다.
	 * ServiceElement가 없으면 빈 <ejb-service> 태그만 출력한다.<p>
	 * 
	 * @param out 설정을 출력할 스트림
	 * @exception EJBServiceException
	 */
	public void store( OutputStream out ) throws EJBServiceException {
		try {
			if( isInitialized() == false ) throw new NotInitializedServiceException( "EJB service is not initialized." ); 
			
			
			//serviceElement 개수 확인 : 0이면 빈 <ejb-service> 가 출력된다.
			if( m_ctx.getServiceElementCount() == 0 ) {
				// out is reused when it is already a PrintStream; otherwise it is wrapped with
				// autoflush. out is never closed here.
				PrintStream ps = ( out instanceof PrintStream ) ? (PrintStream) out : new PrintStream( out, /*autoflush*/true );
				
				ps.println();
				ps.print( "\t" );
				ps.print( "<ejb-service>" );
				ps.println();
				ps.print( "\t" );
				ps.println( "</ejb-service>" );
				return;
			}
			if( getVerbose() ) {
				LogHelper.printlnDefaultOut( new StringBuilder( "<" ).append( m_strServiceName ).append( "> storing..." ).toString() );
			}
			LinkedList lst = new LinkedList();
			
			// 등록된 ServiceElement의 설정을 모은다.
			Enumeration en = m_ctx.serviceElementNames();
			while( en.hasMoreElements() ) {
				// Each registered element name is mapped back to its config, and every config in
				// the context must be an EJBServiceConfig.
				lst.add( (EJBServiceConfig) m_ctx.getServiceConfig( (String) en.nextElement() ) );
			}
			// Sorting with the same comparator as init writes the configs back in the order they
			// were applied.
			Collections.sort( lst, new ServiceConfigComparator() );
			PrintStream ps = ( out instanceof PrintStream ) ? (PrintStream) out : new PrintStream( out, /*autoflush*/true );
			ps.println();
			ps.print( "\t" );
			ps.print( "<ejb-service" );
			// verbose is written only when true, because init reads a missing attribute as false.
			if( getVerbose() ) ps.print( " verbose=\"true\"" );
			// The attribute is written only when a default element is set, because init leaves
			// the default unset when the attribute is missing.
			if( m_ctx.getDefaultElement() != null ) {
				ps.print( " defaultElement=\"" );
				ps.print( m_ctx.getDefaultElement() );
				ps.print( "\"" );
			}
			ps.println( ">" );
			ps.println();
			
			// 정렬된 각 설정을 출력한다.
			for( int i = 0; i < lst.size(); ++i ) {
				EditableEJBServiceConfig aConfig = (EditableEJBServiceConfig) lst.get( i );
				// The config writes straight to out, not through ps. The println just before has
				// already flushed the autoflush wrapper, so the tag appears before the config
				// text.
				aConfig.store( out );
				ps.println();
				ps.println();
			}
			ps.print( "\t" );
			ps.println( "</ejb-service>" );
			if( getVerbose() ) {
				LogHelper.printlnDefaultOut( new StringBuilder( "<" ).append( m_strServiceName ).append( "> stored..." ).toString() );
			}
		} catch( EJBServiceException e ) {
			throw e;
		} catch( ServiceException e ) {
			throw new EJBServiceException( e.getMessage(), e.getRootCause() );
		}
	}
	

	/**
	 * EJB 서비스 Destroy하는 메소드. ServiceElement를 모두 지우고 싱글턴과 서비스 이름을 초기화한다.<p>
	 * 
	 * @exception EJBServiceException
	 */
	// Used to Destroy Service.
	public void destroy() throws EJBServiceException {
		if( isInitialized() == false )throw new NotInitializedServiceException( "EJB service is not initialized." );
		if( getVerbose() ) {
			LogHelper.printlnDefaultOut( new StringBuilder( "<" ).append( m_strServiceName ).append( "> destroying..." ).toString() );
		}
		m_ctx.clearServiceElement();
		// The next getInstance builds a new service with a fresh context. Anyone still holding
		// this instance keeps it, now uninitialized.
		m_singleton = null;
		// Logged whatever the verbose setting, and before the name is cleared so the message can
		// include it.
		LogHelper.printlnDefaultOut( new StringBuilder( "<" ).append( m_strServiceName ).append( "> destroyed..." ).toString() );
		m_strServiceName = null;
	}
	
	/**
	 * 서비스의 context를 받아오는 메소드.<p>
	 * 
	 * @return 서비스 컨텍스트
	 */
	// Used to get service context instance.
	public ServiceContext getServiceContext() {
		// Every getEJBObject, getEJBHome and default-name call goes through here, so all of them
		// throw before init.
		if( isInitialized() == false ) throw new NotInitializedServiceException( "EJB service is not initialized" );
		return m_ctx;
	}
	
	public EJBServiceContext getEJBServiceContext() {
		return (EJBServiceContext) getServiceContext();
	}
	
	/**
	 * Context에서 지정한 ServiceElement와 EJB 이름으로 EJBObject를 얻는다.<p>
	 * 
	 * @param serviceElementName 서비스 객체 이름
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @return ejbObject EJB 서비스 객체.
	 * @exception EJBServiceException 
	 */
	public EJBObject getEJBObject( String serviceElementName, String ejbName ) throws EJBServiceException {
		return getEJBServiceContext().getEJBObject( serviceElementName, ejbName );
	}
	
	/**
	 * Context에서 지정한 ServiceElement와 EJB 이름, callBack 메소드 정보로 EJBObject를 얻는다.<p>
	 * 
	 * @param serviceElementName 실행할 서비스 객체이름
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @param callBackMethodName 서비스 객체 메소드 이름
	 * @param callBackArgTypes 서비스 객체 메소드 매개변수 타입
	 * @param callBackArgValues 서비스 객체 메소드 매개변수 값
	 * @return ejbObject EJB 서비스 객체.
	 * @exception EJBServiceException 
	 */

	public EJBObject getEJBObject( String serviceElementName, String ejbName, String callBackMethodName, Class[] callBackArgTypes, Object[] callBackArgValues ) throws EJBServiceException {
		return getEJBServiceContext().getEJBObject( serviceElementName, ejbName, callBackMethodName, callBackArgTypes, callBackArgValues );
	}
	
	/**
	 * Context에서 EJB 이름으로 EJBObject를 얻는다.<p>
	 * 
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @return ejbObject EJB 서비스 객체.
	 * @exception EJBServiceException 
	 */
	public EJBObject getEJBObject( String ejbName ) throws EJBServiceException {
		return getEJBServiceContext().getEJBObject( ejbName );
	}
	
	/**
	 * Context가 가지고 있는 EJB 서비스 설정과 EJB이름을 받아 EJBHome 객체를 return 한다.<p>
	 * 
	 * @param serviceElementName ejb 서비스 객체
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @return ejbHome EJB 서비스 객체.
	 * @exception EJBServiceException 
	 */
	public EJBHome getEJBHome( String serviceElementName, String ejbName ) throws EJBServiceException {
		return getEJBServiceContext().getEJBHome( serviceElementName, ejbName );
	}
	
	/**
	 * 지정한 ServiceElement의 EJB 원격 인터페이스 메소드를 리플렉션으로 호출한다.<p>
	 * 
	 * @param serviceElementName ejb 서비스 객체.
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @param methodName ejb 서비스 메소드 이름
	 * @param argTypes ejbMethod 매개변수 타입
	 * @param argValues ejbMethod 매개변수 값
	 * @return returnObj 결과값
	 * @exception Exception
	 */
	//invoke EJBMethod
	public Object invokeEJBMethod( String serviceElementName, String ejbName, String methodName, Class[] argTypes, Object[] argValues ) throws Exception {
		return invokeEJBMethod( serviceElementName, ejbName, methodName, argTypes, argValues, null );
	}
	
	//invoke EJBMethod
	public Object invokeEJBMethod( String serviceElementName, String ejbName, String methodName, Class[] argTypes, Object[] argValues, String caller ) throws Exception {
		// Declared outside the try so every catch can close the monitoring record. taskCode always
		// stays empty.
		EJBStatus status = null;
		String taskCode = "";
		long startTime = 0L;
		try {
			Object rst = null;
			// 피크 시점에는 EJB 호출을 거부한다.
			if( PeakPointController.getInstance().isEJBReject() ) {
				// A rejected call throws a plain Exception whose message is the reject return code
				// for the current domain. No monitoring record has been added yet.
				throw new Exception( PeakPointController.getInstance().getEJBRejectReturnCode( DomainService.getInstance().getCurrentDomain() ) );
			}
			status = EJBStatus.getInstance();
			startTime = System.currentTimeMillis();
			// From here on a record is open, so success and every failure path must remove it. The
			// elapsed time is measured from startTime.
			status.addCurrentConnectProgram( serviceElementName, ejbName, methodName, caller );
			EJBObject rmt = getEJBObject( serviceElementName, ejbName );
			// The method is resolved on the remote interface taken from the home's metadata, not
			// on the stub's class. A null argTypes selects a no-argument method.
			Class ejbClass = rmt.getEJBHome().getEJBMetaData().getRemoteInterfaceClass();
			Method ejbMethod = ejbClass.getMethod( methodName, argTypes );
			rst = ejbMethod.invoke( rmt, argValues );
			status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			return rst;
		} catch(NoSuchMethodException e) {
			// When the reject exception lands in a catch, status is still null and no record
			// exists. Testing status for null skips the removal in that case.
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			throw e;
		} catch( IllegalAccessException e ) {
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			throw e;
		} catch( EJBServiceException e ) {
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			throw e;
		} catch( InvocationTargetException e ) {
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			// The reflective wrapper is stripped, so callers receive the EJB's own exception
			// object.
			if( e.getTargetException() == null) {
				throw ( (Exception) e.getCause() ); //호출 대상이 던진 예외를 그대로 던진다.
			} else {
				if( e.getTargetException() instanceof Error ) throw (Error) e.getTargetException();
				throw ( (Exception) e.getTargetException() ); //호출 대상이 던진 예외를 그대로 던진다.
			}
		} catch( Exception e ) {
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			throw e;	//그외 알 수 없는 에러에 해당
		}
	}
	
	/**
	 * callBack 메소드 정보로 얻은 EJBObject의 메소드를 리플렉션으로 호출한다.<p>
	 *
	 * @param serviceElementName ejb 서비스 객체
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @param methodName ejb 서비스 메소드 이름
	 * @param argTypes ejbMethod 매개변수 타입
	 * @param argValues ejbMethod 매개변수 값
	 * @param callBackMethodName 서비스 객체 callBack 메소드 이름
	 * @param callBackArgTypes 서비스 객체 메소드 매개변수 타입
	 * @param callBackArgValues 서비스 객체 메소드 매개변수 값
	 * @param caller 호출자
	 * @return rst EJB 수행 값
	 * @exception Exception
	 */
	public Object invokeEJBMethod( String serviceElementName, String ejbName, String methodName, Class[] argTypes, Object[] argValues, String callBackMethodName, Class[] callBackArgTypes, Object[] callBackArgValues, String caller ) throws Exception {
		EJBStatus status = null;
		String taskCode = "";
		long startTime = 0L;
		try {
			Object rst = null;
			PeakPointController ppc = PeakPointController.getInstance();
			if( ppc.isEJBReject() ) {
				throw new Exception( ppc.getEJBRejectReturnCode( DomainService.getInstance().getCurrentDomain() ) );
			}
			status = EJBStatus.getInstance();
			startTime = System.currentTimeMillis();
			status.addCurrentConnectProgram( serviceElementName, ejbName, methodName, caller );
			// Same flow as the six-argument overload, except that the lookup carries the callback
			// method and every failure is also logged.
			EJBObject rmt = getEJBObject( serviceElementName, ejbName, callBackMethodName, callBackArgTypes, callBackArgValues );
			Class ejbClass = rmt.getEJBHome().getEJBMetaData().getRemoteInterfaceClass();
			Method ejbMethod = ejbClass.getMethod( methodName, argTypes );

			//ejb 서비스 객체의 지정된 method이름으로 EJB 함수를 수행한 결과 값을 반환한다.
			rst = ejbMethod.invoke( rmt, argValues );
			
			status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			return rst;
		} catch( NoSuchMethodException e ) {
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			LogHelper.printlnDefaultOut( e.getMessage(), e );
			throw e;
		} catch( IllegalAccessException e ) {
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			LogHelper.printlnDefaultOut( e.getMessage(), e );
			throw e;
		} catch( InvocationTargetException e ) {
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			LogHelper.printlnDefaultOut( e.getMessage(), e );
			
			//호출 대상 예외의 메시지로 새 예외를 던진다.
			if( e.getTargetException() == null ) {
				throw new Exception( e.getCause().getMessage(), e );
			} else {
				// Only the message is kept, so unlike the six-argument overload callers cannot
				// catch by the EJB exception's type.
				throw new Exception( e.getTargetException().getMessage() );
			}
		} catch( Exception e ) {
			if( status != null ) {
				status.removeCurrentConnectProgram( serviceElementName, ejbName, methodName, caller, startTime, System.currentTimeMillis() - startTime, taskCode );
			}
			LogHelper.printlnDefaultOut( e.getMessage(), e );
			throw e;
		}
	}

	/**
	 * "default" ServiceElement의 EJB 메소드를 호출한다.<p>
	 * 
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @param methodName ejb 서비스 메소드 이름
	 * @param argTypes ejbMethod 매개변수 타입
	 * @param argValues ejbMethod 매개변수 값
	 * @return returnObj 결과값
	 * @exception Exception
	 */
	public Object invokeEJBMethod( String ejbName, String methodName, Class[] argTypes, Object[] argValues ) throws Exception {
		// Passes the literal element name "default", not the value of getDefaultElement().
		return invokeEJBMethod( "default", ejbName, methodName, argTypes, argValues );
	}

	/**
	 * invokeEJBMethod method의 간소화된 버전.
	 * 매개변수 없이 메서드를 호출하고 싶을때 사용<p>
	 * 
	 * @param serviceElementName ejb 서비스 객체.
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @param methodName ejb 서비스 메소드 이름
	 * @return returnObj 결과값
	 * @exception Exception
	 */
	public Object invokeEJBMethod( String serviceElementName, String ejbName, String methodName ) throws Exception {
		// Null types and values select the no-argument method.
		return invokeEJBMethod( serviceElementName, ejbName, methodName, null, null );
	}
	
	/**
	 * invokeEJBMethod method의 간소화된 버전.
	 * "default" ServiceElement에서 매개변수 없이 메서드를 호출하고 싶을때 사용<p>
	 *
	 * @param ejbName EJB 서비스 접속에 필요한 이름
	 * @param methodName ejb 서비스 메소드 이름
	 * @return ret 결과값
	 * @exception Exception
	 */
	public Object invokeEJBMethod( String ejbName, String methodName ) throws Exception {
		return invokeEJBMethod( "default", ejbName, methodName, null, null );
	}

	/**
	 * methodName이 getEJBHome 또는 getEJBObject이면 argValues의 ejbName으로 조회한 결과를 반환하고,
	 * 그 외에는 null을 반환한다.<p>
	 * 
	 * @param serviceElementName ejb 서비스 객체.
	 * @param methodName 조회 메소드 이름
	 * @param argValues 조회 인자 값
	 * @return ret 조회 결과
	 * @exception ServiceException
	 */
	public Object lookup( String serviceElementName, String methodName, Hashtable argValues ) throws ServiceException {
		Object ret = null;
		// methodName must not be null, and argValues must hold "ejbName". Any other method name
		// returns null without a lookup.
		if( methodName.equals( "getEJBHome" ) ) {
			ret = getEJBHome( serviceElementName, (String) argValues.get( "ejbName" ) );
		} else if( methodName.equals( "getEJBObject" ) ) {
			ret = getEJBObject( serviceElementName, (String) argValues.get( "ejbName" ) );
		}
		return ret;
	}
	
	/**
	 * "Hello" EJB의 EJBHome을 조회해 서비스 상태를 확인한다.<p>
	 * 
	 * @param serviceElementName ejb 서비스 객체.
	 * @return ejb EJBHome 객체 반환
	 * @exception ServiceException 
	 */
	public Object healthCheck( String serviceElementName ) throws ServiceException {
		LogHelper.printlnDefaultOut( "-------- healthCheck ---------" );
		// Succeeds only if an EJB named "Hello" can be reached through the element; a failed
		// lookup comes back as an exception.
		return getEJBHome( serviceElementName, "Hello" );
	}
	
	/**
	 * Context에서 Default가 되는 서비스 이름을 반환한다.<p>
	 * 
	 * @return ServiceName (serviceName)
	 * @exception ServiceException 
	 */
	public String getDefaultEJBServiceName() throws ServiceException {
		return getEJBServiceContext().getDefaultSiteServiceName();
	}
}
