/*
 * Loads database rows into an in-memory cache held by the parent repository, and writes changes
 * back through the same cache. Each row with a non-null first column is stored under that key
 * twice: as an Object array in theMap and as a column-name-to-value map in MapList. Keys
 * containing a dot are also gathered into per-prefix lists in keyMap. load records the column
 * names and types that singleLoad, getColumnValue, findColumn and isCLOBDataType rely on, so load
 * must run first. store runs a create, modify or remove statement in one transaction, commits,
 * then re-reads or evicts the affected entries; setValues binds list values to statement
 * parameters by their runtime type.
 */
package quarano.base.repository.map;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.internal.SyncMgr;
import quarano.base.jdbc.JDBCService;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.repository.StringArrayRepository;
import quarano.base.util.FileHelper;
import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

import oracle.sql.CLOB;

/**
 * Repository that loads database rows as Object arrays keyed by the first column.
 * Keys containing "." are also grouped in keyMap under the part before the last ".".
 */

public class DBStringArrayRepository extends StringArrayRepository {
    public static final String RCS_ID = "$Id: DBStringArrayRepository.java,v 1.3 2017/08/10 07:23:01 devuser Exp $";
    public static final String RCS_REV = "$Revision: 1.3 $";

    /**
     * Position of QUERY_CONTENTS in the reduced columnNames array. It is set only when load runs
     * for "quarano.query" and keeps its previous value, initially 0, otherwise.
     */
    int QUERY_CONTENTS_INDEX = 0;
    
    /**
     * RepositoryService needs columnNames for some operations.
     */
    protected String[] columnNames;

    /**
     * Columns data type for some operations
     */
    protected int[] columnTypes;

    /**
     * Related columns count for some operations
     */
    protected int columnCount;


	/**
	 * Clone DBStringArrayRepository
	 */
	public Object clone() {
		// The copy gets this repository's entries through putAll. It shares the column arrays and
		// the keyMap object rather than copying them, so a group list changed through either
		// repository is seen by both.
		DBStringArrayRepository aRepository = new DBStringArrayRepository();
		aRepository.theMap.putAll(this);
		aRepository.columnNames = columnNames;
		aRepository.columnTypes = columnTypes;
		aRepository.columnCount = columnCount;
        aRepository.keyMap = keyMap;
		return aRepository;
	}
	
	
	/**
	 * load all rows with the configured load-statement
	 */
    public synchronized void load(RepositoryServiceConfig config)
        throws RepositoryServiceException {
            // The service name is set before loading because load and singleLoad choose their
            // column handling by comparing m_serviceName with "quarano.query" and
            // "quarano.query.param".
            setServiceName(config.getServiceElementName());

    		load(config.getParameter("jndi-name"),
    				config.getParameter("load-statement"),null);
    }
    
    public synchronized void load(RepositoryServiceConfig config, String serviceName)
    throws RepositoryServiceException {
    	// serviceName becomes the only bound parameter of the load statement. m_serviceName is not
    	// changed here, so the column handling follows whatever name was set earlier.
    	LinkedList valueList = new LinkedList();
    	valueList.add(serviceName);
    	load(config.getParameter("jndi-name"), config.getParameter("load-statement"), valueList);
    }
    
