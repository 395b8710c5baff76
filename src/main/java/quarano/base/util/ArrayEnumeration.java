package quarano.base.util;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * 배열로 Enumeration을 제공하는 클래스
 * <p><b>사용 예</b>
 * <p>Vector aVector = new Vector();
 * <p>aVector.add("aaa");
 * <p>aVector.add("bbb");
 * <p>aVector.add("ccc");
 * <p>
 * <p>ArrayEnumeration aEnum = new ArrayEnumeration(aVector.toArray()); -- 순차적
 * <p>ArrayEnumeration aEnum = new ArrayEnumeration(aVector.toArray(),true); -- 역순
 * <p>while(aEnum.hasMoreElements()) {
 * <p>	    String str = (String) aEnum.nextElement();
 * <p>	    // process...
 * <p>}
 */
public class ArrayEnumeration implements Enumeration{
	
	/**
	 * 배열
	 */
	private Object m_arr[] = null;

	/**
	 * Index Direction(true:역순 / false:순차)
	 */
	private boolean m_isDesc = false;
	
	/**
	 * 배열의 길이
	 */
	private int m_intLen = 0;
	
	/**
	 * Current Index
	 */
	private int m_intIndex = 0;

    /**
     * 순차적으로 Enumeration 제공하는 Constructor
     * @param arr 첨부될 배열
     */
	public ArrayEnumeration(Object[] arr) {
		this(arr, false);
	}	

    /**
     * Enumeration 제공하는 Constructor
     * @param arr 첨부될 배열
     * @param isDesc 역순 여부
     */
	public ArrayEnumeration(Object[] arr, boolean isDesc) {
		m_arr = arr;
		m_isDesc = isDesc;
		// 배열의 길이
		m_intIndex = ((m_intLen = ((arr == null) ? 0 : arr.length)) > 0) //배열의 길이에 따라 분기
						? ((isDesc) ? (m_intLen-1) : 0) : -1;
	}

    /**
     * 객체 존재 유무
     * @return true(객체존재) / false(객체 미존재)
     */
	public boolean hasMoreElements() {
		//해당하는 인덱스범위 안에 있는지 체크
		if (m_intIndex >= 0 && m_intIndex < m_intLen)
			return true;
		return false;
	}

    /**
     * Enumerator로 객체를 한개 뜯어내면서 Current Index 변경
     * @return 객체
     */
	public Object nextElement() {
		if (!hasMoreElements()) throw (new NoSuchElementException("The next element is not found."));
		else return m_arr[(m_isDesc) ? (m_intIndex--) : (m_intIndex++)];
	}

    /**
     * 배열 객체 개수
     * @return 배열 객체 개수
     */
	public int countElements() {
		return hasMoreElements() ? ((m_isDesc) ? (m_intIndex+1) : (m_intLen - m_intIndex)) : 0;
	}

    /**
     * 배열을 객체 배열로 변환 (int[] 등 primitive 배열 포함)
     * @param array 배열
     * @return 객체 배열
     */
	public static Object[] toObjectArray(Object array) {
		if (array instanceof Object[]) return (Object[]) array;
		int len = Array.getLength(array);
		Object[] result = new Object[len];
		for (int i = 0; i < len; i++) result[i] = Array.get(array, i);
		return result;
	}
	
}
