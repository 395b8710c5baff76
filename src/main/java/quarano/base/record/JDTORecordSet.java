/*
 * Named, serializable collection of JDTORecord rows, with ResultSet-style cursor moves, field
 * getters, and methods to append, remove, reverse or list the rows.
 */
package quarano.base.record;

import java.io.Serializable;
import java.util.List;

/**
 * quaraNo Long-Life Transaction Framework 에서 사용하는 공통적인 레코드셋 타입
 * 
 */
public interface JDTORecordSet extends Serializable {

	/**
	 * JDTORecordImplMap.addRecordSet and setRecordSet use this name as the map key and throw when
	 * it is null or empty.
	 */
	public String getName();

	public JDTORecord getRecord(int recordIndex) throws JDTOException;

	public JDTORecord getRecord() throws JDTOException;

	public boolean absolute(int index) throws JDTOException;

	public boolean next() throws JDTOException;

	public void beforeFirst();

	public void first();

	public void last();

	public boolean isFirst();

	public boolean isLast();

	public int size();

	public String getFieldString(String fieldName) throws JDTOException;

	public Object getField(String fieldName) throws JDTOException;

	public int getFieldInt(String fieldName) throws JDTOException;

	public boolean hasError() throws JDTOException;

	public boolean addRecord(JDTORecord record) throws JDTOException;

	/**
	 * JDTORecordImplMap.getXMPMap casts this result to LinkedList and each element to JDTORecord.
	 */
	public List toList() throws JDTOException;

	public boolean addAll(JDTORecordSet recordSet) throws JDTOException;

	public void reverseOrder();

	public void removeRecord(int index);

}
