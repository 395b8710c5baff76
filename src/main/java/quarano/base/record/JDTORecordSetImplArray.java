package quarano.base.record;

import java.io.IOException;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import quarano.base.util.GetColumnNameWrapper;
import quarano.base.util.quaraNoMessageCode;

/**
 * JDTORecordSet의 어레이를 이용하여 구현한 것 <br>
 * 내부적으로 2차원 어레이 사용
 * 
 */
public class JDTORecordSetImplArray implements JDTORecordSet {

    /** 레코드셋이름 */
    private String name = null;
	
    /** 레코드셋내 레코드 */
    protected Object[][] rows = null;
	
	
    /** 레코드셋에 대한 JDBC type 스타일 커서. before first 위치로 초기화한다. */
    protected int cursor = -1;
	
    /**
     * 레코드셋의 전체 사이즈
     */
    protected int size = 0;
	
    /**
     * 레코드셋 내부의 레코드들의 필드명(칼럼명)들의 어레이
     */
    protected String[] colNames = null;
    /**
     * 레코드셋 내부의 레코드들의 필드(칼럼)수
     */
    protected int colCount = 0;
    
    
    /**
     * 레코드셋 디폴트 생성자
     */
    public JDTORecordSetImplArray() {
    	
    }
	
	/**
	 * 컨스트럭터,
	 * JDBC Result Set 으로부터 하나의 
	 * JDTORecordSet 을 만든다
	 * @param name : 레코드셋이 불리우는 이름
	 * @param rset : 레코드가 include하는 JDBC ResultSet 오브젝트
	 */
	@SuppressWarnings("deprecation")
	public JDTORecordSetImplArray(String name, ResultSet rset)
		throws JDTOException {
		// Every row of rset is read eagerly into String arrays; rset is advanced to its end but
		// not closed here.
		this.name = name;
		
		try {
			ResultSetMetaData meta = rset.getMetaData();
			colCount = meta.getColumnCount();
			colNames = new String[colCount];	// 컬럼 이름 (Column) 
			
			for (int i=0; i<colCount; i++) {
				// JDBC columns are 1-based while colNames is 0-based, hence i + 1.
				colNames[i] = GetColumnNameWrapper.getColumnName(meta,(i + 1));
			}
			
			// 행들을 링크드 리스트에 임시로 담아둔다
			LinkedList tempList = new LinkedList();
			while(rset.next()) {
				String[] temp = new String[colCount];
				Object[] columnObjects = new Object[colCount];
				for (int i=0; i<colCount; i++) {
					
					// SQL NULL is stored as "", so afterwards a null column cannot be told apart
					// from an empty string.
					columnObjects[i] = (rset.getObject(i+1) == null)? "": rset.getObject(i+1);
					
					// CLOB values are read out in full as text; other types keep only their
					// toString form.
					if((columnObjects[i] instanceof oracle.sql.CLOB) || (columnObjects[i] instanceof weblogic.jdbc.wrapper.Clob)) {  // CLOB 처리하는 경우 추가.

			            java.sql.Clob clobVal = rset.getClob(i+1);
			            int nchars = 0;         // 읽은 chars의 개수
			            // The read loop runs until -1, so the whole CLOB is read into memory in
			            // 10-char steps.
			            char[] buffer = new char[10];
			            StringBuffer sbCLOB =  new StringBuffer();

			            Reader clobStream = null;
			            try {
				            clobStream = clobVal.getCharacterStream();
				            while ( (nchars = clobStream.read(buffer)) != -1)
				            	sbCLOB.append(buffer, 0, nchars);			        	
				            
				            clobStream.close();
			            }catch(IOException ie) {
			            	try { if (clobStream != null) clobStream.close(); } catch (IOException ce) { }
			            	// The IOException becomes an SQLException so it reaches the single
			            	// JDTOException wrap below; the IOException itself is not kept.
			            	throw new java.sql.SQLException(quaraNoMessageCode.getString("QUARANO.JDBC.CacheResultSet.008"));
			            }  
						columnObjects[i] = sbCLOB.toString();
					}

					temp[i] = columnObjects[i].toString();
				}		
				tempList.add(temp);
			}
			// rows ends up holding size arrays of colCount strings, in result set order.
			size = tempList.size();
			rows = new String[size][colCount];
			for (int i=0; i<size; i++) {
				rows[i] = ((String[]) tempList.get(i));
			}
		} catch (SQLException sqlE) {
			// Only the SQLException text goes into the message; the exception is not attached as
			// the nested exception.
			throw new JDTOException(quaraNoMessageCode.getString("QUARANO.RECORD.array.001") +" "+  sqlE);
		}
	}
	
