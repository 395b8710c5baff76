/*
 * Reads and writes rows of the JF_NOTICE table and keeps the attached files on disk in step with
 * them. Every method builds its own QueryHelper from the service name given to the constructor,
 * runs its SQL, and closes the helper in finally. Any failure is printed and rethrown as
 * AdminNoticeException. Query rows become AdminNoticeModel objects; list queries return arrays of
 * them, or null when nothing matches. insert and update run between begin and commit on the
 * helper, and update and delete first read NOTICE_FILE so they can remove the file it names when
 * the attachment is replaced or the row is removed.
 */
package quarano.admin.notice.dao;

import java.io.File;
import java.sql.ResultSet;
import java.util.Vector;

import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.jdbc.QueryHelper;
import quarano.base.log.LogLevel;
import quarano.base.log.LogService;
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
  AdminNoticeDao.java
  
  The Class implementation about Table(JF_NOTICE) CRUD(Create/Read/Update/Delete) 
**/

public class AdminNoticeDao extends BaseAdminNoticeAbstractDao {
    
    /**
     * Version-control keyword placeholders; nothing in this class reads them.
     */
    public static final String RCS_ID="$Id: $";
    public static final String RCS_REV="$Revision: $";
    
    /**
     * Service element name handed to a new QueryHelper in every method, so no helper is kept from
     * one call to the next.
     */
    String jdbcServiceElementName = null;

    public AdminNoticeDao(String jdbcName){
        jdbcServiceElementName = jdbcName;
    }

    /** 
     * Select One Data from Home Key
    **/
    public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminNoticeException
    {
        ResultSet rs = null;
        QueryHelper qHelper = null;        
        
        try{
            qHelper = new QueryHelper(jdbcServiceElementName);
                        
            String sql = "SELECT NOTICE_NO, NOTICE_TITLE, NOTICE_CONTENTS, NOTICE_FILE, CRE_USER," +
            		" CRE_DATE, DSC_USER, DSC_DATE, ISPOPUP, START_DATE, END_DATE" +
                         " FROM JF_NOTICE" +            
                         " WHERE NOTICE_NO = ?"; 

            // The key must be an AdminNoticeDaoPK; any other BaseDaoPK fails this cast, and the
            // catch below turns that into AdminNoticeException.
            rs = qHelper.executeQuery(sql, new Object[]{ new Integer(((AdminNoticeDaoPK)pk).getNoticeNo())});
            if ( rs != null ){
                if ( rs.next() ){
                    // Only the first matching row is read. Contents, modifier user and modifier
                    // date pass through StringHelper.evl with an empty default, which findByCount
                    // and findByCondition do not do.
                    return (new AdminNoticeModel( rs.getInt("NOTICE_NO"),
                                                    rs.getString("NOTICE_TITLE"),
                                                    StringHelper.evl(rs.getString("NOTICE_CONTENTS"), ""),
													rs.getString("NOTICE_FILE"),
                                                    rs.getString("CRE_USER"),
                                                    rs.getString("CRE_DATE"),
													StringHelper.evl(rs.getString("DSC_USER"), ""),
                                                    StringHelper.evl(rs.getString("DSC_DATE"), ""),
													rs.getString("ISPOPUP"),
													rs.getString("START_DATE"),
													rs.getString("END_DATE")
													
                                                    								));
                }
            }
            // Null, not an exception, tells the caller that no notice has this number.
            return null;

        } catch ( Exception e ){
            e.printStackTrace();
            throw new AdminNoticeException(e);
        } finally {
            // Close failures are swallowed so they cannot replace the returned value or the
            // AdminNoticeException already being thrown; every method below ends the same way.
            try {
                if ( qHelper != null) {
                    if ( !qHelper.isClosed() )  qHelper.close();
                }
            }catch ( Exception e ){}
        }
    }    
    
