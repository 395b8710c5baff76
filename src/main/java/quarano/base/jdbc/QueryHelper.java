package quarano.base.jdbc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;

import quarano.base.internal.log.ServiceLogLevel;
import quarano.base.internal.mon.JDBCStatus;
import quarano.base.jdbc.impl.BasicConnection;
import quarano.base.property.PropertyService;
import quarano.base.util.LogHelper;
import quarano.base.util.quaraNoMessageCode;

public class QueryHelper{
    private BaseConnection m_baseConn=null;
    private BaseStatement m_baseStmt=null;
    private BaseResultSet m_rst=null;
    private String m_caller=null;
    private String m_connName=null;
    private String m_uuid=null;
    private boolean m_monitoringOn=false;  
    private JDBCStatus status=null;
    private JDBCServiceContext m_ctx=null;

    /**
     *
     * constructor. <Br />
     * 생성하면서, 사용할 커넥션의 풀이름과 이 객체를 사용하는 클래스의 인스턴스를
     * 파라미터로 넘겨 준다. 내부적으로는 JDBCService 에서 관리하는 오브젝트 풀에서 풀이
     * 이름으로 커넥션을 가져 오는 것이다.
     * 아래에 있는 makeConnection() 함수를 사용하면, 여기서 받은 정보로 커넥션을 만들 수
     * 있다.  <Br /><Br />
     * 모니터링을 위해서 사용 할 경우, UUID 에 대한 것을 일관되게 하기 위해서 넘겨 줄 수
     * 있는 생성자 함수를 구현.<br/><br/>
     *
     * @param p_connName		커넥션 풀 이름.
     * @param p_caller			호출한 클래스.
     * @param p_uuid			호출한 절차에 대한 UUID
     */    
    public QueryHelper(String p_connName,Object p_caller, String p_uuid) throws JDBCServiceException{
    	m_connName=p_connName;
    	m_monitoringOn = JDBCService.getInstance().isMonitor(m_connName);
    	m_uuid = p_uuid;
    	if(m_monitoringOn) {
    		m_caller=p_caller.getClass().getName();
    		status=JDBCStatus.getInstance();    		
    	}
    }    
    /**
     *
     * constructor. <Br />
     * 생성하면서, 사용할 커넥션의 풀이름과 이 객체를 사용하는 클래스의 인스턴스를
     * 파라미터로 넘겨 준다. 내부적으로는 JDBCService 에서 관리하는 오브젝트 풀에서 풀이
     * 이름으로 커넥션을 가져 오는 것이다.
     * 아래에 있는 makeConnection() 함수를 사용하면, 여기서 받은 정보로 커넥션을 만들 수
     * 있다.  <Br /><Br />
     * 
     * @param p_connName		커넥션 풀 이름.
     * @param p_caller			호출한 클래스. 
     */
    public QueryHelper(String p_connName,Object p_caller) throws JDBCServiceException{
    	m_connName=p_connName;
    	m_monitoringOn = JDBCService.getInstance().isMonitor(m_connName);
    	if(m_monitoringOn) {
    		m_caller=p_caller.getClass().getName();
    		status=JDBCStatus.getInstance();    		
    	}
    }
    
    /**
    *
    * constructor. <Br />
    * 생성하면서, 사용할 커넥션의 풀이름을 파라미터로 넘겨 준다. 내부적으로는 JDBCService 에서
    * 관리하는 오브젝트 풀에서 풀이름으로 커넥션을 가져 오는 것이다.
    * 아래에 있는 makeConnection() 함수를 사용하면, 여기서 받은 정보로 커넥션을 만들 수
    * 있다.  <Br /><Br />
    * 이 생성자는 Exception 을 발생시켜 그 스택 트레이스를 이용해서 호출한 객체를 알아
    * 내기 때문에 성능에 부정적인 영향을 줄 수 있으므로, 생성자에 호출한 객체를 넘겨 주는
    * 것으로 대치하는 것을 권고함.
    * 
    * @param p_connName			커넥션 풀 이름.
    */
    public QueryHelper(String p_connName) throws JDBCServiceException{
    	m_connName=p_connName;
    	m_monitoringOn = JDBCService.getInstance().isMonitor(m_connName);
    	if(m_monitoringOn) {
    		m_caller=getCaller();
    		status=JDBCStatus.getInstance();    		
    	}    	
    }
    /**
     *
     * constructor. <Br />
     * 생성하면서, JDBCService 에서 각 풀을 구분하기 위해서 쓰는 Default 풀 이름을 가져 온다.
     * 그리고 해당 이름으로 커넥션을 JDBCService 에서 오브젝트 풀에서 가져 오는 것이다.
     * 아래에 있는 makeConnection() 함수를 사용하면, 여기서 받은 정보로 커넥션을 만들 수 있다.  <Br /><Br />
     */
    public QueryHelper() throws JDBCServiceException{
    	m_connName=JDBCService.getInstance().getDefaultElement();
    	m_monitoringOn = JDBCService.getInstance().isMonitor(m_connName);
    	if(m_monitoringOn) {
    		m_caller=getCaller();
    		status=JDBCStatus.getInstance();    		
    	}    	    	
    }

