package quarano.base.record;

import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.LogHelper;
import quarano.base.util.quaraNoMessageCode;

/**
* JDTORecordSetImplList<br>
* object instance : one row<br>
* list : row set<br>
* <br>
*/
public class JDTORecordSetImplList implements JDTORecordSet
{
		
	public static final String RCS_ID = "$Id: JDTORecordSetImplList.java,v 1.3 2017/08/10 07:23:04 devuser Exp $";
    public static final String RCS_REV = "$Revision: 1.3 $";

	/**
	* struct :<br>
	* recordset name<br>
	* <br>
	*/
	private String name = null;
	
	/**
	*struct :<br>
	*LinkedList <br>
	**/
	protected List rows = null;
	
	/**
	* struct :<br>
	* cursor of rows : row index<br>
	* <br>
	*/
	protected int cursor = -1;
	
	/**
	 * struct :<br>
	 * size of rows<br>
	 * <br>
	 */
	protected int size = 0;

	/**
	* alias : Default Constructor 
	* input data<br>
	* <br>
	*/
	public JDTORecordSetImplList()
	{
		rows = new LinkedList();		
		setSize(0);
	}

	/**
	* Constructor<br>
	* Recordset have a name<br>
	* input data<br>
	* @param rsetName : recordset name to add
	*/
	public JDTORecordSetImplList(String rsetName)
	{
		this.name = rsetName;
		rows = new LinkedList();
		setSize(0);
	}


	/**
	* Constructor<br>
	* Unnamed constructor<br>
	* input data<br>
	* @param inputList : input list data
	*/
	public JDTORecordSetImplList(List inputList) throws JDTOException
	{
		// A null or empty input gives an empty list. Until records are added getRecord and
		// absolute throw, and size() returns 0.
		if(inputList == null || inputList.size() == 0)
		{
			rows = new LinkedList();
			setSize(0);
		}
		else
		{
			rows = new LinkedList();

			for(int i = 0; i < inputList.size(); i++)
			{
				Object dataObj = inputList.get(i);
				// Map elements are wrapped in JDTORecordImplMap and JDTORecord elements are added
				// as they are. Any other type aborts construction of the whole set. A null element
				// fails both tests and reaches the getClass call.
				if(dataObj instanceof Map)
				{
					rows.add(new JDTORecordImplMap((Map)dataObj));
				}
				else if(dataObj instanceof JDTORecord)
				{
					rows.add((JDTORecord)dataObj);
				}
				else
				{
					throw new JDTOException(quaraNoMessageCode.getString("QUARANO.RECORD.construct.001")+" "+dataObj.getClass().getName());
				}
			}
			setSize();		
		}
	}
	/**
	 * Reads every row of rset at construction. The ResultSet is left positioned after its last row
	 * and is not closed here.
	 */
	public JDTORecordSetImplList(String name,ResultSet rset) 
		throws JDTOException {
		super();
		this.name = name;
    try {
      ResultSetMetaData meta = rset.getMetaData();
      int columnCount = meta.getColumnCount();
      String[] columnNames = new String[columnCount];
			// JDBC column indexes start at 1, so slot i of columnNames holds column i+1.
			for (int i = 0; i<columnCount;i++)
				columnNames[i] = GetColumnNameWrapper.getColumnName(meta,i+1);
			rows = getRecordRawData(meta,rset,columnNames);
			setSize();
    }
    catch (SQLException sqlE) {        	      
      LogHelper.printlnDefaultOut(sqlE.getErrorCode() + " " + sqlE.getMessage(),sqlE);
      LogHelper.printlnDefaultOut(sqlE.getMessage(),sqlE);
      throw new JDTOException(quaraNoMessageCode.getString("QUARANO.RECORD.array.001")
        + " "+ sqlE.getMessage());
    }
    catch (Exception e) {
      LogHelper.printlnDefaultOut(e.getMessage(),e);
      throw new JDTOException(e.getMessage());
    }
	}

	/**
	*getter method<br>
	*get name of recordset<br>
	*@param not input param<br>
	*@return rset name : String<br>
	*/
	public String getName()
	{
		return this.name;
	}

	/**
	* getter method<br>
	* get designated JDTORecord <br>
	* if rows is null, can not get record<br>
	* @param recordIndex : zero-based index of the JDTORecord<br>
	* @return JDTORecord
	*/
	public JDTORecord getRecord(int recordIndex) throws JDTOException
	{
		if(rows == null)
		{
			throw new JDTOException(quaraNoMessageCode.getString("QUARANO.RECORD.getRecord.001"));
		}
		else
		{
			try
			{
				// Any failure from get is reported as a JDTOException carrying the index and the
				// row count. This includes index -1, which is where the cursor sits before the
				// first next().
				return (JDTORecord)rows.get(recordIndex);
			}
			catch(Exception e)
			{
				throw new JDTOException(recordIndex+" "+quaraNoMessageCode.getString("QUARANO.RECORD.getRecord.002")+" "+rows.size());
			}
		}		
	}

