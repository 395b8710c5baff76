package quarano.base.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Collection, Iterator등을 Enumeration type으로 제공하는 클래스
 */
public class BasicEnumeration implements Enumeration {

    /**
     * Iterator
     */
	private Iterator m_iterator = null;

    /**
     * 전체 객체 개수
     */
	private int m_intLen = 0;

    /**
     * Iterator 탐색을 위한 index
     */
	private int m_intIndex = 0;

    /**
     * Collection에 담긴 데이터를 Enumeration으로 제공하는  Constructor
     * @param aCollection Source of Collection
     */
	public BasicEnumeration( Collection aCollection ) {

		if( aCollection != null ) {

			m_iterator = aCollection.iterator();
			m_intLen = aCollection.size();
			m_intIndex = 0;
		}
	}

    /**
     * Map 타입 데이터를 Enumeration으로 제공하는  Constructor
     * @param aMap Source of Map
     * @param isKey Whether getting the key's iterator
     */
	public BasicEnumeration( Map aMap, boolean isKey ) {

		if( aMap != null ) {

			m_iterator = (isKey) ? aMap.keySet().iterator() : aMap.entrySet().iterator();
			m_intLen = aMap.size();
			m_intIndex = 0;
		}
	}

    /**
     * Map 타입 데이터를 Key Enumeration으로 제공하는  Constructor
     * @param aMap Source of Map
     */
	public BasicEnumeration( Map aMap ) {

		this( aMap, true );
	}

    /**
     * 객체 존재 유무
     * @return 객체 존재 유무
     */
	public boolean hasMoreElements() {

		return (m_iterator == null) ? false : m_iterator.hasNext();
	}

    /**
     * 첨부된 객체 반환
     * @return 객체
     * @exception NoSuchElementException
     */
	public Object nextElement() {

		if ( m_iterator == null ) throw new NoSuchElementException();
		boolean isSuccess = true;
		try { return m_iterator.next(); }
		catch( NoSuchElementException e ) { isSuccess = false; throw e; }
		finally { if(isSuccess) m_intIndex++; }
	}

    /**
     * 첨부된 객체 개수 반환
     * @return 첨부된 객체 개수
     */
	public int countElements() {

		return hasMoreElements() ? (m_intLen - m_intIndex) : 0;
	}
}