    /**
    *
    * 오브젝트 풀에서 커넥션을 가져 와서 BaseConnection 형태로 리턴한다. 만약 처리중
    * 문제가 생기면 로그를 기록하고 응용 프로그램에서 알 수 있도록 null 형태로 값을 전달한다.
    * 
    * @return BaseConnection
    */
   public BaseConnection getConnection() throws JDBCServiceException{
    	m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
       try {
    	   if(isClosed()) {
    		   setBaseConnection();
    	   }
    	   return m_baseConn;
       } catch (BaseSQLException e) {
    	   if ( m_ctx.getVerbose() )
               m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR
    	   						,quaraNoMessageCode.getString("QUARANO.JDBC.getConnection.001") + " : " + m_connName);
    	   return null;
       }
   }
  
   private void setBaseConnection() throws JDBCServiceException{
	   m_baseConn = makeConnection();   
   }
	/**
     *
     * 풀에서 커넥션 객체를 새로 가져와서 리턴한다.
     * 
     * @return BaseConnection
     */
    public BaseConnection makeConnection() throws JDBCServiceException{
    	BaseConnection conn=null;
    	if(m_monitoringOn) {
			conn = JDBCService.getInstance().getBaseConnection(m_connName,this.m_caller);    		
    	} else {
    		conn = JDBCService.getInstance().getBaseConnection(m_connName);
    	}   	
    	
    	return conn;    	
    }
    
    /// <summary>
	/// 열려 있는 결과셋, 스테이트먼트, 커넥션을 닫는다.
	/// </summary>
	public void close() throws BaseSQLException{
		statementClose();
		m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		
        try {
    		if(m_baseConn!=null&& !m_baseConn.isClosed()){
    			m_baseConn.close();
    		}

        } catch ( SQLException e ) { 
            if ( m_ctx.getVerbose() )
                m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR, quaraNoMessageCode.getString("QUARANO.JDBC.close.001") + " : " + m_connName);
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());
        }	    	
    }
	
	public void cancelStatement() throws SQLException{
        if(m_baseStmt!=null && !m_baseStmt.isClosed()){
        	m_baseStmt.cancel();
        }		
	}
	private void statementClose() throws BaseSQLException{
		m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		
        try {
    		if(m_rst!=null && !m_rst.isClosed()){
    			m_rst.close();
    			m_rst=null;
    		}
    			
    		if(m_baseStmt!=null && !m_baseStmt.isClosed()){
	    		m_baseStmt.close();
	    		m_baseStmt=null;
    		}

        } catch ( SQLException e ) { 
            if ( m_ctx.getVerbose() )
                m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR, quaraNoMessageCode.getString("QUARANO.JDBC.statement.001") + " : " + m_connName);
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());
        }		
	}
    /**
     *
     * 자원이 관리 되고 있는 상태인지 확인하고, 닫혀 있다면 true 가 넘어 오게 해 준다.
     * 
     * @return false : close 되지 않았음. , true : close 되었음.
     */
    public boolean isClosed() throws BaseSQLException{    	
    	try{
    		if(m_baseConn!=null&&!m_baseConn.isClosed())
    	   		return false;
    	
    	}catch(SQLException e){
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}
        return true;
    }
    public void begin() throws BaseSQLException{
        m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();

        
    	try{
    		
    		if(isClosed()){
    			setBaseConnection();
    		}
    		m_baseConn.setAutoCommit(false);	
            if( m_ctx.getVerbose() )
                m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO, quaraNoMessageCode.getString("QUARANO.JDBC.begin.001"));
    	}catch(JDBCServiceException e){
            if( m_ctx.getVerbose() )
                m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO, e.getMessage());    		
            throw new BaseSQLException(e);    		
    	}catch(SQLException e){
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());
    	}    	

    }
    public void rollback() throws BaseSQLException{
    	try{
    		m_baseConn.rollback();
    	    		
    	}catch(SQLException e){
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}    	
    }
    public void commit() throws BaseSQLException{
    	try{
    		m_baseConn.commit();
    	    		
    	}catch(SQLException e){
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}
    }

    /**
     *
     * 입력된 쿼리로 결과셋을 만들고 그것을 리턴해 준다. <Br /><Br />
     * 
     * maxRows 의 설정값 만큼 결과셋이 만들어 지게 해 준다.
     * maxRows 가 0 이하이면 무제한 처리 되는 것이다.
     * 
     * @param p_query		쿼리 스트링
     * @param p_maxRows		리턴 값으로 전달 되는 최대 레코드 건수 
     * @return BaseResultSet
     */
    public ResultSet executeQuery(String p_query, int p_maxRows) throws BaseSQLException{
        m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();

    	try{
			statementClose();
    		if(isClosed()){
    			setBaseConnection();
    		}
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,p_query);
    		if(m_monitoringOn) {
                m_baseStmt=(BaseStatement)m_baseConn.createStatement(m_caller,m_uuid);
                status.addCurrentConnectQuery(p_query,m_caller,m_uuid);    			
    		} else 
    			m_baseStmt=(BaseStatement)m_baseConn.createStatement();
    		if(p_maxRows>0)
    			m_baseStmt.setMaxRows(p_maxRows);    		
    		m_rst= (BaseResultSet)m_baseStmt.executeQuery(p_query);    	
    		return m_rst;
    	}catch(JDBCServiceException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());
            throw new BaseSQLException(e);    		
    	}catch(BaseSQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());        	
    		throw e;
    	    		
    	}catch(SQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());    		
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}
    	
    }
    
    public ResultSet executeQuery(String p_query) throws BaseSQLException{
    	return executeQuery(p_query,0);
    }    
    /**
     *
     * 입력된 쿼리로 결과셋을 만들고 그것을 리턴해 준다. <Br /><Br />
     * 
     * maxRows 의 설정값 만큼 결과셋이 만들어 지게 해 준다.
     * maxRows 가 0 이하이면 무제한 처리 되는 것이다.
     * 
     * @param p_query		쿼리 스트링
     * @param p_maxRows		리턴 값으로 전달 되는 최대 레코드 건수 
     * @return BaseResultSet
     */    
    public BaseResultSet executeBaseQuery(String p_query, int p_maxRows) throws BaseSQLException{
    	return (BaseResultSet)executeQuery(p_query,p_maxRows);    	
    }
    public BaseResultSet executeBaseQuery(String p_query) throws BaseSQLException{
    	return (BaseResultSet)executeQuery(p_query);
    }

    public static String getQueryWithParam(String query, Object[] param){
    	StringBuffer sb = new StringBuffer();
    	char[] temp = query.toCharArray();

    	int idx = 0;
    	for (int i = 0; i < temp.length; i++){
    		if (temp[i] == '?' && param.length > idx){
    			if (param[idx] instanceof String){
    				sb.append("'").append(param[idx]).append("'");
    			} else {
    				sb.append(param[idx]);
    			}
    			idx++;
    		} else {
    			sb.append(temp[i]);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     *
     * 입력한 값을 포함하는 preparedStatement 를 만들고, 이것을 이용해서 결과셋을 만들고 그것을 리턴해 준다.
     * <Br /><Br />maxRows 의 설정값 만큼 결과셋이 만들어 지게 해 준다.
     * maxRows 가 0 이하이면 무제한 처리 되는 것이다.<Br /><Br />
     * 
     * @param p_query		쿼리 스트링
     * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @param p_maxRows		리턴 값으로 전달 되는 최대 레코드 건수 
     * @return BaseResultSet
     */
    public ResultSet executeQuery(String p_query, Object[] p_param, int p_maxRows) throws BaseSQLException{
        m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();

    	try{
			statementClose();
    		if(isClosed()){
    			setBaseConnection();
    		}
    		if(m_ctx.getVerbose()){
				String withParam = PropertyService.getInstance().getProperty("quarano.properties", "quarano_query_with_param");
				if ("1".equals(withParam)){
					m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG, getQueryWithParam(p_query, p_param));	
				} else {
					m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,p_query);	
				}
    		}
    		if(m_monitoringOn) {
    			m_baseStmt = (BasePreparedStatement) m_baseConn.prepareStatement(p_query, m_caller, m_uuid);
    			status.addCurrentConnectQuery(p_query,m_caller,m_uuid);
    		} else {
    			m_baseStmt = (BasePreparedStatement) m_baseConn.prepareStatement(p_query);
    		}
    		if(p_maxRows>0)
    			m_baseStmt.setMaxRows(p_maxRows);    		
    		// PreparedParameter class 적용
    		PreparedParameter aPrepared = PreparedParameterFactory.createPreparedParameter((BasePreparedStatement) m_baseStmt);
    		for(int i=0;p_param!=null&&i<p_param.length;i++){
    			if(m_ctx.getVerbose()){
					String hideQueryParam = PropertyService.getInstance().getProperty("quarano.properties", "quarano_hide_query_param");
					if (!"Y".equals(hideQueryParam)){
    					m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,(i+1) + "th param value="+ p_param[i]);
					}	
    			}
				aPrepared.set(i+1,p_param[i]);
    		}
    		m_rst= (BaseResultSet)((BasePreparedStatement) m_baseStmt).executeQuery();
    		return m_rst;
    	}catch(JDBCServiceException e){
	   		if(m_ctx.getVerbose())
		   		m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());         	
	   		LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new BaseSQLException(e);    		
    	}catch(BaseSQLException e){
	   		if(m_ctx.getVerbose())
		   		m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          	
    		throw e;
    	    		
    	}catch(SQLException e){
    		LogHelper.printlnDefaultOut(e.getMessage(), e);
	   		if(m_ctx.getVerbose())
		   		m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());        		
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}
    }
    public ResultSet executeQuery(String p_query, Object[] p_param) throws BaseSQLException{
    	return executeQuery(p_query,p_param,0);    	
    }
    /**
    *
    * 입력한 값을 포함하는 preparedStatement 를 만들고, 이것을 이용해서 결과셋을 만들고 그것을 리턴해 준다.
    * <Br /><Br />maxRows 의 설정값 만큼 결과셋이 만들어 지게 해 준다.
    * maxRows 가 0 이하이면 무제한 처리 되는 것이다.<Br /><Br />
    * 
    * @param p_query		쿼리 스트링
    * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
    * @param p_maxRows		리턴 값으로 전달 되는 최대 레코드 건수 
    * @return BaseResultSet
    */        
    public ResultSet executeQuery(String p_query,Collection p_param, int p_maxRows) throws BaseSQLException{
        m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
    	PreparedParameter aPrepared = null;
    	try{
			statementClose();    	
    		if(isClosed()){
    			setBaseConnection();
    		}
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,p_query);    		  	
    		if(m_monitoringOn) {
    			m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(p_query,m_caller,m_uuid);
    			status.addCurrentConnectQuery(p_query,m_caller,m_uuid);    			
    		} else {
    			m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(p_query);
    		}
    		if(p_maxRows>0)
    			m_baseStmt.setMaxRows(p_maxRows);
    		// PreparedParameter class 적용
			aPrepared = PreparedParameterFactory.createPreparedParameter((BasePreparedStatement) m_baseStmt);
    		int intIndex = 0;
    		int i=0;
    		Object obj=null;
    		for ( Iterator it = p_param.iterator(); it.hasNext(); ) {
    			obj=it.next();
    			if(m_ctx.getVerbose()){
    				m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,(i+1) + "th param value="+ obj);
        			i++;
    			}
    			intIndex++;
    			aPrepared.set(intIndex,obj);
    		}
    		m_rst=(BaseResultSet)((BasePreparedStatement) m_baseStmt).executeQuery();
    		return m_rst;
    	}catch(JDBCServiceException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());         	
            throw new BaseSQLException(e);    		
    	}catch(BaseSQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());           	
    		throw e;
    	    		
    	}catch(SQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());           		
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}
    }

    public ResultSet executeQuery(String p_query,Collection p_param) throws BaseSQLException{
    	return executeQuery(p_query,p_param,0);
    }
    
    /**
     *
     * 입력한 쿼리와 입력된 값을 포함하는 preparestatemnt 로 결과셋을 만들고 그것을 리턴해 준다,
     * <Br /><Br />
     * maxRows 의 설정값 만큼 결과셋이 만들어 지게 해 준다.
     * maxRows 가 0 이하이면 무제한 처리 되는 것이다.<Br /><Br />
     * executeQuery(String p_query, Object[] p_param, int p_maxRows) 함수와 사용방법은 동일함.
     * 리턴 값이 다름.( ResultSet -> BaseResultSet )
     * 
     * @param p_query		쿼리 스트링
     * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @param p_maxRows		리턴 값으로 전달 되는 최대 레코드 건수 
     * @return BaseResultSet
     */     
    public BaseResultSet executeBaseQuery(String p_query, Object[] p_param, int p_maxRows) throws BaseSQLException{
		return (BaseResultSet)executeQuery(p_query,p_param,p_maxRows);    	
    }
    
    /**
     *
     * 입력한 쿼리와 입력된 값을 포함하는 preparestatemnt 로 결과셋을 만들고 그것을 리턴해 준다,
     * <Br /><Br />
     * executeQuery(String p_query,Object[] p_param) 함수와 사용방법은 동일함.
     * 리턴 값이 다름.( ResultSet -> BaseResultSet )
     * 
     * @param p_query		쿼리 스트링
     * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @return BaseResultSet
     */     
    public BaseResultSet executeBaseQuery(String p_query, Object[] p_param) throws BaseSQLException{
		return (BaseResultSet)executeQuery(p_query,p_param);    	
    }    
    
    /**
     *
     * 입력한 쿼리와 입력된 값을 포함하는 preparestatemnt 로 결과셋을 만들고 그것을 리턴해 준다,
     * <Br /><Br />
     * maxRows 의 설정값 만큼 결과셋이 만들어 지게 해 준다.
     * maxRows 가 0 이하이면 무제한 처리 되는 것이다.<Br /><Br />
     * executeQuery(String p_query,Collection p_param, int p_maxRows) 함수와 사용방법은 동일함.
     * 리턴 값이 다름.( ResultSet -> BaseResultSet )
     * 
     * @param p_query		쿼리 스트링
     * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @param p_maxRows		리턴 값으로 전달 되는 최대 레코드 건수 
     * @return BaseResultSet
     */     
    public BaseResultSet executeBaseQuery(String p_query, Collection p_param, int p_maxRows) throws BaseSQLException{
		return (BaseResultSet)executeQuery(p_query,p_param,p_maxRows);    	
    }
    
    /**
     *
     * 입력한 쿼리와 입력된 값을 포함하는 preparestatemnt 로 결과셋을 만들고 그것을 리턴해 준다,
     * <Br /><Br />
     * executeQuery(String p_query,Collection p_param) 함수와 사용방법은 동일함.
     * 리턴 값이 다름.( ResultSet -> BaseResultSet )
     * 
     * @param p_query		쿼리 스트링
     * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @return BaseResultSet
     */     
    public BaseResultSet executeBaseQuery(String p_query, Collection p_param) throws BaseSQLException{
		return (BaseResultSet)executeQuery(p_query,p_param);    	
    }     
    /**
     *
     * 입력된 값을 포함하는 쿼리로 업데이트(insert, update, delete)  쿼리를 수행해 주는 함수.
     * <Br /><Br />
     * 입력한 p_param 구조를 이용해서 preparestatemnt 방식으로 쿼리를 수행한다.
     * 처리된 건수를 리턴한다. <br/><br/>
     * 
     * @param p_query		쿼리 스트링
     * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @return int			쿼리 수행후 처리된 건수를 넘겨준다.
     */
    public int executeUpdate(String p_query, Object[] p_param) throws BaseSQLException{
        m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();

    	try{
			statementClose();
    		if(isClosed()){
    			setBaseConnection();
    		}
    		if(m_ctx.getVerbose()){
				String withParam = PropertyService.getInstance().getProperty("quarano.properties", "quarano_query_with_param");
				if ("1".equals(withParam)){       		
					m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG, getQueryWithParam(p_query, p_param));	
				} else {				
					m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,p_query);
				}
    		}
    		if(m_monitoringOn) {    		
    			m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(p_query,m_caller,m_uuid);    			
    			status.addCurrentConnectQuery(p_query,m_caller,m_uuid);
    		} else
    			m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(p_query);
    		// PreparedParameter class 적용
    		PreparedParameter aPrepared = PreparedParameterFactory.createPreparedParameter((BasePreparedStatement) m_baseStmt);
    		for(int i = 0;i<p_param.length;i++){
    			if(m_ctx.getVerbose()){
    				m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,(i+1)+ "th param value="+ p_param[i]);
    			}
				aPrepared.set(i+1,p_param[i]);
    		}
    		return ((BasePreparedStatement) m_baseStmt).executeUpdate();
    	}catch(JDBCServiceException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());        	
            throw new BaseSQLException(e);    		
    	}catch(BaseSQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());         	
    		throw e;
    	    		
    	}catch(SQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());         	
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}
    }
    
    /**
     *
     * 입력된 값을 포함하는 쿼리로 업데이트(insert, update, delete)  쿼리를 수행해 주는 함수.
     * <Br /><Br />
     * Collection p_param 구조를 이용해서 preparestatemnt 방식으로 쿼리를 수행한다.
     * 처리된 건수를 리턴한다. <br/><br/>
     * 
     * @param p_query		쿼리 스트링
     * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @return int			쿼리 수행후 처리된 건수를 넘겨준다.
     */
	public int executeUpdate(String p_query, Collection p_param) throws BaseSQLException{
		if(m_ctx==null || !m_ctx.isDeployed(m_connName)){
			m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		}

    	try{
			statementClose();
    		if(isClosed()){
    			setBaseConnection();
    		}
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,p_query);    		  
    		if(m_monitoringOn) {    		
    			m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(p_query,m_caller,m_uuid);
    			status.addCurrentConnectQuery(p_query,m_caller,m_uuid);    			
    		} else
    			m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(p_query);
    		// PreparedParameter class 적용
    		PreparedParameter aPrepared = PreparedParameterFactory.createPreparedParameter((BasePreparedStatement) m_baseStmt);
    		int intIndex = 0;
    		int i=0;
    		Object obj=null;
    		for ( Iterator it = p_param.iterator(); it.hasNext(); ) {
    			obj=it.next();
    			if(m_ctx.getVerbose()){
    				m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,(i+1) + "th param value="+ obj);
        			i++;
    			}
    			intIndex++;
				aPrepared.set(intIndex,obj);
    		}    			
    		return ((BasePreparedStatement) m_baseStmt).executeUpdate();
    	}catch(JDBCServiceException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          	
            throw new BaseSQLException(e);    		
    	}catch(BaseSQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());         	
    		throw e;
    	    		
    	}catch(SQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());      		
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}
    }    
	/**
	*
	* 입력한 SQL 구문으로 CallableStatement 를 만들어 넘겨 준다.
	* 
	* @param p_query		쿼리 스트링
	* @return CallableStatement
	*/
	public CallableStatement prepareCall(String p_query) throws BaseSQLException{
		if(m_ctx==null || !m_ctx.isDeployed(m_connName)){
			m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		}

    	try{
    		if(isClosed()){
    			setBaseConnection();
    		}
			statementClose();
    		if(m_ctx.getVerbose())
    				m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,p_query);
    		if(m_monitoringOn) {    		    		
    			m_baseStmt=(BaseCallableStatement)m_baseConn.prepareCall(p_query,m_caller,m_uuid);
    			status.addCurrentConnectQuery(p_query,m_caller,m_uuid);    			
    		} else
    			m_baseStmt=(BaseCallableStatement)m_baseConn.prepareCall(p_query);    			
    		
    		return (BaseCallableStatement)m_baseStmt;
    	}catch(JDBCServiceException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());           	
            throw new BaseSQLException(e);    		
    	}catch(BaseSQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          	
    		throw e;
    	    		
    	}catch(SQLException e){
    		if(m_ctx.getVerbose())
    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          		
            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
    	}
	}    
    
    /**
     *
     * 요청한 쿼리를 별도의 커넥션으로 수행하고, 그 결과를 담은
     * CacheResultSet 를 만들어서 넘겨 준다.
     * 
     * @param p_query		쿼리 스트링
     * @param p_skipCount	시작 레코드 위치.
     * @param p_getCount	셋트로 가져올 레코드 건수.
     * @return CacheResultSet
     */    
    public CacheResultSet executeSingleQuery(String p_query,int p_skipCount, int p_getCount) throws BaseSQLException{
		BaseConnection conn=null;
		BaseStatement stmt=null;
		BaseResultSet rst=null;
		if(m_ctx==null || !m_ctx.isDeployed(m_connName)){
			m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		}

	   	try{
	   		conn = makeConnection();	
	   		if(m_ctx.getVerbose())
	   		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,p_query);    		    		
	   		if(m_monitoringOn) {	   		
	   			stmt=(BaseStatement)conn.createStatement(m_caller,m_uuid);
	   			status.addCurrentConnectQuery(p_query,m_caller,m_uuid);
	   		} else
	   			stmt=(BaseStatement)conn.createStatement();
    		rst=(BaseResultSet)stmt.executeQuery(p_query);
    		return new CacheResultSet(stmt,rst,p_skipCount,p_getCount);
	   	}catch(JDBCServiceException e){
	   		if(m_ctx.getVerbose())
	   		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());         		
	        throw new BaseSQLException(e);    		
	    	}catch(BaseSQLException e){
	    		if(m_ctx.getVerbose())
	    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());        		
	    		throw e;
	    	    		
	    	}catch(SQLException e){
	    		if(m_ctx.getVerbose())
	    		   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());        		
	    		throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
	    	} 
	    	finally{
	    		try{
			   		if(rst!=null)
			   			rst.close();
	    			if(stmt!=null){
	    				stmt.close();
	    			}
	    	    	if(conn!=null){	    	
	    	    		conn.close();
	    		    }
	    			rst= null;
	    			stmt = null;
					conn = null;

				}catch(Exception e){
					
				}	
	        }		
    }
    public CacheResultSet executeSingleQuery(String p_query) throws BaseSQLException{
    	return executeSingleQuery(p_query,0,-1);
    }    

    
    /**
     *
     * 요청한 쿼리를 입력값과 함께 별도의 커넥션으로 수행하고, 그 결과를 담은
     * CacheResultSet 를 만들어서 넘겨 준다.
     * 
     * @param p_query		쿼리 스트링
     * @param p_param		Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @param p_skipCount	시작 레코드 위치.
     * @param p_getCount	셋트로 가져올 레코드 건수.
     * @return CacheResultSet
     */    
    public CacheResultSet executeSingleQuery(String p_query, Object[] p_param, int p_skipCount, int p_getCount) throws BaseSQLException{
		BaseConnection conn=null;
		BaseStatement stmt=null;
		BaseResultSet rst=null;	
		if(m_ctx==null || !m_ctx.isDeployed(m_connName)){
			m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		}
		try{
			conn = makeConnection();
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,p_query);			
    		if(m_monitoringOn) {    			
    			stmt = (BasePreparedStatement) conn.prepareStatement(p_query,m_caller,m_uuid);
    			status.addCurrentConnectQuery(p_query,m_caller,m_uuid);    			
    		} else {
    			stmt = (BasePreparedStatement) conn.prepareStatement(p_query);
    		}
			// PreparedParameter class 적용
			PreparedParameter aPrepared = PreparedParameterFactory.createPreparedParameter((BasePreparedStatement) stmt);
			for(int i=0;i<p_param.length;i++){
				if(m_ctx.getVerbose()){				   	
					m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,(i+1) + "th param value="+ p_param[i]);
				}		
				aPrepared.set(i+1,p_param[i]);
			}
			rst = (BaseResultSet)((BasePreparedStatement)stmt).executeQuery();
			return new CacheResultSet(stmt,rst,p_skipCount,p_getCount); 
		}catch(JDBCServiceException e){
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());        		
		    throw new BaseSQLException(e);    		
		}catch(BaseSQLException e){
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          	
			throw e;
		    		
		}catch(SQLException e){
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          	
		    throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
		}	    	
		finally{
	   		try{
		   		if(rst!=null)
		   			rst.close();
	   			if(stmt!=null){
	   				stmt.close();
	   			}
	    	    if(conn!=null){	    	
	    	    	conn.close();
	    		}
				rst= null;
				stmt = null;
				conn = null;
			}catch(Exception e){
					
			}	
	    }    		
    }
    
    public CacheResultSet executeSingleQuery(String p_query, Object[] p_param) throws BaseSQLException{
    	return executeSingleQuery(p_query,p_param,0,-1); 
    }

    
    /**
     *
     * 별도의 커넥션으로 업데이트(insert, update, delete) 쿼리를 수행하고 처리 건수를 리턴한다.
     * 
     * @param p_query			쿼리 스트링
     * @param p_param			Object 형태로 쿼리내 파라미터에 대한 값이 순서대로 들어 있다.
     * @return int				쿼리 수행후 처리 건수 리턴.
     */    
    public int executeSingleUpdate(String p_query, Object[] p_param) throws BaseSQLException{
		BaseConnection conn=null;
		BaseStatement stmt=null;
		if(m_ctx==null || !m_ctx.isDeployed(m_connName)){
			m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		}
		try{
			conn = makeConnection();
    		if(m_monitoringOn) {    			
    			stmt = (BasePreparedStatement) conn.prepareStatement(p_query,m_caller,m_uuid);
    			status.addCurrentConnectQuery(p_query,m_caller,m_uuid);    			    			
    		} else {
    			stmt = (BasePreparedStatement) conn.prepareStatement(p_query);
    		}
			// PreparedParameter class 적용
			PreparedParameter aPrepared = PreparedParameterFactory.createPreparedParameter((BasePreparedStatement) stmt);
			for(int i=0;i<p_param.length;i++){
				if(m_ctx.getVerbose()){						   	
					m_ctx.getLogger(m_connName).println(ServiceLogLevel.DEBUG,(i+1) + "th param value="+ p_param[i]);
				}											
				aPrepared.set(i+1,p_param[i]);
			}
			return ((BasePreparedStatement) stmt).executeUpdate();			
		}catch(JDBCServiceException e){
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());           		
		    throw new BaseSQLException(e);    		
		}catch(BaseSQLException e){
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          	
			throw e;
		    		
		}catch(SQLException e){
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          		
		    throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
		}
		finally{
	   		try{
    			if(stmt!=null){
    				stmt.close();
    			}
    	    	if(conn!=null){	    	
    	    		conn.close();
    			}
				stmt = null;
				conn = null;
				
			}catch(Exception e){
				
			}	
        }    		
    }
    
	private String getCaller(){		   	
		String caller="----";
		try{    			
			throw new Exception();
		} catch (Exception e) {
			 StringWriter sw = new StringWriter();
	         PrintWriter ew = new PrintWriter(sw);
	         e.printStackTrace(ew);
	         // first of all get the current class name
	         String thisClassName=this.getClass().getName();
	         try{				
	            BufferedReader br=new BufferedReader(new StringReader(sw.toString()));
	            String str=null;
	            while ((str=br.readLine())!=null) {
					/*
					 * format)
						java.lang.Exception
							at jdbc.pool.jConnection.jPreparedStatement.<init>(jPreparedStatement.java:52)
							at DATAACCESS.TestDAO.selectTbTestList(TestDAO.java:219)
							 ...
	
	            	 	the first frame outside this class is the caller.
					*/
	            	
    				if ( str.equals("java.lang.Exception") ) continue;
    				
	            	if (  str.indexOf(thisClassName) != -1 ) continue;
	            	
					try{
						int i = str.indexOf("at ") + 3;caller = str.substring(i);// "a.b.c.d(1212)" 의 형태
						i = caller.indexOf("(");caller = caller.substring(0,i);// "a.b.c.d" 의 형태
						i = caller.lastIndexOf(".");caller = caller.substring(0,i);// "a.b.c" 의 형태
						break;
					} catch(Exception ex){
					}
		    	} 		    	 	
			} catch (Exception ee){
			}
		}   										   		
		return caller;
	}

	/**
	* insert, update 쿼리를 수행한 후, 그에 해당하는 데이터를 다시 select 하여
	* clob 혹은 blob 컬럼에 입력값을 순서대로 써 넣는다.
	* clob 은 파일명이면 파일 내용을, 아니면 문자열 자체를 쓰고, blob 은 파일만 허용된다.
	* <br/><br/> 
    *
	*/    
	public int executeUpdateLOB(String exeSql, String selSql, Object[] lobData, int seconds) throws BaseSQLException{
		ResultSet rset = null;
		int exeResult = 0;
		if(m_ctx==null || !m_ctx.isDeployed(m_connName)){
			m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		}
		
		try
		{
			statementClose();
			if(isClosed())
			 setBaseConnection();
			
			if(m_monitoringOn) {	
				m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(exeSql,m_caller,m_uuid);
				status.addCurrentConnectQuery(exeSql,m_caller,m_uuid);    					
			} else {
				m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(exeSql);	
			}
			((BasePreparedStatement) m_baseStmt).setQueryTimeout( seconds );
			exeResult = ((BasePreparedStatement) m_baseStmt).executeUpdate();				

			m_baseStmt.close();
			m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(selSql);
			((BasePreparedStatement) m_baseStmt).setQueryTimeout( seconds );
			rset = ((BasePreparedStatement) m_baseStmt).executeQuery();	

			ResultSetMetaData metaData = rset.getMetaData();

        	if(rset.next())
        	{
        		int index=0;
        		for(int i=0; i<metaData.getColumnCount(); i++)
        		{
        			if(metaData.getColumnType(i+1)==Types.CLOB)
        			{
						Clob clobData = rset.getClob(i+1);

						try
						{
							File file = new File(lobData[index].toString());
							if(file.isFile())
							{
		                
								Writer dataWriter = clobData.setCharacterStream(1);
								FileReader dataReader = new FileReader(lobData[index].toString());
								try {
								char[] buffer = new char[10240];
								int nread = 0;
								int total = 0;
								while ((nread = dataReader.read(buffer)) != -1) {
								dataWriter.write(buffer, 0, nread);

								total += nread;
								}
								dataWriter.flush();
								clobData.truncate(total);
								} finally {
								dataReader.close();
								}
								dataWriter.close();
							
							}
							else
							{
								Writer dataWriter = clobData.setCharacterStream(1);
								StringReader dataReader = new StringReader(lobData[index].toString());
								char[] c_buffer = new char[10240];
								int c_read = 0;
								int total = 0;
								while ( (c_read = dataReader.read(c_buffer)) != -1)
								{
									dataWriter.write(c_buffer, 0, c_read);
								    total += c_read;
								}
								dataWriter.flush();
								clobData.truncate(total);
								dataReader.close();
								dataWriter.close();
							}
					
						}
						catch(IOException ie)
						{
						
							if(m_ctx.getVerbose())
								m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,ie.getMessage());         	
				            throw new BaseSQLException(ie);    
						}
						catch(Exception e)
						{
							if(m_ctx.getVerbose())
								m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());            				
							throw new BaseSQLException(e);
						}		 
						index = index+1; 
					}
					else
            		{
						if(metaData.getColumnType(i+1)==Types.BLOB)
						{
        	    			Blob blobData = rset.getBlob(i+1);

							try
							{
				                OutputStream blobOutputStream = blobData.setBinaryStream(1);
				                File blobFile = new File(lobData[index].toString());
				                InputStream blobInputStream = new FileInputStream(blobFile);
				                try {
				                byte[] b_buffer = new byte[10240];
				                int b_nread = 0;
				                int total = 0;

				                while ((b_nread = blobInputStream.read(b_buffer)) != -1) {
				                    blobOutputStream.write(b_buffer, 0, b_nread);
				                    total += b_nread;
				                }

				                blobOutputStream.flush();
			    	            blobData.truncate(total);
				                } finally {
				                blobInputStream.close();
				                }
				                blobOutputStream.close();
                		
								index = index+1;

							}
							catch(IOException ie)
							{
								if(m_ctx.getVerbose())
								   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,ie.getMessage());           
								throw new BaseSQLException(ie);    															
							}
							catch(Exception e)
							{
								if(m_ctx.getVerbose())
								   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          
								throw new BaseSQLException(e);
							}	       
	            		}			            
					}								
				}							
				
				if(index != lobData.length)
					exeResult = 0;				
			}
					
			if (m_ctx.getVerbose()) {

				m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO,m_caller+quaraNoMessageCode.getString("QUARANO.JDBC.executeUpdateLOB.001")+ exeSql);
				m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO,m_caller+quaraNoMessageCode.getString("QUARANO.JDBC.executeUpdateLOB.002")+ selSql);				
				m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO,quaraNoMessageCode.getString("QUARANO.JDBC.executeUpdateLOB.003")
						+ seconds);
			}
			
			rset.close();
		}catch(JDBCServiceException e){
	   		if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());           	
            throw new BaseSQLException(e);    		
	    	}catch(BaseSQLException e){
	    		if(m_ctx.getVerbose())
				   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          	
	    		throw e;
	    	    		
	    	}catch(SQLException e){
	    		if(m_ctx.getVerbose())
			   		m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          		
	            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
	    	}
		catch(Exception e)
		{			
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          		
			throw new BaseSQLException(e);
		}
		return exeResult;
	}	
	
	/**
	* insert, update 쿼리를 수행한 후, 그에 해당하는 데이터를 다시 select 하여
	* clob 혹은 blob 컬럼에 입력값을 순서대로 써 넣는다.
	* <br/><br/> 
    *
	*/  
	public int executeUpdateLOB(String exeSql, String selSql, Object[] lobData) throws BaseSQLException{
		return executeUpdateLOB(exeSql,selSql,lobData,0);
	}
	
	public int executeUpdateLOB(String exeSql, Object[] exeParams, String selSql, Object[] selParams, Object[] lobData)  throws BaseSQLException{
		return executeUpdateLOB(exeSql,exeParams, selSql, selParams, lobData, 0);
	}
	
	/*
	 * exeSql, exeParams, selSql, selParams, lobData, seconds
	 */
	public int executeUpdateLOB(String exeSql, Object[] exeParams, String selSql, Object[] selParams, Object[] lobData, int seconds)  throws BaseSQLException{
		ResultSet rset = null;
		int exeResult = 0;
		if(m_ctx==null || !m_ctx.isDeployed(m_connName)){
			m_ctx = (JDBCServiceContext)JDBCService.getInstance().getServiceContext();
		}
		try
		{
			statementClose();
			if(isClosed())
			 setBaseConnection();
			
			if(m_monitoringOn) {	
				m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(exeSql,m_caller,m_uuid);
				status.addCurrentConnectQuery(exeSql,m_caller,m_uuid);    				
			} else {
				m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(exeSql);	
			}
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO,m_caller+quaraNoMessageCode.getString("QUARANO.JDBC.executeUpdateLOB.004"));
			
			// PreparedParameter class 적용
			PreparedParameter ppExe = PreparedParameterFactory.createPreparedParameter((BasePreparedStatement) m_baseStmt);
			for(int i=0; i<exeParams.length; i++)
			{
				ppExe.set(i+1,exeParams[i]);
			}
			
			((BasePreparedStatement) m_baseStmt).setQueryTimeout( seconds );
			exeResult = ((BasePreparedStatement) m_baseStmt).executeUpdate();

			m_baseStmt.close();
			m_baseStmt=(BasePreparedStatement)m_baseConn.prepareStatement(selSql);
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO,m_caller+quaraNoMessageCode.getString("QUARANO.JDBC.executeUpdateLOB.005"));
			
			// PreparedParameter class 적용
			PreparedParameter ppSel = PreparedParameterFactory.createPreparedParameter((BasePreparedStatement) m_baseStmt);
			for(int i=0; i<selParams.length; i++)
			{				
				ppSel.set(i+1,selParams[i]);
			}
			((BasePreparedStatement) m_baseStmt).setQueryTimeout( seconds );
			rset = ((BasePreparedStatement) m_baseStmt).executeQuery();	
			ResultSetMetaData metaData = rset.getMetaData();
			
			Clob clobData = null;

        	if(rset.next())
        	{
        		int index=0;

        		for(int i=0; i<metaData.getColumnCount(); i++)
        		{
        			if(metaData.getColumnType(i+1)==Types.CLOB)
        			{
						clobData = rset.getClob(i+1);

						try
						{
							File file = new File(lobData[index].toString());
							if(file.isFile())
							{
		                
								Writer dataWriter = clobData.setCharacterStream(1);
								FileReader dataReader = new FileReader(lobData[index].toString());
								try {
								char[] buffer = new char[10240];
								int nread = 0;
								int total = 0;
								while ((nread = dataReader.read(buffer)) != -1) {
								dataWriter.write(buffer, 0, nread);

								total += nread;
								}
								dataWriter.flush();
								clobData.truncate(total);
								} finally {
								dataReader.close();
								}
								dataWriter.close();							
							}
							else
							{
								Writer dataWriter = clobData.setCharacterStream(1);
								StringReader dataReader = new StringReader(lobData[index].toString());
								char[] c_buffer = new char[10240];
								int c_read = 0;
								int total = 0;
								while ( (c_read = dataReader.read(c_buffer)) != -1)
								{
									dataWriter.write(c_buffer, 0, c_read);
								    total += c_read;
								}
								dataWriter.flush();
								clobData.truncate(total);
								dataReader.close();
								dataWriter.close();
							}					
						}
						catch(IOException ie)
						{
							if(m_ctx.getVerbose())
								m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,ie.getMessage());         	
							throw new BaseSQLException(ie);    
						}
						catch(Exception e)
						{
							if(m_ctx.getVerbose())
								m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());            				
							throw new BaseSQLException(e);
						}		 
						index = index+1; 
					}
					else
            		{
						if(metaData.getColumnType(i+1)==Types.BLOB)
						{
        	    			Blob blobData = rset.getBlob(i+1);

							try
							{
				                OutputStream blobOutputStream = blobData.setBinaryStream(1);
				                File blobFile = new File(lobData[index].toString());
				                InputStream blobInputStream = new FileInputStream(blobFile);
				                try {
				                byte[] b_buffer = new byte[10240];
				                int b_nread = 0;
				                int total = 0;

				                while ((b_nread = blobInputStream.read(b_buffer)) != -1) {
				                    blobOutputStream.write(b_buffer, 0, b_nread);
				                    total += b_nread;
				                }

				                blobOutputStream.flush();
			    	            blobData.truncate(total);
				                } finally {
				                blobInputStream.close();
				                }
				                blobOutputStream.close();
                		
							}
							catch(IOException ie)
							{
								if(m_ctx.getVerbose())
								   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,ie.getMessage());           
								throw new BaseSQLException(ie);    															
							}
							catch(Exception e)
							{
								if(m_ctx.getVerbose())
								   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          
								throw new BaseSQLException(e);
							}	       
							index = index+1;
	            		}			            
					}								
				}							
				
				if(index != lobData.length)
					exeResult = 0;				
			}
					
			if (m_ctx.getVerbose()) {
				
				m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO,m_caller+quaraNoMessageCode.getString("QUARANO.JDBC.executeUpdateLOB.001")
						+ exeSql);
				m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO,m_caller+quaraNoMessageCode.getString("QUARANO.JDBC.executeUpdateLOB.002")
						+ selSql);
				m_ctx.getLogger(m_connName).println(ServiceLogLevel.INFO,quaraNoMessageCode.getString("QUARANO.JDBC.executeUpdateLOB.003")
						+ seconds);

			}
			
			rset.close();
		}
		catch(JDBCServiceException e){
	   		if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());           	
            throw new BaseSQLException(e);    		
	    	}catch(BaseSQLException e){
	    		if(m_ctx.getVerbose())
				   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          	
	    		throw e;
	    	    		
	    	}catch(SQLException e){
	    		if(m_ctx.getVerbose())
			   		m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          		
	            throw new BaseSQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());    		
	    	}
		catch(Exception e)
		{			
			if(m_ctx.getVerbose())
			   	m_ctx.getLogger(m_connName).println(ServiceLogLevel.ERROR,e.getMessage());          		
			throw new BaseSQLException(e);
		}
		return exeResult;
	}	
	
	
	
	public void setConnection(Connection conn){
		m_baseConn = new BasicConnection(conn);
		m_baseConn.setConnectionName(m_connName);
	}
	
}
