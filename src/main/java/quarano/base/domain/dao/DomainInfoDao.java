/*
 * Reads and writes rows of the JF_ADMIN_DOMAIN table, one row per site keyed by SITE_ID, and
 * checks whether a site can be removed. Each method opens its own QueryHelper on the JDBC service
 * element named at construction, runs its statement and closes the helper in finally, so calls
 * share no connection state. Rows map to DomainInfoModel through its nine-argument constructor
 * plus three logging setters, and keys arrive as DomainInfoDaoPK. Failures are logged and rethrown
 * as DomainInfoException, except in the in-memory service scan of removeSevice, which only records
 * references in a StringBuffer.
 */
package quarano.base.domain.dao;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceDefinition;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.ServiceGroup;
import quarano.base.internal.security.LicenseHelper;
import quarano.base.jdbc.QueryHelper;
import quarano.base.util.StringHelper;

/**
 * Support AbstractDAO Pattern. for JavaBeans of DataAccess Layer.
 * 
 */

public class DomainInfoDao extends BaseDomainInfoAbstractDao
{
    /**
     * Name handed to every new QueryHelper; it selects which JDBC service element the queries run
     * against.
     */
    String jdbcServiceElementName = null;
    
    /**
     * <pre>
     * Constructor
     * </pre>
     */
    public DomainInfoDao(String jdbcName)
    {
        // No check is made here, so a bad name surfaces only when a method first builds a
        // QueryHelper.
        this.jdbcServiceElementName = jdbcName;
    }
    
    /**
     * <pre>
     * SiteID Param 조회 결과가 없을 경우 null을 반환한다.
     * </pre>
     * @param pk
     * @return BaseModel
     * @throws DomainInfoException
     */
    public BaseModel findByPrimaryKey( BaseDaoPK pk ) throws DomainInfoException
    {
        // Both the cast of pk to DomainInfoDaoPK and the query sit inside the try, so a wrong key
        // type also ends as DomainInfoException.
        ResultSet rs = null;
        
        QueryHelper qHelper = null;
        try
        {
            qHelper = new QueryHelper( jdbcServiceElementName );
            
            // 1. SQL query str
            String sql = "SELECT " + 
            								"SITE_ID, " + 
            								"\t\t SITE_NAME, " + 
            								"\t\t SITE_URL, " + 
            								"\t\t MAX_USER, " +
            								"\t\t CRE_USER, " + 
            								"\t\t CRE_DATE, " + 
            								"\t\t DSC_USER, " + 
            								"\t\t DSC_DATE, " +
            								"\t\t NOTE, " + 
            								"\t\t LOGGING_TYPE, " + 
            								"\t\t LOGGING_LEVEL, " + 
            								"\t\t LOCATION " +
            		            "FROM JF_ADMIN_DOMAIN " +
                        "WHERE SITE_ID = ?";

            // 2. SQL Query 수행
            rs = qHelper.executeQuery( sql, new Object[] {( ( DomainInfoDaoPK )pk ).getSiteID()} );
            
            // 3. ResultSet에서 값 Get 해옴.
            if( rs != null && rs.next() )
            {
                // Only the first matching row is read. SITE_ID, SITE_NAME, CRE_USER and CRE_DATE
                // may come back null, while the optional text columns are turned into "" by evl.
                DomainInfoModel model = new DomainInfoModel( 
                    rs.getString( "SITE_ID" ),
                    rs.getString( "SITE_NAME" ),
                    StringHelper.evl( rs.getString( "SITE_URL" ), "" ),
                    rs.getInt( "MAX_USER" ),
                    rs.getString( "CRE_USER" ),
                    rs.getString( "CRE_DATE" ),
                    StringHelper.evl( rs.getString( "DSC_USER" ), "" ),
                    StringHelper.evl( rs.getString( "DSC_DATE" ), "" ),
                    StringHelper.evl( rs.getString( "NOTE" ), "" ) );
                
                // The logging columns are not constructor arguments, so they are applied after
                // construction and also default to "" when null.
                model.setLoggingType( StringHelper.evl( rs.getString( "LOGGING_TYPE" ), ""));
                model.setLogLevel( StringHelper.evl( rs.getString( "LOGGING_LEVEL" ), ""));
                model.setLogLocation( StringHelper.evl( rs.getString( "LOCATION" ), "") );
                
                // Returns before finally runs, but finally still closes the helper afterwards.
                return model;
            }
            else
                return null;
        }
        catch ( Exception e )
        {
            // Any failure, SQL or otherwise, is logged with its stack and wrapped, so callers see
            // only DomainInfoException.
            quarano.base.util.LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new DomainInfoException( e );
        }
        finally
        {
        	// Close errors are swallowed so they cannot replace the result or the exception
        	// already thrown. The isClosed check skips helpers the query already closed.
        	try{
        		if(qHelper != null && !qHelper.isClosed())
        			qHelper.close();
        	}catch(Exception e){}
        }
    }
    