	/**
	 * 레코드셋의 이름을 반환한다.
	 * @return String : 레코드셋 이름
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * 구현되지 않음. 항상 null 을 반환한다.
	 * @return JDTORecord : null
	 */
	public JDTORecord getRecord(int recordIndex) throws JDTOException {
		return null;
	}
	
	/**
	 * 구현되지 않음. 항상 null 을 반환한다.
	 * @return JDTORecord : null
	 */
	public JDTORecord getRecord() throws JDTOException {
		return null;
	}
	
	/**
	 * 구현되지 않음. 항상 false 를 반환한다.
	 * @param index 이동할 위치
	 * @return : false
	 */
	public boolean absolute(int index) throws JDTOException {
		return false;
	}
	
	/**
	 * 구현되지 않음. 항상 false 를 반환한다.
	 * @return boolean : false
	 */
	public boolean next() throws JDTOException {
		return false;
	}
	
	/* iterator 인터페이스의 함수들*/
	public void beforeFirst() {
	}
	
	public void first() {
	}
	
	public void last() {
		
	}
	
	public boolean isFirst() {
		return false;
	}
	
	public boolean isLast() {
		return false;
	}
	
	/**
	 * 구현되지 않음. 항상 0 을 반환한다.
	 *
	 * @return int : 0
	 */
	public int size(){
		return 0;
	}

	/**
	 * 구현되지 않음. 항상 null 을 반환한다.
	 * 
	 * @param String : fieldName
	 * @return String : null
	 */
	public String getFieldString(String fieldName) throws JDTOException {

		return null;
	}

	/**
	 * 구현되지 않음. 항상 null 을 반환한다.
	 * 
	 * @param String : fieldName
	 * @return object : null
	 */
	public Object getField(String fieldName) throws JDTOException {

		return null;
	}

	/**
	 * 구현되지 않음. 항상 0 을 반환한다.
	 * 
	 * @param String : fieldName
	 * @return int : 0
	 */
	public int getFieldInt(String fieldName) throws JDTOException {
	
		return 0;
	}
	
	/**
	 * 구현되지 않음. 항상 false 를 반환한다.
	 *
	 * @return boolean : false
	 */
	public boolean hasError() throws JDTOException {
	
		return false;
	}
		
	/**
	 * 구현되지 않음. 레코드를 추가하지 않고 false 를 반환한다.
	 * 
	 * @param 	JDTORecord record 레코드셋 끝에 추가할 레코드
	 * @return 	false
	 */
		public boolean addRecord(JDTORecord record) throws JDTOException {
			
			return false;
	}
		
	public boolean addAll(JDTORecordSet recordSet) throws JDTOException {
			
		return false;
	}
	
	/**
	 * 구현되지 않음.
	 */
	public void reverseOrder(){
	}
	
	/**
	 * 지원되지 않음. 항상 JDTOException 을 던진다.
	 */
	public List toList() throws JDTOException{
	  throw new JDTOException(quaraNoMessageCode.getString("QUARANO.RECORD.toList.001"));
	}//end toList()
	
	public void removeRecord(int index){
		
	}
	
}
