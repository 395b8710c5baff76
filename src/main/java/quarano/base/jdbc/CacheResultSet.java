/*
 * Keeps a query's rows in memory as a list of Object arrays, with column names and java.sql.Types
 * codes, so they can be navigated, read, edited, totalled and sorted after the source is done.
 * Rows come from a JDBC ResultSet (driver metadata, optional skip and limit, CLOBs read into
 * Strings), from a caller's list of arrays (types guessed from the first row), or from a copy of
 * another instance. A single zero-based cursor, `row`, starts at -1 and is moved by next,
 * absolute, relative, first, previous and last. Every getter and setter works on the row under
 * that cursor through findObjectArray, so a move must come before the first read. Typed getters
 * convert the stored value through its string form, and a null cell yields the getter's default
 * (0, false or null).
 */
package quarano.base.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.quaraNoMessageCode;

public class CacheResultSet implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Sort order flags for sort; only ASC is tested there, so DESC or any other value gives
	 * descending order.
	 */
	public static final int ASC =  1;
    public static final int DESC = -1;
    
    /**
     * One Object[] per row, cells indexed by column position minus one; getters reach it only
     * through the cursor.
     */
    ArrayList data;

    /**
     * Upper-cased by the ResultSet constructor but kept as given by the list constructor;
     * findColumn matches case-insensitively, so either works.
     */
    String[] columnNames;
    
    /**
     * Filled only by the ResultSet constructor; in every other case it stays null and
     * getColumnDisplaySize answers -1.
     */
    int[]    displaySize;

    /**
     * Codes come from driver metadata or from getType; the copy constructor shares this same array
     * with its source.
     */
    int[]    columnTypes;

    int      columnCount;

    /**
     * Zero-based cursor; -1 means before the first row, and getRow reports it one-based.
     */
    int      row         = -1;

    /**
     * Transient, so it is null after deserialization; close only acts when it is set.
     */
    protected transient ResultSet rs = null;
    /**
     * Told about each cached row through addRowCount; only the ResultSet constructors set it.
     */
    private transient BaseStatement m_bstmt = null;
    
    private boolean m_isClosed = false;
    
	// Maps a Java value to the matching java.sql.Types code.
	private int getType(Object o){		
		// Order matters only for subclasses: java.sql.Date and Timestamp extend java.util.Date and
		// so also report DATE. Long, Short, byte[] and null fall through to OTHER.
		if(o instanceof String)			return java.sql.Types.VARCHAR;
		if(o instanceof BigDecimal)		return java.sql.Types.DECIMAL;
		if(o instanceof BigInteger)		return java.sql.Types.BIGINT;
		if(o instanceof java.util.Date)	return java.sql.Types.DATE;
		if(o instanceof Double)			return java.sql.Types.DOUBLE;
		if(o instanceof Float)			return java.sql.Types.FLOAT;
		if(o instanceof Integer)		return java.sql.Types.INTEGER;
		if(o instanceof Boolean)		return java.sql.Types.BOOLEAN;
		
		return java.sql.Types.OTHER;
	}
	
	/**
	 * Passes skipCount -1, which the full constructor reads as "take every row".
	 */
	public CacheResultSet(String[] fieldName, ArrayList data) throws SQLException
	{
		this(fieldName, data, -1, 0);
	}

	/**
	 * Copies rows skipCount to skipCount+getCount-1 by reference into a new list. For example,
	 * skip 2 and get 3 from 10 rows keep input rows 2, 3 and 4. The range must lie inside the
	 * list, or data.get throws IndexOutOfBoundsException. No display sizes are recorded.
	 */
	public CacheResultSet(String[] fieldName, ArrayList data, int skipCount, int getCount) throws SQLException
	{
		m_isClosed = false;
	    this.columnNames = fieldName;
	    this.columnCount = columnNames.length;
	    this.columnTypes = new int[this.columnCount];

	    if(data.size() > 0){
	    	// Types come from the first row of the whole input, even when skipCount passes over
	    	// it; a null there becomes OTHER.
	    	Object[] data1 = (Object[])data.get(0);

			for (int i = 0; i < data1.length; i++) {
				this.columnTypes[i] = this.getType(data1[i]);
			}
			
			// -1 is the "all rows" sentinel, so getCount is ignored in that case.
			if (skipCount == -1){
				skipCount = 0;
				getCount = data.size();
			}
			
			// The arrays added are the caller's own, so later setObject calls also change the
			// caller's rows.
			this.data = new ArrayList(getCount);
			for (int i = skipCount; i < skipCount + getCount; i++) {
				this.data.add(data.get(i));
			}
	    }
	    else{
	    	// With no rows, the caller's list itself is kept, and columnTypes stays all zeros.
	    	this.data = data;
	    }
	}

	/**
	 * Copies the names and gives each row a new array, but the cell objects and the columnTypes
	 * array are shared with the source. displaySize is not copied, and the cursor starts before
	 * the first row.
	 */
	public CacheResultSet(CacheResultSet rs) throws SQLException {
		m_isClosed = false;
	    this.columnNames = new String[rs.columnNames.length];
	    System.arraycopy(rs.columnNames, 0, this.columnNames, 0, rs.columnNames.length);
	    this.columnCount = rs.getColumnCount();
	    this.columnTypes = rs.columnTypes;

	    this.data = new ArrayList();
	    ArrayList oldData = rs.data;
	    Object[] temp;
	    Object[] newTemp = null;
		for (int i = 0; i < oldData.size(); i++) {
		    temp = (Object[])oldData.get(i);
		    newTemp = new Object[temp.length];
		    System.arraycopy(temp, 0, newTemp, 0, temp.length);
		    data.add(newTemp);
		}
	}
	
	/**
	 * Inserts before position idx (zero-based). The cursor is not adjusted, so it may now point at
	 * a different row.
	 */
	public void addRow(int idx, Object[] rowData) throws SQLException {
		data.add(idx, rowData);
	}

	/**
	 * Appends the array as given, without copying it or checking its length against columnCount.
	 */
	public void addRow(Object[] rowData) throws SQLException{
		data.add(rowData);
	}
	
	/**
	 * Index -1 tells the two-argument form to append.
	 */
	public void addAll(CacheResultSet rs) throws SQLException{
		this.addAll(-1, rs);
	}
	
	/**
	 * Pulls rows from the source by calling its next(), so only rows after the source's current
	 * cursor are taken, and the source is left on its last row. Call initRow on it first to take
	 * everything. Cells are matched by this set's column names. With idx 2 and three source rows,
	 * they land at positions 2, 3 and 4 in source order.
	 */
	public void addAll(int idx, CacheResultSet rs) throws SQLException{
	    while (rs.next() ) {
		    Object[] data1 = new Object[columnCount];
		    for (int i = 0; i < columnCount; i++) {
		    	try{
		    		// Any failure, such as a column this set has but the source lacks, leaves that
		    		// cell null instead of aborting the copy.
		    		data1[i] = rs.getObject(columnNames[i]);
		    	}catch(Exception e){}
		    }
		    if(idx >= 0){
		    	// Post-incrementing keeps the inserted rows in source order instead of reversing
		    	// them.
		    	data.add(idx++, data1);
		    }
		    else{
		    	data.add(data1);
		    }
		}
	}
	
	/**
	 * Reads column names (upper-cased), types and display sizes from the metadata. It then skips
	 * skipCount rows and caches up to getCount rows; getCount -1 means no limit. bsmt must be
	 * non-null whenever at least one row is read, because each cached row is reported to it.
	 */
	public CacheResultSet(BaseStatement bsmt, ResultSet rs, int skipCount, int getCount) throws SQLException {
		this.m_bstmt  = bsmt;
		m_isClosed = false;
		ResultSetMetaData metaData = rs.getMetaData();

		columnCount = metaData.getColumnCount();
		columnNames = new String[columnCount];
		columnTypes = new int[columnCount];
		displaySize = new int[columnCount];
	    for (int i = 0; i < columnCount ; i++) {
			columnNames[i] = GetColumnNameWrapper.getColumnName(metaData, i+1).toUpperCase();
			columnTypes[i] = metaData.getColumnType(i+1);
			displaySize[i] = metaData.getColumnDisplaySize(i+1);
	    }

		data = new ArrayList(10);

		// If the result ends while rows are still being skipped, the cache is left empty.
		for (int i = 0; i < skipCount; i++) {
		    if (!rs.next()) return;
		}

		int count = 0;
		// rs.next() runs before the count test, so the limit check still moves the ResultSet one
		// row further. With getCount 2, the loop runs at counts 0 and 1, then a third next() is
		// made and the test 2 != 2 stops it. Since count never equals -1 in normal use, -1 reads
		// every row.
		while (rs.next() && count++ != getCount) {
			m_bstmt.addRowCount();
		    Object[] columnObjects = new Object[columnCount];
			for (int i = 0; i < columnCount; i++){
			    // The type is asked per cell. CLOBs must be drained now because the Clob handle is
			    // not usable once the cache outlives the ResultSet.
			    if (metaData.getColumnType(i+1) == java.sql.Types.CLOB){
				    // CLOB values are read fully into a String so the row can be cached
				    Clob clobVal = rs.getClob(i+1);
				    if (clobVal != null) {
						int nchars= 0;
						// Reads the CLOB in 10-character chunks until the reader returns -1. A
						// null CLOB leaves the cell null.
						char[] buffer = new char[10];
						StringBuffer sbCLOB = new StringBuffer();
						Reader clobStream = null;
						try {
						    clobStream = clobVal.getCharacterStream();
						    while ((nchars = clobStream.read(buffer)) != -1) {
								sbCLOB.append(buffer, 0, nchars);
						    }
						    clobStream.close();
						}
						catch (IOException ie) {
						    // Closes the reader on failure before raising a SQLException that
						    // carries a message code but not the IOException.
						    try { if (clobStream != null) clobStream.close(); } catch (IOException ce) { }
						    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.008"));
						}
						columnObjects[i] = sbCLOB.toString();
				    }
				}else{
				    // Non-CLOB values are stored exactly as the driver returns them.
				    columnObjects[i] = rs.getObject(i+1);
				}
			}
			data.add(columnObjects);
		}
	}

	public CacheResultSet(BaseStatement bsmt, ResultSet rs) throws SQLException{
		this(bsmt, rs, 0, -1);
	}

	/**
	 * The statement is cast to BaseStatement, so a ResultSet from any other Statement type fails
	 * with ClassCastException.
	 */
	public CacheResultSet(ResultSet rs) throws SQLException{
		this((BaseStatement)rs.getStatement(), rs, 0, -1);
	}

	public CacheResultSet(ResultSet rs, int skipCount, int getCount) throws SQLException{
		this((BaseStatement)rs.getStatement(), rs, skipCount, getCount);
	}

	public boolean isClosed(){
		return m_isClosed;
	}
	
	/**
	 * Measures the cached rows by serializing the list into memory and returning the byte count,
	 * stream header included. Any failure, such as a cell that is not Serializable, gives -1; a
	 * null list gives 0.
	 */
	public long getDataSize(){
		if(this.data == null)
			return 0;

		try{
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
 
			oo.writeObject(this.data);  
			oo.flush();
			return bo.size();
		}catch(Exception e){
			return -1;
		}
	}
	
    /**
     * Takes a one-based index; 0 or anything past columnCount becomes a SQLException with code
     * 001. The name is always returned upper-cased.
     */
    public String getColumnName(int index) throws SQLException{
		if (columnNames == null)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.006"));

		String tempData = null;
		try {
		    tempData = columnNames[index-1];
		}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		}
		return tempData.toUpperCase();
    }

    public int getColumnCount() {
    	return columnCount;
    }

    /**
     * -1 means no metadata sizes exist, which is the case for every constructor but the ResultSet
     * one.
     */
    public int getColumnDisplaySize(int index) throws SQLException{
		if (displaySize == null) {
		    return -1;
		}
		int tempData = -1000;
		try {
		    tempData = displaySize[index-1];
		} catch (java.lang.IndexOutOfBoundsException e) {
			throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
        }
		return tempData;
    }

    /**
     * One-based; an index out of range is reported as code 001, the same as in getColumnName.
     */
    public int getColumnType(int index) throws SQLException{
		if (columnTypes == null)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.006"));

		int tempData = -1000;
		try {
		    tempData = columnTypes[index-1];
		}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		}
		return tempData;
    }

    /**
     * Puts the cursor back before the first row, so the next call to next() lands on row 0. Needed
     * before re-walking rows, for example after addAll has used this set as its source.
     */
    public void initRow(){
        row = -1;
    }

    /**
     * Returns 0 before the first row.
     */
    public int getRow() {
        return row + 1;
    }

    public int getRowCount() {
		if (data == null) return 0;
		return data.size();
    }

    /**
     * Linear, case-insensitive search that returns the one-based position of the first matching
     * name, or -1 instead of throwing. Callers that pass -1 on fail at array access.
     */
    public int findColumn(String columnName) throws SQLException
	{
		if (columnNames == null)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.006"));

		for(int i = 0; i < columnCount; i++) {
		    if (columnName.equalsIgnoreCase(columnNames[i])) {
	    		return i + 1;
		    }
		}

		return -1;
    }

    /**
     * Removes the row under the cursor without moving it, so the cursor then points at the
     * following row and a next() skips that row. The cursor must be on a row.
     */
    public void removeRow() throws SQLException
	{
		data.remove(row);
    }

    /**
     * The single path from the cursor to a row: a null list gives code 006, and a cursor out of
     * range (such as -1 before any next()) gives code 007.
     */
    Object[] findObjectArray() throws SQLException
	{
		try {
		    return (Object[]) data.get(row);
		}
		catch (NullPointerException e) {
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.006"));
		}
		catch (IndexOutOfBoundsException e) {
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.007"));
		}
    }

    /**
     * One-based like JDBC, but negative positions are not counted from the end. absolute(1) sets
     * row 0, while absolute(0) or a position past the end returns false and leaves the cursor
     * unchanged.
     */
    public boolean absolute(int index) throws SQLException
    {
		index--;
		if (data == null) return false;
		try {
		    if (index >= data.size() || index < 0) return false;
		    row = index;
		    return true;
		} catch (Exception e) {
		    return false;
		}
    }
    
    /**
     * Moves by an offset only if the target is a valid row; from row 2, relative(-3) would give
     * -1, so it returns false and stays put. From before the first row, relative(1) lands on row
     * 0.
     */
    public boolean relative(int index) throws SQLException
    {
		if (data == null) return false;
		try {
		    if ((row+index) >= data.size() || (row+index) < 0){
		    	return false;
		    }else{
		    	row += index;
		    	return true;
		    }
		} catch (Exception e) {
		    return false;
		}
    }

    public boolean first() throws SQLException
	{
		if (data == null) return false;
		if (data.size() == 0) return false;
		row = 0;
		return true;
    }

    /**
     * With 3 rows the cursor goes from -1 to 0, 1 and 2; the fourth call returns false and leaves
     * it on 2.
     */
    public boolean next() throws SQLException
	{
		if (data == null) return false;
	    try {
	        if ((row + 1) >= data.size()) return false;
			++row;
			return true;
	    } catch(Exception e) {
			return false;
	    }
    }

    /**
     * Never moves back to -1, so it returns false on row 0.
     */
    public boolean previous() throws SQLException
	{
		if (data == null) return false;
		if (row <= 0) return false;
		--row;
		return true;
    }

    /**
     * On an empty list this sets the cursor to -1 and still returns true.
     */
    public boolean last() throws SQLException
	{
		if(data == null) return false;
		try {
		    row = data.size() - 1;
		    return true;
		} catch (Exception e) {
		    return false;
		}
    }

    public BigDecimal sum(String columnName) throws SQLException
    {
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		return sum(index);
    }

    /**
     * Adds every non-null cell of a one-based column, parsing non-BigDecimal values from their
     * string form. A Double 1.5 and a String "2" give 3.5, and no rows give 0. Text that is not a
     * number gives code 001, and a bad column index gives code 002.
     */
    public BigDecimal sum(int columnIndex) throws SQLException
	{
		BigDecimal temp = new BigDecimal(0);
		try {
		    Object[] values;
			for (int i = 0; i < data.size(); i++) {
			    values = (Object[]) data.get(i);
			    if (values[columnIndex-1] == null) continue;
			    if (values[columnIndex-1] instanceof BigDecimal)
					temp = temp.add((BigDecimal) values[columnIndex-1]);
			    else
					temp = temp.add(new BigDecimal(values[columnIndex-1].toString()));
			}
		}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		}
		return temp;
    }

    public BigDecimal ave(String columnName) throws SQLException
    {
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return ave(index);
    }

    /**
     * Divides by every row, including rows whose cell was null, keeping 10 decimal places with
     * half-up rounding. Cells 1, 2 and null give 3 / 3 = 1.0000000000. An empty set divides by
     * zero and reports code 005.
     */
    public BigDecimal ave(int columnIndex) throws SQLException
	{
		try {
		    BigDecimal temp = sum(columnIndex);
		    return temp.divide(new BigDecimal(getRowCount()),
				       10, BigDecimal.ROUND_HALF_UP);
		}
		catch (ArithmeticException e) {
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.005"));
		}
    }

    public BigDecimal max(String columnName) throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return max(index);
    }

    /**
     * Parses each non-null cell as in sum and keeps the largest; returns null when there are no
     * rows or every cell is null.
     */
    public BigDecimal max(int columnIndex) throws SQLException
	{
		BigDecimal temp = null;
		try {
		    Object[] values;
			for (int i = 0; i < data.size(); i++) {
			    values = (Object[]) data.get(i);
			    if (values[columnIndex - 1] == null) continue;
			    if (values[columnIndex - 1] instanceof BigDecimal) {
				if (temp == null)
				    temp = (BigDecimal)values[columnIndex - 1];
				else
				    temp = temp.max((BigDecimal)values[columnIndex - 1]);
			    }
			    else {
		     	if (temp == null)
				    temp = new BigDecimal(values[columnIndex - 1].toString());
			     	else
				    temp = temp.max(new BigDecimal(values[columnIndex - 1].toString()));
				}
			}
		}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		}
		return temp;
    }

    /**
     * Resolves the name and delegates; an unknown name is raised as a SQLException.
     */
    public BigDecimal min(String columnName) throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\u0338\ufffd");
		return min(index);
    }

    /**
     * Mirror of max with BigDecimal.min; null when no non-null cell exists.
     */
    public BigDecimal min(int columnIndex) throws SQLException
	{
		BigDecimal temp = null;
		try {
		    Object[] values;
			for(int i = 0; i < data.size(); i++) {
			    values = (Object[]) data.get(i);
			    if (values[columnIndex - 1] == null) continue;
			    if (values[columnIndex - 1] instanceof BigDecimal) {
				if (temp == null)
				    temp = (BigDecimal)values[columnIndex - 1];
				else
				    temp = temp.min((BigDecimal)values[columnIndex - 1]);
			    }
			    else {
				if (temp == null)
				    temp = new BigDecimal(values[columnIndex - 1].toString());
				else
				    temp = temp.min(new BigDecimal(values[columnIndex - 1].toString()));
			    }
			}
		}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		}
		return temp;
    }

    public void sort(String columnName, int sortOrder) throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\u0338\ufffd");
		sort(index, sortOrder);
    }

    /**
     * Sorts row references by one column with Arrays.sort, which is stable for objects, then
     * rebuilds the list. Descending order is the ascending list reversed, so nulls come first and
     * equal keys swap order. Keys 3, null and 1 become 1, 3, null ascending and null, 3, 1
     * descending. The cursor keeps its index, so it now points at whatever row sorted there. Mixed
     * key types give code 001.
     */
    public void sort(int columnIndex, int sortOrder) throws SQLException
	{
		try {
		    SortObject[] so = new SortObject[data.size()];
		    Object[] values;
			for (int i = 0; i < data.size(); i++) {
			    values = (Object[]) data.get(i);
			    so[i] = new SortObject(i, values[columnIndex - 1]);
			}
			Arrays.sort(so);
			ArrayList temp = new ArrayList(data.size());
			if (sortOrder == ASC) {
				for (int i = 0; i < so.length; i++)
				    temp.add(data.get(so[i].index));
			}
			else {
				for (int i = so.length - 1; i >= 0; i--)
				    temp.add(data.get(so[i].index));
			}
			data = temp;
		}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (ClassCastException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		}
    }

    /**
     * Prints the bracketed column names, then one line per row with each cell followed by ", ",
     * with nulls shown as "null".
     */
    public String toString() {
		StringBuffer sb = new StringBuffer();
	    for( int i=0; i < this.columnCount; i++ ) {
			sb.append("["+columnNames[i]+"]");
	    }
	    sb.append("\n");
	    Object[] values;
		for(int i=0; i < this.data.size(); i++) {
	        values = (Object[]) data.get(i);
		    for(int j=0; j < this.columnCount; j++) {
				sb.append(values[j] +", ");
	    	}
			sb.append("\n");
		}
        return sb.toString();
    }

	// Pairs a row's original position with its sort key; null keys sort last.
	class SortObject implements Comparable {
		/**
		 * Row position in the list before sorting; sort uses it to pick rows in their new order.
		 */
		int index;
		Object obj;

		SortObject(int index, Object obj) {
			this.index = index;
			this.obj = obj;
		}

		/**
		 * Non-null keys use the key's own compareTo, so the keys must be mutually Comparable. A
		 * mismatch throws ClassCastException, which sort turns into code 001.
		 */
		public int compareTo(Object o) {

			SortObject other = (SortObject)o;
			if (other.obj == null && obj == null)
			    return 0;
			else if (other.obj == null)
			    return -1;
			else if (obj == null)
			    return 1;

			return ((Comparable) obj).compareTo(other.obj);
		}

		public String toString() {
			return index + ", " + obj;
		}
    }

	/**
	 * Parses the trimmed text as a double, checks it against -128..127, then truncates toward
	 * zero: "12.9" gives 12 and "200" gives code 004. A null cell returns 0, Timestamp or byte[]
	 * gives code 001, and non-numeric text gives code 003.
	 */
	public byte getByte(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		byte tempByte = 0;
		try {
		    Object obj =  temp[index-1];

	    	if (obj instanceof Timestamp ||
		    	obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}
		    String value = obj.toString().trim();
		    double dvalue = new Double(value).doubleValue();
		    if (Byte.MAX_VALUE < dvalue || Byte.MIN_VALUE > dvalue) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.004"));
			}

		    tempByte = new Double(value).byteValue();
		}
		catch(java.lang.NullPointerException e)             {}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (java.lang.NumberFormatException e){
			throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.003"));
		}
		return tempByte;
    }

	/**
	 * A String is encoded with the platform default charset, and a byte[] is returned as a copy so
	 * callers cannot alter the cache. A null cell gives null. BigDecimal and Timestamp get code
	 * 001, and other non-byte[] types fail the cast with ClassCastException.
	 */
	public byte[] getBytes(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		byte[] tempBytes = null;
		try {
		    Object obj = temp[index - 1];

		    if (obj instanceof BigDecimal  ||
				obj instanceof Timestamp) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}

		    if (obj instanceof String)
				tempBytes = ((String)obj).getBytes();
		    else {
				tempBytes = new byte[((byte[])obj).length];
				System.arraycopy((byte[])obj, 0, tempBytes, 0, tempBytes.length);
		    }
		}
		catch(java.lang.NullPointerException e)         {}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}

		return tempBytes;
    }

    /**
     * True only when the integer part of the numeric value is non-zero: "0.5" gives false and "-2"
     * gives true. The text "true" is not a number and gives code 003, and a null cell gives false.
     */
    public boolean getBoolean(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		Boolean tempBoolean = new Boolean("false");
		try {
		    Object obj = temp[index - 1];
	    	if (obj instanceof Timestamp ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
			}
		    int value = new BigDecimal(obj.toString().trim()).intValue();
	    	if (value != 0) {
				tempBoolean = new Boolean("true");
	    	}
		}
		catch (java.lang.NullPointerException e) {}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (java.lang.NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.003"));
		}
		return tempBoolean.booleanValue();
    }

    /**
     * Same parse-check-truncate steps as getByte with short limits; for example, "40000" gives
     * code 004.
     */
    public short getShort(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		short tempShort = 0;
		try {
		    Object obj = temp[index - 1];

	    	if (obj instanceof Timestamp ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}
		    String value = obj.toString().trim();
		    double dvalue = new Double(value).doubleValue();
	    	if (Short.MAX_VALUE < dvalue || Short.MIN_VALUE > dvalue) {
			throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.004"));
			}

		    tempShort = new Double(value).shortValue();
		}
		catch (java.lang.NullPointerException e) {}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (java.lang.NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.003"));
		}
		return tempShort;
    }

    /**
     * Range is checked on the double before truncating, so "3000000000" gives code 004 rather than
     * wrapping. Non-numeric text also reports code 004 here.
     */
    public int getInt(int index) throws SQLException{
		Object[] temp = findObjectArray();
		int tempInt = 0;
		try {
		    Object obj = temp[index-1];

	    	if (obj instanceof Timestamp ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		    }

		    String value = obj.toString().trim();
		    double dvalue = new Double(value).doubleValue();
	    	if (Integer.MAX_VALUE < dvalue || Integer.MIN_VALUE > dvalue) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.004"));
			}

		    tempInt = new Double(value).intValue();
		}
		catch (java.lang.NullPointerException e) {}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (java.lang.NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.004"));
		}
		return tempInt;
    }
    
    /**
     * An unknown name reaches setObject as -1, fails at array index -2 and is reported as code
     * 002.
     */
    public void setObject(String columnName, Object val) throws SQLException{
    	int index = findColumn(columnName);
    	setObject(index, val);
    }
    
    /**
     * Copies the current row of rs into this set's current row, matching columns by name. Columns
     * this set lacks are skipped because findColumn returns -1. Both cursors must be on a row.
     */
    public void set(CacheResultSet rs) throws SQLException{
    	for(int i=0; i < rs.getColumnCount(); i++){
    		int index = findColumn(rs.getColumnName(i+1));
    		if(index >= 0)
    			setObject(index, rs.getObject(i+1));
    	}
    }

    /**
     * Writes straight into the cached row array, with no type check against columnTypes.
     */
    public void setObject(int index, Object val) throws SQLException
    {
		Object[] temp = findObjectArray();
		try {
		    temp[index - 1] = val;
		}
		catch (java.lang.NullPointerException e) {}
		catch (java.lang.IndexOutOfBoundsException e) {
			throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (java.lang.NumberFormatException e) {
		 	   throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.004"));
		}
    }

    /**
     * Same steps as getInt with long limits, done in double precision, so values near the limits
     * are compared after rounding.
     */
    public long getLong(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		long tempLong = 0;
		try {
		    Object obj =  temp[index - 1];

	    	if (obj instanceof Timestamp ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}
		    String value = obj.toString().trim();
		    double dvalue = new Double(value).doubleValue();
	    	if (Long.MAX_VALUE < dvalue || Long.MIN_VALUE > dvalue) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.004"));
	    	}

		    tempLong = new Double(value).longValue();
		}
		catch (java.lang.NullPointerException e) {}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (java.lang.NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.003"));
		}
		return tempLong;
    }

    /**
     * Parses the trimmed text with Float; a null cell gives 0.0f, and non-numeric text gives code
     * 003.
     */
    public float getFloat(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		Float tempFloat = new Float("0");
		try {
		    Object obj = temp[index - 1];

	    	if (obj instanceof Timestamp ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}
		    tempFloat = new Float(obj.toString().trim());
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.003"));
		}
		return tempFloat.floatValue();
    }

    /**
     * Non-numeric text is reported here as code 002.
     */
    public double getDouble(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		Double tempDouble = new Double(0.0);
		try {
		    Object obj = temp[index - 1];

	    	if (obj instanceof Timestamp ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}
		    tempDouble = new Double(obj.toString().trim());
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		return tempDouble.doubleValue();
    }

    /**
     * byte[] cells are decoded with the platform default charset. A Double whose text ends in ".0"
     * loses that suffix, so 5.0 gives "5" while 5.25 is unchanged; BigDecimal "5.00" is left as
     * is. A null cell gives null.
     */
    public String getString(int index) throws SQLException
    {
		Object[] temp = findObjectArray();
		String tempStr = null;
		try {
		    Object obj = temp[index-1];
		    if (obj instanceof byte[])
				tempStr = new String((byte[])obj);
		    else
				tempStr = obj.toString();

		    if (obj instanceof java.lang.Double &&
			tempStr.endsWith(".0"))
				tempStr = tempStr.substring(0,tempStr.indexOf(".0"));
		}
		catch (NullPointerException e) {
		}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		return tempStr;
    }

    /**
     * First parses the trimmed text as yyyy-[m]m-[d]d, which java.sql.Date cells produce.
     * Timestamp text fails that parse and takes the fallback below. BigDecimal and byte[] cells
     * get code 001, a null cell gives null, and text that neither form accepts gives code 003.
     */
    public java.sql.Date getDate(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		java.sql.Date tempDate = null;
		try {
		    Object obj = temp[index-1];

	    	if (obj instanceof BigDecimal ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}
		    tempDate = java.sql.Date.valueOf(obj.toString().trim());
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (IllegalArgumentException e) {
	    	try {
				// An IllegalArgumentException from the date parse retries the text as a timestamp and
				// keeps only its instant.
				Timestamp tempTimestamp = java.sql.Timestamp.valueOf(temp[index-1].toString().trim());
				tempDate = new java.sql.Date((tempTimestamp.getTime()));
	    	}
	    	catch (IllegalArgumentException e2) {
			throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.003"));
			}
		}
		return tempDate;
    }

    public java.sql.Date getDate(String columnName) throws SQLException{
		int index = findColumn(columnName);
		if (index == -1)
	  	  throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getDate(index);
    }

    /**
     * Only text of the form yyyy-mm-dd hh:mm:ss[.f...] parses, so a java.sql.Date cell, whose text
     * lacks a time, gives code 003. A null cell gives null.
     */
    public java.sql.Timestamp getTimestamp(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		java.sql.Timestamp tempTimestamp = null;
		try {
		    Object obj = temp[index-1];

	    	if (obj instanceof BigDecimal ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}
		    tempTimestamp = java.sql.Timestamp.valueOf(obj.toString().trim());
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (IllegalArgumentException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.003"));
		}
		return tempTimestamp;
    }

    /**
     * Each call returns a new in-memory stream. A String is encoded with the default charset,
     * while a byte[] is wrapped directly and not copied, unlike in getBytes. A null cell gives
     * null.
     */
    public java.io.InputStream getBinaryStream(int index)
	throws SQLException
	{
		Object[] temp = findObjectArray();
		java.io.InputStream tempIs = null;
		try {
		    Object obj = temp[index-1];

	    	if (obj instanceof BigDecimal ||
			obj instanceof Timestamp) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}

		    byte[] tempBytes;

		   if (obj instanceof String)
		    tempBytes = ((String)obj).getBytes();
		    else
				tempBytes = (byte[])obj;

		    tempIs = new java.io.ByteArrayInputStream(tempBytes);
		}
		catch(java.lang.NullPointerException e) {
		}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		return tempIs;
    }

    /**
     * Parses the decimal text, so a Double 0.1 becomes exactly 0.1 rather than its binary
     * expansion. A null cell gives 0, and non-numeric text gives code 003.
     */
    public java.math.BigDecimal getBigDecimal(int index) throws SQLException
	{
		Object[] temp = findObjectArray();
		java.math.BigDecimal tempBigDecimal = new java.math.BigDecimal(0.0);
	 	try {
		    Object obj = temp[index-1];

	    	if (obj instanceof Timestamp ||
			obj instanceof byte[]) {
				throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
	    	}
		    tempBigDecimal = new java.math.BigDecimal(obj.toString().trim());
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
		catch (NumberFormatException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.003"));
		}
		return tempBigDecimal;
    }
	
    /**
     * Maps each upper-cased column name to the current row's cell, null cells included; when two
     * columns share a name, the later one wins.
     */
    public Map getMap() throws SQLException {
		HashMap result = new HashMap();
		for (int i = 1; i <= getColumnCount(); i++) {
			result.put(getColumnName(i) == null ? "" : getColumnName(i).toUpperCase(), getObject(i));
		}
		return result;
    }
	
    /**
     * Returns the cached array itself, so changes to it change the cache.
     */
    public Object[] getObjectArr() throws SQLException {
        return findObjectArray();
    }

    /**
     * Returns the stored object unconverted; an index out of range gives code 002.
     */
    public Object getObject(int index)throws SQLException{
		Object[] temp = findObjectArray();
		try {
		    return temp[ index-1 ];
		}
		catch (java.lang.IndexOutOfBoundsException e) {
		throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.002"));
		}
    }

    /**
     * Like the other by-name accessors below, resolves the name case-insensitively and reports an
     * unknown column as code 001 before delegating to the positional form.
     */
    public byte getByte(String columnName) throws SQLException {
		int index = findColumn(columnName);
		if(index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getByte(index);
    }

    public byte[] getBytes(String columnName) throws SQLException{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getBytes(index);
    }

    public boolean getBoolean(String columnName)throws SQLException{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getBoolean(index);
    }

    public short getShort(String columnName)throws SQLException{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getShort(index);
    }

    public int getInt(String columnName) throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getInt(index);
    }

    public long getLong(String columnName) throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getLong(index);
    }

    public float getFloat(String columnName)throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getFloat(index);
    }

    public double getDouble(String columnName)throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getDouble(index);
    }

    /**
     * Unknown names fail before the cursor is checked, so this error comes before code 007.
     */
    public String getString(String columnName)throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getString(index);
    }

    public Timestamp getTimestamp(String columnName)
	throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getTimestamp(index);
    }

    public InputStream getBinaryStream(String columnName)
	throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
	    	throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getBinaryStream(index);
    }

    public java.math.BigDecimal getBigDecimal(String columnName)
	throws SQLException
	{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getBigDecimal(index);
    }

    public Object getObject(String columnName)
	throws SQLException{
		int index = findColumn(columnName);
		if (index == -1)
		    throw new SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.001"));
		return getObject(index);
    }
    
	/**
	 * Closes the held ResultSet at most once; m_isClosed is set only after rs.close() succeeds.
	 * The cached rows are not cleared and stay readable.
	 */
	public void close() throws SQLException
	{
		if(rs != null && !isClosed()){
			rs.close();
			m_isClosed = true;
		}
	}
}
