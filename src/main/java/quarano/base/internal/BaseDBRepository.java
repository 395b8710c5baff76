/*
 * Keeps an in-memory copy of database rows for each service name, filled by running a configured
 * load statement over a JDBC connection from JDBCService. Each service has two tables. One is a
 * row table mapping each row key to its column values as an array. The other is an index mapping a
 * group key to a list of row maps, or to parameter names for "quarano.query.param". load rebuilds
 * both tables for the current service and records the column names and types that singleLoad,
 * getColumnValue, findColumn and isCLOBDataType read afterwards. store writes a create, modify or
 * remove in its own transaction and then patches the cache.
 */
package quarano.base.internal;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;

import quarano.base.jdbc.JDBCService;
import quarano.base.util.FileHelper;
import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

	public class BaseDBRepository extends BaseRepository
	{
	    public static final String RCS_ID = "$Id: BaseDBRepository.java,v 1.6 2017/08/10 07:23:00 devuser Exp $";
	    public static final String RCS_REV = "$Revision: 1.6 $";
	    /**
	     * Volatile, so a thread that sees a non-null value in the unlocked first check of
	     * getInstance also sees a fully constructed repository.
	     */
	    private static volatile BaseDBRepository m_singleton = null;
	    private String m_configHome = null;
		/**
		 * Slot of QUERY_CONTENTS in the compacted "quarano.query" layout; it is only set by such a
		 * load and otherwise keeps its last value, 0 at start.
		 */
		int QUERY_CONTENTS_INDEX = 0;
	    
	    /**
	     * The names, types and count of the columns from the most recent load, shared by every
	     * caller of the instance, so they describe only the last loaded service until the next
	     * load replaces them.
	     */
	    protected String[] columnNames;
	    protected int[] columnTypes;
	    protected int columnCount;
	
	    /**
	     * Gives this repository its own empty row and index tables in the base class before any
	     * load, then reads the config home argument from ServiceFacade.
	     */
	    public BaseDBRepository() throws Exception
	    {
	    	super.m_repositoryList = new Hashtable();
	    	super.m_repositoryIndex = new Hashtable();
	    	m_configHome = ServiceFacade.getInstance().getArgument("quarano.config.home");
	    }
	
	    /**
	     * The instance is created once, under the class lock, and its constructor reads
	     * quarano.config.home.
	     */
	    public static BaseDBRepository getInstance() throws Exception {
			if( m_singleton == null )
			// double check lock
		    synchronized( BaseDBRepository.class ) {
		    	if( m_singleton == null ) {
		    		m_singleton = new BaseDBRepository();
		    	}
		    }

	    	return m_singleton;
	    }
	    
	    /**
	     * Returns null both when the service has no cached table and when the key is absent. For
	     * row tables the value is the Object[] stored by load or singleLoad.
	     */
	    public Object get(String repositoryName , Object key)
	    {
	    	java.util.Map theMap = (java.util.Map) super.m_repositoryList.get(repositoryName);
			if(theMap != null)
		    {
		        if(theMap.containsKey(key))
		        {
		            return theMap.get(key);
		        } else
		        {
		            return null;
		        }
		    } else
		    {
		        return null;
		    }
	    }
	    
	    /**
	     * Looks in the index of the current service, so the result is the group list for key, not
	     * a single row; load must already have run for m_serviceName.
	     */
	    public Object get(Object key)
	    {
	        Hashtable keyMap = (Hashtable) super.m_repositoryIndex.get(m_serviceName);
			return keyMap.get(key);
	    }
	    
	    /**
	     * Sets the current service name before loading, and the tables are then stored under that
	     * name; no bind values are passed.
	     */
	    public synchronized void load(ServiceConfig config) throws ServiceException
	    {
			m_serviceName = config.getServiceElementName();
	        load(config.getParameter("jndi-name"), config.getParameter("load-statement") , null);
	    }
	    
	    /**
	     * Binds serviceName as the single statement parameter but leaves m_serviceName unchanged,
	     * so the tables land under whatever service is current.
	     */
	    public synchronized void load(ServiceConfig config , String serviceName) throws ServiceException
	    {
	        LinkedList valueList = new LinkedList();
			valueList.add(serviceName);

	        load(config.getParameter("jndi-name"), config.getParameter("load-statement") , valueList);
	    }
	    
	    /**
	     * Nothing reaches the cache until every row has been read, because the two tables are
	     * built in local Hashtables and only put at the end; any SQL or other failure is logged
	     * and rethrown as a ServiceException.
	     */
	    public synchronized void load(String jndiName, String loadStatement , LinkedList valueList) throws ServiceException
	    {
	    	Connection conn = null;
	    	PreparedStatement stmtLoad = null;
			ResultSet rs = null;
	
	        try
	        {
	            Hashtable keyMap = new Hashtable();
	            Hashtable theMap = new Hashtable();

				// These checks sit inside the try, so their ServiceException is caught below and
				// wrapped in another ServiceException.
				if(jndiName == null) throw new ServiceException("datasource parameter is not exist.");

				if(loadStatement == null) throw new ServiceException("load-statement parameter is not exist.");
	            conn = JDBCService.getInstance().getConnection(jndiName);
				stmtLoad = conn.prepareStatement(loadStatement);
		    // A null or empty list runs the statement with no bind values.
		    if( valueList != null && valueList.size() > 0 ) {
		    		setValues(stmtLoad, valueList);
		    	}
				rs = stmtLoad.executeQuery();
				ResultSetMetaData  metaData  = rs.getMetaData();
				columnCount = metaData.getColumnCount();

			// For "quarano.query" the columns QUERY_CONTENT2 to QUERY_CONTENT4 get no slot, so the
			// name and type arrays have columnCount - 3 entries. k is decremented for a skipped
			// column and then incremented at the loop end, so it stays put. For example, 14 result
			// columns give 11 slots, numbered 0 to 10.
			int k = 0;
			if( m_serviceName != null && m_serviceName.equals("quarano.query") ) {
				columnNames = new String[columnCount - 3];
				columnTypes = new int[columnCount - 3];
				for (int i = 0 ; i < columnCount; i+=1) {
					String cName = GetColumnNameWrapper.getColumnName(metaData, i+1);
					if( cName.equals("QUERY_CONTENT2") || cName.equals("QUERY_CONTENT3") || cName.equals("QUERY_CONTENT4") ) {
							k--;
					} else {
							columnNames[k] = cName;
							if( cName.equals("QUERY_CONTENTS") ) {
								QUERY_CONTENTS_INDEX = k;
							}
							columnTypes[k] = metaData.getColumnType(i+1);
					}
					k++;
				}
			} else {
				columnNames = new String[columnCount];
				columnTypes = new int[columnCount];
				for (int i = 0; i < columnCount; i += 1) {
						columnNames[i] = GetColumnNameWrapper.getColumnName(metaData, (i + 1));
						columnTypes[i] = metaData.getColumnType(i + 1);
				}
			}

				// Each row is keyed by the text of its first column.
				while (rs.next()) {
	                String strKey = rs.getString(1);
	                // Rows without a key are dropped from both tables.
	                if(strKey == null)
	                    continue;

					HashMap rowMap = new HashMap();
	                Object columnObjects[] = null;
				if( m_serviceName == null || !m_serviceName.equals("quarano.query") ) {
					columnObjects = new Object[columnCount];
	                for (int i = 0; i < columnCount; i += 1)
		                {
							columnObjects[i] = rs.getObject(i + 1);
	                    // Null column values are stored as empty strings in this layout, so later
	                    // lookups get "" rather than null.
	                    if(columnObjects[i] == null)
	                        columnObjects[i] = "";
		                rowMap.put(columnNames[i] , columnObjects[i]);
	                }
				} else {
					// The eleven slots are read by column name in a fixed order and paired with
					// columnNames[0..10], so the load statement must list its columns in that same
					// order for each name to match its value.
					columnObjects = new Object[columnCount - 3];
						columnObjects[0] = rs.getObject("key");
		                rowMap.put(columnNames[0] , columnObjects[0]);
					columnObjects[1] = rs.getObject("QUERY_ID");
		                rowMap.put(columnNames[1] , columnObjects[1]);
					columnObjects[2] = rs.getObject("TARGET_DOMAIN");
		                rowMap.put(columnNames[2] , columnObjects[2]);
					columnObjects[3] = rs.getObject("QUERY_TYPE");
		                rowMap.put(columnNames[3] , columnObjects[3]);
					// The four content parts are joined into slot 4, each null part given an empty
					// default by StringHelper.evl.
					StringBuffer temp = new StringBuffer();
					temp.append(StringHelper.evl(rs.getString("QUERY_CONTENTS"),""));
					temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT2"),""));
					temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT3"),""));
					temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT4"),""));
						columnObjects[4] = temp.toString();
		                rowMap.put(columnNames[4] , columnObjects[4]);
					columnObjects[5] = rs.getObject("JDBC_SERVICE");
		                rowMap.put(columnNames[5] , columnObjects[5]);
					columnObjects[6] = rs.getObject("STATEMENT_TYPE");
		                rowMap.put(columnNames[6] , columnObjects[6]);
					columnObjects[7] = rs.getObject("CRE_USER");
		                rowMap.put(columnNames[7] , columnObjects[7]);
					columnObjects[8] = rs.getObject("CRE_DATE");
		                rowMap.put(columnNames[8] , columnObjects[8]);
					columnObjects[9] = rs.getObject("DSC_USER");
		                rowMap.put(columnNames[9] , columnObjects[9]);
					columnObjects[10] = rs.getObject("DSC_DATE");
		                rowMap.put(columnNames[10] , columnObjects[10]);
				}

					if(columnObjects == null)
	                    continue;

				String mainKey = strKey;
				// For "quarano.query.param" the index key is the row key up to its last dot, so
				// "Q1.p2" is grouped under "Q1". A key with no dot makes substring throw, and the
				// whole load fails as a ServiceException.
				if( m_serviceName != null && m_serviceName.equals("quarano.query.param") ) {
					mainKey =  strKey.substring(0, strKey.lastIndexOf("."));
				}
					// Each group key gets one list, created on its first row; later rows with the
					// same group key are appended in result order.
					if(!keyMap.containsKey(mainKey))
	                    keyMap.put(mainKey , new LinkedList());

				// For parameters the group list collects the fourth column as text; for other
				// services it collects the whole row map.
				if( m_serviceName != null && m_serviceName.equals("quarano.query.param") ) {
						((LinkedList) keyMap.get(mainKey)).add(columnObjects[3].toString());
				} else {
						((LinkedList) keyMap.get(mainKey)).add(rowMap);
				}
	                // A duplicate key overwrites the earlier array here, while the group list
	                // keeps an entry for each occurrence.
	                theMap.put(strKey, columnObjects);
	            }
	
				// Replaces the service's previous tables in one step, so rows that no longer exist
				// in the database disappear from the cache.
				m_repositoryList.put(m_serviceName , theMap);
				m_repositoryIndex.put(m_serviceName , keyMap);
	        }
	        catch(SQLException e)
	        {
				LogHelper.printlnDefaultOut(e.getMessage(),e);
	            throw new ServiceException(e);
	        }
	        catch(Exception e)
	        {
				LogHelper.printlnDefaultOut(e.getMessage(),e);
	            throw new ServiceException(e);
	        }
	    	finally {
	    		// Closes result set, statement and connection in that order, each in its own try
	    		// so one failure does not skip the rest.
	    		try { if( rs != null ) rs.close(); } catch (Exception e) {}
	    		try { if( stmtLoad != null ) stmtLoad.close(); } catch (Exception e) {}
	    		try { if( conn != null && !conn.isClosed() ) conn.close(); } catch (Exception e) {}
	    	}
	    }
	
	    /**
	     * Fails unless the configuration names both a data source and a single-row statement;
	     * every exception, including these, reaches the caller wrapped in a new ServiceException.
	     */
	    public synchronized void singleLoad(ServiceConfig config, LinkedList valueList) throws ServiceException
	    {
	    	try {
				if(!config.hasParameter("jndi-name")) throw new ServiceException("datasource parameter is not exist.");

				if(!config.hasParameter("single-load-statement")) throw new ServiceException("single-load-statement parameter is not exist.");

 	            singleLoad(config, config.getParameter("single-load-statement"), valueList);
	           }
	           catch(Exception e)
	           {
	               throw new ServiceException(e);
	           }
	    }
	    	
	    /**
	     * Updates the cached tables in place from one re-read row instead of rebuilding them,
	     * using the column layout from the last load, so load must have run for the same service
	     * first.
	     */
	    public synchronized void singleLoad(ServiceConfig config, String loadStatement , LinkedList valueList) throws ServiceException
	    {
	    	Connection conn = null;
	    	PreparedStatement stmtSingleLoad = null;
			ResultSet rs = null;
			
	        try
	        {
	            Hashtable keyMap = new Hashtable();
	            Hashtable theMap = new Hashtable();
					// The empty tables built above are discarded; the row and index tables from
					// the base class are modified and put back.
					theMap = super.getMap();
					keyMap = super.getKeyMap();

	            if(!config.hasParameter("jndi-name")) throw new ServiceException("datasource parameter is not exist.");
				if(!config.hasParameter("single-load-statement")) throw new ServiceException("single-load-statement parameter is not exist.");
	            conn = JDBCService.getInstance().getConnection(config.getParameter("jndi-name"));
				stmtSingleLoad = conn.prepareStatement(loadStatement);
	            // A null list leaves the statement unbound, because setValues returns at once.
	            setValues(stmtSingleLoad, valueList);
				rs = stmtSingleLoad.executeQuery();
	            // Only the first row of the result is used; with no row the tables are put back
	            // unchanged.
	            if(rs.next()) {
	                String strKey = rs.getString(1);
					HashMap rowMap = new HashMap();

					Object columnObjects[] = null;
				if( m_serviceName == null || !m_serviceName.equals("quarano.query") ) {
					columnObjects = new Object[columnCount];

					for (int i = 0; i < columnCount; i += 1) {
							columnObjects[i] = rs.getObject(i + 1);
						// Unlike the query layout below, this layout turns nulls into empty
						// strings, as load does.
						if (columnObjects[i] == null) columnObjects[i] = "";
							rowMap.put(columnNames[i], columnObjects[i]);
				  	}
				} else {
					columnObjects = new Object[columnCount - 3];
						columnObjects[0] = rs.getObject("key");
		                rowMap.put(columnNames[0] , columnObjects[0]);
					columnObjects[1] = rs.getObject("QUERY_ID");
		                rowMap.put(columnNames[1] , columnObjects[1]);
					columnObjects[2] = rs.getObject("TARGET_DOMAIN");
		                rowMap.put(columnNames[2] , columnObjects[2]);
					columnObjects[3] = rs.getObject("QUERY_TYPE");
		                rowMap.put(columnNames[3] , columnObjects[3]);
					StringBuffer temp = new StringBuffer();
					temp.append(StringHelper.evl(rs.getString("QUERY_CONTENTS"),""));
					temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT2"),""));
					temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT3"),""));
					temp.append(StringHelper.evl(rs.getString("QUERY_CONTENT4"),""));
						columnObjects[4] = temp.toString();
		                rowMap.put(columnNames[4] , columnObjects[4]);
					columnObjects[5] = rs.getObject("JDBC_SERVICE");
		                rowMap.put(columnNames[5] , columnObjects[5]);
					columnObjects[6] = rs.getObject("STATEMENT_TYPE");
		                rowMap.put(columnNames[6] , columnObjects[6]);
					columnObjects[7] = rs.getObject("CRE_USER");
		                rowMap.put(columnNames[7] , columnObjects[7]);
					columnObjects[8] = rs.getObject("CRE_DATE");
		                rowMap.put(columnNames[8] , columnObjects[8]);
					columnObjects[9] = rs.getObject("DSC_USER");
		                rowMap.put(columnNames[9] , columnObjects[9]);
					columnObjects[10] = rs.getObject("DSC_DATE");
		                rowMap.put(columnNames[10] , columnObjects[10]);
				}

					// Only dotted keys are placed in a group, keyed by the part before the last
					// dot; a key without a dot updates just the row table.
					if(strKey.indexOf(".") != -1) {
						String mainKey =  strKey.substring(0, strKey.lastIndexOf("."));
						String subKey = strKey.substring(strKey.lastIndexOf(".") + 1);
					if(!keyMap.containsKey(mainKey)) {
	                    	keyMap.put(mainKey , new LinkedList());
					}

					// A re-read row takes the place of its old entry, so the group keeps its order.
					LinkedList rowList = (LinkedList) keyMap.get(mainKey);
					if( m_serviceName != null && m_serviceName.equals("quarano.query.param") ) {
						Object[] oldObjects = (Object[]) theMap.get(strKey);
						int index = (oldObjects == null) ? -1 : rowList.indexOf(oldObjects[3].toString());
						if( index < 0 ) rowList.add(columnObjects[3].toString()); else rowList.set(index, columnObjects[3].toString());
					} else {
						// Searches the group from its end for a row map whose first column value,
						// as text, equals strKey. For example, if the group for "A" holds maps
						// keyed "A.x" and "A.y", re-reading "A.y" replaces index 1 and re-reading
						// "A.z" appends.
						int index = rowList.size() - 1;
						while( index >= 0 && !strKey.equals(String.valueOf(((HashMap) rowList.get(index)).get(columnNames[0]))) ) index--;
	                		if( index < 0 ) rowList.add(rowMap); else rowList.set(index, rowMap);
					}
	                }
	                // Adds the row under its full key, or replaces the old array if the key was
	                // already cached.
	                theMap.put(rs.getString(1), columnObjects);
	            }
	
					m_repositoryList.put(m_serviceName , theMap);
					m_repositoryIndex.put(m_serviceName , keyMap);
	        } catch(SQLException e) {
	            throw new ServiceException(e);
	        } catch(Exception e) {
	            throw new ServiceException(e);
	        } finally {
	    		try { if( rs != null ) rs.close(); } catch (Exception e) {}
	    		try { if( stmtSingleLoad != null ) stmtSingleLoad.close(); } catch (Exception e) {}
	    		try { if( conn != null && !conn.isClosed() ) conn.close(); } catch (Exception e) {}
			}
		}
	
		/**
		 * Returns the shared array itself, so changes made by the caller alter the layout every
		 * other method uses.
		 */
		public String[] getColumnNames(){
			return columnNames;
	}	

		/**
		 * Finds the slot by an exact, case-sensitive name match and returns that element of the
		 * cached row; returns null when no column has that name.
		 */
		public Object getColumnValue(String rowKey, String column) {
	        Object[] record;
	        record = (Object[]) get(m_serviceName, rowKey);

	        for (int i = 0; i < columnNames.length; i++) {
	            if (columnNames[i].equals(column))
	                return record[i];
	        }

	        return null;
	    }
	
		/**
		 * Returns a 1-based position like JDBC, matched without regard to case, or -1 when absent;
		 * it throws only when no load has set the names yet.
		 */
		public int findColumn(String columnName) throws ServiceException {
			if( columnNames == null ) {
				throw new ServiceException("column name is not found");
			}

			for (int i = 0; i < columnNames.length; i+=1) {
				if(columnName.equalsIgnoreCase(columnNames[i])) {
					return i + 1;
				}
		    	}
			return -1;
	}
	
		/**
		 * True when any column of the last load is of SQL type CLOB.
		 */
		public boolean isCLOBDataType() throws ServiceException {
			if( columnTypes == null ) {
				throw new ServiceException("column type is not found");
	    	}

			for (int i = 0; i < columnTypes.length; i+=1) {
				if(columnTypes[i] == java.sql.Types.CLOB ) {
					return true;
				}
		}
			return false;
	}
	    
	    /**
	     * Binds each element by its position plus one, choosing the setter by the element's
	     * runtime type; elements of other types, and nulls, are skipped and leave that parameter
	     * unbound.
	     */
	    private void setValues(PreparedStatement stmt , LinkedList valueList) throws Exception {
	    	if( valueList == null ) return;
		
		try {
			int leng = valueList.size();
			for(int i=0; i<leng; i++) {
		    	// Numbers go through their text form, so Integer 42 binds as BigDecimal 42 and
		    	// Double 0.1 as 0.1.
		    	if( valueList.get(i) instanceof java.lang.Number ) {
					stmt.setBigDecimal(i+1, new BigDecimal(valueList.get(i).toString()));
			} else if( valueList.get(i) instanceof java.lang.String ) {
				stmt.setString(i+1, (String)valueList.get(i));
			} else if( valueList.get(i) instanceof java.lang.StringBuffer ) {
						// The buffer's text is bound as a character stream whose length is the
						// text's length.
						String content = ((StringBuffer)valueList.get(i)).toString();
						LogHelper.printlnDefaultOut("StringBuffer valueList" + i + " length=" + content.length());
						StringReader contentreader =  new StringReader(content);
						stmt.setCharacterStream(i+1, contentreader, content.length());
				} else if( valueList.get(i) instanceof java.sql.Date ) {
					stmt.setDate(i+1, (java.sql.Date)valueList.get(i));
			} else if( valueList.get(i) instanceof java.sql.Timestamp ) {
					stmt.setTimestamp(i+1, (java.sql.Timestamp)valueList.get(i));
			} else if( valueList.get(i) instanceof byte[] ) {
					stmt.setBytes(i+1, (byte[])valueList.get(i));
			} else if( valueList.get(i) instanceof java.io.InputStream ) {
					// The stream is read to its end and bound as bytes.
					stmt.setBytes(i+1, FileHelper.getStreamContent((java.io.InputStream)valueList.get(i)));
			} else if( valueList.get(i) instanceof java.io.Reader ) {
					// The stream length is taken from the list's last element, which must be an
					// Integer, and leng is reduced so that element is never bound. For [reader,
					// "x", 500], the reader binds with length 500, "x" binds at 2 and the loop
					// stops.
					stmt.setCharacterStream(i+1, (java.io.Reader)valueList.get(i) , ((Integer) valueList.get(leng-1)).intValue() );
					leng--;
			} else if( valueList.get(i) instanceof java.lang.Boolean ) {
						stmt.setBoolean(i+1, ((Boolean)valueList.get(i)).booleanValue() );
		}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	    /** create / modify / remove 명령을 DB 에 반영하고 캐시를 갱신하는 공통 메소드
	     */  	
	    public synchronized void store(ServiceConfig config, String cmd , LinkedList valueList, Hashtable CLOBData) throws ServiceException	{
	                    
	    	// store commits the database change first and only then touches the cache, so a failed
	    	// statement leaves the cache as it was, while the catch blocks roll the connection
	    	// back.
	    	Connection conn = null;
	    	Statement stmt = null;
	    	PreparedStatement pstmt = null;
			PreparedStatement clobpstmt = null;
	    	ResultSet clobrst = null;

	    	try {
	            Hashtable keyMap = new Hashtable();
	            Hashtable theMap = new Hashtable();

	            // The base class supplies the cached tables, and the remove branch edits them in
	            // place.
	            keyMap = super.getKeyMap();
					theMap = super.getMap();

	            conn = JDBCService.getInstance().getConnection(config.getParameter("jndi-name"));

	            conn.getMetaData();
	            // With auto-commit off, nothing becomes visible until the explicit commit, and any
	            // exception below triggers a rollback.
	            conn.setAutoCommit(false);
	
	    		if (cmd.equals("create")) {
					// The insert runs only when a single-row statement exists and CLOBData is
					// given; each value is bound as a String, so any other element type throws a
					// ClassCastException.
					if((config).hasParameter("single-load-statement") && CLOBData != null){
	    				pstmt = conn.prepareStatement(config.getParameter("create-statement"));
						for(int i=0; i<valueList.size(); i++){
							pstmt.setString(i+1, (String)valueList.get(i));
		            }
						pstmt.executeUpdate();
						pstmt.close();
		            }
	            // The commit comes before singleLoad, which uses its own connection and so reads
	            // the committed row; the "key" entry of CLOBData supplies its bind values.
	            conn.commit();
					singleLoad(config, (LinkedList)CLOBData.get("key"));
	    		} else if (cmd.equals("modify")) {
	            // Same rules as create, using the modify statement.
	            if((config).hasParameter("single-load-statement") && CLOBData != null){
						pstmt = conn.prepareStatement(config.getParameter("modify-statement"));
						for(int i=0; i<valueList.size(); i++){
							pstmt.setString(i+1, (String)valueList.get(i)); //BLOB은 처리 안함
		                }
							pstmt.executeUpdate();
							pstmt.close();
		                }
	            conn.commit();
					singleLoad(config, (LinkedList)CLOBData.get("key"));
	    		} else if (cmd.equals("remove")) {
					// Removal always runs the configured remove statement, whatever the
					// configuration's single-row setting.
					pstmt = conn.prepareStatement(config.getParameter("remove-statement"));
	                LinkedList tmpValueList = new LinkedList();
					// For this service the first value is split at its last dot into two bind
					// values, so "T1.msg" binds as "T1" and "msg".
					if( m_serviceName.equals("quarano.err.msg.tplt.mng") ) {
						String tpltKey = (String) valueList.get(0);
						tmpValueList.add(tpltKey.substring(0,tpltKey.lastIndexOf(".")));
						tmpValueList.add(tpltKey.substring(tpltKey.lastIndexOf(".") + 1));

						setValues(pstmt, tmpValueList);
				} else {
					setValues(pstmt, valueList);
				}
	            pstmt.executeUpdate();
	            conn.commit();
					// The first value names the group; the rest, if any, identify one row within
					// it.
					String mainKey = (String) valueList.get(0);
					StringBuffer temp = new StringBuffer();

					// The remaining values are joined with dots to form the sub key, so ["A", "b",
					// "c"] removes row "A.b.c" from group "A" and from the row table.
					if(valueList.size() > 1 && keyMap.containsKey(mainKey)){
						temp.setLength(0);
						for(int i=1; i< valueList.size(); i++){
	                		temp.append((String)valueList.get(i));
							if( i < valueList.size()-1 ) {
								temp.append(".");
							}
	                }
						String subKey = temp.toString();
						LinkedList tempList = (LinkedList) keyMap.get(mainKey);
							if( tempList != null ) {
						for(int j=0; j< tempList.size(); j++){
							HashMap rowMap = (HashMap) tempList.get(j);
									String keyString = (String) rowMap.get("key");
									if( keyString.equals(mainKey+"."+subKey)){
										// Stepping j back keeps the element that shifts into slot
										// j from being skipped.
										tempList.remove(j);
										j--;
	                    	}
	                	}
					}

						theMap.remove(mainKey+"."+subKey);
					} else if( m_serviceName.equals("quarano.query.param") ) { //query parameter 의 경우 first key 가 main Key 이다.
						Object[] arr = super.keySet().toArray();
						for(int i=0; i< arr.length; i++){
							String keyName =  arr[i].toString();
							if( mainKey.equals(   keyName.substring(0, keyName.lastIndexOf(".")) ) ) {
								theMap.remove(keyName);
	                }							
	                }
						keyMap.remove(mainKey);
				} else {
	                	// A single key removes only that row; its index entry, if any, stays.
	                	theMap.remove(mainKey);
	            }
	    		}
	    	} catch(SQLException e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
	    		
				// Rollback failures are ignored so the original exception is the one reported.
				if( conn != null ) {
					try { conn.rollback(); } catch (Exception e1) {}
	    		}
	            throw new ServiceException(e);
	        } catch(Exception e) {
	            LogHelper.printlnDefaultOut(e.getMessage(), e);
				if( conn != null ) {
					try { conn.rollback(); } catch (Exception e1) {}
				}
	            throw new ServiceException(e);
	        } finally {
	    			try { if( clobrst != null ) clobrst.close(); } catch (Exception e) {}
	    			try { if( stmt != null ) stmt.close(); } catch (Exception e) {}
	    			try { if( pstmt != null ) pstmt.close(); } catch (Exception e) {}
	    			try { if( clobpstmt != null ) clobpstmt.close(); } catch (Exception e) {}
	    			// Auto-commit is restored before the connection is closed.
	    			try { if( conn != null) conn.setAutoCommit(true); } catch (Exception e) {}
	    			try { if( conn != null && !conn.isClosed() ) conn.close(); } catch (Exception e) {}
	            }
	        }
		/**
		 * With no driver class name the driver registered for the URL in DriverManager is used;
		 * otherwise the named class is loaded and instantiated. The connection is opened with no
		 * properties, and every failure is rethrown as a ServiceException.
		 */
		private Connection getConnection(String pool, String driver)
				throws ServiceException {
	    	try {
				Driver poolDriver = 
					(driver==null)
					? DriverManager.getDriver(pool)
					: (Driver) Class.forName(driver).newInstance();
				return poolDriver.connect(pool, null);
	    	}
	    	catch(SQLException e) {
	            throw new ServiceException(e);
	    	}
			catch( InstantiationException e ) {
	            throw new ServiceException(e);
			}
			catch( IllegalAccessException e ) {
	            throw new ServiceException(e);
			} 
			catch (ClassNotFoundException e ) {
	            throw new ServiceException(e);
			}
		}
	}