    /** 
     * Select the notices active today, up to maxCount rows
    **/    
    public Object[] findByCount(int maxCount) throws AdminNoticeException
    {
        ResultSet rs = null;
        QueryHelper qHelper = null;
        StringBuffer sb_sql = new StringBuffer();
        
        try{
            qHelper = new QueryHelper(jdbcServiceElementName);

            // START_DATE and END_DATE are yyyyMMdd text, so the string BETWEEN against today's
            // YYYYMMDD is inclusive at both ends; a notice whose start and end are equal shows for
            // that one day only. Newest DSC_DATE comes first, and insert sets DSC_DATE at
            // creation, so new notices sort in too.
            sb_sql.append("SELECT NOTICE_NO, NOTICE_TITLE, NOTICE_CONTENTS, NOTICE_FILE, CRE_USER, CRE_DATE, DSC_USER, DSC_DATE, ") 
            	.append("ISPOPUP, START_DATE, END_DATE ") 
			.append("FROM JF_NOTICE ") 			
			.append("WHERE TO_CHAR(get_sysdate(), 'YYYYMMDD') BETWEEN START_DATE AND END_DATE ") 
			.append("ORDER BY DSC_DATE DESC");
			
            // maxCount goes to the QueryHelper overload rather than into the SQL text.
            rs = qHelper.executeQuery(sb_sql.toString(), maxCount);
            if ( rs.next() ){
                // A Vector collects the rows because their number is unknown until the cursor is
                // exhausted; when no notice is active today the method returns null, not an empty
                // array.
                Vector vt = new Vector();
                do {
                    AdminNoticeModel model = new AdminNoticeModel( rs.getInt("NOTICE_NO"),
                            rs.getString("NOTICE_TITLE"),
                            rs.getString("NOTICE_CONTENTS"),
							rs.getString("NOTICE_FILE"),
                            rs.getString("CRE_USER"),
                            rs.getString("CRE_DATE"),
                            rs.getString("DSC_USER"),
                            rs.getString("DSC_DATE"),
							rs.getString("ISPOPUP"),
							rs.getString("START_DATE"),
							rs.getString("END_DATE")								
                    																	);
                    vt.add(model);
                }while ( rs.next() );
                AdminNoticeModel[] arr = new AdminNoticeModel[vt.size()];
                return (AdminNoticeModel[])vt.toArray(arr);
            }
            return null;

        } catch ( Exception e ){
            e.printStackTrace();
            throw new AdminNoticeException(e);
        } finally {
            try {
                if ( qHelper != null) {
                    if ( !qHelper.isClosed() )  qHelper.close();
                }
            }catch ( Exception e ){}
        }
    }
    
    /** 
     * Insert Data
    **/    
    public int insert(BaseModel m) throws AdminNoticeException
    {
        // The model must be an AdminNoticeModel; any other BaseModel fails the cast and surfaces
        // as AdminNoticeException.
        AdminNoticeModel model = (AdminNoticeModel)m;

        QueryHelper qHelper = null;
        StringBuffer sb_sql = new StringBuffer();
        
        try{
            qHelper = new QueryHelper(jdbcServiceElementName);
            // The MAX lookup and the INSERT run in one transaction, which is committed only after
            // the insert succeeds.
            qHelper.begin();

            // CRE_DATE and DSC_DATE get the same database timestamp as 14-digit YYYYMMDDHH24MISS
            // text, and DSC_USER starts as an empty string, so only eight values are bound.
            sb_sql.append("INSERT INTO JF_NOTICE ")
	             .append("       (NOTICE_NO, NOTICE_TITLE, NOTICE_CONTENTS, ")
	             .append("        NOTICE_FILE, CRE_USER, CRE_DATE, DSC_USER, DSC_DATE, ")
	             .append("        ISPOPUP, START_DATE,  END_DATE ) ")
	             .append("VALUES (?,?,?,?,?,TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'),'',TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'),?,?,? ) ");
	             
	             // The new notice number is the current maximum plus one.
	             String maxCount =  "SELECT MAX(NOTICE_NO) FROM JF_NOTICE";
				int maxNo = 0;
				ResultSet rs = qHelper.executeQuery(maxCount);
				// MAX on an empty table still returns one row holding SQL NULL, which getInt reads
				// as 0, so the first notice gets number 1; the else branch runs only if no row
				// comes back at all.
				if(rs.next()) maxNo = rs.getInt(1)+1;
				else maxNo = 1;
             
            // The eight values follow the eight question marks in order: number, title, contents,
            // file, creator, popup flag, start and end. isPopup is given "N" as its evl default,
            // and both dates get today's yyyyMMdd.
            int cnt = (
                    qHelper.executeUpdate(
                    				sb_sql.toString(),  
                    				
                    				new Object[]
                    				{
										new Integer(maxNo),  
											
											model.getTitle(),
											StringHelper.evl(model.getContents(), ""),
											StringHelper.evl(model.getFilePath(), ""),
											model.getCreateUser(),
											
											StringHelper.evl(model.getIsPopup(), "N"),
											StringHelper.evl(model.getStartDate(), DateHelper.currentTime("yyyyMMdd")),
											StringHelper.evl(model.getEndDate(), DateHelper.currentTime("yyyyMMdd"))

                                    				}
                                    				
			)
		);
            qHelper.commit();
            // The affected-row count from executeUpdate, 1 when the row was inserted.
            return cnt;

        } catch ( Exception e ){
            e.printStackTrace();
            throw new AdminNoticeException(e);
        } finally {
            try {
                if ( qHelper != null) {
                    if ( !qHelper.isClosed() )  qHelper.close();
                }
            }catch ( Exception e ){}
        }
    }
    