    /**
     * <pre>
     * DomainInfo 조회
     * 
     * - Domain 전체를 list 한다.
     * </pre>
     * @return BaseModel[]
     * @throws DomainInfoException
     */
    public Object[] findAll() throws DomainInfoException
    {
        // The rows are sorted by DSC_DATE descending. Because DSC_DATE holds YYYYMMDDHH24MISS
        // text, a string sort matches time order and the most recently changed site comes first.
        ResultSet rs = null;
        
        QueryHelper qHelper = null;


        try
        {
            qHelper = new QueryHelper( jdbcServiceElementName );
            
            // 1. SQL query stmt
            String sql = "SELECT " + 
								"SITE_ID, " + 
        						"\t\t SITE_NAME, " + 
        						"\t\t SITE_URL, " + 
        						"\t\t MAX_USER, " + 
        						"\t\t CRE_USER, " + 
        						"\t\t CRE_DATE, " + 
        						"\t\t DSC_USER, " + 
        						"\t\t DSC_DATE, " + 
        						"\t\t NOTE, " +
        						"\t\t LOGGING_TYPE, " + 
        						"\t\t LOGGING_LEVEL, " +
        						"\t\t LOCATION " + 
        						"FROM JF_ADMIN_DOMAIN " +
                "ORDER BY DSC_DATE DESC";
            
            // 2. SQL Query 수행
            rs = qHelper.executeQuery( sql );

            // 3. ResultSet에서 값 Get 해옴.
            if( !rs.next() )
                return null;
            
            Vector vt = new Vector();
            
            // A do-while is used because the rs.next() check above has already moved onto the
            // first row, and a while loop would skip it.
            do
            {
                DomainInfoModel model = new DomainInfoModel( 
                rs.getString( "SITE_ID" ),
                rs.getString( "SITE_NAME" ),
                StringHelper.evl( rs.getString( "SITE_URL" ), "" ),
                rs.getInt( "MAX_USER" ),
                rs.getString( "CRE_USER" ),
                rs.getString( "CRE_DATE" ),
                StringHelper.evl( rs.getString( "DSC_USER" ), "" ),
                StringHelper.evl( rs.getString( "DSC_DATE" ), "" ),
                StringHelper.evl( rs.getString( "NOTE" ), "" ) );

            model.setLoggingType( StringHelper.evl( rs.getString( "LOGGING_TYPE" ), "") );
            model.setLogLevel( StringHelper.evl( rs.getString( "LOGGING_LEVEL" ), "") );
            model.setLogLocation( StringHelper.evl( rs.getString( "LOCATION" ), "") );
            
            vt.add( model );
                
            }while( rs.next() );
            
            // Sizing the array to the Vector makes toArray fill it in place, so the cast to
            // DomainInfoModel[] succeeds.
            DomainInfoModel[] arr =
                new DomainInfoModel[ vt.size() ];
                
            return ( DomainInfoModel[] )vt.toArray( arr );
        }
        catch ( Exception e )
        {
            quarano.base.util.LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new DomainInfoException( e );
        }
        finally
        {
        	try{
        		if(qHelper != null && !qHelper.isClosed())
        			qHelper.close();
        	}catch(Exception e){}
        }
    }