	/**
	* getter method<br>
	* get designated at cursor JDTORecord<br>
	* @param not input param<br>
	* @return JDTORecord<br>
	*/
	public JDTORecord getRecord() throws JDTOException
	{
		// The cursor starts at -1, so this throws until next(), first() or absolute() moves it.
		return getRecord(cursor);
	}


	/**
	* setter method
	* set cursor to index<br>
	* 
    * Moves the cursor to the given row number in this record set.
*<p>
    * If the row number is positive, the cursor moves to
    * the given row number with respect to the
    * beginning of the record set.  The first row is row 1, the second
    * is row 2, and so on.
*<p>
    * If the given row number is negative, the cursor moves to
    * an absolute row position with respect to
    * the end of the record set.  For example, calling the method
    * <code>absolute(-1)</code> positions the 
    * cursor on the last row; calling the method <code>absolute(-2)</code>
    * moves the cursor to the next-to-last row, and so on.
*<p>
*A row number of 0 or beyond the last row leaves the cursor unchanged
    * and returns <code>false</code>.
*<p><B>Note:</B> Calling <code>absolute(1)</code> is the same
    * as calling <code>first()</code>. Calling <code>absolute(-1)</code> 
    * is the same as calling <code>last()</code>.
    *
    * @param index - the number of the row to which the cursor should move;
    * a positive number indicates the row number counting from the beginning
    * of the record set; a negative number indicates the row number counting
    * from the end of the record set
    * @return <code>false</code> if index is 0 or greater than the size;
    * <code>true</code> otherwise
    * @throws JDTOException if the record set is empty
    */
	public boolean absolute(int index) throws JDTOException
	{
		if(rows == null || size == 0)
		{
			throw new JDTOException(quaraNoMessageCode.getString("QUARANO.RECORD.absolute.001"));
		}

		// Positive indexes are 1-based: absolute(1) sets cursor 0. Negative indexes count from the
		// end: with size 5, absolute(-2) sets cursor 3.
		if (index == 0 || index > size)
			return false;

		if (index > 0)
			cursor = index-1;
		else if (index+size >= 0)
			cursor = index+size;
		return true;
	}


	/**
	* setter method
	* set cursor to cursor+1<br>
	* @param<br>
	* @return <br>
	*/
	public synchronized boolean next() throws JDTOException
	{
		// Starting from -1, the first call lands on row 0. The cursor never passes size-1, so
		// after a false return it stays on the last row.
		if(cursor < size-1)
		{			
			cursor++;
			return true;
		}
		else
			return false;
	}


	/**
	* method<br>
	* set cursor to before first row <br>
	*/
	public synchronized void beforeFirst()
	{
		cursor = -1;
	}

	/**
	* method<br>
	* set cursor to 0<br>
	*/
	public synchronized void first() {cursor = 0;}

	/**
	 * On an empty set this sets cursor to -1, the same as beforeFirst.
	 */
	public synchronized void last() {cursor = size - 1;}

	public synchronized boolean isLast() {
		if (cursor == size-1) return true;
		else return false;
	}

	public boolean isFirst() {
		if (cursor == 0) return true;
		else return false;
	}


	/**
	* getter method<br>
	* get ROWSET SIZE<br>
	* @param not input param<br>
	* @return size of rows<br>
	*/
	public int size() 
	{
		if(rows != null)
		{
			// Recomputes the cached size, because toList hands out the live list and callers can
			// change it.
			setSize();
			return size;
		}
		else
			return 0;
	}

    /**
     * The field accessors read the record under the cursor and throw when the cursor is not on a
     * row.
     */
    public String getFieldString(String fieldName) throws JDTOException {
	return getRecord(cursor).getFieldString(fieldName);
	}

    public Object getField(String fieldName) throws JDTOException {
	return getRecord(cursor).getField(fieldName);
	}

    public int getFieldInt(String fieldName) throws JDTOException {
	return getRecord(cursor).getFieldInt(fieldName);
	}
						
	public synchronized boolean addRecord(JDTORecord record)
		throws JDTOException
	{
					boolean returnBl = rows.add(record);
					if(returnBl) 
					{
						setSize();
					}
					return returnBl;
						}