    /** 
     * Update Data
    **/    
    public int update(BaseModel m) throws AdminNoticeException
    {
        AdminNoticeModel model = (AdminNoticeModel)m;
        QueryHelper qHelper = null;
        StringBuffer sb_sql = new StringBuffer();
        java.sql.ResultSet rs = null;
       // Holds the NOTICE_FILE value stored before this update, read so it can be compared with
       // the new path.
       String old_attached_file_path = "";
       File oldFile = null;
        
        try {
        	// 기존 파일이 존재하면 삭제한다.
			   qHelper = new QueryHelper(jdbcServiceElementName);
			   // The file lookup and the UPDATE share one transaction, committed before any file
			   // is touched.
			   qHelper.begin();

		        String sql = "SELECT NOTICE_FILE FROM JF_NOTICE WHERE NOTICE_NO=?";
		        rs = qHelper.executeQuery(sql, new Object[]{new Integer(model.getSeq())});
		          
		       if ( rs.next() ){
		           old_attached_file_path = rs.getString(1);
		           
		           // The old file is marked for deletion only when the new and stored paths are
		           // both non-empty and differ; when the same path is sent again, or when either
		           // path is empty, the file on disk is left alone.
		           if ( model.getFilePath()!=null 
		           			&& old_attached_file_path != null 
		           			&& !model.getFilePath().equals("") 
							&& !old_attached_file_path.equals("")
							&& !model.getFilePath().equals(old_attached_file_path) ){
		               
		               oldFile = new File(old_attached_file_path);
		           }
		       }
		       
            sb_sql.append("UPDATE JF_NOTICE ")
                      .append("   SET NOTICE_TITLE = ?, ")
                      .append("       NOTICE_CONTENTS = ?, ")
                      .append("       NOTICE_FILE = ?, ")
                      .append("       DSC_USER = ?, ")
                      .append("       DSC_DATE = TO_CHAR(get_sysdate(), 'YYYYMMDDHH24MISS'), ")
					  .append("       ISPOPUP  = ?, ")
					  .append("       START_DATE = ?, ")
					  .append("       END_DATE   = ?  ")
                      .append(" WHERE NOTICE_NO = ?   ");

            // Values match the eight placeholders in order, with the notice number from getSeq
            // bound last for the WHERE clause; DSC_DATE comes from the database clock and is not
            // bound.
            int cnt = (
                    qHelper.executeUpdate(
                                    sb_sql.toString(), 
                                    
                                    new Object[]
                                    {
                                        model.getTitle(),//0
                                        StringHelper.evl(model.getContents(), ""),
                                        StringHelper.evl(model.getFilePath(), ""), //2
		                         model.getModifyUser(),//3
										StringHelper.evl(model.getIsPopup(), "N"),//4
										StringHelper.evl(model.getStartDate(), DateHelper.currentTime("yyyyMMdd")),//5
										StringHelper.evl(model.getEndDate(), DateHelper.currentTime("yyyyMMdd")),//6										
									    new Integer(model.getSeq()) // primary key

                                        												
                                    }
                                    
            )
        );
            qHelper.commit();

            // Deletion happens only after commit, so an update that throws leaves the previous
            // attachment in place. Success and failure of File.delete each log a different message
            // code, and neither changes the returned row count.
            if ( oldFile != null && oldFile.isFile() && oldFile.exists() ) {
                if ( oldFile.delete() ){
                    LogService.getInstance().getLogger().println(LogLevel.INFO , quaraNoMessageCode.getString("QUARANO.ADMIN.delete.001"));
                } else {
                    LogService.getInstance().getLogger().println(LogLevel.INFO , quaraNoMessageCode.getString("QUARANO.ADMIN.delete.002"));
                }
            }
            return cnt;
            
        } catch ( Exception e ){
            e.printStackTrace();
            throw new AdminNoticeException(e);
        } finally {
            try {
                if ( qHelper != null) {
                    if ( !qHelper.isClosed() )  qHelper.close();
                }
            }catch ( Exception e ){}
        }
    }
    