    /**
     * Model Insert
     * 
     * @param m
     * @throws DomainInfoException
     */
    public int insert( BaseModel m ) throws DomainInfoException
    {
        // The cast sits before the try, so passing a model of the wrong type throws
        // ClassCastException instead of DomainInfoException.
        DomainInfoModel model = ( DomainInfoModel )m;
        QueryHelper qHelper = null;

        try
        {
            qHelper = new QueryHelper( jdbcServiceElementName );

            // 1. SQL query stmt
            String sql = "INSERT INTO " +
            		"\tJF_ADMIN_DOMAIN(" +
            		" SITE_ID, " +
            		"\t\t\t\t\t SITE_NAME, " +
            		"\t\t\t\t\t SITE_URL, " +
            		"\t\t\t\t\t MAX_USER, " +
            		"\t\t\t\t\t CRE_USER, " +
            		"\t\t\t\t\t CRE_DATE, " +
            		"\t\t\t\t\t DSC_USER, " +
            		"\t\t\t\t\t DSC_DATE, " +
            		"\t\t\t\t\t NOTE, " +
            		"\t\t\t\t\t LOGGING_TYPE, " +
            		"\t\t\t\t\t LOGGING_LEVEL, " +
            		"\t\t\t\t\t LOCATION " +
            		") VALUES(?, ?, ?, ?, ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'), ?, TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'), ?, ?, ?, ?)";
            
            // Must match the ten placeholders in column order. CRE_DATE and DSC_DATE have none
            // because the database fills both from get_sysdate(), so a new row starts with equal
            // create and change times. Missing logging settings default to "NOT_LOGGING" and
            // "ERROR", and MAX_USER is bound as text.
            Object[] new_domain_data = { 
        		model.getSiteID(),
        		model.getSiteName(),
                StringHelper.evl( model.getSiteURL(), "" ),
                String.valueOf( model.getMaxUser() ),
                model.getCreateUser(),
                StringHelper.evl( model.getModifyUser(), "" ),
                StringHelper.evl( model.getNote(), "" ),
                StringHelper.evl( model.getLoggingType(), "NOT_LOGGING" ),
                StringHelper.evl( model.getLogLevel(), "ERROR" ),
                StringHelper.evl( model.getLogLocation(), "" ) };
                
            // Returns the driver's affected-row count, normally 1. A duplicate SITE_ID fails in
            // the database and comes back as DomainInfoException.
            return qHelper.executeUpdate( sql, new_domain_data );
        }
        catch ( Exception e )
        {
            quarano.base.util.LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new DomainInfoException( e );
        }
        finally
        {
        	try{
        		if(qHelper != null && !qHelper.isClosed())
        			qHelper.close();
        	}catch(Exception e){}
        }
    }

    /**
     * Model Update
     * 
     * @param m
     * @throws DomainInfoException
     */
    public int update( BaseModel m ) throws DomainInfoException
    {
        // As in insert, the cast happens outside the try.
        DomainInfoModel model = ( DomainInfoModel )m;
        QueryHelper qHelper = null;

        try
        {
            qHelper = new QueryHelper( jdbcServiceElementName );

            // 1. SQL query stmt
            String sql = "UPDATE JF_ADMIN_DOMAIN " +
            		"SET SITE_NAME = ?, " +
            		"\t  SITE_URL = ?, " +
            		"\t  MAX_USER = ?, " + 
            		"\t  DSC_USER = ?, " + 
            		"\t  DSC_DATE = TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'), " +
            		"\t  NOTE = ? , " +
            		"\t  LOGGING_TYPE = ?," +
            		"\t  LOGGING_LEVEL = ?, " +
            		"\t  LOCATION = ? " +
            		"WHERE SITE_ID = ?";
            
            // Nine values for nine placeholders, with SITE_ID last for the WHERE clause. The
            // creation columns are not touched, and DSC_DATE is reset by the database. The modify
            // user is bound as returned, without the evl default the other text fields get.
            Object[] update_domain_data = { 
            		model.getSiteName(),
                    StringHelper.evl( model.getSiteURL(), "" ),
                    String.valueOf( model.getMaxUser() ),
                    model.getModifyUser(),
                    StringHelper.evl( model.getNote(), "" ),
                    StringHelper.evl( model.getLoggingType(), "NOT_LOGGING" ),
                    StringHelper.evl( model.getLogLevel(), "ERROR" ),
                    StringHelper.evl( model.getLogLocation(), "" ),
                    model.getSiteID()
            };

            // Returns 0 when no row has this SITE_ID; this is not treated as an error.
            return qHelper.executeUpdate( sql, update_domain_data );
        }
        catch ( Exception e )
        {
            quarano.base.util.LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new DomainInfoException( e );
        }
        finally
        {
        	try{
        		if(qHelper != null && !qHelper.isClosed())
        			qHelper.close();
        	}catch(Exception e){}
        }
    }

