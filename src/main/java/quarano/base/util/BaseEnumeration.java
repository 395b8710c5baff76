package quarano.base.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Collection, Iterator등을 Enumeration type으로 제공하는 클래스
 */
public class BaseEnumeration implements Enumeration {

    /**
     * Iterator
     */
	private Iterator m_iterator = null;

    /**
     * Iterator로 Enumeration 제공하는 Constructor
     * @param it 첨부될 Iterator
     */
	public BaseEnumeration( Iterator it ) {

		m_iterator = it;
	}

    /**
     * Collection에 담긴 데이터를 Enumeration으로 제공하는  Constructor
     * @param aCollection Source of Collection
     */
	public BaseEnumeration( Collection aCollection ) {

		if( aCollection != null ) {

			m_iterator = aCollection.iterator();
		}
	}

    /**
     * Map 타입 데이터를 Enumeration으로 제공하는  Constructor
     * @param aMap Source of Map
     * @param isKey Whether getting the key's iterator
     */
	public BaseEnumeration( Map aMap, boolean isKey ) {

		if( aMap != null ) {

			m_iterator = (isKey) ? aMap.keySet().iterator() : aMap.values().iterator();
		}
	}

    /**
     * Map 타입 데이터를 Key Enumeration으로 제공하는  Constructor
     * @param aMap Source of Map
     */  
	public BaseEnumeration( Map aMap ) {

		this( aMap, true );
	}

    /**
     * 객체 존재 유무
     * @return 객치 존재 유무
     */
	public boolean hasMoreElements() {

		return (m_iterator == null) ? false : m_iterator.hasNext();
	}

    /**
     * 첨부된 객체 반환
     * @return 객체
     */
	public Object nextElement() {

		if ( m_iterator == null )
			throw new NoSuchElementException();
		return m_iterator.next();
	}
}