    /** 
     * Delete Data
    **/    
    public int delete(BaseDaoPK pk) throws AdminNoticeException
    {
        QueryHelper qHelper = null;
        ResultSet rs = null;
        String attach_file_path = "";
        
        try {
            qHelper = new QueryHelper(jdbcServiceElementName);

            String sql1 = "DELETE JF_NOTICE WHERE NOTICE_NO = ?";
            String sql2 = "SELECT NOTICE_FILE FROM JF_NOTICE WHERE NOTICE_NO=?";
            // NOTICE_FILE is read before the row is removed, because once the row is gone the path
            // can no longer be looked up.
            rs = qHelper.executeQuery(sql2,new Object[]{new Integer(((AdminNoticeDaoPK)pk).getNoticeNo())});
            
            if ( rs.next() ){
                attach_file_path = rs.getString(1);
                
                // A null or empty path means the notice has no attachment.
                if ( attach_file_path != null && !"".equals(attach_file_path) ){
                    
                    File fFile = new File(attach_file_path);
                    // Only an existing regular file is deleted; a failed delete is logged and the
                    // row is still removed afterwards.
                    if ( fFile.isFile() && fFile.exists() ) {
                        if ( fFile.delete() ){
                            LogService.getInstance().getLogger().println(LogLevel.INFO , quaraNoMessageCode.getString("QUARANO.ADMIN.delete.001"));
                        } else {
                            LogService.getInstance().getLogger().println(LogLevel.INFO , quaraNoMessageCode.getString("QUARANO.ADMIN.delete.002"));
                        }            
                    }
                }
            }
            
            // Returns the number of rows removed, 0 when no notice has that number.
            return (
                    qHelper.executeUpdate(sql1, new Object[]{new Integer(((AdminNoticeDaoPK)pk).getNoticeNo())})
                    );

        } catch ( Exception e ){
            e.printStackTrace();
            throw new AdminNoticeException(e);
        } finally {
            try {
                if ( qHelper != null) {
                    if ( !qHelper.isClosed() )  qHelper.close();
                }
            }catch ( Exception e ){}
        }
    }