    /**
     * Model Delete
     * 
     * @param pk
     * @throws DomainInfoException
     */
    public int delete( BaseDaoPK pk ) throws DomainInfoException
    {
        QueryHelper qHelper = null;
        try
        {
            // The cast to DomainInfoDaoPK is inside the try. The count returned is 0 for an
            // unknown site.
            qHelper = new QueryHelper( jdbcServiceElementName );
            // 1. SQL query stmt
            String sql = "DELETE JF_ADMIN_DOMAIN " +
            		"WHERE SITE_ID = ?";

            // 2. SQL Query 수행
            return qHelper.executeUpdate( sql,
                    new Object[] {( ( DomainInfoDaoPK )pk ).getSiteID() } );
        }
        catch ( Exception e )
        {
            quarano.base.util.LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new DomainInfoException( e );
        }
        finally
        {
        	try{
        		if(qHelper != null && !qHelper.isClosed())
        			qHelper.close();
        	}catch(Exception e){}
        }
    }
    
	/**
	 * Returns true only when nothing still refers to removeSite. Each reference found appends a
	 * bracketed service label to sbResult, and the method ends with one message from message code
	 * QUARANO.DOMAIN.removeService.001. The check runs in two phases. A database failure in the
	 * first phase throws DomainInfoException. A failure in the second phase is only logged. It
	 * deletes nothing itself, so callers run it before delete.
	 */
	public boolean removeSevice( String removeSite, StringBuffer sbResult ) throws DomainInfoException, ServiceException, Exception
	{
		// Starts true and is turned false only once iResult, the count of services found referring
		// to the site, is above zero.
		boolean bResult = true;
		
		int iResult = 0;
		
		ResultSet rs = null;
        
        QueryHelper qHelper = null;
		
		try{
			qHelper = new QueryHelper( jdbcServiceElementName );
			
			// One parameter array is shared by every count query, each binding the site id once.
			Object []objects = {removeSite};
			
			String sql = null;
			
			//1:Composer Service : JF_CMS_MENU(SITE_ID), JF_CMS_TEMPLATE(SITE_ID)
			String productElement = LicenseHelper.getProductElement();
			
			boolean isComposerLicense = false;
			// A product element of "all", or one that contains "composer", enables the two
			// Composer table checks. A null value throws inside the try and is wrapped like a
			// database error.
			if( productElement.equals( "all" ) || productElement.indexOf( "composer" ) > -1) {
				isComposerLicense = true;
			}
			
			if(isComposerLicense){
				//1:Composer Service : JF_CMS_MENU(SITE_ID)
				sql = "SELECT COUNT(*) FROM JF_CMS_MENU WHERE SITE_ID = ?";
				rs = qHelper.executeQuery( sql,objects );
				
				// Each count above zero adds one to iResult and appends a label. The "\\n" in the
				// source puts a backslash and an n into the text, not a line break. Example: site
				// "site1" with 3 JF_CMS_MENU rows gives iResult 1 and appends "\n[Composer
				// Service] ".
				if(rs != null && rs.next()){
					if(rs.getInt( 1 ) > 0){
						iResult ++;
						sbResult.append("\\n[Composer Service] ");
					}
				}
				
				//2:Composer Template Service : JF_CMS_TEMPLATE(SITE_ID)
				sql = "SELECT COUNT(*) FROM JF_CMS_TEMPLATE WHERE SITE_ID = ?";
				rs = qHelper.executeQuery( sql,objects );
				
				if(rs != null && rs.next()){
					if(rs.getInt( 1 ) > 0){
						iResult ++;
						sbResult.append("\\n[Composer Template Service] ");
					}
				}
			}
			
			
			
			//3:Error Message Template Management Service : JF_ERR_MSG_TPLT_MNG(TARGET_DOMAIN)
			sql = "SELECT COUNT(*) FROM JF_ERR_MSG_TPLT_MNG WHERE TARGET_DOMAIN = ?";
			// The error-message and query tables key the site by TARGET_DOMAIN rather than
			// SITE_ID, and are checked whatever the license.
			rs = qHelper.executeQuery( sql,objects );
			
			if(rs != null && rs.next()){
				if(rs.getInt( 1 ) > 0){
					iResult ++;
					sbResult.append("\\n[Error Message Template Management Service] ");
				}
			}
			
			//4:Error Message Management Service : JF_ERR_MSG_MNG(TARGET_DOMAIN)
			sql = "SELECT COUNT(*) FROM JF_ERR_MSG_MNG WHERE TARGET_DOMAIN = ?";
			rs = qHelper.executeQuery( sql,objects );
			
			if(rs != null && rs.next()){
				if(rs.getInt( 1 ) > 0){
					iResult ++;
					sbResult.append("\\n[Error Message Management Service] ");
				}
			}
			
			//5:DB Query Service : JF_QUERY(TARGET_DOMAIN)
			sql = "SELECT COUNT(*) FROM JF_QUERY WHERE TARGET_DOMAIN = ?";
			rs = qHelper.executeQuery( sql,objects );
			
			if(rs != null && rs.next()){
				if(rs.getInt( 1 ) > 0){
					iResult ++;
					sbResult.append("\\n[DB Query Service] ");
				}
			}
			
			// LIKE with wildcards on both sides counts any group whose DOMAIN_ID contains the site
			// id anywhere, so "site1,site2" matches "site1".
			sql = "SELECT COUNT(*) FROM JF_GROUP WHERE DOMAIN_ID LIKE '%'||?||'%'";
			rs = qHelper.executeQuery( sql,objects );
			
			if(rs != null && rs.next()){
				if(rs.getInt( 1 ) > 0){
					iResult ++;
					sbResult.append("\\n[Group Management Service] ");
				}
			}
			
		}catch ( Exception e ){
            quarano.base.util.LogHelper.printlnDefaultOut( e.getMessage(), e );
            throw new DomainInfoException( e );
        }finally{
        	try{
        		if(qHelper != null && !qHelper.isClosed())
        			qHelper.close();
        	}catch(Exception e){}
        }
		
		// Second phase, reached only after the database checks and the close of the helper. It
		// walks every deployed service in memory and counts the configs whose target names this
		// site.
		try
	    {
		ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
	    	Enumeration en = aServiceEnvironment.serviceGroupNames();
			while(en.hasMoreElements()) {
				// A group that is not deployed is skipped as a whole, and in the loop below so is
				// each undeployed definition inside a deployed group.
				ServiceGroup aServiceGroup = aServiceEnvironment.getServiceGroupByServiceGroupName((String)en.nextElement());  				
                //설치여부 판단은 ServiceGroup을 기준으로 한다.
		    	if(!aServiceGroup.isDeploy()) continue;
		    	
				Enumeration enum1 = aServiceGroup.serviceClassNames();
				while(enum1.hasMoreElements()) {
					String className = (String)enum1.nextElement();
					ServiceDefinition aServiceDefinition = aServiceGroup.getServiceDefinitionByServiceClassName(className);
					
	                //설치여부 판단은 ServiceDefinition을 기준으로 한다.
	                if(!aServiceDefinition.isDeploy()) continue;
	                
	                // Fetches the service instance for the class so its context can be read; the
	                // result is not checked for null before use.
	                Service aService = ServiceFactory.getService(aServiceDefinition.getServiceClass());
	                
	                ServiceContext serviceCtx = null;
	                serviceCtx = aService.getServiceContext();
	                Enumeration enTmp = serviceCtx.serviceElementNames();
	                
	                while(enTmp.hasMoreElements()) {
	                	String configName = (String)enTmp.nextElement();
	                	ServiceConfig seviceConfig = serviceCtx.getServiceConfig(configName);
	                	// Configs with no target are ignored.
	                	String sTarget = seviceConfig.getTarget();
	                	if(sTarget != null){
	                		// The part of the target before the first dot is compared to the site
	                		// id, for example "site1.main" gives "site1". A target with no dot
	                		// is compared whole.
	                		int iDot = sTarget.indexOf(".");
	                		// Example: targets "site1.main" and "site1" both match site "site1".
	                		// "site10.main" gives "site10" and does not.
	                		if(removeSite.equals(iDot > -1 ? sTarget.substring(0,iDot) : sTarget)){
	                			iResult ++;
	                			sbResult.append("\\n[").append(aServiceDefinition.getServiceName()).append(" Service] ");
	                		}
	                	}
	                }
				}
			}
			
			// The message code is appended once, after all labels, however many references were
			// found.
			if(iResult > 0){
				bResult = false;
				sbResult.append(
						quarano.base.util.quaraNoMessageCode.getString("QUARANO.DOMAIN.removeService.001")
				);
			}
	    }catch ( Exception e ){
            quarano.base.util.LogHelper.printlnDefaultOut( e.getMessage(), e );
            // On a failure partway through the scan, references counted so far still block
            // removal, but a scan that found none yet returns true.
            if(iResult > 0 && bResult){
            	bResult = false;
            	sbResult.append(
            			quarano.base.util.quaraNoMessageCode.getString("QUARANO.DOMAIN.removeService.001")
            	);
            }
        }
	    // sbResult keeps every label appended before any failure, so callers read it together with
	    // the result.
	    return bResult;
		
	}
}