	/**
	* getter method
	* get the list of records<br>
	* @param not input param<br>
	* @return List list of JDTORecord<br>
	*/
	public List toList()
		throws JDTOException
	{
		// Returns the internal list itself. Changes made through it alter this set, but the cached
		// size is refreshed only by size() and the mutators.
		return rows;
	}

		public Vector toVector()
		{
			// Shallow copy: the Vector shares the record objects, but later adds or removals are
			// not shared.
			return new Vector(rows);
		}

	/**
	* setter method
	* append all records of the given record set<br>
	* @param JDTORecordSet records to append<br>
	* @return boolean true, false <br>
	*/
	public synchronized boolean addAll(JDTORecordSet rset)
		throws JDTOException
	{
		// An empty source is treated as an error, not a no-op.
		if(rset == null || rset.size() == 0)
		{
			throw new JDTOException(quaraNoMessageCode.getString("QUARANO.RECORD.addAll.001"));
		}
		else
		{
			// Copies from the source's current cursor onward, so records it has already passed are
			// skipped. A failed add returns at once without refreshing size.
			while(rset.next())
			{
				JDTORecord record = rset.getRecord();
				boolean returnBl = rows.add(record);
				if(!returnBl) 
				{
					return false;
				}
			}
			setSize();
			return true;
		}		
	}

	public void reverseOrder()
	{
		
		int rowSize = rows.size();
	
		if(rowSize <= 1)
		{
			return;
		}
		
		// Builds a new list instead of reversing in place, so a list obtained earlier from toList
		// keeps the old order. The cursor index is unchanged and now points at the mirrored
		// record.
		List reversedRows = new LinkedList();
		int maxIndex = rowSize-1;
		
		for(int i=maxIndex;i>-1;i--)
		{
			reversedRows.add(rows.get(i));	
		}

		rows = reversedRows;
	}

	protected void finalize() throws Throwable{}

	protected void debug(String str)
	{}

	public boolean hasError() 
		throws JDTOException
	{
		return getRecord(cursor).hasError();
	}

	/**
	 * JDTORecordSetImplList Method<br>
	 * remove the record at the designated zero-based index from rows<br>
	 * @param index : removal target index record<br>
	 */
	public void removeRecord(int index)
	{
		// The cursor is not adjusted. After removing a row at or before it, the cursor addresses a
		// different record or falls past the end.
		rows.remove(index);
		setSize();
	}

	/**
	* setter method<br>
	* size current rows's size<br>
	* @param not input param<br>
	* @return void set <br>
	*/
	private void setSize()
	{
		size = rows.size();
	}

	private void setSize(int newSize)
	{
		size = newSize;
	}
	/**
	 * Each row becomes a map from column name to the value's String form. SQL NULL becomes "".
	 */
	private LinkedList getRecordRawData(ResultSetMetaData meta, ResultSet rset, 
	String [] columnNames) 
				throws SQLException, Exception {
		HashMap recordRawData = null;
		LinkedList rows = new LinkedList();
		
		try {
			int columnCount = columnNames.length;
			
		   while (rset.next()) {
			 recordRawData = new HashMap();
			 Object[] columnObjects = new Object[columnCount];
					
				for(int i=0;i<columnCount;i++) {
				    
				    int type = meta.getColumnType(i+1);
					switch(type) {
					case Types.CLOB:
						// getObject is called here only to test for NULL. The character stream is
						// then fetched by the same column name.
						if (rset.getObject(columnNames[i]) == null)
							columnObjects[i] = "";
						else {
							Reader rd = rset.getCharacterStream(columnNames[i]);
							// The CLOB is read fully in 1024-char chunks, so the stored value is
							// the whole text, not a Clob handle.
							char[] buf = new char[1024];
							int cnt = -1;
							StringBuffer sb = new StringBuffer();
							try {
								while ((cnt = rd.read(buf, 0, 1024)) > 0)
									sb.append(buf,0,cnt);
							}
							finally {
								rd.close();
							}
							columnObjects[i] = sb.toString();
							sb.setLength(0);
						}
							break;
						default:
							Object obj = rset.getObject(columnNames[i]);
							columnObjects[i] = (obj == null ? "" : obj);
					}
					// Every value is stored via toString() whatever its SQL type. For example, an
					// Integer 7 from the driver is stored as "7".
					recordRawData.put(columnNames[i],columnObjects[i].toString());
				}
				rows.add(new JDTORecordImplMap(recordRawData));
			}
	
			return rows;
		}
		catch(SQLException se) {
			LogHelper.printlnDefaultOut(se.getErrorCode() + " : "+se.getMessage(),se);
			throw se;
		}
		catch(Exception e) {
			throw e;
		}
	}
}