    /** 
     * Get Data by conditional pagenation     
    **/
    public Object[] findByCondition( String condField, String condValue, int viewPage, int rowCount, int totalRows ) throws AdminNoticeException{
        ResultSet rs = null;
        QueryHelper qHelper = null;
        try{
            qHelper = new QueryHelper(jdbcServiceElementName);

            // the column name cannot be bound, so only plain identifiers are accepted; the value is bound
            Object[] condParams = null;
            // A null or empty condField means no filter and no bound parameter. Otherwise
            // condValue is bound through String.valueOf, so a null value searches for the text
            // "null".
            if ( condField != null && !condField.equals("") ) {
                // The pattern also admits dots, as in a qualified column name, and rejects spaces,
                // quotes and operators before the field is appended to the SQL.
                if ( !condField.matches("[A-Za-z_][A-Za-z0-9_.]*") ) throw new AdminNoticeException("Invalid search field: " + condField);
                condParams = new Object[]{ String.valueOf(condValue) };
            }

            StringBuffer sql = new StringBuffer();
            // The innermost query orders matches by NOTICE_NO, newest first. The middle one tags
            // each row with page CEIL(rownum/rowCount), and the outer one keeps only viewPage.
            // With rowCount 10, rows 1 to 10 are page 1 and rows 11 to 20 are page 2, so viewPage
            // 2 returns the 11th to 20th newest notices. rowCount is a divisor here and must be
            // positive.
            sql.append("SELECT NOTICE_NO,NOTICE_TITLE,NOTICE_CONTENTS,NOTICE_FILE,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,ISPOPUP,START_DATE,END_DATE  FROM (");
            sql.append("SELECT NOTICE_NO,NOTICE_TITLE,NOTICE_CONTENTS,NOTICE_FILE,CRE_USER,CRE_DATE,DSC_USER,DSC_DATE,ISPOPUP,START_DATE,END_DATE, CEIL(rownum/");
            sql.append(rowCount).append(") page FROM (SELECT * FROM JF_NOTICE ");
            if ( condParams != null ) sql.append(" WHERE ").append(condField).append(" LIKE '%'||?||'%'");
            sql.append(" ORDER BY NOTICE_NO DESC ) ) WHERE page=").append(viewPage);

            // A totalRows of 0 means the caller has no count yet, so one is taken with the same
            // filter; any other value is reused as given, which saves a COUNT query on later
            // pages.
            if ( totalRows == 0 ) {
                StringBuffer sql2 = new StringBuffer();
                sql2.append("SELECT COUNT(*) FROM JF_NOTICE ");
                if ( condParams != null ) sql2.append(" WHERE ").append(condField).append(" LIKE '%'||?||'%'");
                
                rs = condParams == null ? qHelper.executeQuery(sql2.toString()) : qHelper.executeQuery(sql2.toString(), condParams);
                if ( rs.next() ) totalRows = rs.getInt(1);
            }

            // The same condParams array serves both queries because each has exactly one
            // placeholder when a filter is set.
            rs = condParams == null ? qHelper.executeQuery(sql.toString()) : qHelper.executeQuery(sql.toString(), condParams);
            if ( rs.next() ){
                Vector vt = new Vector();
                do {
                    AdminNoticeModel model = new AdminNoticeModel(rs.getInt("NOTICE_NO"),rs.getString("NOTICE_TITLE"),rs.getString("NOTICE_CONTENTS"),rs.getString("NOTICE_FILE"),rs.getString("CRE_USER"),rs.getString("CRE_DATE"),rs.getString("DSC_USER"),rs.getString("DSC_DATE"),rs.getString("ISPOPUP"),rs.getString("START_DATE"),rs.getString("END_DATE"));
                    // Every model on the page carries the same total, so the count can be read
                    // from any element.
                    model.setTotalRows(totalRows);
                    vt.add(model);
                }while ( rs.next() );
                AdminNoticeModel[] arr = new AdminNoticeModel[vt.size()];
                return (AdminNoticeModel[])vt.toArray(arr);
            }
            // Null when nothing matches or viewPage lies past the last page.
            return null;
        } catch ( Exception e ){
            e.printStackTrace();
            throw new AdminNoticeException(e);
        } finally {
            try {
                if ( qHelper != null) {
                    if ( !qHelper.isClosed() )  qHelper.close();
                }
            }catch ( Exception e ){}
        }

     }    
	
}