    /**
     * load values into HashMap in directory repository from the given data source
     * @param jndiName
     * @param loadStatement
     * @param valueList
     * @throws RepositoryServiceException
     */
    public synchronized void load(String jndiName, String loadStatement, LinkedList valueList) throws RepositoryServiceException {
    	// Rows are added to what theMap, MapList and keyMap already hold. A key that appears twice
    	// in the result is overwritten in theMap and MapList but adds a second entry to its group
    	// list.
    	LogHelper.printlnDefaultOut("[DBStringArrayRepository] load query=" + loadStatement);
		Connection conn = null;
		PreparedStatement stmtLoad = null;
		ResultSet rs = null;
        try {
            // These checks throw inside the try, so the generic catch below logs them and wraps
            // them in another RepositoryServiceException.
            if (jndiName == null)
                throw new RepositoryServiceException("datasource parameter is not exist.");
            if (loadStatement == null)
                throw new RepositoryServiceException("load-statement parameter is not exist.");
 
            SyncMgr.getInstance();
            conn = JDBCService.getInstance().getConnection(jndiName);
            
            stmtLoad = conn.prepareStatement(loadStatement);
            // A null or empty list leaves the statement with no bound parameters.
            if (valueList != null && valueList.size() > 0)
            	setValues(stmtLoad, valueList);
			rs = stmtLoad.executeQuery();
			
            ResultSetMetaData metaData = rs.getMetaData();
            columnCount = metaData.getColumnCount();
            
            // quarano.query: QUERY_CONTENT2..4 are merged into QUERY_CONTENTS, so three columns fewer
            if (m_serviceName != null && m_serviceName.equals("quarano.query")) {
            	// For "quarano.query" the three QUERY_CONTENT2..4 columns are folded into
            	// QUERY_CONTENTS, so the name and type arrays get three fewer slots. With 16
            	// result columns that gives 13 slots, indices 0 to 12, which the fixed per-row
            	// mapping below fills exactly.
            	columnNames = new String[columnCount - 3];
                columnTypes = new int[columnCount - 3];              
                
                int k = 0;
                for (int i = 0; i < columnCount; i++) {
    				String cName = GetColumnNameWrapper.getColumnName(metaData, (i + 1));
    				
    				// A skipped column decrements k so that the k++ below leaves it unchanged. For
    				// example, QUERY_CONTENTS at i=4 takes slot 4 and k becomes 5. QUERY_CONTENT2,
    				// 3 and 4 at i=5..7 leave k at 5, so the column at i=8 also takes slot 5.
    				if (cName.equals("QUERY_CONTENT2") || cName.equals("QUERY_CONTENT3") || cName.equals("QUERY_CONTENT4")) {
    					k--;
    				} else {
    					columnNames[k] = cName;
    					if (cName.equals("QUERY_CONTENTS")) QUERY_CONTENTS_INDEX = k;
    					columnTypes[k] = metaData.getColumnType((i + 1));
                    }
    				k++;
                }
            } else {
	            // Every other service keeps one slot per result column, in result order.
	            columnNames = new String[columnCount];
	            columnTypes = new int[columnCount];
	            for (int i = 0; i < columnCount; i++) {
    				columnNames[i] =
        				GetColumnNameWrapper.getColumnName(metaData, (i + 1));
    				columnTypes[i] = metaData.getColumnType((i + 1));
    			}
            }
           
            while (rs.next()) {
				String strKey = rs.getString(1);
				// Rows whose first column is null are skipped entirely: they are not cached and
				// not grouped.
				if (strKey == null) {
					continue;
				}
				HashMap rowMap = new HashMap();
				Object[] columnObjects = null;
				
                if (m_serviceName == null || !m_serviceName.equals("quarano.query")) {
                	// Only this branch replaces SQL NULL with an empty string. The "quarano.query"
                	// branch below stores nulls as returned.
                	columnObjects = new Object[columnCount];
                    for (int i = 0; i < columnCount; i++) {
                        columnObjects[i] = rs.getObject(i + 1);
                        if (columnObjects[i] == null) {
                            columnObjects[i] = "";
                        }
                        rowMap.put(columnNames[i], columnObjects[i]);
                    }
                } else {
                	// Values are fetched by column name, but rowMap keys come from columnNames by
                	// position. The select must therefore list key, QUERY_ID, QUERY_SERVICE,
                	// QUERY_TYPE, QUERY_CONTENTS and so on in exactly this order, or names and
                	// values are paired wrongly.
                	columnObjects = new Object[columnCount - 3];
                    columnObjects[0] = rs.getObject("key");
                    rowMap.put(columnNames[0], columnObjects[0]);
                    columnObjects[1] = rs.getObject("QUERY_ID");
                    rowMap.put(columnNames[1], columnObjects[1]);
                    columnObjects[2] = rs.getObject("QUERY_SERVICE");
                    rowMap.put(columnNames[2], columnObjects[2]);
                    columnObjects[3] = rs.getObject("QUERY_TYPE");
                    rowMap.put(columnNames[3], columnObjects[3]);
                    StringBuffer temp = new StringBuffer();
                    // The four parts are joined in this order, each passed through
                    // StringHelper.evl with an empty default, into the single QUERY_CONTENTS
                    // value.
                    temp.append(StringHelper.evl(rs.getString("QUERY_CONTENTS"), ""));
                    temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT2"), ""));
                    temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT3"), ""));
                    temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT4"), ""));
                    columnObjects[4] = temp.toString();
                    rowMap.put(columnNames[4], columnObjects[4]);
                    columnObjects[5] = rs.getObject("JDBC_SERVICE");
                    rowMap.put(columnNames[5], columnObjects[5]);
                    columnObjects[6] = rs.getObject("STATEMENT_TYPE");
                    rowMap.put(columnNames[6], columnObjects[6]);
                    columnObjects[7] = rs.getObject("QUERY_DSC");
                    rowMap.put(columnNames[7], columnObjects[7]);
                    columnObjects[8] = rs.getObject("DELETE_YN");
                    rowMap.put(columnNames[8], columnObjects[8]);
                    columnObjects[9] = rs.getObject("CRE_USER");
                    rowMap.put(columnNames[9], columnObjects[9]);
                    columnObjects[10] = rs.getObject("CRE_DATE");
                    rowMap.put(columnNames[10], columnObjects[10]);
                    columnObjects[11] = rs.getObject("DSC_USER");
                    rowMap.put(columnNames[11], columnObjects[11]);
                    columnObjects[12] = rs.getObject("DSC_DATE");
                    rowMap.put(columnNames[12], columnObjects[12]);
                }

				if (columnObjects == null) {
					continue;
				}

				// Grouping splits at the last dot. For example, "a.b.c" goes into the group "a.b",
				// while "a" alone is not grouped.
				if (strKey.indexOf(".") != -1) {
					String mainKey = strKey.substring(0, strKey.lastIndexOf("."));
					String mainData = strKey.substring((strKey.lastIndexOf(".") + 1));
					if (!keyMap.containsKey(mainKey)) {
						keyMap.put(mainKey, new LinkedList());
					}
					// For "quarano.query.param" a group holds the text of the fourth column of each
					// row; for every other service it holds the row's name-to-value map.
					if (m_serviceName != null && m_serviceName.equals("quarano.query.param")) {
						((LinkedList)keyMap.get(mainKey)).add(columnObjects[3].toString());
					} else {
						((LinkedList)keyMap.get(mainKey)).add(rowMap);
					}
				}
				// theMap holds the positional array and MapList holds the name map for the same
				// key. getColumnValue reads the former; group lists hold the latter.
				theMap.put(strKey, columnObjects); 
				MapList.put(strKey, rowMap);
            }
        } catch (SQLException e) {
        	// SQL and other failures are both logged and rethrown as RepositoryServiceException.
        	// No rollback is needed here because load only reads.
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new RepositoryServiceException(e);
        } catch (Exception e) {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new RepositoryServiceException(e);
        } finally {
            // Each close sits in its own try, so a failure closing the result set still lets the
            // statement and the connection be closed. Close errors are ignored.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e) {
            }

            try {
                if (stmtLoad != null) {
                	stmtLoad.close();
                	stmtLoad = null;
                }
            } catch (Exception e) {
            }

            try {
                if (conn != null && !conn.isClosed()) {
                	conn.close();
                	conn = null;
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * load a single row into HashMap in directory repository with the single-load-statement
     * @param config
     * @param valueList
     * @throws RepositoryServiceException
     */
    private synchronized void singleLoad(RepositoryServiceConfig config, LinkedList valueList) throws RepositoryServiceException {
		Connection conn = null;
		PreparedStatement stmtSingleLoad = null;
		ResultSet rs = null;

        try {
            // Unlike load, presence is tested with hasParameter. A missing parameter is still
            // wrapped again by the generic catch.
            if (!config.hasParameter("jndi-name"))
                throw new RepositoryServiceException("datasource parameter is not exist.");

            if (!config.hasParameter("single-load-statement"))
                throw new RepositoryServiceException("single-load-statement parameter is not exist.");

            // A separate connection is used, so rows that the caller has not yet committed are not
            // visible to this read.
            conn = JDBCService.getInstance().getConnection(config.getParameter("jndi-name"));
        
            stmtSingleLoad = conn.prepareStatement(config.getParameter("single-load-statement"));
            LogHelper.printlnDefaultOut("[DBStringArrayRepository] singleLoad query=" + stmtSingleLoad);
            // valueList must hold the same key values the single-load statement expects. store
            // passes CLOBData's "key" list here.
            setValues(stmtSingleLoad, valueList);

			rs = stmtSingleLoad.executeQuery();
			
            // Only the first row is read. If no row matches, the cache is left unchanged.
            if (rs.next()) {
            	String strKey = rs.getString(1);
            	HashMap rowMap = new HashMap();
    			Object[] columnObjects = null;
    		
                // The columnCount and columnNames recorded by the last load are reused, not this
                // query's metadata. The single-load statement must return the same column layout
                // as the load statement.
                if (m_serviceName == null || !m_serviceName.equals("quarano.query")) {
                	columnObjects = new Object[columnCount];
                	
                    for (int i = 0; i < columnCount; i++) {
                        columnObjects[i] = rs.getObject(i + 1);
                        if (columnObjects[i] == null) {
                            columnObjects[i] = "";
                        }
                        rowMap.put(columnNames[i], columnObjects[i]);
                        
                    }
                } else {
                	columnObjects = new Object[columnCount - 3];
                    columnObjects[0] = rs.getObject("key");
                    rowMap.put(columnNames[0], columnObjects[0]);
                    columnObjects[1] = rs.getObject("QUERY_ID");
                    rowMap.put(columnNames[1], columnObjects[1]);
                    columnObjects[2] = rs.getObject("QUERY_SERVICE");
                    rowMap.put(columnNames[2], columnObjects[2]);
                    columnObjects[3] = rs.getObject("QUERY_TYPE");
                    rowMap.put(columnNames[3], columnObjects[3]);
                    StringBuffer temp = new StringBuffer();
                    temp.append(StringHelper.evl(rs.getString("QUERY_CONTENTS"), ""));
                    temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT2"), ""));
                    temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT3"), ""));
                    temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT4"), ""));
                    columnObjects[4] = temp.toString();
                    rowMap.put(columnNames[4], columnObjects[4]);
                    columnObjects[5] = rs.getObject("JDBC_SERVICE");
                    rowMap.put(columnNames[5], columnObjects[5]);
                    columnObjects[6] = rs.getObject("STATEMENT_TYPE");
                    rowMap.put(columnNames[6], columnObjects[6]);
                    columnObjects[7] = rs.getObject("QUERY_DSC");
                    rowMap.put(columnNames[7], columnObjects[7]);
                    columnObjects[8] = rs.getObject("DELETE_YN");
                    rowMap.put(columnNames[8], columnObjects[8]);
                    columnObjects[9] = rs.getObject("CRE_USER");
                    rowMap.put(columnNames[9], columnObjects[9]);
                    columnObjects[10] = rs.getObject("CRE_DATE");
                    rowMap.put(columnNames[10], columnObjects[10]);
                    columnObjects[11] = rs.getObject("DSC_USER");
                    rowMap.put(columnNames[11], columnObjects[11]);
                    columnObjects[12] = rs.getObject("DSC_DATE");
                    rowMap.put(columnNames[12], columnObjects[12]);
                }
                
                if (strKey.indexOf(".") != -1) {
    				String mainKey = strKey.substring(0, strKey.lastIndexOf("."));
    				String mainData = strKey.substring((strKey.lastIndexOf(".") + 1));
    				if (!keyMap.containsKey(mainKey)) {
    					keyMap.put(mainKey, new LinkedList());
    				}
    				// A re-read row takes the place of its old entry, so the group keeps its order.
    				if (m_serviceName != null && m_serviceName.equals("quarano.query.param")) {
    					// The old text is found through the previous theMap entry's fourth column.
    					// For example, if "p.x" was cached with text "A" and now reads "B", the
    					// "A" in group "p" becomes "B" in place; a key not cached before appends
    					// "B".
    					Object[] oldObjects = (Object[])theMap.get(strKey);
    					int index = (oldObjects == null) ? -1 : ((LinkedList)keyMap.get(mainKey)).indexOf(oldObjects[3].toString());
    					if (index < 0) ((LinkedList)keyMap.get(mainKey)).add(columnObjects[3].toString());
    					else ((LinkedList)keyMap.get(mainKey)).set(index, columnObjects[3].toString());
    			    	LogHelper.printlnDefaultOut("quarano.query.param " + mainData + "=" + columnObjects[3].toString());
    				} else {
    					// indexOf compares HashMaps by content, so the first group entry equal to
    					// the old row map is replaced in place. When there is no old entry or no
    					// match, the new map is appended.
    					int index = ((LinkedList)keyMap.get(mainKey)).indexOf(MapList.get(strKey));
    					if (index < 0) ((LinkedList)keyMap.get(mainKey)).add(rowMap);
    					else ((LinkedList)keyMap.get(mainKey)).set(index, rowMap);
    				}
    			}
                // The entry replaces any previous array and map for the key, keeping theMap and
                // MapList in step.
                theMap.put(rs.getString(1), columnObjects); 
    			MapList.put(strKey, rowMap);
            }
        } catch (SQLException e) {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new RepositoryServiceException(e);
        } catch (Exception e) {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new RepositoryServiceException(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (Exception e) {
            }

            try {
                if (stmtSingleLoad != null) {
                	stmtSingleLoad.close();
                	stmtSingleLoad = null;
                }
            } catch (Exception e) {
            }

            try {
                if (conn != null && !conn.isClosed()) {
                	conn.close();
                	conn = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * returns the list of columns names
     * 
     * @return String[]
     */
    public String[] getColumnNames() {
        // The internal array itself is returned, so changes a caller makes to it affect this
        // repository.
        return columnNames;
    }

    /**
     * returns the any column value
     * @param rowKey
     * @param column
     * @return Object
     */
    public Object getColumnValue(String rowKey, String column) {
        // The column name must match exactly, including case. The record index lines up with
        // columnNames because both arrays are filled in the same order. An unknown column yields
        // null.
        Object[] record = (Object[]) get(rowKey);
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(column)) {
                return record[i];
            }
        }
        return null;
    }

    /**
     * check the column exist or not.
     * 
     * @param columnName
     *            String
     * @exception RepositoryServiceException
     */
    public int findColumn(String columnName)
        throws RepositoryServiceException {
        // The lookup is case-insensitive and the position returned is 1-based. For example, with
        // columnNames {"key", "NAME"}, findColumn("name") returns 2 and findColumn("x") returns
        // -1. The exception is raised when no load has run yet.
        if (columnNames == null) {
            throw new RepositoryServiceException("columnName[] \ufffd\ufffd\u0235\ufffd");
        }
        for (int i = 0; i < columnNames.length; i++) {
            if (columnName.equalsIgnoreCase(columnNames[i])) {
                return (i + 1);
            }
        }
        return -1;
    }

    /**
     * check the existance of CLOB type column
     * 
     * @return boolean
     * @exception RepositoryServiceException
     */

    public boolean isCLOBDataType() throws RepositoryServiceException {
        // columnTypes exists only after a load. For "quarano.query" it holds no types for the
        // three folded QUERY_CONTENT columns.
        if (columnTypes == null) {
            throw new RepositoryServiceException("columnTypes[] \ufffd\ufffd\u0235\ufffd");
        }

        for (int i = 0; i < columnTypes.length; i++) {

            if (columnTypes[i] == java.sql.Types.CLOB) {
                return true;
            }
        }

        return false;
    }    

    /**
     * Binds the values of valueList to the PreparedStatement in order.
     * @param stmt target PreparedStatement
     * @param valueList values (Number, String, Date, Timestamp, byte[], InputStream, Reader followed by its length, Boolean)
     * @throws Exception
     */
    private void setValues(PreparedStatement stmt, LinkedList valueList) throws Exception {
        try {
        	// A null list is only logged, leaving every parameter unbound.
        	if (valueList == null) {
        		LogHelper.printlnDefaultOut("DBStringArrayRepository\ufffd\ufffd PreparedStatement\ufffd\ufffd setValue data Object\ufffd\ufffd null\ufffd\ufffd");
        		return;
        	}
        	int leng = valueList.size();
			// Parameter indices are 1-based, so list element i is bound to parameter i+1. An
			// element that matches none of the types below, including null, is only logged, and
			// its parameter stays unbound.
			for (int i = 0; i < leng; i++) {
                // 1) number
                if (valueList.get(i) instanceof Number) {
					// Any Number is converted through its string form to BigDecimal. For example,
					// Integer 5 and Double 2.5 bind as 5 and 2.5.
					stmt.setBigDecimal( (i + 1), new BigDecimal( valueList.get(i).toString() ));
                }
				// 2) string (java.lang.String)
                else if (valueList.get(i) instanceof String) {
					stmt.setString( (i + 1), (String)valueList.get(i) );
                }
				// 3) date (java.sql.Date)
                else if (valueList.get(i) instanceof Date) {
					stmt.setDate( (i + 1), (Date)valueList.get(i) );
                }
				// 4) timestamp (java.sql.Timestamp)
                else if (valueList.get(i) instanceof Timestamp) {
					stmt.setTimestamp( (i + 1), (Timestamp)valueList.get(i) );
                }
				// 5) byte array
                else if (valueList.get(i) instanceof byte[]) {
					stmt.setBytes( (i + 1), (byte[])valueList.get(i) );
                }
				// 6) InputStream (binary data)
                else if (valueList.get(i) instanceof java.io.InputStream) {
					// The stream is read to its end and bound as bytes.
					stmt.setBytes( (i + 1), FileHelper.getStreamContent((InputStream)valueList.get(i)) );
                }
				// 7) CLOB data: the Reader's length is the last element of the list
                else if (valueList.get(i) instanceof Reader) {
					// The last element must be an Integer giving the Reader's length. Decrementing
					// leng stops the loop before that element is bound on its own. For example,
					// ["k", reader, 120] binds "k" to 1 and the reader with length 120 to 2, then
					// ends.
					stmt.setCharacterStream((i + 1), (Reader)valueList.get(i),
					                        ((Integer)valueList.get(leng-1)).intValue());
					leng--; 
                }
				// 8) boolean (java.lang.Boolean)
                else if (valueList.get(i) instanceof Boolean) {
					stmt.setBoolean( (i + 1), ( (Boolean)valueList.get(i)).booleanValue());
                }
				// Logging reads the element again after binding. A Reader is logged as the object
				// itself, not its contents.
				LogHelper.printlnDefaultOut("setValue " + i +" : "+ valueList.get(i));
            }// end of for loop
        }
        catch (Exception e) {
        	LogHelper.printlnDefaultOut(" PreparedStatement Data setting\ufffd\ufffd Exception\ufffd\ufffd \ufffd\u07fb\ufffd\ufffd\ufffd.", e);
            throw e;
        }
    }

    /**
     * Only logs the call.
     */
    public synchronized void store(RepositoryServiceConfig config)
        throws RepositoryServiceException {
        // Nothing is written here; changes go through the four-argument store.
        LogHelper.printlnDefaultOut("store(RepositoryServiceConfig config) called....");
    }

    /**
     * create, modify or remove a row in the database and update the repository accordingly
     * 
     * @param config
     * @throws RepositoryServiceException
     */
    public synchronized void store(RepositoryServiceConfig config, String cmd, LinkedList valueList, Hashtable CLOBData)
        throws RepositoryServiceException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        PreparedStatement clobpstmt = null;
        ResultSet clobrst = null;
        
		try {
			conn = JDBCService.getInstance().getConnection(config.getParameter("jndi-name"));
			// Auto-commit is turned off so the statement and the CLOB write below commit together
			// or are rolled back together by the catch blocks.
			conn.setAutoCommit(false); // transaction begin
            
            if (cmd.equals("create")) {
                // The create statement runs only when a single-load statement is configured and
                // CLOBData is given. The commit and reload after this block run in either case and
                // read CLOBData's "key" list, so CLOBData must not be null.
                if (config.hasParameter("single-load-statement") && CLOBData != null) {
                	pstmt = conn.prepareStatement(config.getParameter("create-statement"));
                    LogHelper.printlnDefaultOut("[DBStringArrayRepository] create query=" + config.getParameter("create-statement"));
                    
                	setValues(pstmt, valueList);
                    
                    pstmt.executeUpdate();
                    
                    if (CLOBData.containsKey("data")) {
                    	// The new row is selected again with CLOBData's "key" values to reach its
                    	// CLOB columns, which are then written in the same transaction.
                    	clobpstmt = conn.prepareStatement(config.getParameter("single-load-statement"));
                    	setValues(clobpstmt, (LinkedList)CLOBData.get("key"));
                        clobrst = clobpstmt.executeQuery();
                        
                        ResultSetMetaData metaData = clobrst.getMetaData();
                        
                        if (clobrst.next()) {
                            for (int i = 0; i < metaData.getColumnCount(); i++) {
                                if (metaData.getColumnType(i+1) == java.sql.Types.CLOB) {
                                    Clob clobData = clobrst.getClob(i+1);
                        			// The cast to oracle.sql.CLOB means this path needs an Oracle
                        			// JDBC driver. Every CLOB column of the first row receives the
                        			// same "data" text.
                        			Writer dataWriter = ( (CLOB) clobData).getCharacterOutputStream();
                        			StringReader dataReader = new StringReader(CLOBData.get("data").toString());
                                    //Write 		
                        			char[] c_buffer = new char[10240];
                    				int c_read = 0;
                    				while ( (c_read = dataReader.read(c_buffer)) != -1 ) {
                    					dataWriter.write(c_buffer, 0, c_read);
                    				}

                    				//Close the stream
                    				dataReader.close();
                    				dataWriter.close();
                                }
                            }
                        }
         			}
                }
    			// The commit comes first because singleLoad reads through its own connection,
    			// which would not see the uncommitted change.
    			conn.commit();
    			singleLoad(config, (LinkedList)CLOBData.get("key"));
            } else if (cmd.equals("modify")) {
                if (config.hasParameter("single-load-statement") && CLOBData != null) {
                	// Modify mirrors create, except that the modify statement updates an existing
                	// row before its CLOBs are rewritten and the entry is re-read.
                	pstmt = conn.prepareStatement(config.getParameter("modify-statement"));
                    LogHelper.printlnDefaultOut("[DBStringArrayRepository] modify query=" + config.getParameter("modify-statement"));
                	setValues(pstmt, valueList);
                    pstmt.executeUpdate();
                    
                    if (CLOBData.containsKey("data")) {
                    	LogHelper.printlnDefaultOut("single-load-statement=" + config.getParameter("single-load-statement"));
                    	clobpstmt = conn.prepareStatement(config.getParameter("single-load-statement"));
                    	setValues(clobpstmt, (LinkedList)CLOBData.get("key"));
                        clobrst = clobpstmt.executeQuery();
                        
                        ResultSetMetaData metaData = clobrst.getMetaData();
                        
                        if (clobrst.next()) {
                            for (int i = 0; i < metaData.getColumnCount(); i++) {
                                if (metaData.getColumnType(i+1) == java.sql.Types.CLOB) {
                                    Clob clobData = clobrst.getClob(i+1);
                        			Writer dataWriter = ( (CLOB) clobData).getCharacterOutputStream();
                        			StringReader dataReader = new StringReader(CLOBData.get("data").toString());
                                    //Write 		
                        			char[] c_buffer = new char[10240];
                    				int c_read = 0;
                    				while ( (c_read = dataReader.read(c_buffer)) != -1 ) {
                    					dataWriter.write(c_buffer, 0, c_read);
                    				}

                    				//Close the stream
                    				dataReader.close();
                    				dataWriter.close();
                                }
                            }
                        }
                    }
                }
    			conn.commit();
    			// The re-read replaces the cached array and map, and the row's place in its group
    			// list, rather than adding a new entry.
    			singleLoad(config, (LinkedList)CLOBData.get("key"));
            } else if (cmd.equals("remove")) {
                LogHelper.printlnDefaultOut("[DBStringArrayRepository] remove query=" + config.getParameter("remove-statement"));
            	// The same valueList binds the remove statement and then drives the cache eviction
            	// below, so its elements must be the key parts as Strings.
            	pstmt = conn.prepareStatement(config.getParameter("remove-statement"));
    			setValues(pstmt, valueList);
                pstmt.executeUpdate();
    			conn.commit();
    			
    			// The first value must be a String; a non-String raises ClassCastException, which
    			// the catch wraps after the commit has already happened.
    			String mainKey = (String)valueList.get(0);
	        	LogHelper.printlnDefaultOut("DBStringArrayRepository main key=" + mainKey);
	
				// For example, ["a", "b", "c"] removes the cached entry "a.b.c" and its group
				// entry under "a". Group entries are matched by their "key" column, or in the
				// param service by their stored text. With one
				// value, or no group for the main key, only the entry stored under the main key is
				// removed.
				if (valueList.size() > 1 && keyMap.containsKey(mainKey)) {
					StringBuffer temp = new StringBuffer();
					for (int i = 1; i < valueList.size(); i++) {
						temp.append((String)valueList.get(i));
	    				if (i < (valueList.size() - 1)) temp.append(".");
	    			}
				String subKey = temp.toString();
				LogHelper.printlnDefaultOut("DBStringArrayRepository sub key=" + subKey);
				LinkedList tempList = (LinkedList)keyMap.get(mainKey);
				if (tempList != null) {
						LogHelper.printlnDefaultOut(" list=" + tempList.size() + " removed..");
						// Only HashMap entries are compared, so the String entries of the param
						// service are skipped here. The j-- after a removal keeps the element that
						// shifted into slot j from being skipped.
						for (int j = 0; j < tempList.size(); j++) {
						if (!(tempList.get(j) instanceof HashMap)) continue;
						HashMap rowMap = (HashMap)tempList.get(j);
						// Rows must carry a column named exactly "key" for this match.
						String keyString = (String)rowMap.get("key");
						if (keyString.equals(mainKey + "." + subKey)) {
							tempList.remove(j);
							j--;
						}
					}
					Object[] oldObjects = (Object[])theMap.get(mainKey + "." + subKey);
					if (oldObjects != null && m_serviceName != null && m_serviceName.equals("quarano.query.param")) {
						// LinkedList.remove(Object) drops only the first entry equal to the old
						// fourth-column text.
						tempList.remove(oldObjects[3].toString());
					}
	    		}
	    			// The cache entry under the joined key is evicted, and the return skips
	    			// removing the bare main key below.
	    			theMap.remove(mainKey + "." + subKey);
	    			MapList.remove(mainKey + "." + subKey);
					return;
	    		}
	    		// Reached when valueList has one value or no group exists for the main key. In
	    		// that case only the entry stored under the first value is evicted.
	    		theMap.remove(mainKey);
	    		MapList.remove(mainKey);
            }
        } catch (SQLException e) {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
        	try {
        		// Rollback is attempted only on an open connection. Its own failure is ignored so
        		// that the original exception is the one rethrown.
        		if (conn != null && !conn.isClosed()) conn.rollback();
        	} catch (Exception re) {
        	}
            throw new RepositoryServiceException(e);
        } catch (Exception e) {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
        	try {
        		if (conn != null && !conn.isClosed()) conn.rollback();
        	} catch (Exception re) {
        	}
            throw new RepositoryServiceException(e);
        } finally {
            // Resources close in order: result set, then both statements, then the connection.
            // Each close is guarded separately, so one failure does not stop the rest.
            try {
                if (clobrst != null) {
                    clobrst.close();
                    clobrst = null;
                }
            } catch (Exception e) {
            }

            try {
                if (pstmt != null) {
                	pstmt.close();
                	pstmt = null;
                }
            } catch (Exception e) {
            }

            try {
                if (clobpstmt != null) {
                	clobpstmt.close();
                	clobpstmt = null;
                }
            } catch (Exception e) {
            }

            try {
                if (conn != null && !conn.isClosed()) {
                	conn.close();
                	conn = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * opens a connection through a JDBC driver instead of JNDI.
     * @param pool
     * @param driver
     * @return Connection connection
     * @throws RepositoryServiceException
     */
    private Connection getConnection(String pool, String driver)
        throws RepositoryServiceException {
        try {
            // With no driver class, DriverManager picks a registered driver that accepts the pool
            // URL. Otherwise the named class is instantiated through its no-argument constructor.
            Driver poolDriver = (driver == null)
            	? DriverManager.getDriver(pool)
                : (Driver) Class.forName(driver).newInstance();
            // The connection is opened with no properties. By the JDBC Driver contract, connect
            // returns null when the driver does not accept the URL, and that null is passed back
            // unchanged.
            return (poolDriver.connect(pool, null));
        } catch (SQLException e) {
            throw new RepositoryServiceException(e);
        } catch (java.lang.InstantiationException e) {
            throw new RepositoryServiceException(e);
        } catch (java.lang.IllegalAccessException e) {
            throw new RepositoryServiceException(e);
        } catch (ClassNotFoundException e) {
            throw new RepositoryServiceException(e);
        }
        
    }
}
